/*
 * Parses company categories into ComCat objects with id and name, stored under idens beside result
 * and errmsg.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.ComCat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetComCatJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
		Log.i("获取公司类型解析", paramString);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json = new JSONObject(paramString);
		String result = json.getString("result");
		String errmsg = json.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		// Other results skip idens entirely, so the map then holds only the two status entries.
		if (result.equals("1")) {
			List<ComCat> idens = new ArrayList<ComCat>();
			JSONArray  array = json.getJSONArray("list");
			// The array order is kept, so idens follows the server's order.
			for(int i = 0 ;i < array.length();i++){
				JSONObject object = (JSONObject) array.get(i);
				ComCat iden = new ComCat();
				iden.setId(object.getString("id"));
				iden.setName(object.getString("name"));
				idens.add(iden);
			}
			map.put("idens", idens);
		}
		return map;
	}

}
