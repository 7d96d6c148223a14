/*
 * Parses a notice detail reply into a map with "result", "errmsg" and "num". When result is "1",
 * it adds a Notice under "notice", whose line items come from the "infos" array, and a separate
 * "listSitle" list of SitelReply built from the "reply" array. Both arrays sit inside the "info"
 * object. No step is guarded, so any missing key or non-object array element ends the parse with
 * an exception and no map is returned.
 */
package com.bravatia.projectcloud.parser;

import android.util.Log;

import com.bravatia.projectcloud.bean.Notice;
import com.bravatia.projectcloud.bean.NoticeInfo;
import com.bravatia.projectcloud.bean.SitelReply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInfoParser extends BaseParser<Map<String, Object>> {

	@Override
	public Map<String, Object> parseJSON(String string) throws JSONException {
		Log.i("公告详情解析", string);
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject result_obj = new JSONObject(string);
		String result = result_obj.getString("result");
		String errmsg = result_obj.getString("errmsg");
		// "num" is read before the result check, so a reply without it fails even when result is
		// not "1".
		String num = result_obj.getString("num");
		map.put("result", result);
		map.put("errmsg", errmsg);
		map.put("num", num);
		if (result.equals("1")) {
			JSONObject ja = result_obj.getJSONObject("info");
			Notice notice = new Notice();
			// The notice id comes from the "pid" key, not "id".
			notice.setId(ja.getString("pid"));
			notice.setEncryptID(ja.getString("EncryptID"));
			notice.setTitle(ja.getString("title"));
			notice.setEndtime(ja.getString("endtime"));
			// The type name is read from the info object's "name" key.
			notice.setTypeName(ja.getString("name"));
			notice.setInvoice(ja.getString("invoice"));
			notice.setJid(ja.getString("jid"));
			notice.setUid(ja.getString("uid"));
			notice.setGoodtpid(ja.getString("goodtpid"));
			notice.setJnames(ja.getString("jnames"));
			notice.setPaymode(ja.getString("paymode"));
			notice.setArrivaltime(ja.getString("arrivaltime"));
			notice.setPostpone(ja.getString("postpone"));
			JSONArray jsonArray = ja.getJSONArray("infos");
			List<NoticeInfo> noticeInfos = new ArrayList<NoticeInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// The cast throws ClassCastException, not JSONException, when an element is not an
				// object.
				JSONObject object = (JSONObject) jsonArray.get(i);
				NoticeInfo noticeInfo = new NoticeInfo();
				noticeInfo.setBrand(object.getString("brand"));
				noticeInfo.setId(object.getString("id"));
				noticeInfo.setName(object.getString("name"));
				noticeInfo.setNum(object.getString("num"));
				noticeInfo.setPrice(object.getString("price"));
				// The JSON key "unit" feeds setUnits.
				noticeInfo.setUnits(object.getString("unit"));
				noticeInfos.add(noticeInfo);
			}
			notice.setNoticeInfos(noticeInfos);
			// The notice is stored before the replies are read, but a failure in the "reply" loop
			// still discards it because the map is never returned.
			map.put("notice", notice);

			JSONArray jsonSitleArray = ja.getJSONArray("reply");
			List<SitelReply> listSitle = new ArrayList<SitelReply>();
			for (int i = 0; i < jsonSitleArray.length(); i++) {
				JSONObject object = (JSONObject) jsonSitleArray.get(i);
				SitelReply reply = new SitelReply();
				reply.setName(object.getString("name"));
				reply.setAddtime(object.getString("addtime"));
				reply.setJname(object.getString("jname"));
				reply.setContent(object.getString("content"));
				reply.setPic(object.getString("pic"));
				listSitle.add(reply);
			}
			map.put("listSitle", listSitle);

		}
		return map;
	}

}
