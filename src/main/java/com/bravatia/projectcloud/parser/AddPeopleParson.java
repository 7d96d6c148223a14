/*
 * Parses the reply to adding a project person into a map holding result, errmsg and, on success,
 * id and parid.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加项目相关人员
 */
public class AddPeopleParson extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
		System.out.println("tianjiarenyuan >>>>>>>>" + paramString);
		Log.i("添加人员解析", paramString);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json = new JSONObject(paramString);
		String result = json.getString("result");
		String errmsg = json.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		// On result "1" both id and parid must be present, or getString throws and no map is
		// returned.
		if(result.equals("1")){
			map.put("id", json.getString("id"));
			map.put("parid", json.getString("parid"));
		}
		return map;
	}

}
