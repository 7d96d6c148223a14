/*
 * Copies only the "result" and "errmsg" strings of a reply into a map and ignores any other keys.
 * If either key is missing, it throws JSONException.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectData1Parser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String string) throws JSONException {
		Log.i("获取历史用户资料解析", string);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject result_obj = new JSONObject(string);
		String result = result_obj.getString("result");
		String errmsg = result_obj.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		return map;
	}

}
