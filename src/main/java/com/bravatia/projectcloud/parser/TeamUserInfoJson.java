/*
 * Builds a TeamUserInfo list from the "list" array when result is "1". It always puts "list",
 * "result" and "errmsg" into the map, so callers get an empty list on other results.
 */
package com.bravatia.projectcloud.parser;

import com.bravatia.projectcloud.bean.TeamUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamUserInfoJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String entity) throws JSONException {
		List<TeamUserInfo> list = new ArrayList<TeamUserInfo>();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject object1 = new JSONObject(entity);
		String result = object1.getString("result");
		String errmsg = object1.getString("errmsg");
		if (result.equals("1")) {
			JSONArray jsonArray = object1.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject js = (JSONObject) jsonArray.get(i);
				TeamUserInfo mate = new TeamUserInfo();
				mate.setId(js.getString("id"));
				mate.setName(js.getString("name"));
				// The element's "num" value is stored through setIntro.
				mate.setIntro(js.getString("num"));
				list.add(mate);
			}
		}
		map.put("errmsg", errmsg);
		map.put("result", result);
		map.put("list", list);
		return map;
	}

}
