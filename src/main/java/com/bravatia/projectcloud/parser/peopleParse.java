/*
 * Parses a list of people into User objects holding name, tel and iden_name, stored under "users"
 * when result is "1". "result" and "errmsg" are put in the map first for every response.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述: 获取失败人员解析
 */
public class peopleParse extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {// 获取失败人员解析
		Log.i("获取失败人员解析",json);
		Map<String, Object> map=new HashMap<String, Object>();
		JSONObject info=new JSONObject(json);
		
		String result=info.getString("result");
		String errmsg=info.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);

		if(result.equals("1")){
			List<User> users=new ArrayList<User>();
			JSONArray jsonArray=info.getJSONArray("list");
			for(int i=0;i<jsonArray.length();i++){
				// Each element must be a JSON object with all three keys, or the cast or getString
				// throws. In that case no map is returned, so the caller loses even the "result"
				// value.
				JSONObject info2=(JSONObject) jsonArray.get(i);
				User user=new User();
				user.setName(info2.getString("name"));
				user.setTel(info2.getString("tel"));
				user.setIden_name(info2.getString("iden_name"));
				users.add(user);
			}
			
			map.put("users", users);
		}
		
		return map;
	}

}
