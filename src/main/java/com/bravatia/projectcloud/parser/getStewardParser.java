/*
 * Reads a steward list response into LoanListBean items stored under "beans", next to the
 * top-level "result" and "errmsg". The list is built and stored only when result is "1", and the
 * items keep the order of the JSON array.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.LoanListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述: 获取工管家列表返回解析
 */
public class getStewardParser extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("获取工程管家列表解析",json);
		Map<String, Object> map=new HashMap<String, Object>();
		
		JSONObject jsonObject=new JSONObject(json);
		
		String result=jsonObject.getString("result");
		String errmsg=jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		
		List<LoanListBean> beans=new ArrayList<LoanListBean>();
		if(result.equals("1")){
			JSONArray jsonArray=jsonObject.getJSONArray("list");
			for(int i=0;i<jsonArray.length();i++){
				// The cast assumes each array element is an object. A string or number element
				// raises ClassCastException, which parseJSON does not declare.
				JSONObject jsonObject2=(JSONObject) jsonArray.get(i);
				LoanListBean loan1Bean=new LoanListBean();
				loan1Bean.setId(jsonObject2.getString("id"));
				loan1Bean.setName(jsonObject2.getString("name"));
				// Entries without "proname" take their title from "com". If both keys are missing,
				// the second getString throws and the whole parse fails.
				try {
					loan1Bean.setTitle(jsonObject2.getString("proname"));
				} catch (Exception e) {
					loan1Bean.setTitle(jsonObject2.getString("com"));
				}
				loan1Bean.setTime(jsonObject2.getString("addtime"));
				
				beans.add(loan1Bean);
			}
			
			map.put("beans", beans);
		}
		
		return map;
	}
	
}
