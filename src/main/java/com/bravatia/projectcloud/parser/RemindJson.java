/*
 * Parses the new-message reminder reply. When result is "1", it stores three integer counts under
 * "num1", "num2" and "num3".
 */
package com.bravatia.projectcloud.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindJson extends BaseParser<Map<String, Object>> {
	
	@Override
	public Map<String, Object> parseJSON(String string) throws JSONException {
		System.out.println("日志新消息提醒----"+string);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject result_obj = new JSONObject(string);
		String result = result_obj.getString("result");
		String errmsg = result_obj.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		if (result.equals("1")) {
			// getInt accepts a numeric string such as "3" and stores Integer 3, while a
			// non-numeric value throws JSONException. Callers get Integer values, not strings.
			map.put("num1", result_obj.getInt("num1"));
			map.put("num2", result_obj.getInt("num2"));
			map.put("num3", result_obj.getInt("num3"));
			
		}
		
		return map;
	}
	
	
	
}
