/*
 * Parses a material roll reply into a map that always holds errmsg, result and a "list" of
 * Material beans. On result "1", each entry supplies id, name and num, all kept as strings.
 */
package com.bravatia.projectcloud.parser;

import com.bravatia.projectcloud.bean.Material;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 材料滚动
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态);
			 <br>仅result=1时字段有效: int id 材料类型id; string name 材料类型;string num 数量
 *
 */

public class MaterialJson extends BaseParser<Map<String, Object>> {

	public Map<String, Object> parseJSON(String data) throws JSONException {
		
		List<Material> list=new ArrayList<Material>();
		Map<String, Object> map=new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		if (result.equals("1")) {
			// Android's getString turns an array value into its text, and this line parses that
			// text back. Both a real array and an array sent as a string are accepted.
			JSONArray array=new JSONArray(jsonObject.getString("list"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject js=(JSONObject)array.get(i);
				Material mate=new Material();
				mate.setId(js.getString("id"));
				mate.setName(js.getString("name"));
				// num is a string even when the server sends a number, so 30 becomes "30".
				mate.setNum(js.getString("num"));
				list.add(mate);
			}
		}
		map.put("errmsg", errmsg);
		map.put("result", result);
		// "list" is put even on failure, so a failed reply yields an empty list instead of a
		// missing key.
		map.put("list", list);
		
		return map;
	}

}
