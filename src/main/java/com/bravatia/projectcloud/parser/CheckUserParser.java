/*
 * Parses the reply to whether profile data is complete into a map of result, errmsg and, on
 * success, isdata.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析是否完善资料
 */
public class CheckUserParser extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
		Log.i("是否完善资料解析", paramString);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json = new JSONObject(paramString);
		String result = json.getString("result");
		String errmsg = json.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		// isdata is only read when result is "1"; other results return just the two status
		// entries.
		if(result.equals("1")){
			map.put("isdata", json.getString("isdata"));
		}
		return map;
	}

}
