/*
 * Stands in for the partners part of the project's backend server (usual partners, a team's members
 * with their photos, a site's address book), which can't be had. Jobs E1, E3 and E6 of
 * shared/JOBS.md; each reply carries the keys its parser in parser/ reads.
 */
package stubserver;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.with;

public class PartnersApi {

	/** A usual partner that a user keeps (url_addUserHang): the role is the one the adding screen sends. */
	public static class Hang {
		public String id, uid, name, tel, iden_id, addtime;
	}

	/** A member of a team leader's team, with the photo uploaded for them (url_addUsers5). */
	public static class Member {
		public String id, uid, name, pic, addtime;
	}

	/** This area's data in the store. */
	public static class Data {
		public final List<Hang> hangs = new ArrayList<Hang>();
		public final List<Member> members = new ArrayList<Member>();
		int lastHang, lastMember;
	}

	static void register(StubServer s) {

		// The user's usual partners, all roles (getUserHangListParser: token, name, tel, id, iden_name).
		s.handle("/App/getUserHangList", r -> {
			Store st = s.store();
			if (st.user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			JSONArray list = new JSONArray();
			synchronized (st) {
				for (Hang h : data(st).hangs) {
					if (h.uid.equals(r.get("uid"))) {
						Store.User u = st.userByTel(h.tel);
						String iden = !h.iden_id.isEmpty() ? h.iden_id : u == null ? "" : u.iden_id;
						list.put(json("id", h.id, "name", h.name, "tel", h.tel, "token", u == null ? "" : u.token,
								"iden_name", st.idenName(iden)));
					}
				}
			}
			return with(ok(""), "list", list);
		});

		// Adds a usual partner: uid, name, tel and, from the role screens, iden_id
		// (AddConstructionPeopleParson reads id). The same phone in the same role is kept once.
		s.handle("/App/addUserHang", r -> {
			Store st = s.store();
			String uid = r.get("uid"), tel = r.get("tel"), iden = r.get("iden_id");
			if (st.user(uid) == null) {
				return fail("用户不存在");
			}
			if (r.get("name").isEmpty()) {
				return fail("姓名不能为空");
			}
			if (!tel.matches("1\\d{10}")) {
				return fail("手机号不正确");
			}
			synchronized (st) {
				Data d = data(st);
				for (Hang h : d.hangs) {
					if (h.uid.equals(uid) && h.tel.equals(tel) && h.iden_id.equals(iden)) {
						return with(ok("已添加"), "id", h.id);
					}
				}
				Hang h = new Hang();
				h.id = String.valueOf(++d.lastHang);
				h.uid = uid;
				h.name = r.get("name");
				h.tel = tel;
				h.iden_id = iden;
				h.addtime = Store.now();
				d.hangs.add(h);
				return with(ok("添加成功"), "id", h.id);
			}
		});

		// The registered user behind a phone (getNamejsonParser: info with id, name, iden_id).
		s.handle("/App/getTelUserName", r -> {
			Store.User u = s.store().userByTel(r.get("tel"));
			if (u == null) {
				return fail("该手机号未注册");
			}
			return with(ok(""), "info", json("id", u.id, "name", u.name, "iden_id", u.iden_id));
		});

		// A team leader's members, newest last, page by page (GetPeopleParson: id, pic, name; pic is
		// a file name under /Uploads/).
		s.handle("/App/getUsers5List", r -> {
			Store st = s.store();
			if (st.user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			int page = Math.max(1, toInt(r.get("page"), 1)), num = Math.max(1, toInt(r.get("num"), 10));
			JSONArray list = new JSONArray();
			synchronized (st) {
				int i = 0;
				for (Member m : data(st).members) {
					if (m.uid.equals(r.get("uid")) && i++ >= (page - 1) * num && list.length() < num) {
						list.put(json("id", m.id, "pic", m.pic, "name", m.name));
					}
				}
			}
			return with(ok(""), "list", list);
		});

		// Adds a member: uid, name and the photo pic[0] (Parser.PerfectInfoParser: result, errmsg; the new member's id).
		s.handle("/App/addUsers5", r -> {
			Store st = s.store();
			if (st.user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			if (r.get("name").isEmpty()) {
				return fail("请输入人员名称");
			}
			if (r.file("pic[0]") == null) {
				return fail("请上传照片");
			}
			Member m = new Member();
			synchronized (st) {
				Data d = data(st);
				m.id = String.valueOf(++d.lastMember);
				m.uid = r.get("uid");
				m.name = r.get("name");
				m.pic = r.file("pic[0]");
				m.addtime = Store.now();
				d.members.add(m);
			}
			return with(ok("添加成功"), "id", m.id);
		});

		// Removes one of the user's own members (JsonParser).
		s.handle("/App/delUsers5", r -> {
			Store st = s.store();
			synchronized (st) {
				boolean removed = data(st).members.removeIf(m -> m.id.equals(r.get("id")) && m.uid.equals(r.get("uid")));
				return removed ? ok("删除成功") : fail("该人员不存在");
			}
		});

		// The site's address book: the people the site holds, the asking user left out
		// (getAddressBookjsonParser: name, tel, id, iden_name, token).
		s.handle("/App/getUserContacts", r -> {
			Store st = s.store();
			Store.Site site = st.site(r.get("siteid"));
			if (site == null) {
				return fail("工地不存在");
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> e : new ArrayList<Map.Entry<String, String>>(site.members.entrySet())) {
				Store.User u = st.user(e.getKey());
				if (u != null && !u.id.equals(r.get("uid"))) {
					list.put(json("id", u.id, "name", u.name, "tel", u.tel, "iden_name", st.idenName(u.iden_id),
							"token", u.token));
				}
			}
			return with(ok(""), "list", list);
		});
	}

	static Data data(Store st) {
		return st.area(Data.class);
	}

	private static int toInt(String v, int dflt) {
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
