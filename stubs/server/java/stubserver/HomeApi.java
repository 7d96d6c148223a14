/*
 * Stands in for the home-page part of the project's backend server (the user's sites, the new-item
 * counts, the user's last location), which can't be had; the version is SettingsApi's. Jobs B2–B4 of shared/JOBS.md;
 * each reply carries the keys its parser in parser/ reads.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.with;

public class HomeApi {

	/** This area's data: each user's last recorded location. */
	public static class Coords {
		/** uid → the last point the user's device sent. */
		public final Map<String, Coord> byUser = new LinkedHashMap<String, Coord>();
	}

	public static class Coord {
		public String lat, lon, rectime;
	}

	static void register(StubServer s) {
		// The sites uid is a member of; status "2" only those in progress, "3" only the completed
		// ones (HomePageProjectJson: id, name, worktime, days, address, endtime, city).
		s.handle("/App/GetWorkSiteList", r -> {
			Store st = s.store();
			String uid = r.get("uid"), status = r.get("status");
			if (st.user(uid) == null) {
				return fail("用户不存在");
			}
			JSONArray list = new JSONArray();
			for (Store.Site site : st.sites()) {
				if (!site.members.containsKey(uid)) {
					continue;
				}
				String endtime = site.fields.getOrDefault("endtime", "0");
				boolean done = !endtime.isEmpty() && !endtime.equals("0");
				if ((status.equals("2") && done) || (status.equals("3") && !done)) {
					continue;
				}
				list.put(json("id", site.id, "name", site.name, "worktime", worktime(site),
						"days", number(site.fields.get("days")), "address", site.address, "endtime", endtime,
						"city", st.cityName(site.cityid)));
			}
			return with(ok(""), "list", list);
		});

		// Counts for the home page's tiles on the site siteid (IndexNewsJson): teams and suppliers
		// on the site; finance requests, logs and open notices are not stored by this server yet.
		s.handle("/App/indexNews", r -> {
			Store.Site site = s.store().site(r.get("siteid"));
			int teams = 0, suppliers = 0;
			if (site != null) {
				for (String part : site.members.values()) {
					teams += part.equals("5") ? 1 : 0;
					suppliers += part.equals("6") ? 1 : 0;
				}
			}
			return with(ok(""), "info", json("finnum", 0, "lognum", 0, "matnum", suppliers, "teamnum", teams,
					"matnums", 0, "teamnums", 0));
		});

		// New logs, replies and mentions for uid on the site (RemindJson); no logs are stored yet.
		s.handle("/App/getUserLogNum", r -> {
			if (s.store().user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			return with(ok(""), "num1", 0, "num2", 0, "num3", 0);
		});

		// Records the user's location: uid, lat, lon (JsonParser).
		s.handle("/App/recordCoord", r -> {
			String uid = r.get("uid");
			if (s.store().user(uid) == null) {
				return fail("用户不存在");
			}
			if (r.get("lat").isEmpty() || r.get("lon").isEmpty()) {
				return fail("位置不能为空");
			}
			Coord c = new Coord();
			c.lat = r.get("lat");
			c.lon = r.get("lon");
			c.rectime = String.valueOf(System.currentTimeMillis() / 1000);
			s.store().area(Coords.class).byUser.put(uid, c);
			return ok("位置已记录");
		});
	}

	/** The site's start in seconds: the form's worktime, or when it was added. */
	private static long worktime(Store.Site site) {
		long t = number(site.fields.get("worktime"));
		if (t > 0) {
			return t;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(site.addtime).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	private static long number(String s) {
		try {
			return s == null ? 0 : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
