package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.MaterialProjectInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取材料商承包工地信息
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态); <br>
 *         仅result=1时字段有效: object info 工地信息 string id id; string city 城市(可定位);
 *         string address 地址; unixtimestamp worktime 发表时间; string owner_name
 *         业主名; string days 工期时间; string pic 图片;
 * 
 */

public class MaterialProjectInfoJson extends BaseParser<Map<String, Object>> {

	/**
	 * "matepro" is put only when result is "1"; the bean is created regardless.
	 */
	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {
		Log.i("获取资料列表解析", data);

		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(data);

		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		MaterialProjectInfo matepro = new MaterialProjectInfo();
		JSONObject json;
		if (result.equals("1")) {
			// info must hold all seven fields; any missing one throws.
			json =jsonObject.getJSONObject("info");
			matepro.setId(json.getString("id"));
			matepro.setCity(json.getString("city"));
			matepro.setAddress(json.getString("address"));
			// worktime is a Unix timestamp read as a long, while days stays a string, unlike the
			// int days in the home page parser.
			matepro.setWorktime(json.getLong("worktime"));
			matepro.setOwnerName(json.getString("owner_name"));
			matepro.setDays(json.getString("days"));
			matepro.setPic(json.getString("pic"));
			map.put("matepro", matepro);
		}
		return map;
	}
}
