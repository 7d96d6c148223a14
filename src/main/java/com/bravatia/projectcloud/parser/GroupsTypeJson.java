/*
 * Parses the reply listing team trades. The result and errmsg values always go into the map. For
 * result "1", each list entry becomes a GroupsType with id, name and num, and the beans are
 * collected in order under "idens".
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.GroupsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取施工班组id
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态); <br>
 *         仅result=1时字段有效: object list 列表 string id 工种id; string name 工种名称;
 *         string num 人数;
 * 
 */

public class GroupsTypeJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {
		Log.i("获取省类型解析", data);

		Map<String, Object> maltype = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(data);

		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		maltype.put("result", result);
		maltype.put("errmsg", errmsg);
		List<GroupsType> idens = new ArrayList<GroupsType>();
		JSONObject jso;
		if (result.equals("1")) {
			// getJSONArray needs an actual array here. A missing list, or one sent as a string,
			// throws JSONException.
			JSONArray array = jsonObject.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				jso = (JSONObject) array.get(i);
				GroupsType iden = new GroupsType();
				iden.setId(jso.getString("id"));
				iden.setName(jso.getString("name"));
				// num is read with getString, so a numeric JSON value such as 12 arrives as "12"
				// and callers must convert it themselves.
				iden.setNum(jso.getString("num"));
				idens.add(iden);
			}
			// Absent unless result is "1"; callers should check for the key before using it.
			maltype.put("idens", idens);
		}

		return maltype;
	}

}
