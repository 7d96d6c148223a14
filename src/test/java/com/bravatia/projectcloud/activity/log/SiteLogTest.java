/*
 * Drives the site log screens as users 1 and 2 on a fresh site each test: the log list and its
 * groups with unread counts, reading a log and its replies, writing a log with a photo, location
 * and recipient, replying, full-screen pictures, and recipient picking. siteFor makes the site and
 * writes the signed-in user and site through PreferenceService. seedLog puts logs straight into
 * the server's log area, so the screens only see them through their own requests. The tests then
 * check that area to see what the app sent.
 */
package com.bravatia.projectcloud.activity.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.ShowDeleteImageActivity;
import com.bravatia.projectcloud.activity.ShowImgActivity;
import com.bravatia.projectcloud.activity.addressbook.SelectAddressBookActivity;
import com.bravatia.projectcloud.util.PreferenceService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

import stubserver.LogApi;
import stubserver.Store;

/**
 * Site logs (F1–F6, E7): user 1 (施工公司) and user 2 (现场人员) on a fresh site each test.
 */
public class SiteLogTest extends AppTestBase {

	/** A fresh site of user 1 with user 2 on it, chosen as the current site of uid. */
	private static Store.Site siteFor(String uid) throws Exception {
		// The nanoTime suffix keeps site names apart, because the server starts once per class and
		// keeps everything earlier tests added.
		Store.Site site = server.store().addSite("1", "日志工地" + System.nanoTime());
		// Makes user 2 a member, so that recipient lists on the site hold someone besides user 1.
		site.members.put("2", "2");
		logIn(uid, site);
		return site;
	}

	/**
	 * Writes the session keys the screens read, without "com", unlike signIn; f5 calls it again in
	 * the middle of a test to switch users.
	 */
	private static void logIn(String uid, Store.Site site) throws Exception {
		Store.User u = server.store().user(uid);
		PreferenceService p = new PreferenceService(RuntimeEnvironment.getApplication());
		p.save("uid", u.id);
		p.save("name", u.name);
		p.save("tel", u.tel);
		p.save("idenid", u.iden_id);
		p.save("sonid", u.sonid);
		p.save("ProjectID", site.id);
		p.save("ProjectName", site.name);
	}

	private static LogApi.Logs logs() {
		// Log entries live in one LogApi.Logs area of the store; tests add to it to seed logs and
		// read it to check what the app sent.
		return server.store().area(LogApi.Logs.class);
	}

	/** A log as the server holds it after url_addUserLog, with one uploaded picture. */
	private static LogApi.Entry seedLog(String from, String to, Store.Site site, String title) {
		// A unique file name per seeded log; ensureImage makes the file exist on the server, so
		// the photo grid can load it.
		String pic = "seed" + System.nanoTime() + ".png";
		server.ensureImage(pic, 2);
		LogApi.Entry e = new LogApi.Entry();
		e.uid = from;
		e.siteid = site.id;
		e.title = title;
		e.content = title + "的内容";
		e.pic = pic;
		// addtime is kept in seconds since the epoch.
		e.addtime = String.valueOf(System.currentTimeMillis() / 1000);
		e.jids.add(to);
		// The id is taken from the count and the entry appended under one lock, so two adds
		// holding that lock can't share an id; with two entries present, the new one gets "3".
		synchronized (logs()) {
			e.id = String.valueOf(logs().entries.size() + 1);
			logs().entries.add(e);
		}
		return e;
	}

	/** The list's row that shows text in the TextView id, tapped. */
	private static void tapRow(ListView list, int id, String text) {
		// The wait finds the row, and the position is then looked up again, since the lambda can't
		// hand it back.
		await(() -> row(list, id, text) >= 0);
		int p = row(list, id, text);
		ListAdapter a = list.getAdapter();
		// performItemClick returns true only when an item click listener is set, so this also
		// checks that the screen listens on its rows.
		assertTrue(list.performItemClick(a.getView(p, null, list), p, a.getItemId(p)));
	}

