/*
 * Parses deduction records into a map of result, errmsg and, on success, a list of DeductRecord
 * under dedu.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.DeductRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扣费记录解析
 * 
 */
public class DeductRecordJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String paramString) throws JSONException {
		Log.i("获取资料列表解析", paramString);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject object = new JSONObject(paramString);
		String result = object.getString("result");
		String errmsg = object.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);

		// Created up front but stored only on success, so a non-"1" reply has no dedu key at all.
		List<DeductRecord> dedu = new ArrayList<DeductRecord>();
		if (result.equals("1")) {
			JSONArray array = object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = (JSONObject) array.get(i);
				DeductRecord ded = new DeductRecord();
				// addtime is read as a long, so it must be numeric or a numeric string; the other
				// four fields are taken as text.
				ded.setAddtime(jsonObject.getLong("addtime"));
				ded.setCost(jsonObject.getString("cost"));
				ded.setName(jsonObject.getString("name"));
				ded.setSec(jsonObject.getString("sec"));
				ded.setWorkname(jsonObject.getString("workname"));
				dedu.add(ded);
			}
			map.put("dedu", dedu);
		}
		return map;
	}

}
