/*
 * Exercises the loan screens reached through the home page's client entry. Each test logs in a
 * fresh company user, opens a category in ActivitySelectLoan, fills and submits an application
 * form, then checks what the stub server added to its stewards list and how the category list and
 * detail screen show it. stewards() returns the server's live list, so its size before and after a
 * submit tells whether anything was sent. login and pickDate are public and static so other tests
 * can reuse them.
 */
package com.bravatia.projectcloud.activity.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.HelpWizardActivity;
import com.bravatia.projectcloud.activity.LoginActivity;
import com.bravatia.projectcloud.activity.home.HomePageActivity;
import com.bravatia.projectcloud.util.CommonUtils;
import com.bravatia.projectcloud.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubserver.LoanApi;
import stubserver.Store;

public class LoanTest extends AppTestBase {
	/**
	 * Counts logins in this class only; the 1331300 prefix keeps these phone numbers apart from
	 * those of the home page tests.
	 */
	private static int phones = 0;

	/** A new company user with a complete profile, logged in through the login screen and the help pictures. */
	public static HomePageActivity login(String name) {
		// Advances the main looper's clock in 500 ms steps for as long as isFastDoubleClick
		// returns true, so the login click below is not taken as a double click of an earlier tap.
		while (CommonUtils.isFastDoubleClick()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		String tel = String.format("1331300%04d", ++phones);
		Store.User u = server.store().addUser(tel, "DEMO_PASSWORD");
		u.iden_id = "1";
		u.name = name;
		u.com = name + "建设公司";
		u.com_cid = "1";
		u.cityid = "201";
		u.address = "中山路" + phones + "号";
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.editText_login_user_name, tel);
		type(login, R.id.editText_login_password, "DEMO_PASSWORD");
		click(login, R.id.button_login);
		HelpWizardActivity help = next(login);
		click(help, R.id.start_btn);
		return next(help);
	}

	/** Picks the date in the date picker that the field opened. */
	public static void pickDate(Activity a, int field, int year, int month, int day) {
		click(a, field);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so callers pass calendar months 1 to 12 and month 3
		// becomes 2 here.
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the button posted, so the field shows the picked date before the
		// caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<LoanApi.Entry> stewards() {
		return server.store().area(LoanApi.Entries.class).stewards;
	}

