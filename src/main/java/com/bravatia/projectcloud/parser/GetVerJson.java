package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.VerInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本号
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态); <br>
 *         仅result=1时字段有效:object info 版本信息 string num 版本号 string addtime
 *         版本更新时间 string remark 版本更新信息 string href 下载地址
 */

public class GetVerJson extends BaseParser<Map<String, Object>> {
	/**
	 * Puts "ver" only when result is "1"; callers must check result before reading it.
	 */
	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("解析", json);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(json);

		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");

		if ("1".equals(result)) {
			JSONObject jso=jsonObject.getJSONObject("info");
			VerInfo ver = new VerInfo();
			ver.setNum(jso.getString("num"));
			ver.setAddtime(jso.getString("addtime"));
			ver.setRemark(jso.getString("remark"));
			// All four info fields are required; any missing one throws, and no map is returned,
			// not even result.
			ver.setHref(jso.getString("href"));
			map.put("ver", ver);
		}
		map.put("result", result);
		map.put("errmsg", errmsg);
		return map;
	}

}
