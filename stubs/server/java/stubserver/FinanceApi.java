/*
 * Stands in for the finance part of the project's backend server (expenses by category, recording an
 * expense or a transfer with receipt photos, one record, approving or refusing it, and the site's people
 * to send one to), which can't be had. Jobs G1–G6 and E8 of shared/JOBS.md; each reply carries the keys
 * its parser in parser/ reads.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.with;

public class FinanceApi {

	/** The finance categories: id → name. A record is kept under the category its author chose (1, 3 or 6). */
	static final String TRANSFER_OUT = "1", TRANSFER_IN = "2", SUBMITTED = "3", TO_APPROVE = "4", TEAM = "5", OWN = "6";
	static final String[][] TYPES = {{TRANSFER_OUT, "我转给下属的开支"}, {TRANSFER_IN, "上司转给我的款项"},
			{SUBMITTED, "上司批准我的开支"}, {TO_APPROVE, "我批准下属的开支"}, {TEAM, "施工班组的开支"}, {OWN, "日常开支"}};

	/** One expense or transfer. money is in hundredths of a yuan; status 0 unreviewed, 1 approved, 2 refused. */
	public static class Record {
		public String id, uid, siteid, typeid, title, money, content, pic, status = "0", reason = "", reasontime = "",
				addtime;
		/** Who it goes to: the superior who reviews it, or the subordinates a transfer is for. */
		public List<String> sendids = new ArrayList<String>();
		/** The people who have seen it since it last changed. */
		public Set<String> seen = new HashSet<String>();
	}

	/** This area's data in the store. */
	public static class Data {
		public final List<Record> records = new ArrayList<Record>();
	}

	static void register(StubServer s) {

		// The categories of the user's role, with the counts of unseen records in its two main ones
		// (GetIdentFinanceJson: list of id/name, num1, num2).
		s.handle("/App/getFinanceType", r -> {
			if (r.get("type").equals("2")) {
				return GroupsApi.teamTypes(s, r);
			}
			Store.User u = s.store().user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			List<String> types = typesOf(u);
			JSONArray list = new JSONArray();
			for (String t : types) {
				list.put(json("id", t, "name", typeName(t)));
			}
			String first = u.iden_id.equals("1") ? TRANSFER_OUT : TRANSFER_IN;
			String second = u.iden_id.equals("1") ? TO_APPROVE : SUBMITTED;
			return with(ok(""), "list", list, "num1", String.valueOf(unseen(s, u, r.get("siteid"), first)),
					"num2", String.valueOf(unseen(s, u, r.get("siteid"), second)));
		});

		// One page of a category, newest first (getFinanceListParser: id, title, addtime in seconds, status).
		s.handle("/App/getFinanceList", r -> {
			Store.User u = s.store().user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			List<Record> found = records(s, u, r.get("siteid"), r.get("typeid"));
			int num = number(r.get("num"), 10);
			int from = (number(r.get("page"), 1) - 1) * num;
			JSONArray list = new JSONArray();
			for (int i = Math.max(from, 0); i < found.size() && i < from + num; i++) {
				Record f = found.get(i);
				list.put(json("id", f.id, "title", f.title, "addtime", f.addtime, "status", f.status));
			}
			return with(ok(""), "list", list);
		});

		// Records an expense (AddFinanceActivity), a transfer (TransferActivity) or an expense for the
		// superior to review (BossTransferActivity), with its receipts as project[i] (PerfectInfoParser).
		s.handle("/App/addFinance", r -> {
			Store st = s.store();
			Store.User u = st.user(r.get("uid"));
			Store.Site site = st.site(r.get("siteid"));
			String typeid = r.get("typeid");
			if (u == null || site == null) {
				return fail("用户或工地不存在");
			}
			if (!Arrays.asList(TRANSFER_OUT, SUBMITTED, OWN).contains(typeid) || !typesOf(u).contains(typeid)) {
				return fail("类型不正确");
			}
			if (r.get("title").isEmpty()) {
				return fail("标题不能为空");
			}
			long money;
			try {
				money = Math.round(Double.parseDouble(r.get("money")));
			} catch (NumberFormatException e) {
				return fail("金额不正确");
			}
			List<String> pics = new ArrayList<String>();
			for (int i = 0; r.file("project[" + i + "]") != null; i++) {
				pics.add(r.file("project[" + i + "]"));
			}
			if (pics.isEmpty()) {
				return fail("请选择照片");
			}
			List<String> sendids = new ArrayList<String>();
			for (String id : r.get("sendid").split(",")) {
				if (!id.trim().isEmpty()) {
					sendids.add(id.trim());
				}
			}
			if (!typeid.equals(OWN)) {
				if (sendids.isEmpty()) {
					return fail("请选择联系人");
				}
				for (String id : sendids) {
					if (!related(st, site, u, id, typeid.equals(SUBMITTED) ? "1" : "2")) {
						return fail(typeid.equals(SUBMITTED) ? "只能提交给本工地的上司" : "只能转给本工地的下属");
					}
				}
			}
			Data d = st.area(Data.class);
			Record f = new Record();
			f.id = String.valueOf(d.records.size() + 1);
			f.uid = u.id;
			f.siteid = site.id;
			f.typeid = typeid;
			f.title = r.get("title");
			f.money = String.valueOf(money);
			f.content = r.get("content");
			f.pic = String.join(",", pics);
			f.addtime = String.valueOf(System.currentTimeMillis() / 1000);
			f.sendids = sendids;
			f.seen.add(u.id);
			d.records.add(f);
			return ok(typeid.equals(TRANSFER_OUT) ? "转款成功" : typeid.equals(SUBMITTED) ? "已提交给上司" : "添加成功");
		});

		// One record for its author, the people it went to, or the site's people; it is then seen
		// (getFinanceInfojsonParser: info with money in hundredths, pic names joined by ",", names).
		s.handle("/App/getFinanceInfo", r -> {
			Store st = s.store();
			Store.User u = st.user(r.get("uid"));
			Record f = record(s, r.get("finid"));
			if (u == null || f == null) {
				return fail("记录不存在");
			}
			Store.Site site = st.site(f.siteid);
			if (!f.uid.equals(u.id) && !f.sendids.contains(u.id) && (site == null || !site.members.containsKey(u.id))) {
				return fail("无权查看");
			}
			f.seen.add(u.id);
			String names;
			if (f.uid.equals(u.id) && !f.sendids.isEmpty()) {
				List<String> ns = new ArrayList<String>();
				for (String id : f.sendids) {
					ns.add(st.user(id) == null ? id : st.user(id).name);
				}
				names = String.join(",", ns);
			} else {
				names = st.user(f.uid) == null ? "" : st.user(f.uid).name;
			}
			return with(ok(""), "info", json("id", f.id, "title", f.title, "addtime", f.addtime, "typeid", f.typeid,
					"money", f.money, "pic", f.pic, "status", f.status, "reason", f.reason, "uid", f.uid,
					"siteid", f.siteid, "reasontime", f.reasontime, "content", f.content, "names", names));
		});

		// The superior an expense was submitted to approves it (status 1) or refuses it with a reason
		// (status 2), once (JsonParser: result, errmsg).
		s.handle("/App/accraditation", r -> {
			Record f = record(s, r.get("finid"));
			String uid = r.get("uid");
			String status = r.get("status");
			if (f == null) {
				return fail("记录不存在");
			}
			if (!f.typeid.equals(SUBMITTED) || !f.sendids.contains(uid)) {
				return fail("无权审核");
			}
			if (!f.status.equals("0")) {
				return fail("已审核过");
			}
			if (!status.equals("1") && !status.equals("2")) {
				return fail("审核状态不正确");
			}
			if (status.equals("2") && r.get("reason").isEmpty()) {
				return fail("请填写拒绝理由");
			}
			f.status = status;
			f.reason = status.equals("2") ? r.get("reason") : "";
			f.reasontime = Store.now();
			f.seen.clear();
			f.seen.add(uid);
			return ok(status.equals("1") ? "已批准" : "已拒绝");
		});
	}

	/** The categories that a role sees, in the order shown; the first is selected at first. */
	static List<String> typesOf(Store.User u) {
		if (u.iden_id.equals("1")) {
			return Arrays.asList(TO_APPROVE, TRANSFER_OUT, TEAM, OWN);
		}
		if (u.iden_id.equals("2")) {
			return Arrays.asList(SUBMITTED, TRANSFER_IN, TRANSFER_OUT, OWN);
		}
		return Arrays.asList(TRANSFER_IN, OWN);
	}

	static String typeName(String id) {
		for (String[] t : TYPES) {
			if (t[0].equals(id)) {
				return t[1];
			}
		}
		return "";
	}

	/** The site's records in category typeid as the user u sees them, newest first. */
	static List<Record> records(StubServer s, Store.User u, String siteid, String typeid) {
		List<Record> found = new ArrayList<Record>();
		for (Record f : s.store().area(Data.class).records) {
			if (!f.siteid.equals(siteid)) {
				continue;
			}
			Store.User author = s.store().user(f.uid);
			boolean in;
			switch (typeid) {
			case TRANSFER_IN:
				in = f.typeid.equals(TRANSFER_OUT) && f.sendids.contains(u.id);
				break;
			case TO_APPROVE:
				in = f.typeid.equals(SUBMITTED) && f.sendids.contains(u.id);
				break;
			case TEAM:
				in = author != null && author.iden_id.equals("5");
				break;
			default:
				in = f.uid.equals(u.id) && f.typeid.equals(typeid);
			}
			if (in) {
				found.add(0, f);
			}
		}
		return found;
	}

	static int unseen(StubServer s, Store.User u, String siteid, String typeid) {
		int n = 0;
		for (Record f : records(s, u, siteid, typeid)) {
			if (!f.seen.contains(u.id)) {
				n++;
			}
		}
		return n;
	}

	static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static Record record(StubServer s, String id) {
		for (Record f : s.store().area(Data.class).records) {
			if (f.id.equals(id)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Whether the site member id is a superior ("1") or a subordinate ("2") of u on the site: the site's
	 * creator and companies rank first, site staff next, everyone else last.
	 */
	static boolean related(Store st, Store.Site site, Store.User u, String id, String type1) {
		Store.User m = st.user(id);
		if (m == null || m.id.equals(u.id) || !site.members.containsKey(id)) {
			return false;
		}
		int mine = rank(site, u), theirs = rank(site, m);
		return type1.equals("1") ? theirs < mine : theirs > mine;
	}

	static int rank(Store.Site site, Store.User u) {
		if (u.id.equals(site.uid) || u.iden_id.equals("1")) {
			return 0;
		}
		return u.iden_id.equals("2") ? 1 : 2;
	}
}
