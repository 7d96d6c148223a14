/*
 * Parses a camera claim reply into a map of result, errmsg and the arr value as a string.
 */
package com.bravatia.projectcloud.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取摄像头
 */
public class EntryCameraJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json = new JSONObject(paramString);
		String result = json.getString("result");
		String errmsg = json.getString("errmsg");
		// arr is read for every result, so replies lacking it throw JSONException.
		String arr = json.getString("arr");
		map.put("result", result);
		map.put("errmsg", errmsg);
		map.put("arr", arr);
		return map;
	}

}
