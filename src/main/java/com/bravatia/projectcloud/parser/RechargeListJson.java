/*
 * Parses a recharge record list. When result is "1", each "list" element becomes a RechargeList
 * with addtime, num, ordernum and transaction id, stored under "list". The status strings are
 * stored first, so any other result returns just those two.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.RechargeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeListJson extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String string) throws JSONException {
		Log.i("获取资料列表解析", string);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject result_obj = new JSONObject(string);
		String result = result_obj.getString("result");
		String errmsg = result_obj.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		if (result.equals("1")) {
			List<RechargeList> list=new ArrayList<RechargeList>();
			JSONArray jsonArray=result_obj.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				// The cast throws ClassCastException if an element is not an object, which the
				// method's throws clause does not declare.
				JSONObject json=(JSONObject) jsonArray.get(i);
				RechargeList rec = new RechargeList();
				rec.setAddtime(json.getString("addtime"));
				rec.setNum(json.getString("num"));
				rec.setOrdernum(json.getString("ordernum"));
				// The JSON key is "transaction_id".
				rec.setTransactionId(json.getString("transaction_id"));
				list.add(rec);				
			}
			map.put("list", list);
			
		}
		return map;
	}
	
}
