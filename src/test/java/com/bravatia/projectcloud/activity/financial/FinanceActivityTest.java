/*
 * Walks expenses through the finance screens with several trial users sharing one site. site
 * creates the site, login signs a user in and saves the site choice, and finance opens the list on
 * a category by picking it from the type pop-up. addPhoto and sendTo fill in a form's receipt and
 * recipient, while lastRecord and record read and seed the stub server's record list. Each test
 * switches users by calling login again and reopening the screens, so every assertion sees data
 * the server returned rather than state left in an earlier screen.
 */
package com.bravatia.projectcloud.activity.financial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.LoginActivity;
import com.bravatia.projectcloud.activity.addressbook.BossTransferActivity;
import com.bravatia.projectcloud.activity.addressbook.SelectTransferAddressBookActivity;
import com.bravatia.projectcloud.bean.Finance;
import com.bravatia.projectcloud.util.PreferenceService;
import com.bravatia.projectcloud.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.FinanceApi;
import stubserver.Store;

public class FinanceActivityTest extends AppTestBase {

	/** A new site of the trial company (user 1) with the trial site staff (user 2) on it. */
	private static Store.Site site() {
		// System.nanoTime makes each site name distinct, so the records of one test never mix with
		// another's.
		Store.Site site = server.store().addSite("1", "财务工地" + System.nanoTime());
		site.members.put("2", "1");
		return site;
	}

