/*
 * Parses position records (lat and lon with rectime) into UserRecordBean items that also carry id,
 * tel, idenname and name. They are stored under "userRecordBeans" when result is "1". Coordinates
 * stay as the strings getString returns, so any number conversion is left to the caller.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.UserRecordBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class getUserRecordjsonParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {// 获取工地人员坐标解析
		Log.i("获取工地人员坐标解析",json);
		Map<String, Object> map=new HashMap<String, Object>();
		JSONObject info=new JSONObject(json);
		
		String result=info.getString("result");
		String errmsg=info.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		
		if(result.equals("1")){
			// The list is created inside the success branch, so for any other result the map holds
			// only "result" and "errmsg".
			List<UserRecordBean> userRecordBeans=new ArrayList<UserRecordBean>();
			
			JSONArray jsonArray=info.getJSONArray("list");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject info2=(JSONObject) jsonArray.get(i);
				UserRecordBean userRecordBean=new UserRecordBean();
				userRecordBean.setId(info2.getString("id"));
				userRecordBean.setTel(info2.getString("tel"));
				userRecordBean.setIdenname(info2.getString("idenname"));
				userRecordBean.setLat(info2.getString("lat"));
				userRecordBean.setLon(info2.getString("lon"));
				userRecordBean.setName(info2.getString("name"));
				userRecordBean.setRectime(info2.getString("rectime"));
				userRecordBeans.add(userRecordBean);
			}
			
			map.put("userRecordBeans", userRecordBeans);
		}
		
		return map;
	}

}
