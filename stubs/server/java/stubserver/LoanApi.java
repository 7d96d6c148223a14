/*
 * Stands in for the loans and project services part of the project's backend server (the project
 * steward's five application forms: project loan, construction labour, materials bidding, settlement,
 * finance/invoice; the design, budget and bid requests; the user's sites for the local project map),
 * which can't be had. Jobs K1–K8 of shared/JOBS.md; each reply carries the keys its parser in parser/
 * reads. Everything is what users submitted.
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

public class LoanApi {

	/** The form fields of a project application of types 1 to 4 (money only with type 1), in fen and seconds. */
	static final List<String> PROJECT_FIELDS = Arrays.asList("money", "proname", "address", "com1", "com2", "com3",
			"cost", "startdate", "enddate", "intro", "part");
	/** The form fields of a finance (invoice) application, type 5; money in fen. */
	static final List<String> INVOICE_FIELDS = Arrays.asList("com", "num", "address", "phone", "bank", "bank_num",
			"money", "content", "name", "tel", "address1");
	/** The form fields of a design (1), budget (2) or bid (3) request; price in fen, endtime in seconds. */
	static final List<String> SERVICE_FIELDS = Arrays.asList("name", "address", "com1", "com2", "phone", "price",
			"endtime", "intro", "remark");

	/** One application or request: who, which type, its form fields, when (seconds). */
	public static class Entry {
		public String id, uid, type, addtime;
		public final Map<String, String> fields = new LinkedHashMap<String, String>();

		String f(String key) {
			String v = fields.get(key);
			return v == null ? "" : v;
		}
	}

	/** The steward applications (url_addSteward) and the service requests (url_addDesign), oldest first. */
	public static class Entries {
		public final List<Entry> stewards = new ArrayList<Entry>();
		public final List<Entry> services = new ArrayList<Entry>();
	}

	static void register(StubServer s) {
		// Apply: uid, type 1..5 and the type's form fields (JsonParser).
		s.handle("/App/addSteward", r -> {
			if (s.store().user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			String type = r.get("type");
			if (!Arrays.asList("1", "2", "3", "4", "5").contains(type)) {
				return fail("申请类型错误");
			}
			List<String> keys = type.equals("5") ? INVOICE_FIELDS : PROJECT_FIELDS;
			if (r.get(type.equals("5") ? "com" : "proname").isEmpty()) {
				return fail(type.equals("5") ? "单位名称不能为空" : "工地名称不能为空");
			}
			Entry e = new Entry();
			for (String k : keys) {
				if (k.equals("money") && !type.equals("1") && !type.equals("5")) {
					continue;
				}
				e.fields.put(k, k.equals("money") || k.equals("cost") ? fen(r.get(k)) : r.get(k));
			}
			add(s.store().area(Entries.class).stewards, e, r.get("uid"), type);
			return ok("申请成功");
		});

		// My applications of one type, newest first, page by num (getStewardParser: id, name, proname,
		// or com for invoices, addtime in seconds).
		s.handle("/App/getStewardList", r -> {
			Store.User u = s.store().user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			JSONArray all = new JSONArray();
			for (Entry e : mine(s.store().area(Entries.class).stewards, r.get("uid"), r.get("type"))) {
				all.put(with(json("id", e.id, "name", u.name, "addtime", e.addtime),
						e.type.equals("5") ? "com" : "proname", e.f(e.type.equals("5") ? "com" : "proname")));
			}
			return with(ok(""), "list", GroupsApi.page(all, r));
		});

		// One of my applications by id and type (getStewardInfoParse for 1 to 4, getStewardInfo5Parse for 5).
		s.handle("/App/getStewardInfo", r -> {
			Store.User u = s.store().user(r.get("uid"));
			Entry e = find(s.store().area(Entries.class).stewards, r.get("uid"), r.get("id"));
			if (e == null || !e.type.equals(r.get("type"))) {
				return fail("申请不存在");
			}
			JSONObject info = json("addtime", e.addtime);
			if (e.type.equals("5")) {
				with(info, "name1", u.name, "tel1", u.tel);
			} else {
				with(info, "tel", u.tel);
			}
			for (String k : e.type.equals("5") ? INVOICE_FIELDS : PROJECT_FIELDS) {
				info.put(k, e.f(k));
			}
			return with(ok(""), "info", info);
		});

		// Request a design (type 1), budget (2) or bid document (3) (JsonParser).
		s.handle("/App/addDesign", r -> {
			if (s.store().user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			if (!Arrays.asList("1", "2", "3").contains(r.get("type"))) {
				return fail("申请类型错误");
			}
			if (r.get("name").isEmpty()) {
				return fail("工程名称不允许为空!");
			}
			Entry e = new Entry();
			for (String k : SERVICE_FIELDS) {
				e.fields.put(k, r.get(k));
			}
			// No delivery date chosen: the screen sends "null"; "0" reads as none.
			if (!e.f("endtime").matches("\\d+")) {
				e.fields.put("endtime", "0");
			}
			if (!e.f("price").matches("\\d+")) {
				e.fields.put("price", "0");
			}
			add(s.store().area(Entries.class).services, e, r.get("uid"), r.get("type"));
			return ok("提交成功");
		});

		// My requests of one type, newest first, page by num (GetDesignListJson: id, name, addtime, username).
		s.handle("/App/getDesignList", r -> {
			Store.User u = s.store().user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			JSONArray all = new JSONArray();
			for (Entry e : mine(s.store().area(Entries.class).services, r.get("uid"), r.get("type"))) {
				all.put(json("id", e.id, "name", e.f("name"), "addtime", e.addtime, "username", u.name));
			}
			return with(ok(""), "list", GroupsApi.page(all, r));
		});

		// One of my requests by id (DesignInfoJson), with the applicant's name, phone and company.
		s.handle("/App/getDesignInfo", r -> {
			Store.User u = s.store().user(r.get("uid"));
			Entry e = find(s.store().area(Entries.class).services, r.get("uid"), r.get("id"));
			if (e == null) {
				return fail("申请不存在");
			}
			JSONObject info = json("uid", u.id, "username", u.name, "tel", u.tel, "com", u.com, "type", e.type,
					"addtime", e.addtime);
			for (String k : SERVICE_FIELDS) {
				info.put(k, e.f(k));
			}
			return with(ok(""), "info", info);
		});

		// The sites uid is on, for the local project map (GetWorkList: cityname, id, address, cid, name, intro).
		s.handle("/App/getWorkSiteList", r -> {
			Store st = s.store();
			JSONArray list = new JSONArray();
			for (Store.Site site : st.sites()) {
				if (site.members.containsKey(r.get("uid"))) {
					list.put(json("cityname", st.cityName(site.cityid), "id", site.id, "address", site.address,
							"cid", field(site, "cid"), "name", site.name, "intro", field(site, "intro")));
				}
			}
			return with(ok(""), "list", list);
		});
	}

	private static void add(List<Entry> list, Entry e, String uid, String type) {
		synchronized (list) {
			e.id = String.valueOf(list.size() + 1);
			e.uid = uid;
			e.type = type;
			e.addtime = GroupsApi.unixNow();
			list.add(e);
		}
	}

	/** uid's entries of type, newest first. */
	private static List<Entry> mine(List<Entry> list, String uid, String type) {
		List<Entry> out = new ArrayList<Entry>();
		synchronized (list) {
			for (int i = list.size() - 1; i >= 0; i--) {
				Entry e = list.get(i);
				if (e.uid.equals(uid) && e.type.equals(type)) {
					out.add(e);
				}
			}
		}
		return out;
	}

	private static Entry find(List<Entry> list, String uid, String id) {
		synchronized (list) {
			for (Entry e : list) {
				if (e.id.equals(id) && e.uid.equals(uid)) {
					return e;
				}
			}
		}
		return null;
	}

	/** An amount the app sends in fen as float text ("1250.0") as whole fen ("1250"); other text as sent. */
	private static String fen(String v) {
		try {
			return String.valueOf(Math.round(Double.parseDouble(v)));
		} catch (RuntimeException e) {
			return v;
		}
	}

	private static String field(Store.Site site, String key) {
		String v = site.fields.get(key);
		return v == null ? "" : v;
	}
}
