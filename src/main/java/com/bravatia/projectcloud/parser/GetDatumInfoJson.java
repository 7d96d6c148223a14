/*
 * Parses a single datum's details from info into a GetDatumInfo stored under datum.
 */
package com.bravatia.projectcloud.parser;

import com.bravatia.projectcloud.bean.GetDatumInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDatumInfoJson extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject object = new JSONObject(paramString) ;
		String result = object.getString("result");
		String errmsg = object.getString("errmsg") ;
		map.put("result", result) ;
		map.put("errmsg", errmsg) ;
		new ArrayList<GetDatumInfo>() ;
		// datum is present only on result "1"; then info needs id, name, title, addtime and
		// content or parsing throws.
		if(result.equals("1")){
			JSONObject jsonObject = object.getJSONObject("info") ;
			GetDatumInfo datum = new GetDatumInfo() ;
			datum.setId(jsonObject.getString("id"));
			datum.setName(jsonObject.getString("name"));
			datum.setTitle(jsonObject.getString("title"));
			// addtime is copied as text here, so a numeric value arrives as its string form.
			datum.setAddtime(jsonObject.getString("addtime"));
			datum.setContent(jsonObject.getString("content"));
			map.put("datum", datum) ;
		}
		return map;
	}

}
