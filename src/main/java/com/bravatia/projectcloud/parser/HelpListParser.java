/*
 * Parses a help-topic list. The result and errmsg values always go into the map. On result "1",
 * each entry becomes a HelpBean with content and, when present, title, and the beans go under
 * "beans". The first entry's remark is also copied to the map as "remark".
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.HelpBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按分类获取使用帮助列表
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态); <br>
 *         仅result=1时字段有效: object list 帮助列表 string title 标题; string content 内容;
 **/
public class HelpListParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {
		Log.i("按分类获取使用帮助列表", data);

		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(data);

		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		JSONObject jsonObjects;
		List<HelpBean> beans = new ArrayList<HelpBean>();
		if (result.equals("1")) {
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObjects = (JSONObject) jsonArray.get(i);
				HelpBean bean = new HelpBean();
				bean.setContent(jsonObjects.getString("content"));
				// A missing title is swallowed and leaves the bean's title unset. A missing
				// content is not caught and still throws JSONException.
				try {
					bean.setTitle(jsonObjects.getString("title"));
				} catch (Exception e) {
				}
				beans.add(bean);
				// Only the first entry's remark is taken. get returns the raw value, so it may be
				// a number or JSONObject.NULL rather than a String, and a missing key throws
				// JSONException.
				if (i == 0) {
					map.put("remark", jsonObjects.get("remark"));
				}
				// Putting the list on every pass stores the same list object each time. As a
				// result, "beans" exists only if the array has at least one entry, so an empty
				// array leaves the key absent.
				map.put("beans", beans);
			}
		}
		return map;
	}

}
