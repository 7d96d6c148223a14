/*
 * Reads an evaluation user list response into a map of result and errmsg. On result "1" it adds
 * CompletionUser objects under "users".
 */
package com.bravatia.projectcloud.parser;

import com.bravatia.projectcloud.bean.CompletionUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取评价用户列表的解析
 */
public class getCompletionPeopleParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		Map<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonString);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		data.put("result", result);
		data.put("errmsg", errmsg);
		List<CompletionUser> users = new ArrayList<CompletionUser>();
		if (result.equals("1")) {
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				CompletionUser user = new CompletionUser();
				JSONObject j = (JSONObject) jsonArray.get(i);
				user.setId(j.getString("id"));
				user.setName(j.getString("name"));
				// The "eva" field becomes the user's completion flag and "iden_name" its type.
				// Both are copied as raw strings without any check of their values.
				user.setIscompletion(j.getString("eva"));
				user.setType(j.getString("iden_name"));
				users.add(user);
			}
			data.put("users", users);
		}
		return data;
	}

}
