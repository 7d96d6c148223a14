/*
 * Stands in for the home-page part of the project's backend server (the new-item counts), which
 * can't be had; the sites, the location (SiteApi) and the version (SettingsApi) are other areas'.
 * Jobs B2–B4 of shared/JOBS.md; each reply carries the keys its parser in parser/ reads.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.with;

public class HomeApi {

	static void register(StubServer s) {
		// Counts for the home page's tiles on the site siteid (IndexNewsJson): uid's unread logs and
		// finance records, the teams and suppliers on the site, and the open material needs and team
		// notices sent to uid that he has not quoted yet.
		s.handle("/App/indexNews", r -> {
			Store st = s.store();
			Store.Site site = st.site(r.get("siteid"));
			Store.User u = st.user(r.get("uid"));
			int teams = 0, suppliers = 0, logs = 0, finance = 0;
			if (site != null) {
				for (String part : site.members.values()) {
					teams += part.equals("5") ? 1 : 0;
					suppliers += part.equals("6") ? 1 : 0;
				}
			}
			if (u != null) {
				logs = st.area(LogApi.Logs.class).unread(u.id, r.get("siteid"));
				for (String type : FinanceApi.typesOf(u)) {
					finance += FinanceApi.unseen(s, u, r.get("siteid"), type);
				}
			}
			return with(ok(""), "info", json("finnum", finance, "lognum", logs, "matnum", suppliers, "teamnum", teams,
					"matnums", GroupsApi.open(s, r.get("uid"), "1"), "teamnums", GroupsApi.open(s, r.get("uid"), "2")));
		});

		// New logs and replies for uid on the site siteid (RemindJson; the page shows their sum).
		s.handle("/App/getUserLogNum", r -> {
			if (s.store().user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			int logs = s.store().area(LogApi.Logs.class).unread(r.get("uid"), r.get("siteid"));
			return with(ok(""), "num1", logs, "num2", 0, "num3", 0);
		});
	}
}
