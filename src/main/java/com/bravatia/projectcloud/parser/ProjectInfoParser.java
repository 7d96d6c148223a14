/*
 * Builds a ProjectBean from a project detail reply. When result is "1", the "info" object's scalar
 * fields are copied in as strings and its "pic" array becomes a list of Image entries. The bean is
 * then stored under "projectBean". The map always holds "result" and "errmsg". A missing field
 * anywhere throws JSONException and discards the partial bean.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.Image;
import com.bravatia.projectcloud.bean.ProjectBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectInfoParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String string) throws JSONException {
		Log.i("工地详情解析", string);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject result_obj = new JSONObject(string);
		String result = result_obj.getString("result");
		String errmsg = result_obj.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		if (result.equals("1")) {
			JSONObject object = result_obj.getJSONObject("info");
			ProjectBean projectBean = new ProjectBean();
			projectBean.setId(object.getString("id"));
			projectBean.setName(object.getString("name"));
			projectBean.setCity(object.getString("city"));
			projectBean.setAddress(object.getString("address"));
			projectBean.setOwner_name(object.getString("owner_name"));
			projectBean.setWorktime(object.getString("worktime"));
			projectBean.setDays(object.getString("days"));
			projectBean.setCatname(object.getString("catname"));
			projectBean.setSystem(object.getString("system"));
			projectBean.setIntro(object.getString("intro"));
			projectBean.setBudget(object.getString("budget"));
			// Every value, including budget and days, is taken through getString, so numeric JSON
			// values arrive as their text form.
			projectBean.setCityid(object.getString("cityid"));

			List<Image> images = new ArrayList<Image>();
			JSONArray array = object.getJSONArray("pic");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				Image image = new Image();
				image.setId(jsonObject.getString("id"));
				// Each picture's path comes from the element's "pic" key, the same name as the
				// enclosing array.
				image.setPath(jsonObject.getString("pic"));
				images.add(image);
			}
			// An empty "pic" array gives the bean an empty image list rather than none.
			projectBean.setImage(images);
			map.put("projectBean", projectBean);
		}
		return map;
	}

}
