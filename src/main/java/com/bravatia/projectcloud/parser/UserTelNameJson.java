/*
 * Reads a lookup-by-phone response into a map of result and errmsg. On result "1" it adds a
 * UserTelName holding the id, tel and name from "info".
 */
package com.bravatia.projectcloud.parser;

import com.bravatia.projectcloud.bean.UserTelName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据手机号获取用户信息的解析
 */
public class UserTelNameJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		Map<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonString);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		// The object is built before the check but stored under "userTel" only on success, so
		// callers must test for the key or the code before using it.
		UserTelName userTelName = new UserTelName();
		if (result.equals("1")) {
			JSONObject info = jsonObject.getJSONObject("info");
			userTelName.setId(info.getString("id"));
			userTelName.setTel(info.getString("tel"));
			userTelName.setName(info.getString("name"));
			data.put("userTel", userTelName);
		}

		data.put("errmsg", errmsg);
		data.put("result", result);
		return data;
	}

}
