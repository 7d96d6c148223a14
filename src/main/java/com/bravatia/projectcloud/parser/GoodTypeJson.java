/*
 * Parses a goods-category reply into a map that always has errmsg, result and a "list" of GoodType
 * beans with id and name. The list stays empty unless result is "1".
 */
package com.bravatia.projectcloud.parser;

import com.bravatia.projectcloud.bean.GoodType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商品种类列表
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态);
			 <br>仅result=1时字段有效: 
			string id 种类id; 
			string name 分类名称;
 *
 */

public class GoodTypeJson extends BaseParser<Map<String, Object>> {

	public Map<String, Object> parseJSON(String data) throws JSONException {
		
		List<GoodType> list=new ArrayList<GoodType>();
		Map<String, Object> map=new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		if (result.equals("1")) {
			// The list value is read as a string and parsed again into a JSONArray. This accepts
			// either a real array or an array encoded inside a string, since Android's getString
			// coerces an array to its text.
			JSONArray array=new JSONArray(jsonObject.getString("list"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject js=(JSONObject)array.get(i);
				GoodType good=new GoodType();
				good.setId(js.getString("id"));
				good.setName(js.getString("name"));
				list.add(good);
			}
		}
		map.put("errmsg", errmsg);
		map.put("result", result);
		// The "list" key is present on every return, so on failure callers get an empty list
		// rather than no entry.
		map.put("list", list);
		
		return map;
	}

}
