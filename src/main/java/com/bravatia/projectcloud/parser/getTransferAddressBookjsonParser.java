/*
 * Builds a list of UserAddrPerfect objects holding only name and id from the "list" array. The
 * list is stored under "users" only when result is "1", while "result" and "errmsg" are stored in
 * every case. A failed response therefore yields a map with no "users" key.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.UserAddrPerfect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getTransferAddressBookjsonParser extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("获取通讯录用户资料解析",json);
		Map<String, Object> map=new HashMap<String, Object>();
		
		JSONObject jsonObject=new JSONObject(json);
		
		String result=jsonObject.getString("result");
		String errmsg=jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		
		List<UserAddrPerfect> users=new ArrayList<UserAddrPerfect>();
		if(result.equals("1")){
			JSONArray jsonArray=jsonObject.getJSONArray("list");
			for(int i=0;i<jsonArray.length();i++){
				UserAddrPerfect user=new UserAddrPerfect();
				// Each element is cast to JSONObject. A missing "name" or "id" throws
				// JSONException and ends the whole parse, not just that entry.
				JSONObject info=(JSONObject) jsonArray.get(i);
				user.setName(info.getString("name"));
				user.setId(info.getString("id"));
				users.add(user);
			}
			map.put("users", users);
		}
		
		return map;
	}

}
