/*
 * Logs the raw response and returns a new empty map. The string is never parsed, so even malformed
 * text raises no JSONException.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 百度地址转换的解析
 * 
 */
public class getBaiduAddressParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		Log.i("地址转换解析", jsonString);
		Map<String, Object> data = new HashMap<String, Object>();
		return data;
	}

}
