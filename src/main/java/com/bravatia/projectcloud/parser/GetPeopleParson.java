/*
 * Parses a reply into result, errmsg and, on result "1", an "images" list of ImageProject beans
 * built from each entry's id, name and pic. Nothing beyond those three fields is read.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.ImageProject;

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
public class GetPeopleParson extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("获取人员解析", json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(json);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		List<ImageProject> images = new ArrayList<ImageProject>();
		// Only the exact string "1" counts as success; otherwise the map holds just result and
		// errmsg.
		if (result.equals("1")) {
			JSONArray array = jsonObject.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {

				JSONObject object = (JSONObject) array.get(i);
				ImageProject image = new ImageProject();
				image.setId(object.getString("id"));
				// The entry's pic value, read as a string, becomes the bean's path; nothing here
				// checks or builds a URL.
				image.setPath(object.getString("pic"));
				image.setName(object.getString("name"));
				images.add(image);
			}
			map.put("images", images);
		}

		return map;
	}
}
