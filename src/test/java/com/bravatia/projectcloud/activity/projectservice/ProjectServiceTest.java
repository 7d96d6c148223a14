/*
 * Covers the design and budget service requests, reached from the home page's sliding menu.
 * fromMenu opens the menu with a swipe and taps a position: 4 leads to the design list, 5 to the
 * budget list and 6 to the third list checked at the end. rows waits for a list's first page, and
 * row and open address data rows past the items that come before them. Each test applies from a
 * list, checks the entry stored on the server and the toast, returns to the list, and opens the
 * request's detail screen.
 */
package com.bravatia.projectcloud.activity.projectservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.home.HomePageActivity;
import com.bravatia.projectcloud.activity.loan.LoanTest;
import com.bravatia.projectcloud.util.Utils;

import org.junit.Test;

import java.util.List;

import stubserver.LoanApi;

public class ProjectServiceTest extends AppTestBase {

	/** Opens the home page's left menu with a swipe and taps its entry at position. */
	public static <T extends Activity> T fromMenu(HomePageActivity home, int position) {
		View menu = home.getSlidingMenu();
		long t = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 400, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 405, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 405, 0));
		// The menu's list is the first child of the ll_add group, so a change of layout there
		// breaks every test that uses this helper.
		ListView list = (ListView) ((ViewGroup) home.findViewById(R.id.ll_add)).getChildAt(0);
		list.performItemClick(list.getChildAt(position), position, position);
		return next(home);
	}

	private static List<LoanApi.Entry> services() {
		// Service requests stored on the server in submission order, so the last entry is the
		// newest.
		return server.store().area(LoanApi.Entries.class).services;
	}

	/** The rows a request list shows, once its first page came in (the list's header and the banner aside). */
	private static ListView rows(Activity a, int count) {
		ListView list = (ListView) a.findViewById(R.id.xlv_activity_groups_main);
		// The adapter holds three items beyond the data rows, so an empty list waits for 3 and one
		// request waits for 4; two of the extra items come before the first row.
		await(() -> list.getAdapter().getCount() == count + 3);
		return list;
	}

	private static String row(ListView list, int index, int id) {
		// Builds the view for data row index at adapter position index + 2, past the two leading
		// items.
		return ((TextView) list.getAdapter().getView(index + 2, null, list).findViewById(id)).getText().toString();
	}

	private static void open(ListView list, int index) {
		list.performItemClick(null, index + 2, index + 2);
		// Idles the main looper so that the detail screen the tap starts is already queued when
		// next is called.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void designServiceIsRequestedFoundInItsListAndOpened() {
		HomePageActivity home = LoanTest.login("设计申请人丁");
		String uid = Utils.getUser(home).getId();
		// Position 4 of the menu is the design list, which must be empty for a new user before the
		// request.
		DesignMainActivity design = fromMenu(home, 4);
		rows(design, 0);
		click(design, R.id.textView_shenqing);
		ApplyForMainActivity apply = next(design);
		assertEquals("设计画图申请", text(apply, R.id.title_tv));
		// The company field is filled in from the signed-in user: the applicant's name followed by
		// a fixed suffix.
		assertEquals("设计申请人丁建设公司", text(apply, R.id.textView_shen_compey_name));
		type(apply, R.id.et_proname, "河西办公楼");
		type(apply, R.id.et_address, "江东中路300号");
		type(apply, R.id.et_com1, "河西城建");
		type(apply, R.id.et_com2, "中建八局");
		type(apply, R.id.et_com3, "025-86000000");
		type(apply, R.id.et_cost, "5000.5");
		LoanTest.pickDate(apply, R.id.et_enddate, 2027, 1, 15);
		type(apply, R.id.et_intro, "施工图");
		type(apply, R.id.et_part, "含水电");
		click(apply, R.id.bt_submit);
		awaitToast("提交成功，工作人员会在1~3个工作日内联系您！");
		LoanApi.Entry e = services().get(services().size() - 1);
		assertEquals(uid, e.uid);
		assertEquals("1", e.type);
		// The cost of 5000.5 is stored in hundredths, as 500050.
		assertEquals("500050", e.fields.get("price"));

		// The submit leads back to the design list, which now holds the request.
		DesignMainActivity list = next(apply);
		// The apply screen finishes once the request is sent, so going back never returns to a
		// filled form.
		assertTrue(apply.isFinishing());
		ListView rows = rows(list, 1);
		assertEquals("河西办公楼", row(rows, 0, R.id.textView_project_name));
		assertEquals("申请人：设计申请人丁", row(rows, 0, R.id.textView_name));
		open(rows, 0);
		ServiceInformationMainActivity info = next(list);
		await(() -> "河西办公楼".equals(text(info, R.id.et_proname)));
		assertEquals("设计申请人丁", text(info, R.id.textView_shen_name));
		// The detail screen shows the cost as "5000", without the .5 that was typed.
		assertEquals("5000", text(info, R.id.et_cost));
		// The picked date 2027-01-15 comes back in the screen's own date format, trailing space
		// included.
		assertEquals("2027年01月15日 ", text(info, R.id.et_enddate));
		assertEquals("025-86000000", text(info, R.id.et_com3));
		assertEquals("含水电", text(info, R.id.et_part));
	}

	@Test
	public void aBudgetRequestIsListedOnlyAsABudget() {
		HomePageActivity home = LoanTest.login("预算申请人戊");
		BudgetMainActivity budget = fromMenu(home, 5);
		rows(budget, 0);
		click(budget, R.id.textView_shenqing);
		ApplyForMainActivity apply = next(budget);
		assertEquals("预算编制申请", text(apply, R.id.title_tv));
		click(apply, R.id.bt_submit);
		// An empty submit is refused with the name toast, and no request is sent.
		awaitToast("工程名称不允许为空!");
		// Only the name is required; no delivery date and no budget.
		type(apply, R.id.et_proname, "仙林宿舍楼");
		click(apply, R.id.bt_submit);
		awaitToast("提交成功，工作人员会在1~3个工作日内联系您！");
		BudgetMainActivity list = next(apply);
		ListView rows = rows(list, 1);
		assertEquals("仙林宿舍楼", row(rows, 0, R.id.textView_project_name));
		open(rows, 0);
		ServiceInformationMainActivity info = next(list);
		await(() -> "仙林宿舍楼".equals(text(info, R.id.et_proname)));
		// With no cost and no date typed, the detail shows "0" and a single space.
		assertEquals("0", text(info, R.id.et_cost));
		assertEquals(" ", text(info, R.id.et_enddate));

		// Neither the design nor the bid list shows it.
		rows(fromMenu(home, 4), 0);
		rows(fromMenu(home, 6), 0);
	}
}
