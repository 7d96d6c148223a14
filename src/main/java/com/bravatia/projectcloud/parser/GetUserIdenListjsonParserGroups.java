/*
 * Returns result and errmsg always and, on result "1", a "users" list of UserAddrPerfect beans.
 * Each entry must carry name, tel, id, com, address, tpname, people and native_place, while token
 * is optional.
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
 * Json解析
 * 
 */
public class GetUserIdenListjsonParserGroups extends
		BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("获取通讯录用户资料解析", json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(json);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		List<UserAddrPerfect> userAddrPerfect = new ArrayList<UserAddrPerfect>();
		if (result.equals("1")) {
			JSONArray array = jsonObject.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {

				UserAddrPerfect mUserAddrPerfect = new UserAddrPerfect();
				JSONObject jo = (JSONObject) array.get(i);
				mUserAddrPerfect.setName(jo.getString("name"));
				mUserAddrPerfect.setTel(jo.getString("tel"));
				mUserAddrPerfect.setId(jo.getString("id"));
				// com is saved through setType, so code reading the bean's type sees the com
				// value.
				mUserAddrPerfect.setType(jo.getString("com"));
				mUserAddrPerfect.setAddress(jo.getString("address"));
				mUserAddrPerfect.setTpname(jo.getString("tpname"));
				// people is required here: an entry without it throws JSONException and the whole
				// reply fails to parse.
				mUserAddrPerfect.setPeople(jo.getString("people"));
				mUserAddrPerfect.setNativePlace(jo.getString("native_place"));
				// A missing token is ignored, and the entry is still added.
				try {
					mUserAddrPerfect.setToken(jo.getString("token"));
				} catch (Exception e) {
				}
				userAddrPerfect.add(mUserAddrPerfect);
			}
			map.put("users", userAddrPerfect);
		}

		return map;
	}
}
