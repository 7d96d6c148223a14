package com.bravatia.projectcloud.parser;

import com.bravatia.projectcloud.bean.GetDatumInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取资料详情(文教)
 * 
 * @return int result 1成功;0失败; string errmsg 返回信息(或状态); <br>
 *         仅result=1时字段有效: object info 资料详细 int id 资料id; string name; string title 标题; string
 *         addtime 录入时间; string content 内容; string cityname 城市名称;
 * 
 */

public class InforStoreroomInforJson extends BaseParser<Map<String, Object>> {

	/**
	 * Stores a GetDatumInfo under "datum" only when result is "1".
	 */
	@Override
	public Map<String, Object> parseJSON(String data) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(data);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");

		map.put("result", result);
		map.put("errmsg", errmsg);
		new ArrayList<GetDatumInfo>();

		if (result.equals("1")) {
			// info must be an object carrying id, name, title, addtime, content and cityname; any
			// missing one throws and no result is returned.
			jsonObject = jsonObject.getJSONObject("info");
			GetDatumInfo datumInfo = new GetDatumInfo();
			// The documented int id is kept as text, e.g. 42 becomes "42".
			datumInfo.setId(jsonObject.getString("id"));
			datumInfo.setName(jsonObject.getString("name"));
			datumInfo.setTitle(jsonObject.getString("title"));
			datumInfo.setAddtime(jsonObject.getString("addtime"));
			datumInfo.setContent(jsonObject.getString("content"));
			datumInfo.setCityname(jsonObject.getString("cityname"));

			map.put("datum", datumInfo);
		}
		return map;
	}
}
