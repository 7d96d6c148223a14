/*
 * Parses a goods list response into a map of result and errmsg. On result "1" it adds a list of
 * Good objects under "goods", each with id, name, norms, pic and price.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.Good;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取住产品列表的解析
 */
public class getGroddsListjsonParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		Log.i("获取产品列表解析", jsonString);
		Map<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonString);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		data.put("result", result);
		data.put("errmsg", errmsg);
		List<Good> goods = new ArrayList<Good>();
		if (result.equals("1")) {
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
				Good good = new Good();
				good.setId(jsonObject2.getString("id"));
				good.setName(jsonObject2.getString("name"));
				good.setNorms(jsonObject2.getString("norms"));
				good.setPic(jsonObject2.getString("pic"));
				good.setPrice(jsonObject2.getString("price"));
				// intro is the only optional field: if it cannot be read, the Good is still added
				// without it. Any other missing field throws JSONException, and the whole list is
				// discarded.
				try {
					good.setIntro(jsonObject2.getString("intro"));
				} catch (Exception e) {
				}
				goods.add(good);
			}
			data.put("goods", goods);
		}
		return data;
	}

}
