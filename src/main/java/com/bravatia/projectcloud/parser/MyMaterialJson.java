/*
 * Turns a server JSON reply into a map holding the "result" and "errmsg" strings and, when result
 * is "1", a "list" of MyMaterialGroups with one entry per element of the "list" array. A missing
 * "result" or "errmsg" throws JSONException to the caller. Failures inside the list loop are
 * caught instead, so the list keeps the entries parsed before the failing one.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.MyMaterialGroups;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMaterialJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String string) throws JSONException {
		// The response carries user tokens, so only its size is logged
		Log.i("获取财务列表解析", "length=" + string.length());
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject result_obj = new JSONObject(string);
		String result = result_obj.getString("result");
		String errmsg = result_obj.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		List<MyMaterialGroups> list = new ArrayList<MyMaterialGroups>();
		// Only a result of exactly "1" adds a "list" key; any other value leaves the map with just
		// the two status strings.
		if (result.equals("1")) {
			try {
				JSONArray jsonarray = result_obj.getJSONArray("list");
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject json = jsonarray.getJSONObject(i);
					MyMaterialGroups mate = new MyMaterialGroups();
					mate.setId(json.getString("id"));
					mate.setTel(json.getString("tel"));
					mate.setName(json.getString("name"));
					mate.setCom(json.getString("com"));
					mate.setPeople(json.getString("people"));
					mate.setAddress(json.getString("address"));
					mate.setTpname(json.getString("tpname"));
					// "brands" is optional
					try {
						mate.setBrands(json.getString("brands"));
					} catch (Exception e) {
					}
					mate.setToken(json.getString("token"));
					mate.setnativePplace(json.getString("native_place"));
					mate.setAvgscore(json.getString("avgscore"));
					list.add(mate);
				}

			} catch (Exception e) {
				// An error in any element stops the loop: if element 2 of 4 lacks "tel", entries 0
				// and 1 are still stored under "list".
				e.printStackTrace();
			}
			// Runs even when the array was empty, missing or cut short, so a "1" result always
			// yields a "list" key.
			map.put("list", list);
		}
		return map;
	}

}
