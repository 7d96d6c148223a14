/*
 * Parses a province list reply into Province objects with id and name, stored under idens.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.Province;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取省列表
 */
public class GetCityJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
		Log.i("获取省类型解析", paramString);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json = new JSONObject(paramString);
		String result = json.getString("result");
		String errmsg = json.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		// idens exists only when result is "1"; callers must check result before reading it.
		if (result.equals("1")) {
			List<Province> idens = new ArrayList<Province>();
			JSONArray  array = json.getJSONArray("list");
			for(int i = 0 ;i < array.length();i++){
				// A non-object element fails the cast and a missing id or name throws, aborting
				// the whole parse.
				JSONObject object = (JSONObject) array.get(i);
				Province iden = new Province();
				iden.setId(object.getString("id"));
				iden.setName(object.getString("name"));
				idens.add(iden);
			}
			map.put("idens", idens);
		}
		return map;
	}

}
