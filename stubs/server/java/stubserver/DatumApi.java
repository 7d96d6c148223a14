/*
 * Stands in for the documents and libraries part of the project's backend server (a site's documents
 * by type with their photos, the information store by category and city, the general data library),
 * which can't be had. Jobs H1–H7 of shared/JOBS.md; each reply carries the keys its parser in parser/
 * reads. The library articles and items are reference data (data.json "messages", "datums"); the
 * documents are what users upload.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.with;

public class DatumApi {

	/** One uploaded document of a site. */
	public static class Doc {
		public String id, uid, siteid, did, title, pic, addtime;
	}

	/** The documents users uploaded, oldest first. */
	public static class Docs {
		public final List<Doc> list = new ArrayList<Doc>();
	}

	static void register(StubServer s) {
		// Document types (DatumJson).
		s.handle("/App/datum", r -> with(ok(""), "list", s.store().list("datumTypes")));

		// A site's documents of type did, newest first, page by num (getDataListParser: id, title, pic,
		// addtime in seconds).
		s.handle("/App/getDataList", r -> {
			if (s.store().site(r.get("siteid")) == null) {
				return fail("工地不存在");
			}
			Docs docs = s.store().area(Docs.class);
			JSONArray all = new JSONArray();
			synchronized (docs) {
				for (int i = docs.list.size() - 1; i >= 0; i--) {
					Doc d = docs.list.get(i);
					if (d.siteid.equals(r.get("siteid")) && d.did.equals(r.get("did"))) {
						all.put(json("id", d.id, "title", d.title, "pic", d.pic, "addtime", d.addtime));
					}
				}
			}
			return with(ok(""), "list", page(all, r));
		});

		// Upload a document: uid, title, siteid, did and the photos pic[0], pic[1], ... (PerfectInfoParser).
		s.handle("/App/addData", r -> {
			Store st = s.store();
			if (st.user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			if (st.site(r.get("siteid")) == null) {
				return fail("工地不存在");
			}
			if (Store.nameOf(st.list("datumTypes"), r.get("did")).isEmpty()) {
				return fail("请选择资料类型");
			}
			if (r.get("title").isEmpty()) {
				return fail("标题不能为空");
			}
			List<String> pics = new ArrayList<String>();
			for (int i = 0; r.file("pic[" + i + "]") != null; i++) {
				pics.add(r.file("pic[" + i + "]"));
			}
			if (pics.isEmpty()) {
				return fail("请选择照片");
			}
			Docs docs = st.area(Docs.class);
			synchronized (docs) {
				Doc d = new Doc();
				d.id = String.valueOf(docs.list.size() + 1);
				d.uid = r.get("uid");
				d.siteid = r.get("siteid");
				d.did = r.get("did");
				d.title = r.get("title");
				d.pic = String.join(",", pics);
				d.addtime = String.valueOf(System.currentTimeMillis() / 1000);
				docs.list.add(d);
			}
			return ok("上传成功");
		});

		// The user's city (GetUserCityJson: info cityid, name).
		s.handle("/App/getUserCityID", r -> {
			Store.User u = s.store().user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			if (u.cityid.isEmpty()) {
				return fail("未设置所在城市");
			}
			return with(ok(""), "info", json("cityid", u.cityid, "name", s.store().cityName(u.cityid)));
		});

		// Articles of category cid in city cityid, newest first (GetDatumListJson).
		s.handle("/App/getMessageList", r -> {
			JSONArray ms = s.store().list("messages"), all = new JSONArray();
			for (int i = ms.length() - 1; i >= 0; i--) {
				JSONObject m = ms.getJSONObject(i);
				if (m.getString("cid").equals(r.get("cid")) && m.getString("cityid").equals(r.get("cityid"))) {
					all.put(row(m));
				}
			}
			return with(ok(""), "list", page(all, r));
		});

		// One article with its city's name (InforStoreroomInforJson).
		s.handle("/App/getMessageInfo", r -> {
			JSONObject m = byId(s.store().list("messages"), r.get("id"));
			if (m == null) {
				return fail("资讯不存在");
			}
			return with(ok(""), "info", with(row(m), "content", m.getString("content"),
					"cityname", s.store().cityName(m.getString("cityid"))));
		});

		// Items of the general data library of category cid (a company category), newest first
		// (GetDatumListJson).
		s.handle("/App/getDatumList", r -> {
			JSONArray ds = s.store().list("datums"), all = new JSONArray();
			for (int i = ds.length() - 1; i >= 0; i--) {
				JSONObject d = ds.getJSONObject(i);
				if (d.getString("cid").equals(r.get("cid"))) {
					all.put(row(d));
				}
			}
			return with(ok(""), "list", page(all, r));
		});

		// One item of the general data library (GetDatumInfoJson).
		s.handle("/App/getDatumInfo", r -> {
			JSONObject d = byId(s.store().list("datums"), r.get("id"));
			if (d == null) {
				return fail("资料不存在");
			}
			return with(ok(""), "info", with(row(d), "content", d.getString("content")));
		});
	}

	private static JSONObject row(JSONObject o) throws Exception {
		return json("id", o.getString("id"), "name", o.getString("name"), "title", o.getString("title"),
				"addtime", o.getString("addtime"));
	}

	private static JSONObject byId(JSONArray list, String id) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("id").equals(id)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** Page page (from 1) of num rows. */
	private static JSONArray page(JSONArray all, StubServer.Request r) throws Exception {
		int num = Math.max(1, parse(r.get("num"), 10)), from = (Math.max(1, parse(r.get("page"), 1)) - 1) * num;
		JSONArray out = new JSONArray();
		for (int i = from; i < all.length() && i < from + num; i++) {
			out.put(all.get(i));
		}
		return out;
	}

	private static int parse(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
