/*
 * Turns a JSON reply into a map. result and errmsg always go in, and only when result is exactly
 * "1" does the list array become GetDesignList beans stored under "list". Callers must check
 * result before reading list, because the key is absent otherwise.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.GetDesignList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析
 * 
 */
public class GetDesignListJson extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("是否完善资料解析", json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(json);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		List<GetDesignList> getDesignLists = new ArrayList<GetDesignList>();
		// Any other value, such as "0" or "01", skips the array. A missing "list" when result is
		// "1" throws JSONException out of parseJSON.
		if (result.equals("1")){
			JSONArray jsonArray=jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jo= jsonArray.getJSONObject(i);
				GetDesignList gt=new GetDesignList();
				gt.setId(jo.getString("id"));
				gt.setName(jo.getString("name"));
				gt.setAddtime(jo.getString("addtime"));
				gt.setUsername(jo.getString("username"));
				getDesignLists.add(gt);
			}
			map.put("list", getDesignLists);
		}

		return map;
	}
}
