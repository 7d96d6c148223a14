/*
 * Stands in for the sites and profiles part of the project's backend server, which can't be had:
 * creating, listing, editing and completing work sites with their people, the partners a user has
 * recorded, ratings, profiles and where site members were last seen. Jobs D1–D12 of
 * shared/JOBS.md; each reply carries the keys its parser in parser/ reads.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.with;

public class SiteApi {

	/** Sites a user may create without a paid annual fee. */
	static final int FREE_SITES = 10;
	/** The role each group of a site's people must have: group (sidN, type1) → iden_id. */
	static final Map<String, String> GROUP_IDEN = new LinkedHashMap<String, String>();

	static {
		GROUP_IDEN.put("2", "3");
		GROUP_IDEN.put("3", "7");
		GROUP_IDEN.put("4", "4");
		GROUP_IDEN.put("5", "5");
		GROUP_IDEN.put("6", "6");
	}

	/** A person a user recorded (url_addStaff): the partner or colleague sid in group type1. */
	static class Par {
		String parid, uid, sid, type1, type = "", is_cam = "0", status = "";
	}

	/** One rating of a member of a site (url_setEvaluate). */
	static class Evaluation {
		String id, uid, siteid, eid, score, content, addtime;
	}

	/** An annual fee order (url_addYearCost); only a test's own call may set paid. */
	static class YearOrder {
		String id, uid, addtime;
		boolean paid;
	}

	/** Profile fields beyond Store.User (url_perfectData): field name → value. */
	static class Profile {
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		final List<String> pics = new ArrayList<String>();
	}

	/** Where a user was last seen (url_recordCoord). */
	public static class Coord {
		public String lat, lon, rectime;
	}

	/** This area's data. */
	public static class Data {
		final List<Par> pars = new ArrayList<Par>();
		final List<Evaluation> evaluations = new ArrayList<Evaluation>();
		final List<YearOrder> yearOrders = new ArrayList<YearOrder>();
		final Map<String, Profile> profiles = new LinkedHashMap<String, Profile>();
		public final Map<String, Coord> coords = new LinkedHashMap<String, Coord>();
	}

	/** The profile fields url_perfectData keeps and url_getUserInfo answers. */
	static final List<String> PROFILE_FIELDS = Arrays.asList("intro", "system", "feature", "native_place", "scale",
			"advantage", "goodtpid", "age", "people", "years", "workprice");

	static Profile profile(StubServer s, String uid) {
		Data d = data(s);
		synchronized (d) {
			Profile p = d.profiles.get(uid);
			if (p == null) {
				p = new Profile();
				d.profiles.put(uid, p);
			}
			return p;
		}
	}

	static Data data(StubServer s) {
		return s.store().area(Data.class);
	}

	static void register(StubServer s) {
		// Records a person for uid: a partner of group type1 2–6 (sent with a status), who must be
		// registered with the group's role, or a colleague (type1 1 or 7, or status 1), or a
		// profile's own staff (type1 2–6, no status), who is made a sub-account when not registered.
		// With siteid the person joins that site too (AddPeopleParson: id, parid).
		s.handle("/App/addStaff", r -> {
			Store st = s.store();
			Store.User self = st.user(r.get("uid"));
			String tel = r.get("tel"), type1 = r.get("status").equals("1") ? "1" : staff(r.get("type1"));
			if (self == null) {
				return fail("用户不存在");
			}
			if (!EntryApi.isPhone(tel)) {
				return fail("手机号不正确");
			}
			if (r.get("name").isEmpty()) {
				return fail("姓名不能为空");
			}
			Store.User u;
			synchronized (st) {
				u = st.userByTel(tel);
				String iden = GROUP_IDEN.get(type1);
				if (iden != null) {
					if (u == null && !r.get("status").isEmpty()) {
						return fail("该手机号未注册，不能添加工地");
					}
					if (u != null && !u.iden_id.equals(iden)) {
						return fail("该手机号已注册为其他角色");
					}
				}
				if (u == null) {
					u = st.addUser(tel, "");
					u.name = r.get("name");
					u.iden_id = iden == null ? "2" : iden;
					u.sonid = self.id;
					u.com = self.com;
					u.com_cid = self.com_cid;
					u.cityid = self.cityid;
					u.address = self.address;
				}
			}
			if (u == self) {
				return fail("不能添加自己");
			}
			Par p = par(s, self.id, u.id, type1, true);
			p.is_cam = r.get("is_cam").isEmpty() ? p.is_cam : r.get("is_cam");
			p.type = r.get("type").isEmpty() ? p.type : r.get("type");
			p.status = r.get("status");
			Store.Site site = st.site(r.get("siteid"));
			if (site != null) {
				join(site, u.id, type1, p.is_cam);
			}
			StaffApi.record(st, r);
			return with(ok("添加成功"), "id", u.id, "parid", p.parid);
		});

		// The people uid recorded in group type1 (GetUserParHistoryPerson).
		s.handle("/App/getUserParHistory", r -> {
			JSONArray list = new JSONArray();
			for (Par p : pars(s, r.get("uid"), staff(r.get("type1")))) {
				Store.User u = s.store().user(p.sid);
				list.put(json("id", u.id, "name", u.name, "tel", u.tel, "type", p.type, "parid", p.parid));
			}
			return with(ok(""), "list", list);
		});

		// With siteid: the site's people of group type. Without: the colleagues uid recorded
		// (type 7, or 6 as AddConstructTwoActivity asks) (getUserAddUsersParser).
		s.handle("/App/getUserAddUsers", r -> {
			Store st = s.store();
			String uid = r.get("uid"), type = r.get("type");
			JSONArray list = new JSONArray();
			Store.Site site = st.site(r.get("siteid"));
			if (site != null) {
				for (Map.Entry<String, String> m : site.members.entrySet()) {
					if (m.getValue().equals(type) && !m.getKey().equals(site.uid)) {
						Par p = par(s, site.uid, m.getKey(), type, true);
						list.put(person(st, p, site.iscam.getOrDefault(m.getKey(), p.is_cam)));
					}
				}
			} else {
				for (Par p : pars(s, uid, type.equals("6") ? "1" : staff(type))) {
					list.put(person(st, p, p.is_cam));
				}
			}
			return with(ok(""), "list", list);
		});

		// Grants (is_cam 1) or revokes (0 or 2) a person's camera view, on a site when siteid is
		// given, else on the record parid (JsonParser).
		s.handle("/App/updateUserPar", r -> {
			Par p = parById(s, r.get("parid"));
			if (p == null || !p.uid.equals(r.get("uid"))) {
				return fail("记录不存在");
			}
			String cam = r.get("is_cam").equals("1") ? "1" : "0";
			Store.Site site = s.store().site(r.get("siteid"));
			if (site != null) {
				if (!site.members.containsKey(p.sid)) {
					return fail("该人员不在工地中");
				}
				site.iscam.put(p.sid, cam);
			} else {
				p.is_cam = cam;
			}
			return ok("修改成功");
		});

		// Takes the person sid off the site siteid, or drops uid's record parid (JsonParser).
		s.handle("/App/deleteUserPar", r -> {
			Data d = data(s);
			Store.Site site = s.store().site(r.get("siteid"));
			if (site != null) {
				if (!site.uid.equals(r.get("uid"))) {
					return fail("无权操作");
				}
				if (site.members.remove(r.get("sid")) == null) {
					return fail("该人员不在工地中");
				}
				site.iscam.remove(r.get("sid"));
				return ok("删除成功");
			}
			synchronized (d) {
				Par p = parById(s, r.get("parid"));
				if (p == null || !p.uid.equals(r.get("uid"))) {
					return fail("记录不存在");
				}
				d.pars.remove(p);
			}
			return ok("删除成功");
		});

		// A new site with its pictures project[i], its people sidN / iscamN and, made by another
		// role, the construction company tel1; "3" when the company (uid, or tel1 for another role)
		// has used its free sites and has no paid annual fee (Parser.PerfectInfoParser).
		s.handle("/App/addWorkSite", r -> {
			Store st = s.store();
			Store.User u = st.user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			String bad = checkSite(st, r, true);
			if (bad != null) {
				return fail(bad);
			}
			Store.User builder = st.userByTel(r.get("tel1"));
			if (!r.get("tel1").isEmpty() && (builder == null || !builder.iden_id.equals("1"))) {
				return fail("该手机号不是施工公司");
			}
			Store.User company = u.iden_id.equals("1") || builder == null ? u : builder;
			int own = 0;
			for (Store.Site site : st.sites()) {
				if (site.uid.equals(company.id) || "1".equals(site.members.get(company.id))) {
					own++;
				}
			}
			if (own >= FREE_SITES && !yearPaid(s, company.id)) {
				return json("result", "3", "errmsg", "年费不足，请充值年费");
			}
			Store.Site site = st.addSite(u.id, r.get("name"));
			site.members.put(u.id, u.iden_id.equals("2") ? "1" : groupOf(u.iden_id));
			if (builder != null) {
				join(site, builder.id, "1", "1");
			}
			setSite(st, site, r);
			for (int i = 0; r.file("project[" + i + "]") != null; i++) {
				site.pics.add(r.file("project[" + i + "]"));
			}
			setPeople(s, site, r);
			return with(ok("添加成功"), "siteid", site.id);
		});

		// Changes a site's details and replaces its people with sidN / iscamN (JsonParser).
		s.handle("/App/updateWorkSite", r -> {
			Store st = s.store();
			Store.Site site = st.site(r.get("siteid"));
			if (site == null) {
				return fail("工地不存在");
			}
			if (!site.uid.equals(r.get("uid"))) {
				return fail("无权修改该工地");
			}
			String bad = checkSite(st, r, false);
			if (bad != null) {
				return fail(bad);
			}
			site.name = r.get("name");
			setSite(st, site, r);
			String creator = site.members.get(site.uid);
			site.members.clear();
			site.members.put(site.uid, creator);
			setPeople(s, site, r);
			return ok("修改成功");
		});

		// One site's details (ProjectInfoParser; MaterialProjectInfoJson reads pic as text).
		s.handle("/App/GetWorkSiteInfo", r -> {
			Store st = s.store();
			Store.Site site = st.site(r.get("siteid"));
			if (site == null) {
				return fail("工地不存在");
			}
			JSONArray pics = new JSONArray();
			for (int i = 0; i < site.pics.size(); i++) {
				// "/" first: the floor plan joins it straight to host + "/Uploads" (AddMaterialImageActivity)
				pics.put(json("id", String.valueOf(i + 1), "pic", "/" + site.pics.get(i)));
			}
			JSONObject info = json("id", site.id, "name", site.name, "city", st.cityName(site.cityid),
					"address", site.address, "owner_name", f(site, "owner_name").isEmpty() && st.user(site.uid) != null ? st.user(site.uid).name : f(site, "owner_name"),
					"worktime", f(site, "worktime").isEmpty() ? GroupsApi.seconds(site.addtime) : f(site, "worktime"),
					"days", f(site, "days"), "catname", st.comCatName(f(site, "cid")), "system", f(site, "system"),
					"intro", f(site, "intro"), "budget", f(site, "budget"), "cityid", site.cityid, "pic", pics,
					"status", site.status);
			return with(ok(""), "info", info);
		});

		// The sites uid is on, with status "3" the completed ones, else those in progress
		// (HomePageProjectJson).
		s.handle("/App/GetWorkSiteList", r -> {
			Store st = s.store();
			String status = r.get("status").equals("3") ? "3" : "2";
			JSONArray list = new JSONArray();
			for (Store.Site site : st.sites()) {
				if (site.members.containsKey(r.get("uid")) && site.status.equals(status)) {
					list.put(json("id", site.id, "name", site.name, "worktime", num(f(site, "worktime")),
							"days", num(f(site, "days")), "address", site.address, "endtime", site.endtime,
							"city", st.cityName(site.cityid)));
				}
			}
			return with(ok(""), "list", list);
		});

		// The site's people of the groups in type ("5,6"), eva "1" once uid rated them on this
		// site (getCompletionPeopleParser); type1 "1" only uid's superiors, "2" only subordinates
		// (the finance pickers, getTransferAddressBookjsonParser).
		s.handle("/App/getSiteUser", r -> {
			Store st = s.store();
			Store.Site site = st.site(r.get("siteid"));
			if (site == null || !site.members.containsKey(r.get("uid"))) {
				return fail("工地不存在");
			}
			List<String> types = Arrays.asList(r.get("type").split(","));
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> m : site.members.entrySet()) {
				Store.User u = st.user(m.getKey());
				if ((r.get("type").isEmpty() || types.contains(m.getValue())) && !u.id.equals(r.get("uid"))
						&& (r.get("type1").isEmpty() || FinanceApi.related(st, site, st.user(r.get("uid")), u.id, r.get("type1")))) {
					list.put(json("id", u.id, "name", u.name, "eva", rated(s, site.id, r.get("uid"), u.id) ? "1" : "0",
							"iden_name", st.idenName(u.iden_id), "tel", u.tel, "token", u.token));
				}
			}
			return with(ok(""), "list", list);
		});

		// uid rates the member eid of the site, once (JsonParser).
		s.handle("/App/setEvaluate", r -> {
			Store.Site site = s.store().site(r.get("siteid"));
			String uid = r.get("uid"), eid = r.get("eid");
			if (site == null || !site.members.containsKey(uid) || !site.members.containsKey(eid)) {
				return fail("该人员不在工地中");
			}
			int score;
			try {
				score = Integer.parseInt(r.get("score"));
			} catch (NumberFormatException e) {
				return fail("请选择评价分数");
			}
			if (score < 0 || score > 100) {
				return fail("评分应在0-100之间");
			}
			Data d = data(s);
			synchronized (d) {
				if (rated(s, site.id, uid, eid)) {
					return fail("已评价过该用户");
				}
				Evaluation e = new Evaluation();
				e.id = String.valueOf(d.evaluations.size() + 1);
				e.uid = uid;
				e.siteid = site.id;
				e.eid = eid;
				e.score = String.valueOf(score);
				e.content = r.get("content");
				e.addtime = String.valueOf(System.currentTimeMillis() / 1000);
				d.evaluations.add(e);
			}
			return ok("评价成功");
		});

		// The site's creator declares it completed once every team and supplier on it is rated
		// (JsonParser).
		s.handle("/App/setCompletion", r -> {
			Store st = s.store();
			Store.Site site = st.site(r.get("siteid"));
			if (site == null || !site.uid.equals(r.get("uid"))) {
				return fail("无权操作该工地");
			}
			if (site.status.equals("3")) {
				return fail("该工地已竣工");
			}
			for (Map.Entry<String, String> m : site.members.entrySet()) {
				if ((m.getValue().equals("5") || m.getValue().equals("6")) && !rated(s, site.id, site.uid, m.getKey())) {
					return fail("你尚有用户未评价，请评价完再竣工");
				}
			}
			site.status = "3";
			site.endtime = String.valueOf(System.currentTimeMillis() / 1000);
			site.fields.put("clearing", r.get("clearing"));
			return ok("竣工成功");
		});

		// The ratings the user eid received, newest first, num a page (EvaluateJson).
		s.handle("/App/getEvaluateList", r -> {
			Store st = s.store();
			List<Evaluation> mine = new ArrayList<Evaluation>();
			synchronized (data(s)) {
				for (Evaluation e : data(s).evaluations) {
					if (e.eid.equals(r.get("eid"))) {
						mine.add(0, e);
					}
				}
			}
			int page = Math.max(1, num(r.get("page"))), n = Math.max(1, num(r.get("num")));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * n; i < Math.min(mine.size(), page * n); i++) {
				Evaluation e = mine.get(i);
				Store.User by = st.user(e.uid);
				list.put(json("id", e.id, "uid", e.uid, "score", e.score, "content", e.content, "addtime", e.addtime,
						"eid", e.eid, "com", by.com.isEmpty() ? by.name : by.com));
			}
			return with(ok(""), "list", list);
		});

		// Reference lists for the profiles (getComFeatureParser, DatumJson): features, advantages,
		// sizes, and the work or goods types of a role (type).
		s.handle("/App/getComFeature", r -> with(ok(""), "list", s.store().list("features")));
		s.handle("/App/getAdvantage", r -> with(ok(""), "list", s.store().list("advantages")));
		s.handle("/App/getScale", r -> with(ok(""), "list", s.store().list("scales")));
		s.handle("/App/getGoodType", r -> {
			JSONArray types = s.store().data.getJSONObject("goodTypes").optJSONArray(r.get("type"));
			return types == null ? fail("没有该类型") : with(ok(""), "list", types);
		});

		// A user's profile: account fields and what url_perfectData stored (GetUserInfoParser).
		s.handle("/App/getUserInfo", r -> {
			Store st = s.store();
			Store.User u = st.user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			Profile p = profile(s, u.id);
			JSONObject info = json("id", u.id, "name", u.name, "com", u.com, "address", u.address,
					"iden_name", st.idenName(u.iden_id), "comcat_name", st.comCatName(u.com_cid),
					"city", st.cityName(u.cityid), "permit", u.permit, "tel", u.tel, "pic", new JSONArray());
			for (String k : PROFILE_FIELDS) {
				info.put(k, p.fields.containsKey(k) ? p.fields.get(k) : "");
			}
			// a team's roster and the work type of its accepted quotes (GroupsApi), where its profile has none
			List<String> worked = st.area(GroupsApi.Data.class).teamTypes.get(u.id);
			if (info.getString("goodtpid").isEmpty() && worked != null && !worked.isEmpty()) {
				info.put("goodtpid", worked.get(0));
			}
			if (info.getString("people").isEmpty() && u.iden_id.equals("5")) {
				info.put("people", GroupsApi.team(st, u).getString("people"));
			}
			info.put("goodtpid_name", GroupsApi.typeName(st, info.getString("goodtpid")));
			synchronized (p) {
				for (int i = 0; i < p.pics.size(); i++) {
					String[] pic = p.pics.get(i).split("\\|", 2);
					info.getJSONArray("pic").put(json("id", String.valueOf(i + 1), "name", pic[1], "pic", pic[0]));
				}
			}
			return with(ok(""), "info", info);
		});

		// Saves the profile fields sent and the pictures project[i], named by proname; plain or
		// upload (JsonParser, Parser.PerfectInfoParser).
		s.handle("/App/perfectData", r -> {
			Store.User u = s.store().user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			Profile p = profile(s, u.id);
			JSONArray names = new JSONArray();
			try {
				names = new JSONArray(r.get("proname"));
			} catch (org.json.JSONException e) {
				// no new pictures
			}
			synchronized (p) {
				for (String k : PROFILE_FIELDS) {
					if (r.fields.containsKey(k)) {
						p.fields.put(k, r.get(k));
					}
				}
				for (int i = 0; r.file("project[" + i + "]") != null; i++) {
					JSONObject n = names.optJSONObject(i);
					p.pics.add(r.file("project[" + i + "]") + "|" + (n == null ? "" : n.optString("name")));
				}
			}
			return ok("完善资料成功");
		});

		// Where the user uid is now: lat, lon (JsonParser). The home page records it; this area
		// keeps it for url_getUserRecord.
		s.handle("/App/recordCoord", r -> {
			if (s.store().user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			try {
				Double.parseDouble(r.get("lat"));
				Double.parseDouble(r.get("lon"));
			} catch (NumberFormatException e) {
				return fail("坐标不正确");
			}
			Coord c = new Coord();
			c.lat = r.get("lat");
			c.lon = r.get("lon");
			c.rectime = String.valueOf(System.currentTimeMillis() / 1000);
			synchronized (data(s)) {
				data(s).coords.put(r.get("uid"), c);
			}
			return ok("");
		});

		// Where the site's people were last seen, "" for those never seen (getUserRecordjsonParser).
		s.handle("/App/getUserRecord", r -> {
			Store st = s.store();
			Store.Site site = st.site(r.get("siteid"));
			if (site == null || !site.members.containsKey(r.get("uid"))) {
				return fail("工地不存在");
			}
			JSONArray list = new JSONArray();
			synchronized (data(s)) {
				for (String id : site.members.keySet()) {
					Store.User u = st.user(id);
					Coord c = data(s).coords.get(id);
					list.put(json("id", u.id, "tel", u.tel, "idenname", st.idenName(u.iden_id), "name", u.name,
							"lat", c == null ? "" : c.lat, "lon", c == null ? "" : c.lon, "rectime", c == null ? "" : c.rectime));
				}
			}
			return with(ok(""), "list", list);
		});

		// An unpaid annual fee order and the WeChat pay parameters for it (EntryCameraJson).
		s.handle("/App/addYearCost", r -> {
			Store.User u = s.store().user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			Data d = data(s);
			YearOrder o = new YearOrder();
			synchronized (d) {
				o.id = String.valueOf(d.yearOrders.size() + 1);
				o.uid = u.id;
				o.addtime = Store.now();
				d.yearOrders.add(o);
			}
			// As with the camera orders, the prepayid is made here and the sign is the fixed text
			// "unsigned". WeChat Pay expects a prepayid it issued itself and a signature over
			// these fields made with the merchant key, so it will not take this pay request.
			JSONObject arr = json("appid", "YOUR_WECHAT_APP_ID", "partnerid", "stub-partner", "prepayid", "year-" + o.id,
					"noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
					"package", "Sign=WXPay", "sign", "unsigned");
			return with(ok(""), "arr", arr.toString());
		});
	}

	/** Whether uid has a paid annual fee order (only a test's own call may set one paid). */
	static boolean yearPaid(StubServer s, String uid) {
		synchronized (data(s)) {
			for (YearOrder o : data(s).yearOrders) {
				if (o.uid.equals(uid) && o.paid) {
					return true;
				}
			}
		}
		return false;
	}

	static List<YearOrder> yearOrders(StubServer s, String uid) {
		List<YearOrder> l = new ArrayList<YearOrder>();
		synchronized (data(s)) {
			for (YearOrder o : data(s).yearOrders) {
				if (o.uid.equals(uid)) {
					l.add(o);
				}
			}
		}
		return l;
	}

	private static String checkSite(Store st, StubServer.Request r, boolean create) {
		if (r.get("name").isEmpty()) {
			return "工地名称不能为空";
		}
		if (create && st.comCatName(r.get("cid")).isEmpty()) {
			return "工地类型不能为空";
		}
		if (st.cityName(r.get("cityid")).isEmpty()) {
			return "城市不能为空";
		}
		if (r.get("address").isEmpty()) {
			return "详细地址不能为空";
		}
		if (num(r.get("worktime")) <= 0 || num(r.get("days")) <= 0) {
			return "开工日期和工期不正确";
		}
		return null;
	}

	private static void setSite(Store st, Store.Site site, StubServer.Request r) {
		site.cityid = r.get("cityid");
		site.address = r.get("address");
		for (String k : new String[] {"cid", "owner_name", "worktime", "days", "budget", "intro", "system"}) {
			if (!k.equals("cid") || !r.get(k).isEmpty()) {
				site.fields.put(k, r.get(k));
			}
		}
	}

	/** Puts the people of groups 1–6 (sidN, iscamN) on the site; only people uid recorded. */
	private static void setPeople(StubServer s, Store.Site site, StubServer.Request r) {
		for (int g = 1; g <= 6; g++) {
			String[] sids = r.get("sid" + g).split(","), cams = r.get("iscam" + g).split(",");
			for (int i = 0; i < sids.length; i++) {
				if (!sids[i].isEmpty() && par(s, site.uid, sids[i], String.valueOf(g), false) != null) {
					join(site, sids[i], String.valueOf(g), i < cams.length ? cams[i] : "0");
				}
			}
		}
	}

	private static void join(Store.Site site, String uid, String group, String cam) {
		if (!uid.equals(site.uid)) {
			site.members.put(uid, group);
			site.iscam.put(uid, cam.equals("1") ? "1" : "0");
		}
	}

	/** Colleagues are group "1"; the profile screens name them "7". */
	static String staff(String type1) {
		return type1.equals("7") ? "1" : type1;
	}

	/** The group of a site's people that the role iden belongs to ("1" the construction side). */
	static String groupOf(String iden) {
		for (Map.Entry<String, String> e : GROUP_IDEN.entrySet()) {
			if (e.getValue().equals(iden)) {
				return e.getKey();
			}
		}
		return "1";
	}

	/** uid's record of sid in group type1, made when make and missing. */
	static Par par(StubServer s, String uid, String sid, String type1, boolean make) {
		Data d = data(s);
		synchronized (d) {
			for (Par p : d.pars) {
				if (p.uid.equals(uid) && p.sid.equals(sid) && p.type1.equals(type1)) {
					return p;
				}
			}
			if (!make) {
				return null;
			}
			Par p = new Par();
			p.parid = String.valueOf(d.pars.size() + 1);
			p.uid = uid;
			p.sid = sid;
			p.type1 = type1;
			d.pars.add(p);
			return p;
		}
	}

	static Par parById(StubServer s, String parid) {
		synchronized (data(s)) {
			for (Par p : data(s).pars) {
				if (p.parid.equals(parid)) {
					return p;
				}
			}
		}
		return null;
	}

	static List<Par> pars(StubServer s, String uid, String type1) {
		List<Par> l = new ArrayList<Par>();
		synchronized (data(s)) {
			for (Par p : data(s).pars) {
				if (p.uid.equals(uid) && p.type1.equals(type1)) {
					l.add(p);
				}
			}
		}
		return l;
	}

	private static JSONObject person(Store st, Par p, String cam) {
		Store.User u = st.user(p.sid);
		return json("id", u.id, "name", u.name, "tel", u.tel, "iden_name", st.idenName(u.iden_id), "type", p.type,
				"is_cam", cam, "parid", p.parid);
	}

	static boolean rated(StubServer s, String siteid, String uid, String eid) {
		synchronized (data(s)) {
			for (Evaluation e : data(s).evaluations) {
				if (e.siteid.equals(siteid) && e.uid.equals(uid) && e.eid.equals(eid)) {
					return true;
				}
			}
		}
		return false;
	}

	static String f(Store.Site site, String key) {
		String v = site.fields.get(key);
		return v == null ? "" : v;
	}

	static int num(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
