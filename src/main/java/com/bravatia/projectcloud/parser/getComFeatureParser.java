/*
 * Parses a company features response into a map of result and errmsg. When result is "1" it adds a
 * list of ComFeature (id and name) under "comFeatures".
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.ComFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公司的特色
 */
public class getComFeatureParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		Log.i("公司特色解析", jsonString);
		Map<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonString);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		data.put("result", result);
		data.put("errmsg", errmsg);
		if (result.equals("1")) {
			// The list is created only inside the success branch, so on any other code the map has
			// no "comFeatures" key at all. Entries keep the order of the JSON array.
			List<ComFeature> comFeatures = new ArrayList<ComFeature>();
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
				ComFeature comFeature = new ComFeature();
				comFeature.setId(jsonObject2.getString("id"));
				comFeature.setName(jsonObject2.getString("name"));
				comFeatures.add(comFeature);
			}
			data.put("comFeatures", comFeatures);
		}
		return data;
	}

}
