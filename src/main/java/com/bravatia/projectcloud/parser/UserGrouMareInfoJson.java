/*
 * Reads a group customer response into a map with the result code and error message. When result
 * is "1", it also stores one UserGrouMareInfo filled from the "info" object.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.UserGrouMareInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集团客户信息的解析
 */
public class UserGrouMareInfoJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		Log.i("获取日志类型列表解析", jsonString);
		Map<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonString);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		data.put("result", result);
		data.put("errmsg", errmsg);
		if (result.equals("1")) {
			JSONObject jsonObject2 = jsonObject.getJSONObject("info");

			UserGrouMareInfo userGrouMareInfo = new UserGrouMareInfo();
			userGrouMareInfo.setId(jsonObject2.getString("id"));
			userGrouMareInfo.setName(jsonObject2.getString("name"));
			userGrouMareInfo.setTel(jsonObject2.getString("tel"));
			userGrouMareInfo.setNativePlace(jsonObject2.getString("native_place"));
			userGrouMareInfo.setCityname(jsonObject2.getString("cityname"));
			userGrouMareInfo.setAddress(jsonObject2.getString("address"));
			userGrouMareInfo.setIntro(jsonObject2.getString("intro"));
			// scalename is the only optional field here: if reading it throws, the object is still
			// stored, just without a scale name set. A missing id, name, tel, native_place,
			// cityname, address or intro instead makes parseJSON throw JSONException, and no map
			// is returned.
			try {
				userGrouMareInfo.setScalename(jsonObject2.getString("scalename"));
			} catch (Exception e) {
			}
			data.put("userGrouMareInfo", userGrouMareInfo);
		}
		return data;
	}

}
