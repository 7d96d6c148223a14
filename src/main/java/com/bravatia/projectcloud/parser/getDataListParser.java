/*
 * Reads a data list response into a map of result and errmsg. When result is "1" it adds a list of
 * DatumType under "datumTypes".
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.DatumType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取资料列表的解析
 */
public class getDataListParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		Log.i("获取资料列表解析", jsonString);
		Map<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonString);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		data.put("result", result);
		data.put("errmsg", errmsg);
		// The list is created before the check but only stored on success. An empty array gives an
		// empty list, while a missing "list" key throws JSONException.
		List<DatumType> datumTypes = new ArrayList<DatumType>();
		if (result.equals("1")) {
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
				DatumType datumType = new DatumType();
				datumType.setId(jsonObject2.getString("id"));
				// The JSON "title" feeds the name field and "addtime" the time field, so the
				// bean's field names differ from the server's keys.
				datumType.setName(jsonObject2.getString("title"));
				datumType.setPic(jsonObject2.getString("pic"));
				datumType.setTime(jsonObject2.getString("addtime"));
				datumTypes.add(datumType);
			}
			data.put("datumTypes", datumTypes);
		}

		return data;
	}

}
