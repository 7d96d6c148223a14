/*
 * Parses a notice list the same way as NoticeParser but also copies each element's "status" into
 * the Notice. When result is "1", the map gains "notices"; otherwise it holds only "result" and
 * "errmsg". Any missing field throws JSONException.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.Notice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeTwoParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String string) throws JSONException {
		Log.i("公告解析", string);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject result_obj = new JSONObject(string);
		String result = result_obj.getString("result");
		String errmsg = result_obj.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		if (result.equals("1")) {
			List<Notice> notices = new ArrayList<Notice>();
			JSONArray array = result_obj.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				Notice notice = new Notice();
				notice.setId(object.getString("id"));
				notice.setTitle(object.getString("title"));
				notice.setAddtime(object.getString("addtime"));
				notice.setEndtime(object.getString("endtime"));
				notice.setSiteid(object.getString("siteid"));
				// Required: an element without "status" throws here, where NoticeParser would
				// accept the same element.
				notice.setStatus(object.getString("status"));
				notices.add(notice);
			}
			// An empty "list" array still yields an empty "notices" list rather than no key.
			map.put("notices", notices);
		}
		return map;
	}

}
