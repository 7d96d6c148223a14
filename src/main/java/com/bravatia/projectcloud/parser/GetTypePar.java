/*
 * Parses a reply into result and errmsg and, when result equals "1", a "types" list of Type beans,
 * one per list entry with id, title and del. Entries are added in array order, so the list keeps
 * the server's order.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTypePar extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("获取类型解析", json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject object = new JSONObject(json);
		String result = object.getString("result");
		String errmsg = object.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		List<Type> types = new ArrayList<Type>();
		if (result.equals("1")) {
			JSONArray array = object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				Type mType = new Type();
				JSONObject jsonObject = (JSONObject) array.get(i);
				mType.setId(jsonObject.getString("id"));
				mType.setTitle(jsonObject.getString("title"));
				// del is kept as text; for example, a JSON 0 becomes "0". Interpreting it is left
				// to the caller.
				mType.setDel(jsonObject.getString("del"));
				types.add(mType);
			}
			map.put("types", types);
		}

		return map;
	}
}
