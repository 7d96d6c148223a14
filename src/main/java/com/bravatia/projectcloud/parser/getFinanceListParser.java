/*
 * Reads a finance list response into a map of result and errmsg. On result "1" it adds a list of
 * Finance items (id, title, addtime, read status) under "finces".
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.Finance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公司资金列表的解析类
 */
public class getFinanceListParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		Log.i("获取财务列表解析", jsonString);
		Map<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonString);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		data.put("result", result);
		data.put("errmsg", errmsg);
		List<Finance> finces = new ArrayList<Finance>();
		// Any exception inside the success branch is swallowed here. A bad entry leaves the map
		// with only result and errmsg and no "finces" key, instead of throwing.
		try {
			if (result.equals("1")) {
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = (JSONObject) jsonArray.get(i);
					Finance logBean = new Finance();
					logBean.setId(jsonObject2.getString("id"));
					logBean.setTitle(jsonObject2.getString("title"));
					logBean.setAddtime(jsonObject2.getString("addtime"));
					// When status cannot be read, the item is marked with read status "1" instead
					// of failing.
					try {
						logBean.setIsRead(jsonObject2.getString("status"));
					} catch (Exception e) {
						logBean.setIsRead("1");
					}
					finces.add(logBean);
				}
				data.put("finces", finces);
			}
		} catch (Exception e) {
		}
		return data;
	}

}
