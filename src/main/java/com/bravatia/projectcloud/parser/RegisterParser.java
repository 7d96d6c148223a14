/*
 * Reads the registration reply into a map of "result" and "errmsg". When result is "1", it adds
 * the new user's id, read from "uid", under the key "id". Unlike the static Parser.RegisterParser,
 * JSON errors reach the caller here as JSONException.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterParser extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String string) throws JSONException {

		Log.i("注册解析", string);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject result_obj = new JSONObject(string);
		String result = result_obj.getString("result");
		String errmsg = result_obj.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		User user = new User();
		if (result.equals("1")) {
			map.put("id", result_obj.getString("uid"));
		}

		System.out.println(result + "ssss" + errmsg + "xx" + user.toString());
		return map;
	}
}
