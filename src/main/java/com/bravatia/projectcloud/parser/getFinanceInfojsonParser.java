/*
 * Reads one finance record response into a map of result and errmsg, adding on result "1" a
 * Finance under "fince" filled from the "info" object. Every field of info is required: any
 * missing key throws JSONException and no map is returned. Money is the only value transformed
 * before it is stored; the others are copied as strings.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.Finance;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公司资金的解析类
 */
public class getFinanceInfojsonParser extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		Log.i("获取财务列表解析", jsonString);
		Map<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonString);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		data.put("result", result);
		data.put("errmsg", errmsg);
		if (result.equals("1")) {
			JSONObject jsonObject2 = jsonObject.getJSONObject("info");
			Finance fince = new Finance();
			fince.setId(jsonObject2.getString("id"));
			fince.setTitle(jsonObject2.getString("title"));
			fince.setAddtime(jsonObject2.getString("addtime"));
			fince.setTypeid(jsonObject2.getString("typeid"));
			// money comes as a string in hundredths and is divided by 100 as a double; "12345"
			// becomes "123.45" and "100" becomes "1.0". Non-numeric text throws
			// NumberFormatException.
			String money = jsonObject2.getString("money");
			double fmoey = Double.valueOf(money) / 100;
			// The double is turned back into text with String.valueOf, so large amounts switch to
			// exponent form: an input of "1000000000" gives "1.0E7".
			fince.setMoney(String.valueOf(fmoey));

			fince.setPic(jsonObject2.getString("pic"));
			fince.setStatus(jsonObject2.getString("status"));
			fince.setReason(jsonObject2.getString("reason"));
			fince.setUid(jsonObject2.getString("uid"));
			fince.setSiteid(jsonObject2.getString("siteid"));
			fince.setReasontime(jsonObject2.getString("reasontime"));
			fince.setContent(jsonObject2.getString("content"));
			fince.setNames(jsonObject2.getString("names"));
			data.put("fince", fince);
		}
		return data;
	}

}
