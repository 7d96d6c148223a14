/*
 * Parses the verification-code response. "result" and "errmsg" are always stored, and "msg" is
 * added only when result is "1".
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述: 获取验证码解析
 */
public class getTelMsg extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {// 获取验证码解析
		Log.i("获取验证码解析",json);
		Map<String, Object> map=new HashMap<String, Object>();
		JSONObject info=new JSONObject(json);
		
		String result=info.getString("result");
		String errmsg=info.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		
		// For any other result the "msg" key is absent, so a caller reading it from the map gets
		// null.
		if(result.equals("1")){
			map.put("msg", info.getString("msg"));
		}
		
		return map;
	}

}
