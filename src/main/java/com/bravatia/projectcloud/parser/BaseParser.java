/*
 * Base for parsers turning a reply string into a typed result.
 */
package com.bravatia.projectcloud.parser;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 基本解析类
 */
public abstract class BaseParser<T> {  
	public abstract T parseJSON(String src) throws JSONException;
	/**
	 * Returns a map whose "code" is the text before the first semicolon, e.g. "200;ok" gives
	 * "200", or "" when there is no semicolon.
	 */
	public HashMap<String,Object> checkResponse(String src) throws JSONException{
		HashMap<String,Object> map = new HashMap<String,Object>();
		int index = src.indexOf(";");
		if(index!=-1){
			String code = src.substring(0,index);
			map.put("code",code);
		}else{
			map.put("code","");
		}
		return map;
	}
}
