/*
 * Parses the address book list into UserAddrPerfect objects under "users", keeping only the name
 * and tel of each entry; any other fields in an entry are ignored. "result" and "errmsg" are
 * stored for every response, and the list only for result "1".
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

/**
 * 
 * 功能描述: 获取通讯录返回解析
 */
public class getUserListParser extends BaseParser<Map<String, Object>>{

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
			// An empty "list" array yields an empty list under "users", not a missing key.
			for(int i=0;i<jsonArray.length();i++){
				UserAddrPerfect user=new UserAddrPerfect();
				JSONObject info=(JSONObject) jsonArray.get(i);
				user.setName(info.getString("name"));
				user.setTel(info.getString("tel"));
				users.add(user);
			}
			map.put("users", users);
		}
		
		return map;
	}

}