	/** Logs the trial user id in from the login screen and chooses the site, as the home page does. */
	private static void login(String id, Store.Site site) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.editText_login_user_name, "1000000000" + id);
		type(login, R.id.editText_login_password, "DEMO_PASSWORD");
		click(login, R.id.button_login);
		// Login starts its next screen only after the server answers, so this waits until
		// something has been started.
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The empty loop drains every intent started so far, so later started-activity checks see
		// only what the finance screens start.
		while (shadowOf(login).getNextStartedActivity() != null) {
			// the help pictures, and screens started before: the finance screens come next
		}
		// The site choice is saved through the login's context after the drain and before finance
		// is called, so the screens started next read this site.
		new PreferenceService(login).save("ProjectID", site.id);
		new PreferenceService(login).save("ProjectName", site.name);
	}

	private static FinanceActivity finance(String category) {
		FinanceActivity finance = start(FinanceActivity.class);
		// The category label stays empty until the types arrive from the server.
		await(() -> !text(finance, R.id.textView_activity_datum_type).isEmpty());
		if (!text(finance, R.id.textView_activity_datum_type).equals(category)) {
			click(finance, R.id.textView_activity_datum_type);
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			ListView types = (ListView) popup.getContentView().findViewById(R.id.lv_dialog);
			for (int i = 0; i < types.getAdapter().getCount(); i++) {
				View row = types.getAdapter().getView(i, null, types);
				// A row matches when its label starts with category, so labels with extra text
				// after it still match. Every matching row is tapped, and the assertion below then
				// requires the label to equal category exactly.
				if (((TextView) row.findViewById(R.id.item_tv_name)).getText().toString().startsWith(category)) {
					types.performItemClick(null, i, i);
				}
			}
			assertEquals(category, text(finance, R.id.textView_activity_datum_type));
		}
		return finance;
	}

	private static ListAdapter rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listView_activity_datum);
		// The list wraps its rows with header views, so the inner adapter's count is the number of
		// records shown.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Waits for the list's single row, and opens it. */
	private static <T extends Activity> T openOnlyRow(Activity a) {
		// The await is on the inner count, but the tap uses position 1 on the outer list, which
		// treats position 0 as the header in front of the record.
		await(() -> rows(a).getCount() == 1);
		ListView list = (ListView) a.findViewById(R.id.listView_activity_datum);
		list.performItemClick(null, 1, 1);
		return next(a);
	}

	/** Taps the add tile, chooses the camera, and lets the camera write a small receipt photo. */
	private static void addPhoto(Activity a) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_img);
		// The add tile is the last cell. A grid with no photos has last 0, and after one photo its
		// count goes from 1 to 2, which is last + 2.
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, last, last);
		// Tapping the add tile opens a dialog whose positive button picks the camera; takePhoto
		// from the document tests then writes the picture and returns the result.
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		takePhoto(a);
		assertEquals(last + 2, grid.getAdapter().getCount());
	}

	/** Saves the form, picks the one person named in the picker it opens, and waits for the upload. */
	private static void sendTo(Activity form, String name) {
		click(form, R.id.record_btn);
		// The record button starts the person picker for a result, and its request intent is taken
		// here.
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		// Also takes the next plain started intent off the queue, so later checks do not meet the
		// picker's launch.
		shadowOf(form).getNextStartedActivity();
		// Robolectric does not launch started screens, so the test starts the picker itself from a
		// copy of the request.
		SelectTransferAddressBookActivity pick = start(new Intent(request));
		ListView people = (ListView) pick.findViewById(R.id.mylistview);
		await(() -> people.getAdapter() != null);
		// The site holds exactly one person the form can send to, and that person must be name.
		assertEquals(1, people.getAdapter().getCount());
		View row = people.getAdapter().getView(0, null, people);
		assertEquals(name, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		((CheckBox) row.findViewById(R.id.cb_select)).performClick();
		click(pick, R.id.bt_finish);
		// The picker's result intent goes back to the form as the answer to the request, with
		// result code 9. The form then uploads and finishes, which the await waits for.
		shadowOf(form).receiveResult(request, 9, shadowOf(pick).getResultIntent());
		await(form::isFinishing);
	}

	private static FinanceApi.Record lastRecord() {
		List<FinanceApi.Record> all = server.store().area(FinanceApi.Data.class).records;
		// Throws if the server holds no records yet; otherwise returns the newest, since records
		// are appended.
		return all.get(all.size() - 1);
	}

	private static String name(String id) {
		return server.store().user(id).name;
	}

	/** G4, E8, G1, G6, G5: an expense's whole path. */
	@Test
	public void managerSubmitsAnExpenseAndSeesTheBossRefuseIt() throws Exception {
		Store.Site site = site();
		login("2", site);
		FinanceActivity finance = finance("上司批准我的开支");
		click(finance, R.id.button_activity_datum_shangchuan);
		BossTransferActivity form = next(finance);
		type(form, R.id.transfer_title_et, "购买水泥");
		type(form, R.id.transfer_amount_et, "12.5");
		type(form, R.id.transfer_content_et, "水泥十袋");
		addPhoto(form);
		sendTo(form, name("1"));
		awaitToast("已提交给上司");
		FinanceApi.Record f = lastRecord();
		// Amounts are stored as whole hundredths, so "12.5" becomes "1250". The status starts at
		// "0", and the first recipient is user 1.
		assertEquals(Arrays.asList("1250", "0", "1"), Arrays.asList(f.money, f.status, f.sendids.get(0)));
		assertTrue(new File(server.uploadsDir(), f.pic).isFile());

		login("1", site);
		// The boss sees the same record under the expenses to approve, labelled "未审核" until it is
		// reviewed.
		FinanceInfoTwoActivity review = openOnlyRow(finance("我批准下属的开支"));
		await(() -> text(review, R.id.tv_pic).equals("未审核"));
		assertEquals(name("2"), text(review, R.id.tv_info));
		assertEquals("12.5", text(review, R.id.textView5));
		click(review, R.id.bt_no);
		// Refusing opens a reason dialog, and the reason is typed into its field before
		// confirming.
		AlertDialog reason = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) reason.findViewById(R.id.edit_username)).setText("票据不清");
		reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("已拒绝");
		assertEquals("已拒绝", text(review, R.id.tv_pic));
		// f is the store's own record object, so the server's changes from the refusal show in it
		// without reloading: status "2" and the typed reason.
		assertEquals(Arrays.asList("2", "票据不清"), Arrays.asList(f.status, f.reason));

		login("2", site);
		FinanceActivity mine = finance("上司批准我的开支");
		await(() -> rows(mine).getCount() == 1);
		// The list row for the refused expense carries "2", the same value the record's status
		// took on refusal.
		assertEquals("2", ((Finance) rows(mine).getItem(0)).getIsRead());
		FinanceInfoBossActivity seen = openOnlyRow(mine);
		await(() -> text(seen, R.id.tv_pic).equals("已拒绝"));
		assertEquals("票据不清", text(seen, R.id.textView9));
		assertEquals("购买水泥", text(seen, R.id.tv_title));
	}

	/** G2, G5: an everyday expense with its receipt, and the record it makes. */
	@Test
	public void companyRecordsAnEverydayExpense() throws Exception {
		Store.Site site = site();
		login("1", site);
		FinanceActivity finance = finance("日常开支");
		// The company account sees the add button on this category.
		assertEquals(View.VISIBLE, finance.findViewById(R.id.button_activity_datum_shangchuan).getVisibility());
		click(finance, R.id.button_activity_datum_shangchuan);
		AddFinanceActivity form = next(finance);
		type(form, R.id.transfer_title_et, "工地餐费");
		type(form, R.id.transfer_amount_et, "86");
		type(form, R.id.transfer_content_et, "午餐");
		click(form, R.id.record_btn);
		// A first save without a receipt photo is refused with a toast.
		awaitToast("请选择照片");
		addPhoto(form);
		click(form, R.id.record_btn);
		awaitToast("添加成功");
		await(form::isFinishing);
		// "86" is kept as "8600" in hundredths, and the record belongs to user 1 on this site.
		assertEquals(Arrays.asList("1", site.id, "8600"), Arrays.asList(lastRecord().uid, lastRecord().siteid, lastRecord().money));

		FinanceInfoActivity info = openOnlyRow(finance("日常开支"));
		// The detail screen shows the amount back in yuan with one decimal.
		await(() -> text(info, R.id.tv_pic).equals("86.0元"));
		assertEquals("午餐", text(info, R.id.tv_info));
	}

	/** G3, E8: the company transfers money to the site manager, who sees it. */
	@Test
	public void companyTransfersMoneyToTheManager() throws Exception {
		Store.Site site = site();
		login("1", site);
		FinanceActivity finance = finance("我转给下属的开支");
		click(finance, R.id.button_activity_datum_shangchuan);
		TransferActivity form = next(finance);
		type(form, R.id.transfer_title_et, "材料备用金");
		type(form, R.id.transfer_amount_et, "300.5");
		addPhoto(form);
		sendTo(form, name("2"));
		awaitToast("转款成功");
		// "300.5" is kept as "30050", and the transfer's first recipient is user 2.
		assertEquals(Arrays.asList("30050", "2"), Arrays.asList(lastRecord().money, lastRecord().sendids.get(0)));

		login("2", site);
		FinanceInfoOneActivity info = openOnlyRow(finance("上司转给我的款项"));
		await(() -> text(info, R.id.tv_pic).equals("300.5元"));
		assertEquals("材料备用金", text(info, R.id.tv_title));
	}

	/** A record as the server keeps it: 500 yuan, with one receipt. */
	private static FinanceApi.Record record(String uid, Store.Site site, String typeid, String title) {
		FinanceApi.Record f = new FinanceApi.Record();
		List<FinanceApi.Record> all = server.store().area(FinanceApi.Data.class).records;
		// The id is one more than the list size, the same scheme addDoc uses for documents.
		f.id = String.valueOf(all.size() + 1);
		f.uid = uid;
		f.siteid = site.id;
		f.typeid = typeid;
		f.title = title;
		// 50000 hundredths is the 500 yuan the detail screens show as "500.0元".
		f.money = "50000";
		f.content = "半天";
		f.pic = "finance_receipt.png";
		f.addtime = String.valueOf(System.currentTimeMillis() / 1000);
		f.seen.add(uid);
		// The receipt file must exist on the stub server so the detail screens can load it.
		server.ensureImage(f.pic, 2);
		all.add(f);
		return f;
	}

	/** G5: the company reads what a team on its site spent. */
	@Test
	public void companyReadsATeamsExpense() throws Exception {
		Store.Site site = site();
		// Adding the team member to the site lets the company see its expenses under "施工班组的开支".
		site.members.put("5", "5");
		record("5", site, "6", "班组工具");
		login("1", site);
		FinanceActivity finance = finance("施工班组的开支");
		// This category is read-only, so there is no add button.
		assertEquals(View.GONE, finance.findViewById(R.id.button_activity_datum_shangchuan).getVisibility());
		FinanceInfoThreeActivity info = openOnlyRow(finance);
		await(() -> text(info, R.id.tv_info).equals("500.0元"));
		assertEquals(Arrays.asList(name("5"), "半天", "班组工具"),
				Arrays.asList(text(info, R.id.tv_pic), text(info, R.id.textView5), text(info, R.id.tv_title)));
	}

	/** G6: a refusal needs a reason, and an expense is reviewed once. */
	@Test
	public void bossApprovesOnceAndOnlyWithAReasonRefuses() throws Exception {
		Store.Site site = site();
		FinanceApi.Record f = record("2", site, "3", "租用吊车");
		// Naming user 1 as the recipient puts the seeded expense in user 1's list of expenses to
		// approve.
		f.sendids.add("1");

		login("1", site);
		FinanceInfoTwoActivity review = openOnlyRow(finance("我批准下属的开支"));
		await(() -> text(review, R.id.tv_pic).equals("未审核"));
		click(review, R.id.bt_no);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming with an empty reason is refused with a toast, and the status label stays
		// "未审核".
		awaitToast("请填写拒绝理由");
		assertEquals("未审核", text(review, R.id.tv_pic));
		click(review, R.id.bt_ok);
		awaitToast("已批准");
		assertEquals(Arrays.asList("已批准", "1"), Arrays.asList(text(review, R.id.tv_pic), f.status));
		// Once the expense is approved, a later refusal is rejected with "已审核过" and the record's
		// status stays "1".
		click(review, R.id.bt_no);
		AlertDialog reason = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) reason.findViewById(R.id.edit_username)).setText("重复");
		reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("已审核过");
		assertEquals("1", f.status);
	}
}
