/*
 * Parses the list of cameras linked to a company. The result and errmsg values are stored first.
 * On result "1", each list entry fills a MyCamera with nine string fields (id, equid, equname,
 * flow, entrytime, wifi, tel, name, title), and the list is stored under "lis".
 */
package com.bravatia.projectcloud.parser;

import com.bravatia.projectcloud.bean.MyCamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取公司关联的摄像头列表
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态);
			<br>仅result=1时字段有效:object list 摄像头列表 string id; string equid;
			string equname; string flow; string entrytime; string wifi;
			string tel; string name; string title
 *
 */

public class MyCameraJson extends BaseParser<Map<String, Object>>{

	public Map<String, Object> parseJSON(String data) throws JSONException {
		Map<String, Object> map=new HashMap<String, Object>();
		JSONObject jsonObject=new JSONObject(data);
		String result=jsonObject.getString("result");
		String errmsg=jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		List<MyCamera> myCamera=new ArrayList<MyCamera>();
		JSONObject json;
		if ("1".equals(result)) {
		JSONArray array=jsonObject.getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			MyCamera mc=new MyCamera();
			 // Each entry must be a JSON object with all nine keys. One missing key throws
			 // JSONException and no map is returned, even though result and errmsg were already
			 // put.
			 json=(JSONObject)array.get(i);
			mc.setId(json.getString("id"));
			mc.setEquid(json.getString("equid"));
			mc.setEquname(json.getString("equname"));
			mc.setFlow(json.getString("flow"));
			mc.setEntrytime(json.getString("entrytime"));
			mc.setWifi(json.getString("wifi"));
			mc.setTel(json.getString("tel"));
			mc.setName(json.getString("name"));
			mc.setTitle(json.getString("title"));
			myCamera.add(mc);
		}
		// The key is spelled "lis", so callers must use that exact string. It is absent unless
		// result is "1".
		map.put("lis", myCamera);
		}
		return map;
	}
}
