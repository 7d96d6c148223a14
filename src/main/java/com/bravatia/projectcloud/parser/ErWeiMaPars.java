/*
 * Parses a QR-code product lookup reply into a map of result, errmsg and, on success, product
 * fields.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过二维码获取产品信息
 */
public class ErWeiMaPars extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
		Log.i("获取二维码解析", paramString);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json = new JSONObject(paramString);
		String result = json.getString("result");
		String errmsg = json.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		// Only result "1" reads goodtp_name, pic, com and pwdid, each as text; all four must exist
		// or parsing throws.
		if(result.equals("1")){
			map.put("goodtp_name", json.getString("goodtp_name"));
			map.put("pic", json.getString("pic"));
			map.put("com", json.getString("com"));
			map.put("pwdid", json.getString("pwdid"));
		}
		return map;
	}

}
