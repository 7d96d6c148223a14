/*
 * Parses a camera list. When result is "1", each "list" element becomes a SiteCamera with id,
 * equid, equname, equpsd and title, and the list is stored under "came". Other results return just
 * "result" and "errmsg". A missing field in any element aborts the whole parse.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.SiteCamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteCameraJson extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String string) throws JSONException {
		// The response carries camera passwords, so only its size is logged
		Log.i("获取省类型解析", "length=" + string.length());
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject result_obj = new JSONObject(string);
		String result = result_obj.getString("result");
		String errmsg = result_obj.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		if (result.equals("1")) {
			List<SiteCamera> came = new ArrayList<SiteCamera>();
			JSONArray array = result_obj.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				SiteCamera group = new SiteCamera();
				group.setId(object.getString("id"));
				group.setEquid(object.getString("equid"));
				group.setEquname(object.getString("equname"));
				group.setEqupsd(object.getString("equpsd"));
				group.setTitle(object.getString("title"));
				came.add(group);
			}
			// The key is "came", not the "list" key the other list parsers use, so callers must
			// read this name.
			map.put("came", came);
		}

		return map;
	}
}
