/*
 * Parses the added-user list into UserAddrPerfect objects carrying id, name, tel, iden_name, type,
 * is_cam and parid, kept under "users" in array order. "result" and "errmsg" are always present,
 * and the list is stored only when result is "1".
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
 * 功能描述: 获取添加用户资料返回重新解析
 */
public class getUserAddUsersParser extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("获取添加用户资料解析",json);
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
				// All seven fields are required in every element. A single missing key throws
				// JSONException, so one incomplete entry discards the entire list instead of
				// skipping that user.
				JSONObject info=(JSONObject) jsonArray.get(i);
				user.setId(info.getString("id"));
				user.setName(info.getString("name"));
				user.setTel(info.getString("tel"));
				user.setIden_name(info.getString("iden_name"));
				user.setType(info.getString("type"));
				user.setIs_cam(info.getString("is_cam"));
				user.setParid(info.getString("parid"));
				
				users.add(user);
			}
			map.put("users", users);
		}
		
		return map;
	}

}
