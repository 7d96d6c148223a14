/*
 * Generic parser for replies that carry only status. It copies result and errmsg into a new map
 * and ignores every other key.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只解析result与errmsg的通用解析
 */

public class JsonParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {
		// The raw reply is logged before parsing, so malformed input still appears in the log.
		Log.i("解析", data);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		return map;
	}

}
