/*
 * Parses a reply into result and errmsg. When result is "1", it also reads a list of LogBeanType
 * beans with id and name, plus the top-level counters num1 and num2. Any missing field throws
 * JSONException out of parseJSON, so no partial map reaches the caller.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.LogBeanType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析
 * 
 */
public class GetIdentFinanceJson extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("获取日志类型列表解析", json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(json);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		List<LogBeanType> logBeans = new ArrayList<LogBeanType>();
		if (result.equals("1")){
			JSONArray jsonArray=jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {

				// The cast throws ClassCastException if an element is not a JSON object.
				JSONObject jo= (JSONObject) jsonArray.get(i);
				LogBeanType logBeanType=new LogBeanType();
				logBeanType.setId(jo.getString("id"));
				logBeanType.setName(jo.getString("name"));
				logBeans.add(logBeanType);
			}
			map.put("num1", jsonObject.getString("num1"));
			map.put("num2", jsonObject.getString("num2"));
			map.put("logBeans", logBeans);
		}

		return map;
	}
}
