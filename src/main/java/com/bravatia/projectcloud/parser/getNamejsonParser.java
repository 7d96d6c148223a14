/*
 * Reads a name-by-phone response into a flat map holding result and errmsg whenever a map is
 * returned. On result "1" it also adds the id and name from "info" as separate string entries.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据手机号获取姓名的解析
 */
public class getNamejsonParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		Log.i("根据手机号获取姓名解析", jsonString);
		Map<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonString);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		data.put("result", result);
		data.put("errmsg", errmsg);
		if (result.equals("1")) {
			JSONObject jsonObject2 = jsonObject.getJSONObject("info");
			if (jsonObject2 != null) {
				String id = jsonObject2.getString("id");
				String name = jsonObject2.getString("name");
				data.put("id", id);
				data.put("name", name);
				// iden_id is optional: when it cannot be read the map simply lacks that key. A
				// missing id or name instead throws JSONException.
				try {
					String iden = jsonObject2.getString("iden_id");
					data.put("iden_id", iden);
				} catch (Exception e) {
				}
			}
		}
		return data;
	}

}
