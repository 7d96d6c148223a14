/*
 * Reads a site-list reply into a map that always holds result and errmsg. When result is "1", it
 * also holds a list of MapWork beans under "mapWorks". Each array entry fills one bean, and the
 * beans keep the server's order.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.MapWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取工地列表
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态); <br>
 *         仅result=1时字段有效:object list 工地列表 string cityname 城市名称 string id 工地id
 *         string address 工地地址 string cid string name 工地名称 string intro 工地介绍
 */

public class GetWorkList extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {
		Log.i("获取工地列表解析", data);

		Map<String, Object> gworkList = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(data);

		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");

		gworkList.put("result", result);
		gworkList.put("errmsg", errmsg);

		// The list is created before the check but only stored on success, so callers find no
		// "mapWorks" key when result is anything other than "1".
		List<MapWork> mapList = new ArrayList<MapWork>();
		JSONObject jso;
		if (result.equals("1")) {
			JSONArray array = jsonObject.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				// The cast throws ClassCastException if an entry is not a JSON object. A missing
				// field throws JSONException and discards the whole parse.
				jso = (JSONObject) array.get(i);
				MapWork mapWork = new MapWork();
				// The JSON key cityname is stored through setCity, so the bean's property name
				// differs from the key.
				mapWork.setCity(jso.getString("cityname"));
				mapWork.setId(jso.getString("id"));
				mapWork.setAddress(jso.getString("address"));
				mapWork.setCid(jso.getString("cid"));
				mapWork.setIntro(jso.getString("intro"));
				mapWork.setName(jso.getString("name"));

				mapList.add(mapWork);
			}
			gworkList.put("mapWorks", mapList);
		}
		return gworkList;
	}
}
