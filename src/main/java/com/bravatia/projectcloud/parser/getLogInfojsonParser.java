/*
 * Parses a log detail response into a map of result and errmsg. On result "1" it adds the log
 * itself as a LogBean under "logBean" and its replies as a list of LogBean under "replys". The log
 * comes from the "info" object, while the replies come from the top-level "reply" array, not from
 * inside info. If reading the replies throws, the map already holding logBean is never returned.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.LogBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取日志详情的解析
 */
public class getLogInfojsonParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String jsonString) throws JSONException {
		Log.i("获取日志详情解析", jsonString);
		Map<String, Object> data = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(jsonString);
		String result = jsonObject.getString("result");
		String errmsg = jsonObject.getString("errmsg");
		data.put("result", result);
		data.put("errmsg", errmsg);
		if (result.equals("1")) {
			JSONObject jsonObject2 = jsonObject.getJSONObject("info");
			LogBean logBean = new LogBean();
			logBean.setId(jsonObject2.getString("id"));
			logBean.setTitle(jsonObject2.getString("title"));
			logBean.setContent(jsonObject2.getString("content"));
			logBean.setAddress(jsonObject2.getString("address"));
			logBean.setPic(jsonObject2.getString("pic"));
			logBean.setAddtime(jsonObject2.getString("addtime"));
			// jnames and uid are optional on the main log and left unset when missing. The main
			// log reads "jnames", while replies read "jname".
			try {
				logBean.setJname(jsonObject2.getString("jnames"));
			} catch (Exception e) {
			}
			try {
				logBean.setUid(jsonObject2.getString("uid"));
			} catch (Exception e) {
			}
			data.put("logBean", logBean);

			// 获得这条日志的所有回复数据
			JSONArray jsonArray = jsonObject.getJSONArray("reply");
			// Every reply field, including name, jname and jid, is required, so one incomplete
			// reply makes the whole parse throw JSONException.
			List<LogBean> replys = new ArrayList<LogBean>();
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject3 = (JSONObject) jsonArray.get(i);
				LogBean replyLog = new LogBean();
				replyLog.setId(jsonObject3.getString("id"));
				replyLog.setUid(jsonObject3.getString("uid"));
				replyLog.setContent(jsonObject3.getString("content"));
				replyLog.setAddress(jsonObject3.getString("address"));
				replyLog.setPic(jsonObject3.getString("pic"));
				replyLog.setAddtime(jsonObject3.getString("addtime"));
				replyLog.setName(jsonObject3.getString("name"));
				replyLog.setJname(jsonObject3.getString("jname"));
				replyLog.setJid(jsonObject3.getString("jid"));
				replys.add(replyLog);
			}
			data.put("replys", replys);
		}
		return data;
	}

}
