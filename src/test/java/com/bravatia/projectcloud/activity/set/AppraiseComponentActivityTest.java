/*
 * Shows one team's ratings screen, opened with the rated user's id in the "eid" extra. A rating is
 * posted directly to the server's evaluate endpoint first, so the screen has exactly one entry to
 * show its score, comment and rater from.
 */
package com.bravatia.projectcloud.activity.set;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.completion.AppraiseComponentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

public class AppraiseComponentActivityTest extends SiteTests {

	@Test
	public void aTeamsRatingsListShowsScoreCommentAndWhoGaveThem() throws Exception {
		Store.User company = newUser("1", "安居建设"), owner = newUser("3", "褚业主"), team = newUser("5", "卫班组");
		Store.Site site = newSite(company, "浦口工地", owner, team);
		// Posts the rating as the company would, for the team on this site, with a score of 80.
		post("/App/setEvaluate", "uid", company.id, "siteid", site.id, "eid", team.id, "score", "80", "content", "质量不错");
		signIn(company, null);
		AppraiseComponentActivity a = start(new Intent(RuntimeEnvironment.getApplication(), AppraiseComponentActivity.class)
				.putExtra("eid", team.id));
		ListView lv = a.findViewById(R.id.xlv_activity_groups_main);
		// One rating plus two extra items makes 3, and the rating sits at position 1.
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		android.view.View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("80分", ((TextView) row.findViewById(R.id.textView_activity_app_score)).getText().toString());
		assertEquals("评语：质量不错", ((TextView) row.findViewById(R.id.textView_app_content)).getText().toString());
		// The rater is shown as the company's name followed by a fixed suffix.
		assertEquals("安居建设有限公司", ((TextView) row.findViewById(R.id.textView_app_com)).getText().toString());
	}
}
