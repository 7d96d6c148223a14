/*
 * Turns a team member response into a map holding the server's result code, its error message and
 * a list of TeamUserInfo built from the "list" array. The list is put under "list" on every
 * return. When result is not "1" the array is never read, so callers get an empty list rather than
 * a missing key.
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

/**
 * 解析返回的团队成员信息
 */
public class TeamUserInfosJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		List<TeamUserInfo> userInfos = new ArrayList<TeamUserInfo>();
		Map<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonString);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		if (result.equals("1")) {
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject js = (JSONObject) jsonArray.get(i);
				TeamUserInfo mate = new TeamUserInfo();
				mate.setId(js.getString("id"));
				mate.setName(js.getString("name"));
				mate.setIntro(js.getString("intro"));
				userInfos.add(mate);
			}
		}

		data.put("errmsg", errmsg);
		data.put("result", result);
		data.put("list", userInfos);
		return data;
	}

}
