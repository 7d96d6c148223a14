/*
 * Turns a steward detail response into a map. "result" and "errmsg" are always copied from the top
 * level. Only when result is "1" is the "info" object read into a Loan5Bean, which is stored under
 * "bean". Every info field is read with getString, so a missing key throws JSONException out of
 * parseJSON instead of leaving that field empty.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.Loan5Bean;
import com.bravatia.projectcloud.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述: 获取工管家信息返回解析
 */
public class getStewardInfo5Parse extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		// The raw text is logged before parsing, so even a response that the JSONObject
		// constructor rejects still appears in the log.
		Log.i("获取工程管家详情解析",json);
		Map<String, Object> map=new HashMap<String, Object>();
		
		JSONObject jsonObject=new JSONObject(json);
		
		String result=jsonObject.getString("result");
		String errmsg=jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		
		Loan5Bean loan5Bean=new Loan5Bean();
		if(result.equals("1")){
			JSONObject info=jsonObject.getJSONObject("info");
			loan5Bean.setName1(info.getString("name1"));
			loan5Bean.setTel1(info.getString("tel1"));
			loan5Bean.setCom(info.getString("com"));
			loan5Bean.setNum(info.getString("num"));
			loan5Bean.setAddress(info.getString("address"));
			loan5Bean.setPhone(info.getString("phone"));
			loan5Bean.setBank(info.getString("bank"));
			loan5Bean.setBank_num(info.getString("bank_num"));
			loan5Bean.setName(info.getString("name"));
			loan5Bean.setTel(info.getString("tel"));
			loan5Bean.setAddress1(info.getString("address1"));
			loan5Bean.setAddtime(info.getString("addtime"));
			// Money goes through Utils.fromHundredths before it is stored. There is no fallback
			// here, so any exception that call throws leaves parseJSON.
			String money=Utils.fromHundredths(info.getString("money"));
			loan5Bean.setMoney(money);
			loan5Bean.setContent(info.getString("content"));
			
			map.put("bean", loan5Bean);
		}
		
		return map;
	}
}
