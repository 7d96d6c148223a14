package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.IndexNews;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页状态栏文教
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态); <br>
 *         仅result=1时字段有效:object info 列表 int finnum 财务申请数量; int lognum 劳工管理数量;
 *         int matnum 材料商管理数量 ; int teamnum 施工班组数量 ; int matnums 未完成材料商 ; int teamnums
 *         未完成施工班组;
 * 
 */

public class IndexNewsJson extends BaseParser<Map<String, Object>> {

	/**
	 * "index" is put only when result is "1", although the IndexNews object is created either way.
	 */
	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {
		Log.i("获取财务列表解析", data);

		Map<String, Object> news = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(data);

		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		news.put("result", result);
		news.put("errmsg", errmsg);

		JSONObject jso;
		IndexNews indew = new IndexNews();
		if (result.equals("1")) {
			jso = jsonObject.getJSONObject("info");
			// getInt also accepts numeric strings such as "3"; any other value throws, and all six
			// counts are required.
			indew.setFinnum(jso.getInt("finnum"));
			indew.setLognum(jso.getInt("lognum"));
			indew.setMatnum(jso.getInt("matnum"));
			indew.setTeamnum(jso.getInt("teamnum"));
			indew.setMatnums(jso.getInt("matnums"));
			indew.setTeamnums(jso.getInt("teamnums"));
			news.put("index", indew);
		}
		return news;
	}

}
