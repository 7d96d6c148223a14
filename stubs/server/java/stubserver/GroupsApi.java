/*
 * Stands in for the teams part of the project's backend server (team notices, team leaders' quotes,
 * accepting a quote, team rosters and man-hours, the site info a notice shows), which can't be had.
 * Jobs I1–I17 and E9 of shared/JOBS.md; each reply carries the keys its parser in parser/ reads.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.with;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupsApi {

	/** One line of a notice: what is asked for, its unit and quantity. */
	public static class Line {
		public String id, name, unit, num, brand;
	}

	/** A published (or pending) notice and the team leaders it is sent to. */
	public static class Notice {
		public String id, uid, siteid, title, endtime, addtime, goodtpid, invoice, type, matIden;
		/** The payment mode, arrival date and deferred payment of a material need (type "1"). */
		public String paymode = "", arrivaltime = "", postpone = "";
		/** "0" waits for the superior's review, "1" is published, "2" has an accepted quote, "3" was
		 * reviewed and published anew by the superior. */
		public String status;
		/** The team leaders it reaches (published) or the superior who reviews it (pending). */
		public final List<String> to = new ArrayList<String>();
		public final List<Line> lines = new ArrayList<Line>();
		public final List<JSONObject> replies = new ArrayList<JSONObject>();
		/** The team leader whose quote was accepted, "" until then. */
		public String jid = "";
		/** That team leader confirmed the demand. */
		public boolean leaderAffirmed;
	}

	/** A team leader's prices on a notice: line id → price in hundredths. */
	public static class Quote {
		public String id, pid, jid, addtime, status = "0";
		public final Map<String, String> prices = new LinkedHashMap<String, String>();
	}

	/** A team member on a site and the days they were signed in. */
	public static class Member {
		public String id, uid, siteid, name, intro;
		public final List<JSONObject> days = new ArrayList<JSONObject>();
	}

	/** The teams area's data in the store. */
	public static class Data {
		int lastId;
		public final Map<String, Notice> notices = new LinkedHashMap<String, Notice>();
		public final Map<String, Quote> quotes = new LinkedHashMap<String, Quote>();
		public final Map<String, Member> members = new LinkedHashMap<String, Member>();
		/** A team leader's work types (GetGoodType type 5 ids): those of the notices he was taken on for. */
		public final Map<String, List<String>> teamTypes = new LinkedHashMap<String, List<String>>();

		public synchronized String nextId() {
			return String.valueOf(++lastId);
		}
	}

	static String unixNow() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static void register(StubServer s) {
		// Publish a notice (GroupsAddAnnouncementActivity): iden 1 sends it to the team leaders in
		// sid (comma list); iden 2 (mat_iden_id "2") sends it to its superior sid for review.
		s.handle("/App/addPurchase", r -> {
			Store st = s.store();
			Data d = st.area(Data.class);
			Store.User u = st.user(r.get("uid"));
			if (u == null || st.site(r.get("siteid")) == null) {
				return fail("工地不存在");
			}
			JSONArray rows = new JSONArray(r.get("purarr").isEmpty() ? "[]" : r.get("purarr"));
			if (r.get("title").isEmpty() || rows.length() == 0 || r.get("sid").isEmpty()) {
				return fail("请填写完整");
			}
			Notice n = new Notice();
			n.id = d.nextId();
			n.uid = u.id;
			n.siteid = r.get("siteid");
			n.title = r.get("title");
			n.endtime = r.get("endtime");
			n.addtime = unixNow();
			n.goodtpid = r.get("goodtpid");
			n.invoice = r.get("invoice");
			n.type = r.get("type");
			n.matIden = r.get("mat_iden_id");
			n.paymode = r.get("paymode");
			n.arrivaltime = r.get("arrivaltime");
			n.postpone = r.get("postpone");
			n.status = n.matIden.equals("2") ? "0" : "1";
			for (String id : r.get("sid").split(",")) {
				if (!id.trim().isEmpty()) {
					n.to.add(id.trim());
				}
			}
			for (int i = 0; i < rows.length(); i++) {
				JSONObject o = rows.getJSONObject(i);
				Line l = new Line();
				l.id = d.nextId();
				l.name = o.optString("name");
				l.unit = o.optString("unit");
				l.num = o.optString("num");
				l.brand = o.optString("brand");
				n.lines.add(l);
			}
			// The reviewer publishing a notice of that title settles the one waiting for him.
			for (Notice o : d.notices.values()) {
				if (n.status.equals("1") && o.status.equals("0") && o.siteid.equals(n.siteid) && o.to.contains(u.id)
						&& o.title.equals(n.title)) {
					o.status = "3";
				}
			}
			d.notices.put(n.id, n);
			return ok(n.status.equals("0") ? "已提交审批" : "发布成功");
		});

		// The notices one posted on a site (NoticeParser): mat_iden_id "4" only those with an
		// accepted quote (the demand sheets), otherwise all of them.
		s.handle("/App/getPurchaseList", r -> {
			Data d = s.store().area(Data.class);
			JSONArray list = new JSONArray();
			List<JSONObject> newest = new ArrayList<JSONObject>();
			for (Notice n : d.notices.values()) {
				// uid1 (OwnAnnouncementActivity): the published notices sent to that user, newest first.
				if (!r.get("uid1").isEmpty()) {
					if (n.to.contains(r.get("uid1")) && !n.status.equals("0")
							&& typeOf(n).equals(r.get("type").isEmpty() ? "2" : r.get("type"))) {
						newest.add(0, row(n));
					}
				} else if (n.uid.equals(r.get("uid")) && (r.get("siteid").isEmpty() || n.siteid.equals(r.get("siteid")))
						&& typeOf(n).equals(r.get("type").isEmpty() ? "2" : r.get("type"))
						&& (!r.get("mat_iden_id").equals("4") || n.status.equals("2"))) {
					list.put(row(n));
				}
			}
			for (JSONObject o : newest) {
				list.put(o);
			}
			return with(ok(""), "list", page(list, r));
		});

		// The notices that concern uid (NoticeTwoParser), by mat_iden_id: "1" published to him,
		// "2" waiting for his review (or his own waiting ones), "3" quoted (by him, or on his
		// notices), "4" the ones he was taken on for.
		s.handle("/App/getReceivePurchase", r -> {
			Data d = s.store().area(Data.class);
			String uid = r.get("uid"), kind = r.get("mat_iden_id");
			JSONArray list = new JSONArray();
			for (Notice n : d.notices.values()) {
				if (!typeOf(n).equals(r.get("type").isEmpty() ? "2" : r.get("type"))
						|| (!r.get("siteid").isEmpty() && !n.siteid.equals(r.get("siteid")))) {
					continue;
				}
				boolean quotedByMe = false;
				for (Quote q : quotesOf(d, n.id)) {
					quotedByMe |= q.jid.equals(uid);
				}
				boolean in;
				if (kind.equals("2")) {
					in = n.status.equals("0") && (n.to.contains(uid) || n.uid.equals(uid));
				} else if (kind.equals("3")) {
					in = quotedByMe || (n.uid.equals(uid) && !quotesOf(d, n.id).isEmpty());
				} else if (kind.equals("4")) {
					// the order of a material need also shows to its publisher
					in = n.jid.equals(uid) || (typeOf(n).equals("1") && n.uid.equals(uid) && n.status.equals("2"));
				} else {
					in = !n.status.equals("0") && n.to.contains(uid);
				}
				if (in) {
					list.put(row(n));
				}
			}
			return with(ok(""), "list", page(list, r));
		});

		// One notice (pid a notice) or one quote on it (pid a quote), with its lines and replies.
		s.handle("/App/getPurchaseInfo", r -> {
			Store st = s.store();
			Data d = st.area(Data.class);
			Quote q = d.quotes.get(r.get("pid"));
			Notice n = q != null ? d.notices.get(q.pid) : d.notices.get(r.get("pid"));
			if (n == null) {
				return fail("公告不存在");
			}
			if (q == null) {
				// A team leader sees his own prices, the others the accepted ones.
				for (Quote o : d.quotes.values()) {
					if (o.pid.equals(n.id) && (o.jid.equals(r.get("uid")) || (!r.get("uid").equals(o.jid) && o.jid.equals(n.jid)))) {
						q = o;
					}
				}
			}
			String jid = q != null ? q.jid : n.jid;
			JSONArray infos = new JSONArray();
			for (Line l : n.lines) {
				String price = q != null && q.prices.containsKey(l.id) ? q.prices.get(l.id) : "0";
				infos.put(json("id", l.id, "name", l.name, "unit", l.unit, "num", l.num, "brand", l.brand == null ? "" : l.brand, "price", price));
			}
			Store.User j = st.user(jid);
			JSONObject info = json("pid", n.id, "EncryptID", n.id, "title", n.title, "endtime", n.endtime,
					"name", typeName(st, n.goodtpid), "invoice", n.invoice, "jid", jid, "uid", n.uid,
					"goodtpid", n.goodtpid, "jnames", j == null ? "" : j.name, "paymode", n.paymode, "arrivaltime", n.arrivaltime,
					"postpone", n.postpone, "infos", infos, "reply", new JSONArray(n.replies));
			return with(ok(""), "num", String.valueOf(quotesOf(d, n.id).size()), "info", info);
		});

		// A team leader the notice was sent to prices every line (pinfo: [{"id","price"}]).
		s.handle("/App/purchaseOffer", r -> {
			Data d = s.store().area(Data.class);
			Notice n = d.notices.get(r.get("pid"));
			String uid = r.get("uid");
			if (n == null || !n.status.equals("1") || !n.to.contains(uid)) {
				return fail("您不能对该公告报价");
			}
			JSONArray p = new JSONArray(r.get("pinfo").isEmpty() ? "[]" : r.get("pinfo"));
			Quote q = null;
			for (Quote o : d.quotes.values()) {
				if (o.pid.equals(n.id) && o.jid.equals(uid)) {
					q = o;
				}
			}
			if (q == null) {
				q = new Quote();
				q.id = d.nextId();
				q.pid = n.id;
				q.jid = uid;
				d.quotes.put(q.id, q);
			}
			q.addtime = unixNow();
			for (int i = 0; i < p.length(); i++) {
				q.prices.put(p.getJSONObject(i).optString("id"), p.getJSONObject(i).optString("price"));
			}
			return ok("报价成功");
		});

		// The quotes on a notice, its publisher asking (GetOfferListJson); nums is the total in
		// hundredths.
		s.handle("/App/getOfferList", r -> {
			Store st = s.store();
			Data d = st.area(Data.class);
			Notice n = d.notices.get(r.get("pid"));
			if (n == null) {
				return fail("公告不存在");
			}
			JSONArray list = new JSONArray();
			for (Quote q : quotesOf(d, n.id)) {
				Store.User j = st.user(q.jid);
				long total = 0;
				for (Line l : n.lines) {
					total += parse(q.prices.get(l.id)) * parse(l.num);
				}
				list.put(json("id", q.id, "status", q.status, "name", j.name, "tel", j.tel, "addtime", q.addtime,
						"native_place", profiled(st, j.id, "native_place"), "cityname", st.cityName(j.cityid), "address", j.address,
						"nums", String.valueOf(total)));
			}
			return with(ok(""), "list", list);
		});

		// res "1" when uid is on the site already.
		s.handle("/App/checkUserWorkSite", r -> {
			Store.Site site = s.store().site(r.get("siteid"));
			if (site == null) {
				return fail("工地不存在");
			}
			return with(ok(""), "res", site.members.containsKey(r.get("uid")) ? "1" : "0");
		});

		// Accepting a quote (pid the quote, or the notice with jid): the team joins the site.
		s.handle("/App/affirmDemand", r -> {
			Store st = s.store();
			Data d = st.area(Data.class);
			Quote q = d.quotes.get(r.get("pid"));
			if (q == null) {
				for (Quote o : d.quotes.values()) {
					if (o.pid.equals(r.get("pid")) && o.jid.equals(r.get("jid"))) {
						q = o;
					}
				}
			}
			Notice n = q == null ? null : d.notices.get(q.pid);
			// The team leader taken on confirms the demand (GroupsHeadmanActivity sends no jid).
			Notice taken = q != null ? d.notices.get(q.pid) : d.notices.get(r.get("pid"));
			if (r.get("jid").isEmpty() && taken != null && taken.jid.equals(r.get("uid"))) {
				taken.leaderAffirmed = true;
				return ok("已确认需求");
			}
			if (n == null || !n.uid.equals(r.get("uid"))) {
				return fail("报价不存在");
			}
			if (!n.jid.isEmpty()) {
				return fail("已确认过报价");
			}
			q.status = "1";
			n.jid = q.jid;
			n.status = "2";
			Store.Site site = st.site(n.siteid);
			if (!site.members.containsKey(q.jid)) {
				site.members.put(q.jid, "5");
			}
			if (!d.teamTypes.containsKey(q.jid)) {
				d.teamTypes.put(q.jid, new ArrayList<String>());
			}
			if (!d.teamTypes.get(q.jid).contains(n.goodtpid)) {
				d.teamTypes.get(q.jid).add(n.goodtpid);
			}
			return ok("已确认报价");
		});

		// The user behind an id (UserTelNameJson).
		s.handle("/App/getUserTelName", r -> {
			Store.User u = s.store().user(r.get("uid"));
			return u == null ? fail("用户不存在") : with(ok(""), "info", json("id", u.id, "tel", u.tel, "name", u.name));
		});

		// A team's profile shown with its quote (UserGrouMareInfoJson).
		s.handle("/App/getUserGroupsMaterialInfo", r -> {
			Store st = s.store();
			Store.User u = st.user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			StringBuilder scale = new StringBuilder();
			for (String id : profiled(st, u.id, "scale").split(",")) {
				scale.append(scale.length() == 0 ? "" : ",").append(Store.nameOf(st.list("scales"), id));
			}
			return with(ok(""), "info", json("id", u.id, "name", u.name, "tel", u.tel, "native_place", profiled(st, u.id, "native_place"),
					"cityname", st.cityName(u.cityid), "address", u.address, "intro", u.com, "scalename", scale.toString()));
		});

		// The superior of a site staff user: the site's maker (PuperiorinfoJson reads one object).
		s.handle("/App/getSuperiorUser", r -> {
			Store st = s.store();
			Store.Site site = st.site(r.get("siteid"));
			Store.User boss = site == null ? null : st.user(site.uid);
			if (boss == null || boss.id.equals(r.get("uid"))) {
				return fail("没有上级");
			}
			return with(ok(""), "list", json("id", boss.id, "name", boss.name, "iden_id", boss.iden_id));
		});

		// Team leaders (iden_id 5; GetUserIdenListjsonParserGroups): those on the site when siteid
		// is sent, of the work type goodtpid when it is sent (a team with no known type yet is
		// listed under every type), otherwise all of them.
		s.handle("/App/getUserIdenList", r -> {
			Store st = s.store();
			Data d = st.area(Data.class);
			String iden = r.get("iden_id").isEmpty() ? "5" : r.get("iden_id");
			Store.Site site = st.site(r.get("siteid"));
			if (!r.get("siteid").isEmpty() && site == null) {
				return fail("工地不存在");
			}
			// teams known for the work type first, then those whose type is not known yet
			JSONArray list = new JSONArray();
			for (boolean known : new boolean[] { true, false }) {
				for (Store.User u : st.users()) {
					List<String> types = d.teamTypes.get(u.id);
					if (u.iden_id.equals(iden) && (site == null || site.members.containsKey(u.id)) && known == (types != null)
							&& (r.get("goodtpid").isEmpty() || types == null || types.contains(r.get("goodtpid")))) {
						list.put(with(team(st, u), "brands", MaterialApi.brands(s, u.id)));
					}
				}
			}
			return with(ok(""), "list", page(list, r));
		});

		// My teams or suppliers (iden_id): those on the sites I made and the partners I recorded
		// (url_addUserHang) (MyMaterialJson).
		s.handle("/App/MyUserSupply", r -> {
			Store st = s.store();
			String iden = r.get("iden_id").isEmpty() ? "5" : r.get("iden_id");
			JSONArray list = new JSONArray();
			List<String> seen = new ArrayList<String>(), mine = new ArrayList<String>();
			for (Store.Site site : st.sites()) {
				if (site.uid.equals(r.get("uid"))) {
					mine.addAll(site.members.keySet());
				}
			}
			synchronized (st) {
				for (PartnersApi.Hang h : st.area(PartnersApi.Data.class).hangs) {
					Store.User u = st.userByTel(h.tel);
					if (h.uid.equals(r.get("uid")) && u != null) {
						mine.add(u.id);
					}
				}
			}
			for (String id : mine) {
				Store.User u = st.user(id);
				if (u != null && u.iden_id.equals(iden) && !seen.contains(id)) {
					seen.add(id);
					list.put(with(team(st, u), "brands", MaterialApi.brands(s, u.id), "avgscore", "5"));
				}
			}
			return with(ok(""), "list", list);
		});

		// Work types (GroupsTypeJson): id, name and the number of team leaders of that type.
		s.handle("/App/GetGoodType", r -> {
			Store st = s.store();
			JSONArray types = st.data.getJSONObject("goodTypes").optJSONArray(r.get("type"));
			if (types == null) {
				return fail("没有该类型");
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < types.length(); i++) {
				JSONObject t = types.getJSONObject(i);
				int teams = 0;
				for (List<String> ts : st.area(Data.class).teamTypes.values()) {
					teams += ts.contains(t.getString("id")) ? 1 : 0;
				}
				list.put(json("id", t.getString("id"), "name", t.getString("name"), "num", String.valueOf(teams)));
			}
			return with(ok(""), "list", list);
		});

		// A team leader adds a member to his roster on the site.
		s.handle("/App/addTeamUser", r -> {
			Data d = s.store().area(Data.class);
			if (r.get("name").isEmpty()) {
				return fail("请输入姓名");
			}
			Member m = new Member();
			m.id = d.nextId();
			m.uid = r.get("uid");
			m.siteid = r.get("siteid");
			m.name = r.get("name");
			m.intro = r.get("intro");
			d.members.put(m.id, m);
			return ok("添加成功");
		});

		// A team leader's roster on the site (TeamUserInfosJson).
		s.handle("/App/getTeamUserList", r -> {
			JSONArray list = new JSONArray();
			for (Member m : roster(s, r.get("uid"), r.get("siteid"))) {
				list.put(json("id", m.id, "name", m.name, "intro", m.intro));
			}
			return with(ok(""), "list", list);
		});

		// Sign-in: manhours [{"tid","intro"}], one day each for the team leader's own members.
		s.handle("/App/addManHour", r -> {
			Data d = s.store().area(Data.class);
			JSONArray a = new JSONArray(r.get("manhours").isEmpty() ? "[]" : r.get("manhours"));
			if (a.length() == 0) {
				return fail("请选择签到人员");
			}
			for (int i = 0; i < a.length(); i++) {
				// The team leader signs his own members in; the site's managers any member on the site.
				Member m = d.members.get(a.getJSONObject(i).optString("tid"));
				Store.Site site = m == null ? null : s.store().site(m.siteid);
				String part = site == null ? null : site.members.get(r.get("uid"));
				if (m == null || !(m.uid.equals(r.get("uid")) || (part != null && !part.equals("5")))) {
					return fail("成员不存在");
				}
			}
			for (int i = 0; i < a.length(); i++) {
				Member m = d.members.get(a.getJSONObject(i).optString("tid"));
				// A second sign-in on the same day counts nothing.
				if (!m.days.isEmpty() && day(m.days.get(m.days.size() - 1).getString("addtime")).equals(day(unixNow()))) {
					continue;
				}
				m.days.add(json("tid", m.id, "addtime", unixNow(), "intro", a.getJSONObject(i).optString("intro")));
			}
			return ok("签到成功");
		});

		// The roster with each member's signed-in days (TeamUserInfoJson reads num): the user's own,
		// or team leader fid's for a manager.
		s.handle("/App/selManHour", r -> {
			JSONArray list = new JSONArray();
			for (Member m : roster(s, r.get("fid").isEmpty() ? r.get("uid") : r.get("fid"), r.get("siteid"))) {
				list.put(json("id", m.id, "name", m.name, "num", String.valueOf(m.days.size())));
			}
			return with(ok(""), "list", list);
		});

		// One member's days (SelManHourInfoJson).
		s.handle("/App/selManHourInfo", r -> {
			Member m = s.store().area(Data.class).members.get(r.get("tid"));
			if (m == null) {
				return fail("成员不存在");
			}
			return with(ok(""), "list", new JSONArray(m.days));
		});
		// A reply on a notice (pid the notice or a quote on it) to jid, with an optional picture
		// pic[0] (multipart) shown under /Uploads.
		s.handle("/App/replyPurchase", r -> {
			Store st = s.store();
			Data d = st.area(Data.class);
			Quote q = d.quotes.get(r.get("pid"));
			Notice n = q != null ? d.notices.get(q.pid) : d.notices.get(r.get("pid"));
			Store.User u = st.user(r.get("uid"));
			if (n == null || u == null) {
				return fail("公告不存在");
			}
			if (r.get("content").isEmpty() && r.file("pic[0]") == null) {
				return fail("请输入回复内容");
			}
			Store.User to = st.user(r.get("jid"));
			n.replies.add(json("name", u.name, "jname", to == null ? "" : to.name, "addtime", unixNow(),
					"content", r.get("content"), "pic", r.file("pic[0]") == null ? "" : "/" + r.file("pic[0]")));
			return ok("回复成功");
		});

		// A team leader changes the price of one line (infoid) of his quote, in hundredths.
		s.handle("/App/updatePrice", r -> {
			Data d = s.store().area(Data.class);
			for (Quote q : d.quotes.values()) {
				if (q.jid.equals(r.get("uid")) && q.prices.containsKey(r.get("infoid"))) {
					if (parse(r.get("price")) <= 0) {
						return fail("报价不允许为0");
					}
					q.prices.put(r.get("infoid"), String.valueOf(parse(r.get("price"))));
					return ok("修改成功");
				}
			}
			return fail("没有您的报价");
		});
	}

	static String typeOf(Notice n) {
		return n.type == null || n.type.isEmpty() ? "2" : n.type;
	}

	static JSONObject row(Notice n) {
		return json("id", n.id, "title", n.title, "addtime", n.addtime, "endtime", n.endtime, "siteid", n.siteid,
				"status", n.status);
	}

	/** Whether uid quoted on the notice pid. */
	static boolean quotedBy(Data d, String pid, String uid) {
		for (Quote q : quotesOf(d, pid)) {
			if (q.jid.equals(uid)) {
				return true;
			}
		}
		return false;
	}

	/** The published notices of type ("1" needs, "2" team notices) sent to uid that he has not quoted yet. */
	static int open(StubServer s, String uid, String type) {
		Data d = s.store().area(Data.class);
		int n = 0;
		for (Notice o : d.notices.values()) {
			n += typeOf(o).equals(type) && o.status.equals("1") && o.to.contains(uid) && !quotedBy(d, o.id, uid) ? 1 : 0;
		}
		return n;
	}

	static List<Quote> quotesOf(Data d, String pid) {
		List<Quote> list = new ArrayList<Quote>();
		for (Quote q : d.quotes.values()) {
			if (q.pid.equals(pid)) {
				list.add(q);
			}
		}
		return list;
	}

	static List<Member> roster(StubServer s, String uid, String siteid) {
		List<Member> list = new ArrayList<Member>();
		for (Member m : s.store().area(Data.class).members.values()) {
			if (m.uid.equals(uid) && (siteid.isEmpty() || m.siteid.equals(siteid))) {
				list.add(m);
			}
		}
		return list;
	}

	/** A field of the profile that url_perfectData stored for uid (SiteApi), "" when none. */
	static String profiled(Store st, String uid, String field) {
		SiteApi.Profile p = st.area(SiteApi.Data.class).profiles.get(uid);
		return p == null || !p.fields.containsKey(field) ? "" : p.fields.get(field);
	}

	static JSONObject team(Store st, Store.User u) {
		Data d = st.area(Data.class);
		StringBuilder tp = new StringBuilder();
		for (String t : d.teamTypes.containsKey(u.id) ? d.teamTypes.get(u.id) : new ArrayList<String>()) {
			tp.append(tp.length() == 0 ? "" : ",").append(typeName(st, t));
		}
		int people = 0;
		for (Member m : d.members.values()) {
			people += m.uid.equals(u.id) ? 1 : 0;
		}
		return json("id", u.id, "name", u.name, "tel", u.tel, "com", u.com.isEmpty() ? u.name : u.com,
				"address", u.address, "tpname", tp.toString(), "people", String.valueOf(people), "native_place", profiled(st, u.id, "native_place"),
				"token", u.token);
	}

	/** Page page of num rows (both sent by the list screens; all rows when missing). */
	static JSONArray page(JSONArray all, StubServer.Request r) {
		int page = (int) parse(r.get("page")), num = (int) parse(r.get("num"));
		if (page < 1 || num < 1) {
			return all;
		}
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * num; i < all.length() && i < page * num; i++) {
			out.put(all.opt(i));
		}
		return out;
	}

	static long parse(String v) {
		try {
			return Long.parseLong(v);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String typeName(Store st, String id) {
		JSONObject all = st.data.optJSONObject("goodTypes");
		for (java.util.Iterator<String> it = all.keys(); it.hasNext();) {
			JSONArray a = all.optJSONArray(it.next());
			for (int i = 0; i < a.length(); i++) {
				if (a.optJSONObject(i).optString("id").equals(id)) {
					return a.optJSONObject(i).optString("name");
				}
			}
		}
		return "";
	}

	static String day(String unix) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Long.parseLong(unix) * 1000));
	}

	static String seconds(String time) {
		try {
			return String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000);
		} catch (Exception e) {
			return unixNow();
		}
	}

	/**
	 * The team board's categories for the user's role (url_getFinanceType with type 2, which FinanceApi answers),
	 * each counted as the material hub's kind named last counts the needs (MaterialApi.count), or as
	 * many as the people that kind lists (MaterialApi.people).
	 */
	static Object teamTypes(StubServer s, StubServer.Request r) throws Exception {
		Store st = s.store();
		Store.User u = st.user(r.get("uid"));
		if (u == null) {
			return fail("没有该类型");
		}
		String[][] kinds;
		if (u.iden_id.equals("1")) {
			kinds = new String[][] { { "12", "我发布的公告", "1" }, { "13", "待审批的公告", "2" }, { "14", "班组报价", "3" },
					{ "15", "需求单", "4" }, { "16", "本工地班组", "" }, { "17", "班组库", "" }, { "26", "合作班组", "" } };
		} else if (u.iden_id.equals("2")) {
			kinds = new String[][] { { "18", "待审批的公告", "2" }, { "19", "需求单", "4" }, { "20", "本工地班组", "" },
					{ "21", "班组记工", "" } };
		} else if (u.iden_id.equals("5")) {
			kinds = new String[][] { { "22", "收到的公告", "1" }, { "23", "我的报价", "3" }, { "24", "需求单", "4" }, { "25", "记工", "" } };
		} else {
			return fail("您没有班组圈");
		}
		JSONArray list = new JSONArray();
		for (String[] k : kinds) {
			int n = k[2].isEmpty() ? MaterialApi.people(s, u, k[0], r.get("siteid")) : MaterialApi.count(s, u, "2", k[2], r.get("siteid"));
			list.put(json("id", k[0], "name", k[1], "num", String.valueOf(n)));
		}
		return with(ok(""), "list", list);
	}
}
