/*
 * Builds a list of SelManHourInfo with tid, addtime and intro from the "list" array when result is
 * "1". The "list" key is always put, so any other result yields an empty list instead of a missing
 * key.
 */
package com.bravatia.projectcloud.parser;

import com.bravatia.projectcloud.bean.SelManHourInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelManHourInfoJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String entity) throws JSONException {
		List<SelManHourInfo> list = new ArrayList<SelManHourInfo>();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject object1 = new JSONObject(entity);
		String result = object1.getString("result");
		String errmsg = object1.getString("errmsg");
		if (result.equals("1")) {
			JSONArray jsonArray = object1.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject js = (JSONObject) jsonArray.get(i);
				SelManHourInfo mate = new SelManHourInfo();
				mate.setTid(js.getString("tid"));
				mate.setAddtime(js.getString("addtime"));
				mate.setIntro(js.getString("intro"));
				list.add(mate);
			}

		}
		// The status keys are put after parsing, so an exception in the loop escapes before
		// anything is returned.
		map.put("errmsg", errmsg);
		map.put("result", result);
		map.put("list", list);
		return map;
	}

}
