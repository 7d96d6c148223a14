/*
 * Parses a user-profile reply into result, errmsg and, on result "1", one User bean under "info",
 * filled from the nested info object. The bean's image list comes from the pic array inside info,
 * with each entry becoming an ImageProject. The map entry is added only after every field has been
 * read, so any missing required key throws JSONException and the caller gets no map.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.ImageProject;
import com.bravatia.projectcloud.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析
 * 
 */
public class GetUserInfoParser extends BaseParser<Map<String, Object>> {
	@Override
	public Map<String, Object> parseJSON(String json) throws JSONException {
		Log.i("获取用户资料解析", json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(json);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		// The User is created before the result check but stored in the map only on success.
		User user = new User();
		if (result.equals("1")) {
			JSONObject jo = jsonObject.getJSONObject("info");
			user.setId(jo.getString("id"));
			user.setName(jo.getString("name"));
			user.setCom(jo.getString("com"));
			user.setAddress(jo.getString("address"));
			user.setIden_name(jo.getString("iden_name"));
			// Some JSON keys differ from setter names: comcat_name feeds setCom_cat_name and city
			// feeds setCity_name.
			user.setCom_cat_name(jo.getString("comcat_name"));
			user.setCity_name(jo.getString("city"));
			user.setPermit(jo.getString("permit"));
			user.setIntro(jo.getString("intro"));
			user.setSystem(jo.getString("system"));
			user.setFeature(jo.getString("feature"));
			user.setTel(jo.getString("tel"));
			// native_place is the only optional field; if it is absent, the exception is swallowed
			// and parsing continues.
			try {
				user.setNative_place(jo.getString("native_place"));
			} catch (Exception e) {
			}
			JSONArray array = jo.getJSONArray("pic");
			List<ImageProject> imageProjects = new ArrayList<ImageProject>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object= array.getJSONObject(i);
				ImageProject project= new ImageProject();
				project.setId(object.getString("id"));
				project.setName(object.getString("name"));
				// Within each pic entry, the pic string becomes the image path.
				project.setPath(object.getString("pic"));
				imageProjects.add(project);
			}
			user.setImageProjects(imageProjects);
			user.setScale(jo.getString("scale"));
			user.setAdvantage(jo.getString("advantage"));
			user.setGoodtpid(jo.getString("goodtpid"));
			user.setAge(jo.getString("age"));
			user.setPeople(jo.getString("people"));
			user.setYears(jo.getString("years"));
			user.setWorkprice(jo.getString("workprice"));
			user.setGoodtpid_name(jo.getString("goodtpid_name"));
			map.put("info", user);
		}

		return map;
	}
}
