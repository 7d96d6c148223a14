/*
 * Parses evaluation records into Evaluate objects, returned under notices with result and errmsg.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.Evaluate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateJson extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
		Log.i("是否完善资料解析", paramString);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject json = new JSONObject(paramString);
		String result = json.getString("result");
		String errmsg = json.getString("errmsg");
		map.put("result", result);
		map.put("errmsg", errmsg);
		// The list is stored only on success, so a failed reply has no notices key, unlike result
		// and errmsg.
		List<Evaluate> list = new ArrayList<Evaluate>() ;
		if(result.equals("1")){
			// Each array element must be an object with id, uid, score, content, addtime, eid and
			// com, all read as strings.
			JSONArray  array = json.getJSONArray("list") ;
			for(int i = 0 ;i < array.length();i++){
				JSONObject object = (JSONObject) array.get(i) ;
				Evaluate eva = new Evaluate() ;
				eva.setId(object.getString("id"));
				eva.setUid(object.getString("uid"));
				eva.setScore(object.getString("score"));
				eva.setContent(object.getString("content"));
				eva.setAddtime(object.getString("addtime"));
				eva.setEid(object.getString("eid"));
				eva.setCom(object.getString("com"));
				list.add(eva) ;
			}
			map.put("notices", list);
		}
		return map;
	}

}
