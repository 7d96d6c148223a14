/*
 * Parses a user profile response into a map of "result", "errmsg" and "open", with no success
 * check.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: lojsonParser
 * @Description: 获取用户资料解析
 */
public class lojsonParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {// 获取用户资料解析
		Log.i("获取用户资料解析",json);
		Map<String, Object> map=new HashMap<String, Object>();
		JSONObject info=new JSONObject(json);
		
		String result=info.getString("result");
		String errmsg=info.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		
		// "open" is read whatever result says. A failure response lacking this key makes parseJSON
		// throw JSONException instead of returning the error message.
		map.put("open", info.getString("open"));
		
		return map;
	}

}
