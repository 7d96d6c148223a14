/*
 * Static helpers that each turn a server reply into a map of "result" and "errmsg". RegisterParser
 * and AddUserLogParser also add an "id" when result is "1". The methods share no state and can be
 * called in any order. RegisterParser swallows every exception and returns whatever was put before
 * the failure, while the other three let JSONException reach the caller.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Parser {

	/**
	 * Malformed JSON gives an empty map. If "uid" is missing on success, the map still holds
	 * "result" and "errmsg" but no "id".
	 */
	public static Map<String, Object> RegisterParser(String jsonString) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {

			Log.i("注册解析", jsonString);
			JSONObject result_obj = new JSONObject(jsonString);
			String result = result_obj.getString("result");
			String errmsg = result_obj.getString("errmsg");
			map.put("result", result);
			map.put("errmsg", errmsg);
			User user = new User();
			if (result.equals("1")) {
				// The id is read from "uid" here, whereas AddUserLogParser reads it from "id".
				map.put("id", result_obj.getString("uid"));
			}

			System.out.println(result + "ssss" + errmsg + "xx"
					+ user.toString());
		} catch (Exception e) {
		}
		return map;
	}

	public static Map<String, Object> AddUserLogParser(String string)
			throws JSONException {
		Log.i("添加日志解析", string);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject result_obj = new JSONObject(string);
		String result = result_obj.getString("result");
		String errmsg = result_obj.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		User user = new User();
		if (result.equals("1")) {
			map.put("id", result_obj.getString("id"));
		}

		System.out.println(result + "ssss" + errmsg + "xx" + user.toString());
		return map;
	}

	/**
	 * Reads only the two status fields; any other content in the reply is ignored.
	 */
	public static Map<String, Object> copayInfo(String string)
			throws JSONException {
		Log.i("材料商或班组公告回复解析", string);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject result_obj = new JSONObject(string);
		String result = result_obj.getString("result");
		String errmsg = result_obj.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		return map;
	}

	/**
	 * Same two-field extraction as copayInfo; a missing "errmsg" throws even when "result" is
	 * present.
	 */
	public static Map<String, Object> PerfectInfoParser(String string)
			throws JSONException {
		Log.i("完善资料解析", string);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject result_obj = new JSONObject(string);
		String result = result_obj.getString("result");
		String errmsg = result_obj.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		return map;
	}
}
