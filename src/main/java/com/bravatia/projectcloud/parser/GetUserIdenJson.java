/*
 * Parses a reply into result and errmsg plus, only for result "1", an "idens" list of UserIden
 * beans with id and name. The list is created inside the success branch, so for any other result
 * no list exists at all.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.UserIden;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析
 * 
 */
public class GetUserIdenJson extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("获取角色解析", json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(json);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		if (result.equals("1")) {
			List<UserIden> idens = new ArrayList<UserIden>();
			JSONArray array = jsonObject.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {

				// Each element must be a JSON object with id and name; otherwise the cast or
				// getString throws and parsing stops.
				JSONObject object = (JSONObject) array.get(i);
				UserIden iden = new UserIden();
				iden.setId(object.getString("id"));
				iden.setName(object.getString("name"));
				idens.add(iden);
			}
			map.put("idens", idens);
		}

		return map;
	}
}
