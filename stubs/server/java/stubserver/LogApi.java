/*
 * Stands in for the site-log part of the project's backend server (logs, their replies and the site's
 * contacts), which can't be had. Jobs F1–F6 and E7 of shared/JOBS.md; each reply carries the keys its
 * parser in parser/ reads. Times go out as seconds since 1970, as the log screens read them.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.with;

public class LogApi {

	/** A log (fid "") or a reply to a log or to another reply (fid its parent, protoid the log). */
	public static class Entry {
		public String id, uid, siteid, title = "", content = "", address = "", pic = "", addtime, fid = "", protoid = "";
		/** Receivers: those a log was sent to, or the one a reply answers. */
		public final List<String> jids = new ArrayList<String>();
		/** Receivers who have opened it. */
		public final Set<String> readBy = new LinkedHashSet<String>();
	}

	/** This area's data in the store. */
	public static class Logs {
		public final List<Entry> entries = new ArrayList<Entry>();

		public Entry get(String id) {
			for (Entry e : entries) {
				if (e.id.equals(id)) {
					return e;
				}
			}
			return null;
		}

		/** The replies under the log lid, oldest first. */
		public List<Entry> replies(String lid) {
			List<Entry> out = new ArrayList<Entry>();
			for (Entry e : entries) {
				if (!e.fid.isEmpty() && e.protoid.equals(lid)) {
					out.add(e);
				}
			}
			return out;
		}

		/** Logs and replies on the site that uid received and has not opened (for the home page's count). */
		public int unread(String uid, String siteid) {
			int n = 0;
			for (Entry e : entries) {
				if (e.siteid.equals(siteid) && e.jids.contains(uid) && !e.readBy.contains(uid)) {
					n++;
				}
			}
			return n;
		}
	}

	static void register(StubServer s) {

		// The log groups of the site for uid: one per role of the people who send logs to uid or are on
		// the site with uid, with the number of its logs that uid has not opened in "num<id>"
		// (GetIdentLogJson).
		s.handle("/App/getIdentLog", r -> {
			Store st = s.store();
			String uid = r.get("uid");
			if (st.user(uid) == null) {
				return fail("用户不存在");
			}
			String siteid = r.get("siteid");
			Set<String> idens = new TreeSet<String>();
			Store.Site site = st.site(siteid);
			if (site != null) {
				for (String m : site.members.keySet()) {
					Store.User u = st.user(m);
					if (u != null && !m.equals(uid) && !u.iden_id.isEmpty()) {
						idens.add(u.iden_id);
					}
				}
			}
			Logs logs = st.area(Logs.class);
			for (Entry e : logs.entries) {
				if (e.fid.isEmpty() && e.siteid.equals(siteid) && e.jids.contains(uid) && st.user(e.uid) != null) {
					idens.add(st.user(e.uid).iden_id);
				}
			}
			JSONArray list = new JSONArray();
			for (String iden : idens) {
				int unread = 0;
				for (Entry e : received(st, uid, siteid, iden)) {
					if (!e.readBy.contains(uid)) {
						unread++;
					}
				}
				list.put(json("id", iden, "name", st.idenName(iden) + "的日志", "num" + iden, String.valueOf(unread)));
			}
			return with(ok(""), "list", list);
		});

		// The user's own logs on the site (type 1), or the logs sent to the user by people of the role
		// idenid (type 2), newest first, page by page of num; status "2" marks what is new to the user
		// (getUserLogListParser).
		s.handle("/App/getUserLogList", r -> {
			Store st = s.store();
			String uid = r.get("uid");
			if (st.user(uid) == null) {
				return fail("用户不存在");
			}
			String siteid = r.get("siteid");
			Logs logs = st.area(Logs.class);
			List<Entry> found = new ArrayList<Entry>();
			if (r.get("type").equals("2")) {
				found = received(st, uid, siteid, r.get("idenid"));
			} else {
				for (Entry e : logs.entries) {
					if (e.fid.isEmpty() && e.siteid.equals(siteid) && e.uid.equals(uid)) {
						found.add(e);
					}
				}
			}
			int num = number(r.get("num"), 10);
			int page = number(r.get("page"), 1);
			JSONArray list = new JSONArray();
			for (int i = found.size() - 1 - (page - 1) * num, n = 0; i >= 0 && n < num; i--, n++) {
				Entry e = found.get(i);
				boolean isNew = e.jids.contains(uid) && !e.readBy.contains(uid);
				for (Entry reply : logs.replies(e.id)) {
					isNew |= reply.jids.contains(uid) && !reply.readBy.contains(uid);
				}
				list.put(json("id", e.id, "title", e.title, "addtime", e.addtime, "status", isNew ? "2" : "1"));
			}
			return with(ok(""), "list", list);
		});

		// A log and its replies (getLogInfojsonParser); what of it was sent to uid counts as opened.
		s.handle("/App/getLogInfo", r -> {
			Store st = s.store();
			String uid = r.get("uid");
			Logs logs = st.area(Logs.class);
			Entry log = logs.get(r.get("lid"));
			if (log == null || !log.fid.isEmpty()) {
				return fail("日志不存在");
			}
			if (!log.uid.equals(uid) && !log.jids.contains(uid)) {
				return fail("无权查看该日志");
			}
			if (log.jids.contains(uid)) {
				log.readBy.add(uid);
			}
			JSONArray reply = new JSONArray();
			for (Entry e : logs.replies(log.id)) {
				if (e.jids.contains(uid)) {
					e.readBy.add(uid);
				}
				String jid = e.jids.isEmpty() ? "" : e.jids.get(0);
				reply.put(json("id", e.id, "uid", e.uid, "content", e.content, "address", e.address, "pic", e.pic,
						"addtime", e.addtime, "name", name(st, e.uid), "jname", name(st, jid), "jid", jid));
			}
			List<String> jnames = new ArrayList<String>();
			for (String j : log.jids) {
				jnames.add(name(st, j));
			}
			JSONObject info = json("id", log.id, "uid", log.uid, "title", log.title, "content", log.content,
					"address", log.address, "pic", log.pic, "addtime", log.addtime, "jnames", String.join(",", jnames));
			return with(ok(""), "info", info, "reply", reply);
		});

		// A new log to the people in uids (uid, siteid, title, content, address), or, with fid and
		// protoid, a reply to the log or reply fid, which goes to its writer (or, when uid wrote it, to
		// whom it went); pictures come as pic[0], pic[1], ... (addUserLogjsonParser).
		s.handle("/App/addUserLog", r -> {
			Store st = s.store();
			String uid = r.get("uid");
			if (st.user(uid) == null) {
				return fail("用户不存在");
			}
			if (r.get("content").isEmpty()) {
				return fail("内容不能为空");
			}
			Logs logs = st.area(Logs.class);
			Entry e = new Entry();
			e.uid = uid;
			e.content = r.get("content");
			e.address = r.get("address");
			List<String> pics = new ArrayList<String>();
			for (int i = 0; r.file("pic[" + i + "]") != null; i++) {
				pics.add(r.file("pic[" + i + "]"));
			}
			e.pic = String.join(",", pics);
			if (!r.get("fid").isEmpty()) {
				Entry parent = logs.get(r.get("fid"));
				Entry log = logs.get(r.get("protoid"));
				if (parent == null || log == null || !log.fid.isEmpty()
						|| !(parent == log || parent.protoid.equals(log.id))) {
					return fail("回复的日志不存在");
				}
				e.fid = parent.id;
				e.protoid = log.id;
				e.siteid = log.siteid;
				String to = !parent.uid.equals(uid) ? parent.uid : parent.jids.isEmpty() ? "" : parent.jids.get(0);
				if (!to.isEmpty()) {
					e.jids.add(to);
				}
			} else {
				if (r.get("title").isEmpty()) {
					return fail("标题不能为空");
				}
				if (st.site(r.get("siteid")) == null) {
					return fail("请先选择工地");
				}
				e.title = r.get("title");
				e.siteid = r.get("siteid");
				for (String j : r.get("uids").split(",")) {
					if (st.user(j.trim()) != null && !e.jids.contains(j.trim())) {
						e.jids.add(j.trim());
					}
				}
				if (e.jids.isEmpty()) {
					return fail("联系人不能为空");
				}
			}
			e.id = String.valueOf(logs.entries.size() + 1);
			e.addtime = String.valueOf(System.currentTimeMillis() / 1000);
			logs.entries.add(e);
			return with(ok("发送成功"), "id", e.id);
		});
	}

	/** The logs on siteid sent to uid by people of the role iden, oldest first. */
	private static List<Entry> received(Store st, String uid, String siteid, String iden) {
		List<Entry> out = new ArrayList<Entry>();
		for (Entry e : st.area(Logs.class).entries) {
			Store.User writer = st.user(e.uid);
			if (e.fid.isEmpty() && e.siteid.equals(siteid) && e.jids.contains(uid) && writer != null
					&& writer.iden_id.equals(iden)) {
				out.add(e);
			}
		}
		return out;
	}

	private static String name(Store st, String uid) {
		Store.User u = st.user(uid);
		return u == null ? "" : u.name;
	}

	private static int number(String s, int otherwise) {
		try {
			return Math.max(1, Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
