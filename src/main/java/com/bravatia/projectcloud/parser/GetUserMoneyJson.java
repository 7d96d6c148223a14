/*
 * Reads result and errmsg and, only when result is "1", the top-level money value as a string
 * under "money".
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
public class GetUserMoneyJson extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("获取资料列表解析", json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(json);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		// Only the exact string "1" counts as success; a success reply that lacks money throws
		// JSONException.
		if ("1".equals(result)){
			String money = jsonObject.getString("money");
			map.put("money", money);
		}
		return map;
	}
}