	/**
	 * Builds each row from the adapter instead of reading the ListView's children, which may not
	 * be laid out yet. Returns the first position whose TextView id shows exactly text, or -1,
	 * also while no adapter is set.
	 */
	private static int row(ListView list, int id, String text) {
		ListAdapter a = list.getAdapter();
		for (int p = 0; a != null && p < a.getCount(); p++) {
			View v = a.getView(p, null, list);
			TextView tv = v == null ? null : (TextView) v.findViewById(id);
			if (tv != null && text.equals(tv.getText().toString())) {
				return p;
			}
		}
		return -1;
	}

	/** Takes a photo with the camera: the screen asks, the camera writes a PNG where it was told. */
	/** A touch event with one pointer for each x, y pair. */
	private static MotionEvent touch(int action, float... xy) {
		// Half as many pointers as values; for (100, 100, 105, 100) this gives two pointers with
		// ids 0 and 1.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < props.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down time and event time are 0, with no meta or button state, precision 1 on both axes,
		// and device, edge flags, source and flags all 0.
		return MotionEvent.obtain(0, 0, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void addPhoto(Activity screen) throws Exception {
		// Tapping the photo area shows a dialog; after its positive button a capture request is
		// expected, which takePhoto answers with a PNG.
		click(screen, R.id.ly_phont);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		takePhoto(screen);
	}

	/**
	 * On the default page only the user's own log is listed. Picking the sender group from the
	 * pop-up lists the other log, drawn in red, and hides the upload button.
	 */
	@Test
	public void f1_logPageListsOwnLogsAndAGroupWithItsUnreadLogs() throws Exception {
		Store.Site site = siteFor("1");
		seedLog("1", "2", site, "我写的日志");
		seedLog("2", "1", site, "现场发来的日志");
		MyLogActivity page = start(MyLogActivity.class);
		await(() -> "我的日志".equals(text(page, R.id.textView_activity_datum_type)));
		assertEquals(site.name, text(page, R.id.textView_manage_project_name));
		ListView list = (ListView) page.findViewById(R.id.listView_activity_datum);
		await(() -> row(list, R.id.tv_name, "我写的日志") >= 0);
		assertEquals(-1, row(list, R.id.tv_name, "现场发来的日志"));

		click(page, R.id.linearLayout_activity_datum_type);
		// The group list is in the pop-up window that tapping the type header opened.
		ListView groups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_dialog);
		// The row's text carries the count of unread logs: one, since one log was sent to user 1.
		tapRow(groups, R.id.item_tv_name, "现场人员的日志（1条未读）");
		assertEquals("现场人员的日志", text(page, R.id.textView_activity_datum_type));
		await(() -> row(list, R.id.tv_name, "现场发来的日志") >= 0);
		View unread = list.getAdapter().getView(row(list, R.id.tv_name, "现场发来的日志"), null, list);
		assertEquals(Color.RED, ((TextView) unread.findViewById(R.id.tv_name)).getCurrentTextColor());
		assertEquals(View.GONE, page.findViewById(R.id.button_activity_datum_shangchuan).getVisibility());
	}
	/**
	 * A group screen started by class with idenid and logName lists that group's logs; tapping one
	 * opens the info screen with the log's id as "lid".
	 */
	@Test
	public void f2_groupScreenListsTheLogsOfThatGroupAndOpensOne() throws Exception {
		Store.Site site = siteFor("1");
		LogApi.Entry log = seedLog("2", "1", site, "班前检查");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLogsActivity.class);
		intent.putExtra("idenid", "2");
		intent.putExtra("logName", "现场人员的日志");
		MyLogsActivity group = start(intent);
		assertEquals("现场人员的日志", text(group, R.id.textView_activity_datum_type));
		ListView list = (ListView) group.findViewById(R.id.listView_activity_datum);
		tapRow(list, R.id.tv_name, "班前检查");
		// next waits for the intent the group screen started, so the extras checked are the ones
		// it set.
		MyLogInfoActivity info = next(group);
		assertEquals(log.id, info.getIntent().getStringExtra("lid"));
	}

