/*
 * Parses the reply listing construction-team types. The result and errmsg values always go into
 * the map. When result is "1", every entry of the list array becomes a GroupsMaintype with id and
 * name, and the collection is stored under "idens".
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.GroupsMaintype;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取施工班组idens(三工种)
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态); <br>
 *         仅result=1时字段有效: object list 列表 string id id; string name 类型;
 * 
 */

public class GroupsMaintypeJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {
		// The same log tag is used by GroupsTypeJson and InvoiceInfoJson, so a logcat filter on it
		// shows all three replies.
		Log.i("获取省类型解析", data);

		Map<String, Object> maltype = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(data);

		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		maltype.put("result", result);
		maltype.put("errmsg", errmsg);
		List<GroupsMaintype> idens = new ArrayList<GroupsMaintype>();
		JSONObject jso;
		if (result.equals("1")) {
			JSONArray array = jsonObject.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				// The cast throws ClassCastException for a non-object entry, and a missing id or
				// name throws JSONException.
				jso = (JSONObject) array.get(i);
				GroupsMaintype iden = new GroupsMaintype();
				iden.setId(jso.getString("id"));
				iden.setName(jso.getString("name"));
				idens.add(iden);
			}
			// The key is stored only on success. For any other result it is absent rather than
			// mapped to an empty list.
			maltype.put("idens", idens);
		}

		return maltype;
	}

}
