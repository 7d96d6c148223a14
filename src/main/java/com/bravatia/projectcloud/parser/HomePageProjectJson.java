package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.HomePageProject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 劳务公司-参与的工地
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态); <br>
 *         仅result=1时字段有效: object list 工地信息 int id 工地id; string name 工地名;
 *         unixtimestamp worktime 发标时间; int days 工期时间 string address 工地地址; string
 *         endtime 结束分包时间 string city 城市名
 * 
 */

public class HomePageProjectJson extends BaseParser<Map<String, Object>> {

	/**
	 * "list" is always stored, empty when result is not "1".
	 */
	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {
		Log.i("工地列表", data);
		List<HomePageProject> list = new ArrayList<HomePageProject>();
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		HomePageProject home;
		if (result.equals("1")) {
			// Any failure inside this block is logged and swallowed, so a bad entry ends the loop
			// and the list keeps only the entries before it. Example: if entry 3 of 5 lacks days,
			// entries 1 and 2 are returned with result still "1".
			try {
				JSONArray jsonArray = new JSONArray(
						jsonObject.getString("list"));
				// 遍历JSONArray
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject js = (JSONObject) jsonArray.get(i);
					home = new HomePageProject();
					home.setId(js.getString("id"));
					home.setName(js.getString("name"));
					// worktime is a Unix timestamp read as a long.
					home.setWorktime(js.getLong("worktime"));
					home.setDays(js.getInt("days"));
					home.setAddress(js.getString("address"));
					// endtime and city are optional, but in this order: a missing endtime also
					// skips city.
					try {
						home.setEndtime(js.getString("endtime"));
						home.setCity(js.getString("city"));
					} catch (Exception e) {
					}

					list.add(home);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		map.put("errmsg", errmsg);
		map.put("result", result);
		map.put("list", list);

		return map;
	}

}
