/*
 * Stands in for the staff records of the project's backend server, which can't be had: the name and
 * phone a user typed for each person added through url_addStaff (SiteApi answers it), which
 * url_getAddfailList (SettingsApi) compares with the accounts.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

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

	/** Keeps the name and phone that uid typed for a person added (url_addStaff, SiteApi), once. */
	static void record(Store st, StubServer.Request r) {
		Data data = st.area(Data.class);
		synchronized (data) {
			for (Staff p : data.of(r.get("uid"), r.get("type1"))) {
				if (p.tel.equals(r.get("tel")) && p.siteid.equals(r.get("siteid"))) {
					return;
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
		}
	}
}
