/*
 * Parses a version-check reply. The result and errmsg values always go into the map. On result
 * "1", a UrlBean holding the Android version number (num_andro), the remark text and the download
 * href is stored under "urlbean".
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.UrlBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本号
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态); <br>
 *         仅result=1时字段有效:object info 版本号信息 string num_andro 安卓版本号 string
 *         remark 版本信息(其中的&lt;br&gt;换为换行) string href 软件下载地址
 * 
 */
public class GetverParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {
		Log.i("版本号", data.toString());
		Map<String, Object> ver = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		ver.put("result", result);
		ver.put("errmsg", errmsg);
		if (result.equals("1")) {

			UrlBean url = new UrlBean();
			jsonObject = jsonObject.getJSONObject("info");
			url.setNum(jsonObject.getString("num_andro"));
			String  stre = jsonObject.getString("remark");
			// replaceAll takes a regex, but "<br>" has no special characters, so each literal <br>
			// becomes a newline. For example, "Fixes<br>Speedup" becomes two lines. Forms such as
			// <br/> or <BR> are left unchanged.
			String ss= stre.replaceAll("<br>", "\n");
			System.out.println("xxx"+ss);
			url.setRemark(ss);
			url.setHref(jsonObject.getString("href"));

			ver.put("urlbean", url);
		}
		return ver;
	}

}
