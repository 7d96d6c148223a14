/*
 * Parses the log list into LogBean items with id, title, addtime and a read flag, stored under
 * "logBeans" when result is "1". "result" and "errmsg" are always in the returned map.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.LogBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: getUserLogListParser
 * @Description: 获取日志类型列表
 */
public class getUserLogListParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {// 获取日志类型列表解析
		Log.i("获取日志类型列表解析",json);
		Map<String, Object> map=new HashMap<String, Object>();
		
		JSONObject jsonObject=new JSONObject(json);
		
		String result=jsonObject.getString("result");
		String errmsg=jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		
		List<LogBean> logBeans=new ArrayList<LogBean>();
		if(result.equals("1")){
			JSONArray jsonArray=jsonObject.getJSONArray("list");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject2=(JSONObject) jsonArray.get(i);
				LogBean logBean=new LogBean();
				logBean.setId(jsonObject2.getString("id"));
				logBean.setTitle(jsonObject2.getString("title"));
				logBean.setAddtime(jsonObject2.getString("addtime"));
				// The read flag comes from "status". When that key is absent, getString throws and
				// the entry is marked "1" instead, so an entry without a status still parses
				// rather than failing the whole list.
				try {
					logBean.setIsRead(jsonObject2.getString("status"));
				} catch (Exception e) {
					logBean.setIsRead("1");
				}
				logBeans.add(logBean);
			}
			
			map.put("logBeans", logBeans);
		}
		
		return map;
	}

}
