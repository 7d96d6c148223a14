/*
 * Reads an address book response into a map of result and errmsg. On result "1" it adds a list of
 * UserAddrPerfect under "users", one per array entry in array order.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.UserAddrPerfect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取通讯录的用户资料
 */
public class getAddressBookjsonParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		Log.i("获取通讯录用户资料解析", jsonString);
		Map<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonString);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		data.put("result", result);
		data.put("errmsg", errmsg);
		List<UserAddrPerfect> users = new ArrayList<UserAddrPerfect>();
		if (result.equals("1")) {
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				UserAddrPerfect user = new UserAddrPerfect();
				JSONObject j = (JSONObject) jsonArray.get(i);
				user.setName(j.getString("name"));
				user.setTel(j.getString("tel"));
				user.setId(j.getString("id"));
				// The server's "iden_name" value is what ends up in the bean's type field.
				user.setType(j.getString("iden_name"));
				// token is optional per entry: if it cannot be read the user is still added
				// without it. A missing name, tel, id or iden_name instead aborts the whole parse.
				try {
					user.setToken(j.getString("token"));
				} catch (Exception e) {
				}
				users.add(user);
			}
			// An empty "list" array still yields an empty list here; on a failure code the key is
			// absent.
			data.put("users", users);
		}
		return data;
	}

}
