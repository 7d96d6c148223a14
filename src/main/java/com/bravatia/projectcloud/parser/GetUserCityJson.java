/*
 * Extracts result and errmsg and, on result "1", the cityid and name fields of the nested info
 * object.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析
 * 
 */
public class GetUserCityJson extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("获取省类型解析", json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(json);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		if (result.equals("1")) {
			JSONObject jo = jsonObject.getJSONObject("info");
			// Unlike getString, get stores the raw JSON value, so cityid may arrive as an Integer
			// or a String, and callers must not assume its type.
			map.put("cityid", jo.get("cityid"));
			map.put("name", jo.get("name"));
		}

		return map;
	}
}
