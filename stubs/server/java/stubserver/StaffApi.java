/*
 * Stands in for the staff part of the project's backend server (the people a user adds: colleagues,
 * site managers, team members, supervisors ...), which can't be had. url_addStaff and
 * url_getUserAddUsers, shared by the screens of several issues (E2 colleagues, D1/D4/D8 sites and
 * profiles); the staff records live in this area's Data (store.area(StaffApi.Data.class)), which
 * url_getAddfailList (SettingsApi) reads too.
 */
package stubserver;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.with;

public class StaffApi {

	/** One person that user uid added: type1 is the kind of list ("6" colleagues, "7" site staff, ...). */
	public static class Staff {
		public String id, uid, name, tel, type1, status, is_cam, siteid, addtime;
	}

	/** This area's data: every staff record, in the order added. */
	public static class Data {
		public final List<Staff> staff = new ArrayList<Staff>();

		/** The records user uid added, of kind type1 when type1 is not empty. */
		public synchronized List<Staff> of(String uid, String type1) {
			List<Staff> out = new ArrayList<Staff>();
			for (Staff p : staff) {
				if (p.uid.equals(uid) && (type1.isEmpty() || p.type1.equals(type1))) {
					out.add(p);
				}
			}
			return out;
		}
	}

	static void register(StubServer s) {
		// The people uid added of kind type (getUserAddUsersParser reads id, name, tel, iden_name,
		// type, is_cam, parid; getUserListParser name and tel). iden_name is the role of the account
		// that holds the phone, or "未注册".
		s.handle("/App/getUserAddUsers", r -> {
			Store st = s.store();
			if (st.user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			JSONArray list = new JSONArray();
			for (Staff p : st.area(Data.class).of(r.get("uid"), r.get("type"))) {
				Store.User u = st.userByTel(p.tel);
				String iden = u == null ? "未注册" : st.idenName(u.iden_id);
				list.put(json("id", p.id, "name", p.name, "tel", p.tel, "iden_name", iden, "type", p.type1,
						"is_cam", p.is_cam, "parid", p.id, "token", u == null ? "" : u.token));
			}
			return with(ok(""), "list", list);
		});

		// Adds a person: uid, name, tel, type1, status, optional is_cam and siteid (AddPeopleParson
		// reads id and parid; AddConstructionPeopleParson id). The same phone added again to the same
		// list answers the record it already has.
		s.handle("/App/addStaff", r -> {
			Store st = s.store();
			if (st.user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			if (r.get("name").isEmpty()) {
				return fail("姓名不能为空");
			}
			if (!EntryApi.isPhone(r.get("tel"))) {
				return fail("手机号不正确");
			}
			Data data = st.area(Data.class);
			synchronized (data) {
				for (Staff p : data.of(r.get("uid"), r.get("type1"))) {
					if (p.tel.equals(r.get("tel")) && p.siteid.equals(r.get("siteid"))) {
						return with(ok("该人员已添加"), "id", p.id, "parid", p.id);
					}
				}
				Staff p = new Staff();
				p.id = String.valueOf(data.staff.size() + 1);
				p.uid = r.get("uid");
				p.name = r.get("name");
				p.tel = r.get("tel");
				p.type1 = r.get("type1");
				p.status = r.get("status");
				p.is_cam = r.get("is_cam").isEmpty() ? "0" : r.get("is_cam");
				p.siteid = r.get("siteid");
				p.addtime = Store.now();
				data.staff.add(p);
				return with(ok("添加成功"), "id", p.id, "parid", p.id);
			}
		});
	}
}
