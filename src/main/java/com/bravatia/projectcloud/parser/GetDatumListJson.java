/*
 * Parses a datum list into GetDatumList items of id, name, title and addtime, stored under idens.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.GetDatumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 获取资料列表
 */
public class GetDatumListJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
		Log.i("获取省类型解析", paramString);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json = new JSONObject(paramString);
		String result = json.getString("result");
		String errmsg = json.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		// For any result but "1" no idens entry is made, so a reply with result "0" returns only
		// result and errmsg.
		if (result.equals("1")) {
			List<GetDatumList> idens = new ArrayList<GetDatumList>();
			JSONArray array = json.getJSONArray("list");
			// Each item reads four string fields; a missing one throws and the partly built list
			// is dropped.
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				GetDatumList group = new GetDatumList();
				group.setId(object.getString("id"));
				group.setName(object.getString("name"));
				group.setTitle(object.getString("title"));
				group.setAddtime(object.getString("addtime"));
				idens.add(group);
			}
			map.put("idens", idens);
		}
		return map;
	}

}
