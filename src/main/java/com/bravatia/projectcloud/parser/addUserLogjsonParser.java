/*
 * Parses the reply to adding a log into a map of result and errmsg, plus the new record's
 * top-level "id" when result is "1".
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加日志的解析
 */
public class addUserLogjsonParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		Log.i("回复回调", jsonString);
		Map<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonString);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		data.put("result", result);
		data.put("errmsg", errmsg);
		User user = new User();
		if (result.equals("1")) {
			String id = jsonObject.getString("id");
			data.put("id", id);
		}
		// Writes result and errmsg to standard output next to the User created above, on which no
		// setter is called; the returned map does not depend on it.
		System.out.println(result + "ssss" + errmsg + "xx" + user.toString());
		return data;
	}

}
