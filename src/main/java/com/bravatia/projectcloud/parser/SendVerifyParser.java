/*
 * Returns a string-to-string map holding only the reply's "result" and "errmsg" values; a missing
 * key throws JSONException.
 */
package com.bravatia.projectcloud.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVerifyParser extends BaseParser<Map<String, String>> {

	@Override
	public Map<String, String> parseJSON(String string) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		JSONObject result_obj = new JSONObject(string);
		String resulet = result_obj.getString("result");
		String errmsg = result_obj.getString("errmsg");
		map.put("result", resulet);
		map.put("errmsg", errmsg);

		return map;
	}

}
