/*
 * Parses an address book list into UserAddrPerfect objects with token, name, tel, id and
 * iden_name, stored under "users" only when result is "1". "result" and "errmsg" are put in the
 * map first, so callers can inspect them even when the list is absent.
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
 * 功能描述: 获取挂载通讯录返回解析
 */
public class getUserHangListParser extends BaseParser<Map<String, Object>>{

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
				// A non-object element fails the cast, and a missing key in any element aborts the
				// parse with JSONException.
				JSONObject info=(JSONObject) jsonArray.get(i);
				user.setToken(info.getString("token"));
				user.setName(info.getString("name"));
				user.setTel(info.getString("tel"));
				user.setId(info.getString("id"));
				user.setIden_name(info.getString("iden_name"));
				users.add(user);
			}
			map.put("users", users);
		}
		
		return map;
	}

}
