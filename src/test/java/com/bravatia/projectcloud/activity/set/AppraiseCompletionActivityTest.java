/*
 * Rates a site's team and then completes the site as its company. rate opens a member's row, picks
 * a score from the popup, types a comment and submits that row alone. The site stays in progress
 * until every member listed is rated; after that, the closing note is stored on the site and the
 * in-progress list no longer shows it.
 */
package com.bravatia.projectcloud.activity.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.completion.AppraiseCompletionActivity;

import org.junit.Test;

import stubserver.Store;

public class AppraiseCompletionActivityTest extends SiteTests {

	/** Opens the member row i, picks score and comment, and submits the rating. */
	static void rate(AppraiseCompletionActivity a, int i, String score, String comment) {
		ListView lv = a.findViewById(R.id.lv_completion);
		// Waits until row i has been laid out, since its views are found through getChildAt.
		await(() -> lv.getChildCount() > i);
		View row = lv.getChildAt(i);
		row.findViewById(R.id.relativeLayout1).performClick();
		row.findViewById(R.id.relativeLayout3).performClick();
		// The score popup opens only once the main looper has run, so pick must wait for this
		// idle.
		shadowOf(Looper.getMainLooper()).idle();
		pick(score);
		((EditText) row.findViewById(R.id.et_intro)).setText(comment);
		row.findViewById(R.id.submit_btn).performClick();
	}

	@Test
	public void companyRatesTheTeamAndCompletesTheSite() {
		Store.User company = newUser("1", "远大建设"), owner = newUser("3", "吴业主"), team = newUser("5", "郑班组");
		Store.Site site = newSite(company, "江北工地", owner, team);
		signIn(company, null);
		ProjectInfoActivity info = ProjectInfoActivityTest.open(site);
		click(info, R.id.finish_site_btn);
		AppraiseCompletionActivity a = next(info);
		ListView lv = a.findViewById(R.id.lv_completion);
		await(() -> lv.getChildCount() == 1);
		assertEquals("郑班组", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

		click(a, R.id.submit_btn);
		awaitToast("你尚有用户未评价，请评价完再竣工");
		// The refused completion leaves the site with status "2".
		assertEquals("2", site.status);

		rate(a, 0, "90", "按时完工");
		awaitToast("评价成功");
		type(a, R.id.editText1, "已结清");
		click(a, R.id.submit_btn);
		awaitToast("工地已竣工");
		// Once completed, the site's status is "3" and the note typed in editText1 is stored under
		// "clearing".
		assertEquals("3", site.status);
		assertEquals("已结清", site.fields.get("clearing"));
		// Mode "2" is the in-progress list, which must now be empty.
		assertEquals(0, ((ListView) BuildProjectActivityTest.list("2").findViewById(R.id.mylistview)).getCount());
	}
}
