/*
 * Parses a camera-view response into a map of result and errmsg, adding the top-level "id" string
 * only when result is "1". A missing result, errmsg or (on success) id throws JSONException.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *查看摄像头的json解析类
 * 
 */
public class WatchCameraJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		Log.i("解析", jsonString);
		Map<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonString);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		data.put("result", result);
		data.put("errmsg", errmsg);
		if ("1".equals(result)) {
			String id = jsonObject.getString("id");
			data.put("id", id);
		}

		return data;
	}

}
