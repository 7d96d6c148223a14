/*
 * Parses a list of datum types into a map of result, errmsg and DatumType entries with id and
 * name.
 */
package com.bravatia.projectcloud.parser;

import com.bravatia.projectcloud.bean.DatumType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatumJson extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
		List<DatumType> list = new ArrayList<DatumType>() ;
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject object = new JSONObject(paramString) ;
		String result = object.getString("result");
		String errmsg = object.getString("errmsg") ;
		// Only result "1" fills the list; the array text is reparsed from the string form of list.
		if(result.equals("1")){
			JSONArray arr = new JSONArray(object.getString("list")) ;
			for(int i = 0 ; i < arr.length() ; i ++){
				JSONObject obj = (JSONObject) arr.get(i) ;
				DatumType dt = new DatumType() ;
				dt.setId(obj.getString("id")) ;
				dt.setName(obj.getString("name")) ;
				list.add(dt) ;
			}
		}
		// The list is put even when empty, so a failed reply still yields an empty list under
		// "list".
		map.put("errmsg", errmsg);
		map.put("result", result) ;
		map.put("list", list) ;
		return map;
	}

}
