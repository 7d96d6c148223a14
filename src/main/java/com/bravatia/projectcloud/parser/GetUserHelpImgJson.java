/*
 * Reads result and errmsg and, when result is "1", copies every element of the imgs array as a
 * string into a list stored under "list".
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserHelpImgJson extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("获取日志详情解析", json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(json);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		List<String> list = new ArrayList<String>();
		if (result.equals("1")) {
			// The input array key is "imgs", while the output map key is "list".
			JSONArray jsonArray = jsonObject.getJSONArray("imgs");
			for (int i = 0; i < jsonArray.length(); i++) {
				// getString coerces non-string elements to text; for example, 5 becomes "5".
				String img = jsonArray.getString(i).toString();
				list.add(img);
			}
			map.put("list", list);
		}
		return map;
	}
}