	/** Taps the row of the list that shows at index (after the list's own header and the banner). */
	private static void openRow(ListView list, int index) {
		// Positions 0 and 1 hold the list's header and the banner, so data row 0 is position 2;
		// the row view is built fresh with getView, so rows off screen can be tapped too.
		int position = index + 2;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void projectLoanIsAppliedFoundInItsListAndOpened() {
		HomePageActivity home = login("贷款人甲");
		String uid = Utils.getUser(home).getId();
		click(home, R.id.RelativeLayout_activity_home_page_client);
		ActivitySelectLoan select = next(home);
		click(select, R.id.bt_fund);
		ActivityProjectLoan list = next(select);
		assertEquals("工程贷", text(list, R.id.title_tv));
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// Counts only data rows by subtracting headers and footers from the adapter count; a new
		// user has none.
		assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

		click(list, R.id.bt_uplond);
		ActivityLoeanFund form = next(list);
		assertEquals("贷款人甲", text(form, R.id.tv_name));
		type(form, R.id.et_money, "12.5");
		type(form, R.id.et_proname, "滨江花园二期");
		type(form, R.id.et_address, "江东中路8号");
		type(form, R.id.et_com1, "滨江置业");
		type(form, R.id.et_com2, "恒信监理");
		type(form, R.id.et_com3, "华东设计院");
		type(form, R.id.et_cost, "300");
		pickDate(form, R.id.et_startdate, 2026, 3, 1);
		pickDate(form, R.id.et_enddate, 2026, 12, 31);
		assertEquals("2026/3/1", text(form, R.id.et_startdate));
		type(form, R.id.et_intro, "住宅小区");
		type(form, R.id.et_part, "主体施工垫资");
		click(form, R.id.bt_submit);
		awaitToast("申请成功");
		assertTrue(form.isFinishing());
		// The newest entry is the last one in the list, which is the one this submit added.
		LoanApi.Entry e = stewards().get(stewards().size() - 1);
		assertEquals(uid, e.uid);
		assertEquals("1", e.type);
		// Amounts are stored multiplied by 100: 12.5 typed becomes 1250, and cost 300 becomes
		// 30000.
		assertEquals("1250", e.fields.get("money"));
		assertEquals("30000", e.fields.get("cost"));

		// Back in the category, the application is listed and opens.
		click(select, R.id.bt_fund);
		ActivityProjectLoan again = next(select);
		ListView rows2 = (ListView) again.findViewById(R.id.listview);
		// The category list loads asynchronously, so the wait holds until the adapter count
		// reaches 4, the count it reaches once the new application is loaded.
		await(() -> rows2.getAdapter().getCount() == 4);
		openRow(rows2, 0);
		ActivityLoeanInfo info = next(again);
		await(() -> "滨江花园二期".equals(text(info, R.id.et_proname)));
		// The detail screen divides by 100 again: 1250 shows as 12.5元 and 30000 as 300.0元, while
		// dates come back zero-padded and separated by slashes.
		assertEquals("12.5元", text(info, R.id.et_money));
		assertEquals("300.0元", text(info, R.id.et_cost));
		assertEquals("2026/03/01", text(info, R.id.et_startdate));
		assertEquals("2026/12/31", text(info, R.id.et_enddate));
		assertEquals("主体施工垫资", text(info, R.id.et_part));
	}

	@Test
	public void invoiceApplicationIsListedUnderItsCompanyAndOpens() {
		HomePageActivity home = login("开票人乙");
		// Someone else's invoice application, which must not be listed.
		LoanApi.Entry other = new LoanApi.Entry();
		other.id = "x1";
		other.uid = "1";
		other.type = "5";
		other.addtime = "1767225600";
		other.fields.put("com", "别人的公司");
		stewards().add(other);
		click(home, R.id.RelativeLayout_activity_home_page_client);
		ActivitySelectLoan select = next(home);
		click(select, R.id.bt_financial);
		ActivityProjectLoan list = next(select);
		assertEquals("工程财务", text(list, R.id.title_tv));
		click(list, R.id.bt_uplond);
		ActivityLoean5 form = next(list);
		int[] ids = { R.id.et_com, R.id.et_num, R.id.et_address, R.id.et_phone, R.id.et_bank, R.id.et_bank_num,
				R.id.et_money, R.id.et_content, R.id.et_name, R.id.et_tel, R.id.et_address1 };
		String[] values = { "江宁建工", "91320100MA1X", "江宁区双龙大道1号", "025-52100000", "南京银行", "6222000011112222",
				"880", "工程款", "李会计", "13912345678", "江宁区胜太路2号" };
		// ids and values are parallel arrays: each value is typed into the field at the same
		// index.
		for (int i = 0; i < ids.length; i++) {
			type(form, ids[i], values[i]);
		}
		click(form, R.id.bt_submit);
		awaitToast("申请成功");
		// The same times-100 step applies here: 880 typed is stored as 88000 and shown on the
		// detail screen as 880.0.
		assertEquals("88000", stewards().get(stewards().size() - 1).fields.get("money"));

		click(select, R.id.bt_financial);
		ActivityProjectLoan again = next(select);
		ListView rows = (ListView) again.findViewById(R.id.listview);
		await(() -> rows.getAdapter().getCount() == 4);
		// Position 2, the first data row, shows the user's own company, not the other user's
		// entry.
		assertEquals("江宁建工", ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_title)).getText().toString());
		openRow(rows, 0);
		ActivityLoeanInfo5 info = next(again);
		await(() -> "江宁建工".equals(text(info, R.id.et_com)));
		assertEquals("880.0", text(info, R.id.et_money));
		assertEquals("李会计", text(info, R.id.et_name));
		assertEquals("开票人乙", text(info, R.id.tv_name));
	}

	@Test
	public void anEmptyFieldStopsTheApplication() {
		HomePageActivity home = login("劳务丙");
		click(home, R.id.RelativeLayout_activity_home_page_client);
		ActivitySelectLoan select = next(home);
		click(select, R.id.bt_team);
		ActivityProjectLoan list = next(select);
		click(list, R.id.bt_uplond);
		ActivityLoean2 form = next(list);
		// Only the first three fields are filled, so validation stops at et_com2, the first empty
		// field, and its toast names that field.
		type(form, R.id.et_proname, "鼓楼商业中心");
		type(form, R.id.et_address, "中央路1号");
		type(form, R.id.et_com1, "鼓楼置业");
		int before = stewards().size();
		click(form, R.id.bt_submit);
		awaitToast("监理单位不能为空");
		// The store is unchanged and the form stays open: a refused submit sends nothing.
		assertEquals(before, stewards().size());
		assertTrue(!form.isFinishing());

		// an empty start date is named too, not turned into a date first
		type(form, R.id.et_com2, "恒信监理");
		type(form, R.id.et_com3, "华东设计院");
		// Every field before the start date is now filled, so the start date is the first empty
		// one.
		type(form, R.id.et_cost, "300");
		click(form, R.id.bt_submit);
		awaitToast("开工日期不能为空");
		assertEquals(before, stewards().size());
	}
}