	/**
	 * Signed in as user 2, the receiver, this opens user 1's log by action and checks its text,
	 * receiver, read mark, reply row and photo.
	 */
	@Test
	public void f3_readingALogShowsItsReceiverPhotoAndReplies() throws Exception {
		Store.Site site = siteFor("2");
		LogApi.Entry log = seedLog("1", "2", site, "材料进场");
		LogApi.Entry reply = seedLog("2", "1", site, "已收到");
		// Pointing fid and protoid at the log turns the second seeded entry into its reply;
		// clearing pic leaves the reply without a picture.
		reply.fid = log.id;
		reply.protoid = log.id;
		reply.pic = "";
		Intent intent = new Intent("com.jskj.projectcloud.myLogInfoActivity");
		intent.putExtra("lid", log.id);
		MyLogInfoActivity info = start(intent);
		await(() -> "材料进场".equals(text(info, R.id.tv_mtitle)));
		assertEquals("材料进场的内容", text(info, R.id.tv_content));
		assertEquals("接收人：" + server.store().user("2").name, text(info, R.id.tv_name));
		// Opening the log as its receiver has recorded user 2 in readBy on the server.
		assertTrue(log.readBy.contains("2"));
		ListView replies = (ListView) info.findViewById(R.id.lv_reply);
		await(() -> row(replies, R.id.tv_content, "已收到的内容") >= 0);
		View row = replies.getAdapter().getView(row(replies, R.id.tv_content, "已收到的内容"), null, replies);
		assertEquals(server.store().user("2").name + " 回复  " + server.store().user("1").name,
				((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(View.GONE, info.findViewById(R.id.bt_reply).getVisibility());
		AdapterView<?> photos = (AdapterView<?>) info.findViewById(R.id.gv_mimg);
		// The photo counts only once its child view exists and its image has a drawable, which
		// comes after the picture loads.
		await(() -> photos.getChildCount() == 1
				&& ((ImageView) photos.getChildAt(0).findViewById(R.id.item_img)).getDrawable() != null);
	}

	/**
	 * Writes a log end to end from the list page, checks what the server stored, then finds the
	 * new log in the list again and opens it.
	 */
	@Test
	public void f4_writeALogWithPhotoLocationAndColleagueThenFindAndOpenIt() throws Exception {
		Store.Site site = siteFor("1");
		// Built with a controller instead of start, so that pause and resume later can bring the
		// new log into its list.
		ActivityController<MyLogActivity> page = Robolectric.buildActivity(MyLogActivity.class).setup();
		click(page.get(), R.id.button_activity_datum_shangchuan);
		NewLogActivity form = next(page.get());
		type(form, R.id.editText_activity_new_log_title, "浇筑三层楼板");
		type(form, R.id.editext_activity_new_log_content_et, "今日完成三层楼板浇筑");
		addPhoto(form);
		assertEquals(1, ((AdapterView<?>) form.findViewById(R.id.editext_activity_new_log_gridview)).getCount());
		click(form, R.id.ly_address);
		// The location fills in after the address area is tapped; its text is kept to compare with
		// the address the server stored.
		await(() -> !text(form, R.id.editext_activity_new_log_location_tv).isEmpty());
		String address = text(form, R.id.editext_activity_new_log_location_tv);

		click(form, R.id.button_new_log_sbtim);
		// The address book is started from the form's request for a result, and its result is
		// handed back with receiveResult.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		SelectAddressBookActivity book = start(new Intent(pick));
		ListView people = (ListView) book.findViewById(R.id.mylistview);
		String colleague = server.store().user("2").name;
		await(() -> row(people, R.id.tv_name, colleague) >= 0);
		((CheckBox) people.getAdapter().getView(row(people, R.id.tv_name, colleague), null, people)
				.findViewById(R.id.cb_select)).performClick();
		click(book, R.id.bt_finish);
		assertTrue(book.isFinishing());
		shadowOf(form).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		// The log is sent once the recipient comes back; the success toast is awaited before
		// checking that the form closed.
		awaitToast("发送成功");
		assertTrue(form.isFinishing());

		// The log just sent is the last entry; the recipients must be exactly user 2, and the
		// picture must have reached the uploads folder.
		LogApi.Entry log = logs().entries.get(logs().entries.size() - 1);
		assertEquals("浇筑三层楼板", log.title);
		assertEquals(site.id, log.siteid);
		assertEquals(address, log.address);
		assertEquals(java.util.Arrays.asList("2"), log.jids);
		assertTrue(new java.io.File(server.uploadsDir(), log.pic).isFile());

		// Pausing and resuming the page is what makes the new log appear before it is tapped.
		page.pause().resume();
		ListView list = (ListView) page.get().findViewById(R.id.listView_activity_datum);
		tapRow(list, R.id.tv_name, "浇筑三层楼板");
		MyLogInfoActivity info = next(page.get());
		await(() -> "今日完成三层楼板浇筑".equals(text(info, R.id.tv_content)));
		assertEquals("接收人：" + colleague, text(info, R.id.tv_name));
		AdapterView<?> photos = (AdapterView<?>) info.findViewById(R.id.gv_mimg);
		assertEquals(1, photos.getCount());
		await(() -> photos.getChildCount() == 1
				&& ((ImageView) photos.getChildAt(0).findViewById(R.id.item_img)).getDrawable() != null);
	}

	/**
	 * User 2 reaches user 1's log through the sender group and replies; the reply must go to user
	 * 1 alone. User 1 then opens the same log and sees the reply.
	 */
	@Test
	public void f5_colleaguesReplyGoesToTheWriterAndShowsUnderTheLog() throws Exception {
		Store.Site site = siteFor("2");
		LogApi.Entry log = seedLog("1", "2", site, "检查钢筋");
		MyLogActivity page = start(MyLogActivity.class);
		await(() -> "我的日志".equals(text(page, R.id.textView_activity_datum_type)));
		click(page, R.id.linearLayout_activity_datum_type);
		ListView groups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_dialog);
		tapRow(groups, R.id.item_tv_name, "施工公司的日志（1条未读）");
		tapRow((ListView) page.findViewById(R.id.listView_activity_datum), R.id.tv_name, "检查钢筋");
		MyLogInfoActivity info = next(page);
		await(() -> "检查钢筋".equals(text(info, R.id.tv_mtitle)));
		click(info, R.id.bt_reply);
		ReplyLogActivity reply = next(info);
		assertEquals("日志回复", text(reply, R.id.textView1));
		type(reply, R.id.editext_activity_new_log_content_et, "钢筋已按图纸复查");
		click(reply, R.id.button_new_log_sbtim);
		// The reply screen finishing marks the send as done, so the server's replies are read
		// after it.
		await(reply::isFinishing);
		List<LogApi.Entry> replies = logs().replies(log.id);
		assertEquals(1, replies.size());
		assertEquals(java.util.Arrays.asList("1"), replies.get(0).jids);

		// Switching the session to user 1 before starting makes the next screen load as the
		// writer.
		logIn("1", site);
		Intent again = new Intent("com.jskj.projectcloud.myLogInfoActivity");
		again.putExtra("lid", log.id);
		MyLogInfoActivity writer = start(again);
		ListView rows = (ListView) writer.findViewById(R.id.lv_reply);
		await(() -> row(rows, R.id.tv_content, "钢筋已按图纸复查") >= 0);
	}

	/**
	 * Opens a server picture full screen and sends it a two-finger gesture, then removes a picture
	 * picked on the new log form through the delete screen.
	 */
	@Test
	public void f6_pictureFullScreenAndRemovingAPickedPicture() throws Exception {
		Store.Site site = siteFor("1");
		server.ensureImage("full_screen.png", 3);
		Intent show = new Intent("com.bravatia.showImgActivity");
		// The path is the app's uploads base string followed by the file name that ensureImage
		// created.
		show.putExtra("path", RuntimeEnvironment.getApplication().getString(R.string.app_image_uploads) + "full_screen.png");
		ShowImgActivity full = start(show);
		// Opened this way, the delete control is hidden.
		assertEquals(View.GONE, full.findViewById(R.id.tv_del).getVisibility());
		await(() -> ((ImageView) full.findViewById(R.id.img)).getDrawable() != null);
		// A second finger that lands 5 px from the first, then spreads: no zoom to divide by, no crash.
		View img = full.findViewById(R.id.img);
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// Index 1 shifted into the action marks the second pointer, at (105, 100), as the one
		// going down, 5 px from the first.
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 105, 100));
		// The move spreads the pointers from 5 px to 200 px apart.
		img.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));

		NewLogActivity form = start(new Intent("com.jskj.projectcloud.newLogActivity"));
		addPhoto(form);
		AdapterView<?> grid = (AdapterView<?>) form.findViewById(R.id.editext_activity_new_log_gridview);
		assertEquals(1, grid.getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// Tapping the picture asks for a result from the delete screen; that result is handed back
		// to the form the same way as the address book's.
		Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
		ShowDeleteImageActivity del = start(new Intent(open));
		assertNotNull(((ImageView) del.findViewById(R.id.img)).getDrawable());
		click(del, R.id.tv_del);
		assertTrue(del.isFinishing());
		shadowOf(form).receiveResult(open, shadowOf(del).getResultCode(), shadowOf(del).getResultIntent());
		// After the delete screen's result, the form's grid holds no picture.
		assertEquals(0, grid.getCount());
	}

	/**
	 * Signed in as user 1, the book lists only user 2, refuses to finish with nobody ticked, and
	 * returns the ticked id.
	 */
	@Test
	public void e7_pickingRecipientsLeavesOutTheUserAndNeedsOne() throws Exception {
		siteFor("1");
		SelectAddressBookActivity book = start(new Intent("com.jskj.projectcloud.selectAddressBookActivity"));
		ListView people = (ListView) book.findViewById(R.id.mylistview);
		await(() -> people.getAdapter() != null);
		// One row: user 2, since the signed-in user is left out.
		assertEquals(1, people.getAdapter().getCount());
		assertEquals(-1, row(people, R.id.tv_name, server.store().user("1").name));
		click(book, R.id.bt_finish);
		awaitToast("联系人不能为空");
		assertFalse(book.isFinishing());
		((CheckBox) people.getAdapter().getView(0, null, people).findViewById(R.id.cb_select)).performClick();
		click(book, R.id.bt_finish);
		// The result carries code 9 and the ticked user's id in "str".
		assertEquals(9, shadowOf(book).getResultCode());
		assertEquals("2", shadowOf(book).getResultIntent().getStringExtra("str"));
	}

	/**
	 * A log without a title is refused by a toast at the send button, and the recipient screen is
	 * never started.
	 */
	@Test
	public void aLogWithoutTitleIsRefusedBeforeRecipientsArePicked() throws Exception {
		siteFor("1");
		NewLogActivity form = start(new Intent("com.jskj.projectcloud.newLogActivity"));
		type(form, R.id.editext_activity_new_log_content_et, "没有标题");
		click(form, R.id.button_new_log_sbtim);
		// The toast is read without waiting because the refusal comes within the click itself.
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	/**
	 * A reply whose fid names no log is refused: the failure toast shows, the reply screen stays
	 * open, and nothing is stored as a reply to the real log that protoid names.
	 */
	@Test
	public void theServerRefusesAReplyToALogThatIsNotThere() throws Exception {
		Store.Site site = siteFor("2");
		LogApi.Entry log = seedLog("1", "2", site, "没有的回复");
		Intent intent = new Intent("com.jskj.projectcloud.replyLogActivity");
		intent.putExtra("fid", "999999");
		intent.putExtra("protoid", log.id);
		ReplyLogActivity reply = start(intent);
		type(reply, R.id.editext_activity_new_log_content_et, "回复");
		click(reply, R.id.button_new_log_sbtim);
		awaitToast("日志发送失败");
		assertFalse(reply.isFinishing());
		assertTrue(logs().replies(log.id).isEmpty());
	}
}
