/*
 * Converts a reply into result and errmsg plus, when result is "1", a list of GetOfferList beans
 * under the key "logBeans". Each list entry must supply all nine fields read in the loop:
 * getString throws JSONException on any missing one, and no map is returned.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.GetOfferList;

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
public class GetOfferListJson extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("获取日志类型列表解析", json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(json);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		List<GetOfferList> logBeans = new ArrayList<GetOfferList>();
		if (result.equals("1")){
			JSONArray jsonArray=jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jo= (JSONObject) jsonArray.get(i);
				GetOfferList logBeanType=new GetOfferList();
				logBeanType.setId(jo.getString("id"));
				logBeanType.setStatus(jo.getString("status"));
				logBeanType.setName(jo.getString("name"));
				logBeanType.setTel(jo.getString("tel"));
				logBeanType.setAddtime(jo.getString("addtime"));
				// The JSON key native_place is snake case while the setter is camel case; renaming
				// either side must keep this mapping.
				logBeanType.setNativePlace(jo.getString("native_place"));
				logBeanType.setCityname(jo.getString("cityname"));
				logBeanType.setAddress(jo.getString("address"));
				logBeanType.setNums(jo.getString("nums"));
				logBeans.add(logBeanType);
			}
			// The key is "logBeans" even though the beans are GetOfferList, so readers must cast
			// to that type.
			map.put("logBeans", logBeans);
		}

		return map;
	}
}
