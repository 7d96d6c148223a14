/*
 * Parses the reply to a data submission into a map with result and errmsg. It adds the res status
 * string only when result is "1".
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交资料
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态); <br>
 *         仅result=1时字段有效: string res 数据提交成功(或状态);
 * 
 */

public class JudgeInfoJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {
		Log.i("解析", data);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		// getString never returns null, so this comparison behaves like result.equals("1"). A
		// success reply without res throws JSONException.
		if ("1".equals(result)) {
			String res = jsonObject.getString("res");
			map.put("res", res);
		}
		map.put("result", result);
		map.put("errmsg", errmsg);
		return map;
	}

}
