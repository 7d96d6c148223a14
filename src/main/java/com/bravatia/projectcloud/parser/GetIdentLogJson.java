/*
 * Reads result and errmsg, then on result "1" builds one LogBeanType per list entry with id and
 * name, storing them under "logBeans". Each entry's isRead value comes from a key built from that
 * entry's own id.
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
public class GetIdentLogJson extends BaseParser<Map<String, Object>> {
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
				JSONObject jo= (JSONObject) jsonArray.get(i);
				LogBeanType logBeanType=new LogBeanType();
				logBeanType.setId(jo.getString("id"));
				logBeanType.setName(jo.getString("name"));
				// The key is "num" plus the entry id, so id "7" reads "num7" from the same entry.
				// If that key is missing, the exception is swallowed and isRead is not set here,
				// but the bean is still added.
				try {
					logBeanType.setIsRead(jo.getString("num"+logBeanType.getId()));
				} catch (Exception e) {
				}
				logBeans.add(logBeanType);
			}
			map.put("logBeans", logBeans);
		}

		return map;
	}
}
