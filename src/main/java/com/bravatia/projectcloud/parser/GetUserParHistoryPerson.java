/*
 * Parses a history reply into result, errmsg and, when result is "1", a "users" list of
 * UserAddrPerfect beans with id, name, tel, type and parid. All five fields are required; a
 * missing one, or an element that is not an object, aborts the parse with an exception.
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

public class GetUserParHistoryPerson extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("获取历史用户资料解析", json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(json);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		List<UserAddrPerfect> listp = new ArrayList<UserAddrPerfect>();
		if (result.equals("1")) {
			JSONArray array = jsonObject.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {

				UserAddrPerfect mUserAddrPerfect = new UserAddrPerfect();
				JSONObject jo = (JSONObject) array.get(i);
				mUserAddrPerfect.setId(jo.getString("id"));
				mUserAddrPerfect.setName(jo.getString("name"));
				mUserAddrPerfect.setTel(jo.getString("tel"));
				// Here the bean's type comes directly from the JSON type key.
				mUserAddrPerfect.setType(jo.getString("type"));
				// parid is copied as text, with no check that it matches another entry.
				mUserAddrPerfect.setParid(jo.getString("parid"));
				listp.add(mUserAddrPerfect);
			}
			map.put("users", listp);
		}
		return map;
	}
}
