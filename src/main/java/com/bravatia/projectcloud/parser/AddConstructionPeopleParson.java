/*
 * Parses the server reply after adding a construction person into a map of result, errmsg and, on
 * success, the new id.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加施工相关人员
 */
public class AddConstructionPeopleParson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
		Log.i("添加人员解析", paramString);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json = new JSONObject(paramString);
		String result = json.getString("result");
		String errmsg = json.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		// Only a result of "1" carries an id; a missing id then throws JSONException and no map is
		// returned.
		if(result.equals("1")){
			map.put("id", json.getString("id"));
		}
		return map;
	}

}
