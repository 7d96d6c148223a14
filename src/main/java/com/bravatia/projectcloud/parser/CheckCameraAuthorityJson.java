/*
 * Parses a camera authorisation reply into a map of result, errmsg and aut.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证摄像头授权
 */
public class CheckCameraAuthorityJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
		Log.i("解析", paramString);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json = new JSONObject(paramString);
		String result = json.getString("result");
		String errmsg = json.getString("errmsg");
		// aut is required even on failure replies; if absent, JSONException is thrown and no map
		// is returned.
		String aut = json.getString("aut");
		map.put("result", result);
		map.put("errmsg", errmsg);
		map.put("aut", aut);
		return map;
	}

}
