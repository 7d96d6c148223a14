/*
 * Parses a camera list reply into a map of result, errmsg and a list of Camera objects.
 */
package com.bravatia.projectcloud.parser;

import com.bravatia.projectcloud.bean.Camera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取摄像头列表
 */
public class CameraJson extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
		List<Camera> list = new ArrayList<Camera>();
		Map<String, Object> map = new HashMap<String, Object>();
		Camera camera = null ;
		JSONObject json=new JSONObject(paramString);
		String result = json.getString("result");
		String errmsg = json.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		// Any result other than "1" leaves the list empty, yet "list" is still put so callers find
		// it either way.
		if(result.equals("1")){
			// Reading list as a string and reparsing it accepts both a real array and a string
			// holding array text.
			JSONArray arr = new JSONArray(json.getString("list")) ;
			for(int i = 0 ; i < arr.length() ; i ++){
				camera = new Camera() ;
				// Each element must be an object with all five keys, else the cast or getString
				// fails and the whole parse aborts.
				JSONObject obj = (JSONObject) arr.get(i) ;
				camera.setId(obj.getString("id"));
				camera.setTitle(obj.getString("title"));
				camera.setPrice(obj.getString("price"));
				camera.setPic(obj.getString("pic"));
				camera.setIntro(obj.getString("intro"));
				list.add(camera) ;
			}
		}
		map.put("list", list);
		return map;
	}

}
