/*
 * Reads "result" and "errmsg" and, when result is "1", stores a one-element "list" of Puperiorinfo
 * with id, name and iden_id. Any missing key throws JSONException.
 */
package com.bravatia.projectcloud.parser;

import com.bravatia.projectcloud.bean.Puperiorinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PuperiorinfoJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String entity) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonobject = new JSONObject(entity);
		String result = jsonobject.getString("result");
		String errmsg = jsonobject.getString("errmsg");
		// Any result other than "1" adds no "list" key.
		if ("1".equals(result)) {
			List<Puperiorinfo> list = new ArrayList<Puperiorinfo>();
			// "list" is a single object, wrapped into a one-element list
			JSONObject json = jsonobject.getJSONObject("list");
			Puperiorinfo puper = new Puperiorinfo();
			puper.setId(json.getString("id"));
			puper.setName(json.getString("name"));
			// An object lacking "iden_id" throws, and the status strings below are then never put.
			puper.setIden_id(json.getString("iden_id"));
			list.add(puper);
			map.put("list", list);
		}
		map.put("result", result);
		map.put("errmsg", errmsg);
		return map;
	}

}
