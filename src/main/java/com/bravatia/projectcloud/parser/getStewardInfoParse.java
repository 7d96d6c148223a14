/*
 * Parses the steward detail response into a Loan1Bean. Top-level "result" and "errmsg" always go
 * into the returned map. When result is "1", the "info" fields fill a Loan1Bean placed under
 * "bean". Callers must check "result" before reading "bean", because that key is absent for any
 * other result.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.Loan1Bean;
import com.bravatia.projectcloud.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述: 获取工管家信息返回解析
 */
public class getStewardInfoParse extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("获取工程管家详情解析",json);
		Map<String, Object> map=new HashMap<String, Object>();
		
		JSONObject jsonObject=new JSONObject(json);
		
		String result=jsonObject.getString("result");
		String errmsg=jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		
		Loan1Bean loan1Bean=new Loan1Bean();
		if(result.equals("1")){
			JSONObject info=jsonObject.getJSONObject("info");
			// Any exception from the conversion lands in the catch, including a JSONException for
			// a missing "money" key. In that case the second getString fails again, and the
			// JSONException still leaves the method.
			try {
				String money=Utils.fromHundredths(info.getString("money"));
				loan1Bean.setMoney(money);
			} catch (Exception e) {
				// Not a number: keep the raw value
				loan1Bean.setMoney(info.getString("money"));
			}
			loan1Bean.setTel(info.getString("tel"));
			loan1Bean.setProname(info.getString("proname"));
			loan1Bean.setAddress(info.getString("address"));
			loan1Bean.setCom1(info.getString("com1"));
			loan1Bean.setCom2(info.getString("com2"));
			loan1Bean.setCom3(info.getString("com3"));
			// Cost is converted the same way as money but has no fallback, so a value that
			// Utils.fromHundredths rejects aborts the whole parse.
			String cost=Utils.fromHundredths(info.getString("cost"));
			loan1Bean.setCost(cost);
			loan1Bean.setStartdate(info.getString("startdate"));
			loan1Bean.setEnddate(info.getString("enddate"));
			loan1Bean.setIntro(info.getString("intro"));
			loan1Bean.setPart(info.getString("part"));
			loan1Bean.setAddtime(info.getString("addtime"));
			
			map.put("bean", loan1Bean);
		}
		
		return map;
	}

}
