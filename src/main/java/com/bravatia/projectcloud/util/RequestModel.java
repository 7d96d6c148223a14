/*
 * Holds everything needed for one request: the URL id, the context, the parameter map and a
 * parser. The signing constructors add four verification fields to the parameters: a fixed key and
 * value, the current Unix second, and an MD5.getMD5Str digest of those three joined as a query
 * string.
 */
package com.bravatia.projectcloud.util;

import android.content.Context;

import com.bravatia.projectcloud.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class RequestModel {
	public int requestUrl;// 请求的url
	public Context context;
	public Map<String, Object> requestDataMap;
	public BaseParser<?> jsonParser;
	/**
	 * Stays 0 unless the five-argument constructor sets it.
	 */
	public int tage = 0;

	public RequestModel(int requestUrl, Context context,
			Map<String, Object> requestDataMap, BaseParser<?> jsonParser) {
		this.requestUrl = requestUrl;
		this.context = context;
		Map<String, Object> mapverify = new HashMap<String, Object>();
		mapverify.put("advkey", "advkey");
		mapverify.put("advval", "ADV_VAL_PLACEHOLDER");
		// Seconds rather than milliseconds, so advtime and the digest built from it change once a
		// second.
		long advtime = DateUtil.GetcurrentTimeMilliseconds()/1000;
		String advstrtest = "advkey=advkey&advval=ADV_VAL_PLACEHOLDER&advtime="+String.valueOf(advtime);
		String advstr = MD5.getMD5Str(advstrtest);
		mapverify.put("advtime",String.valueOf(advtime) );
		mapverify.put("advstr", advstr);
		if (requestDataMap != null){
			// Caller parameters are added after the verification fields, so a caller key with the
			// same name replaces them.
			mapverify.putAll(requestDataMap);
			System.out.println("参数"+requestDataMap.toString());}
		// The model keeps a new map; the caller's map is only copied into it.
		this.requestDataMap = mapverify;
		this.jsonParser = jsonParser;
	}

	public RequestModel(int requestUrl, Context context,
			Map<String, Object> requestDataMap, BaseParser<?> jsonParser,
			int tage) {
		this.requestUrl = requestUrl;
		this.context = context;
		Map<String, Object> mapverify = new HashMap<String, Object>();
		mapverify.put("advkey", "advkey");
		mapverify.put("advval", "ADV_VAL_PLACEHOLDER");
		long advtime = DateUtil.GetcurrentTimeMilliseconds()/1000;
		String advstrtest = "advkey=advkey&advval=ADV_VAL_PLACEHOLDER&advtime="+String.valueOf(advtime);
		String advstr = MD5.getMD5Str(advstrtest);
		mapverify.put("advtime",String.valueOf(advtime) );
		mapverify.put("advstr", advstr);
		if (requestDataMap != null)
			mapverify.putAll(requestDataMap);
		this.tage = tage;

		this.requestDataMap = mapverify;
		this.jsonParser = jsonParser;
	}
	public RequestModel(int requestUrl, Context context,
			Map<String, Object> requestDataMap, BaseParser<?> jsonParser,String remark) {
		this.requestUrl = requestUrl;
		this.context = context;
		// Stores the caller's map as given, even null, with no verification fields added.
		this.requestDataMap = requestDataMap;
		this.jsonParser = jsonParser;
	}

}
