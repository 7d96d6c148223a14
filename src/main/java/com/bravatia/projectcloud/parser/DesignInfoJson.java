/*
 * Parses one design record from the info object into a DesignInfo stored under des, alongside
 * result and errmsg.
 */
package com.bravatia.projectcloud.parser;

import com.bravatia.projectcloud.bean.DesignInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取资料信息
 *
 */
public class DesignInfoJson extends BaseParser<Map<String, Object>>{

	@Override
	public Map<String, Object> parseJSON(String paramString)
			throws JSONException {
		List<DesignInfo> list = new ArrayList<DesignInfo>() ;
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject object = new JSONObject(paramString) ;
		String result = object.getString("result");
		String errmsg = object.getString("errmsg") ;
		map.put("result", result) ;
		map.put("errmsg", errmsg);
		// On result "1" all fifteen info fields are required; one missing key throws and discards
		// the whole map.
		if(result.equals("1")){
			JSONObject obj = object.getJSONObject("info") ;
			DesignInfo de = new DesignInfo() ;
			// Every value, price and addtime included, is copied as a string, so a price of 12.5
			// arrives as "12.5".
			de.setUid(obj.getString("uid"));de.setUsername(obj.getString("username"));de.setTel(obj.getString("tel"));
			de.setCom(obj.getString("com"));de.setName(obj.getString("name"));de.setAddress(obj.getString("address"));
			de.setCom1(obj.getString("com1"));de.setCom2(obj.getString("com2"));de.setPhone(obj.getString("phone"));
			de.setPrice(obj.getString("price"));de.setEndtime(obj.getString("endtime"));de.setIntro(obj.getString("intro"));
			de.setRemark(obj.getString("remark"));de.setType(obj.getString("type"));de.setAddtime(obj.getString("addtime"));
			map.put("des", de) ;
		}
		return map;
	}

}
