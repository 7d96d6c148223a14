/*
 * Turns the JSON reply of a phone-number lookup into a map. The result and errmsg values are
 * always copied. Only when result is "1" are the id, name and idenname of the nested info object
 * added. If a key is missing, the org.json getters throw JSONException and no map is returned.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据手机号码获取用户是否被添加过
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态); <br>
 *         仅result=1时字段有效: string id 用户id; string name 用户名;
 *         string idenname 跳转代号;
 */

public class GetUserTelParser extends BaseParser<Map<String, Object>> {

	public Map<String, Object> parseJSON(String data) throws JSONException {
		Log.i("根据手机号码获取用户是否被添加过", data);
		Map<String, Object> getUserTel = new HashMap<String, Object>();

		JSONObject jsonObject = new JSONObject(data);

		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");

		getUserTel.put("result", result);
		getUserTel.put("errmsg", errmsg);
		if (result.equals("1")) {
			// The outer object is no longer needed once result and errmsg are read, so the
			// variable is reused for the nested info object.
			jsonObject = jsonObject.getJSONObject("info");
			getUserTel.put("id", jsonObject.getString("id"));
			getUserTel.put("name", jsonObject.getString("name"));
			getUserTel.put("idenname", jsonObject.getString("idenname"));
		}

		return getUserTel;
	}
}
