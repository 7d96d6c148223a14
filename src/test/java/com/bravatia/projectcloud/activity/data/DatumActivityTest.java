/*
 * Drives the document screens end to end against the stub server. loginOnNewSite signs a trial
 * account in and points the saved preferences at a fresh site, addDoc seeds documents straight
 * into the server's store, and popupList, has and pick read or tap the type pop-up. takePhoto
 * plays the camera for the upload screen, and title reads one row of the document list. Each test
 * signs in first, then seeds data, starts a screen and waits for its network-driven text before
 * asserting.
 */
package com.bravatia.projectcloud.activity.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.HelpWizardActivity;
import com.bravatia.projectcloud.activity.LoginActivity;
import com.bravatia.projectcloud.util.CommonUtils;
import com.bravatia.projectcloud.util.PreferenceService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.DatumApi;
import stubserver.Store;

public class DatumActivityTest extends AppTestBase {

	/** Logs the trial account of role iden in and chooses a new site of its own. */
	public static Store.Site loginOnNewSite(String iden, String siteName) throws Exception {
		// The app's repeat-tap guard keeps the last tap time in a static field, which outlives a test
		// while the clock starts again: wait until a tap no longer counts as a repeat.
		while (CommonUtils.isFastDoubleClick()) {
			// Each round moves the main looper's simulated clock on by half a second and runs
			// whatever is then due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.editText_login_user_name, "1000000000" + iden);
		type(login, R.id.editText_login_password, "DEMO_PASSWORD");
		click(login, R.id.button_login);
		// The login opens the help screen next, and its context is used to save the site choice,
		// so the screens started afterwards see this site.
		HelpWizardActivity help = next(login);
		Store.Site site = server.store().addSite(iden, siteName);
		new PreferenceService(help).save("ProjectID", site.id);
		new PreferenceService(help).save("ProjectName", site.name);
		return site;
	}

	static DatumApi.Doc addDoc(Store.Site site, String did, String title, String pic) {
		DatumApi.Docs docs = server.store().area(DatumApi.Docs.class);
		DatumApi.Doc d = new DatumApi.Doc();
		// The id comes from the list's size, so reading the size and adding happen under one lock
		// on the shared list. With two docs present, the next one gets "3"; ids stay unique only
		// while nothing is removed.
		synchronized (docs) {
			d.id = String.valueOf(docs.list.size() + 1);
			d.uid = site.uid;
			d.siteid = site.id;
			d.did = did;
			d.title = title;
			d.pic = pic;
			// addtime is whole seconds since the epoch, as a string.
			d.addtime = String.valueOf(System.currentTimeMillis() / 1000);
			docs.list.add(d);
		}
		return d;
	}

	private static ListView popupList() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Null when no pop-up has been shown or the latest one is dismissed; otherwise the list
		// inside its content view.
		return popup == null || !popup.isShowing() ? null : (ListView) popup.getContentView().findViewById(R.id.lv_dialog);
	}

	/** Whether the pop-up list on show offers name. */
	public static boolean has(String name) {
		ListView list = popupList();
		// A missing pop-up simply ends the loop, so has returns false rather than failing.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				return true;
			}
		}
		return false;
	}

	/** Picks name from the pop-up list on show. */
	public static void pick(String name) {
		ListView list = popupList();
		// Unlike has, pick expects a pop-up on show, and it throws when the name is absent.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				// The row view is built from the adapter so the click listener receives a real
				// view, with the position passed as both position and id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no " + name + " in the list");
	}

	static void takePhoto(Activity upload, int rgb) throws Exception {
		GridView grid = (GridView) upload.findViewById(R.id.gv_img);
		// The last grid cell is the add tile; with no photos yet the grid holds only that tile, at
		// position 0.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
		// Tapping the add tile opens a choice dialog whose positive button chooses the camera;
		// idling the looper then lets its handler start the capture intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = shadowOf(upload).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 40 by 30 image with one coloured pixel, so photos taken with different rgb values
		// differ in content. It is written to the path the app put in EXTRA_OUTPUT, where the app
		// looks for the picture.
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		img.setRGB(5, 5, rgb);
		ImageIO.write(img, "png", new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// Delivering RESULT_OK for the capture intent runs the upload screen's result handling,
		// which adds the photo to the grid.
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void uploadADocumentWithTwoPhotos() throws Exception {
		Store.Site site = loginOnNewSite("2", "资料上传工地");
		DatumActivity datum = start(DatumActivity.class);
		// The type label fills in once the types arrive from the server; "图纸" is the one the list
		// opens on.
		await(() -> text(datum, R.id.textView_activity_datum_type).equals("图纸"));
		click(datum, R.id.button_activity_datum_shangchuan);
		DatumUploadActivity upload = next(datum);
		assertEquals("资料上传工地", text(upload, R.id.textView_datum_upload_name));
		type(upload, R.id.tv_title, "一层结构图");
		takePhoto(upload, 0xff0000);
		takePhoto(upload, 0x00ff00);
		// Two photos plus the trailing add tile give 3.
		assertEquals(3, ((GridView) upload.findViewById(R.id.gv_img)).getAdapter().getCount());
		click(upload, R.id.bt_submit);
		awaitToast("上传成功");
		assertTrue(upload.isFinishing());
		// The new record is found by site id, since every test adds a site of its own to the
		// shared store.
		DatumApi.Doc doc = server.store().area(DatumApi.Docs.class).list.stream()
				.filter(d -> d.siteid.equals(site.id)).findFirst().get();
		// The upload went to did "1", the type that was showing when upload was tapped.
		assertEquals("1", doc.did);
		assertEquals("一层结构图", doc.title);
		// pic holds the uploaded file names joined by commas, one per photo.
		String[] pics = doc.pic.split(",");
		assertEquals(2, pics.length);
		assertTrue(new File(server.uploadsDir(), pics[1]).isFile());
		// A fresh list screen must show the new title in row 1, which title reads only once a row
		// follows it.
		DatumActivity again = start(DatumActivity.class);
		ListView list = (ListView) again.findViewById(R.id.listView_activity_datum);
		await(() -> list.getAdapter() != null && "一层结构图".equals(title(list, 1)));
	}

	@Test
	public void documentsAreListedByType() throws Exception {
		Store.Site site = loginOnNewSite("1", "资料分类工地");
		addDoc(site, "1", "总平面图", "a.png");
		addDoc(site, "2", "施工合同", "b.png");
		DatumActivity datum = start(DatumActivity.class);
		ListView list = (ListView) datum.findViewById(R.id.listView_activity_datum);
		// Only the did "1" document matches the opening type, so of the 3 rows it sits at position
		// 1 with one row on each side.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("总平面图", title(list, 1));
		click(datum, R.id.linearLayout_activity_datum_type);
		// Picking "合同" reloads the list for that type, so row 1 becomes the document seeded with
		// did "2" while the count stays 3.
		pick("合同");
		await(() -> text(datum, R.id.textView_activity_datum_type).equals("合同") && "施工合同".equals(title(list, 1)));
		assertEquals(3, list.getAdapter().getCount());
	}

	private static String title(ListView list, int position) {
		// Null unless another row follows position. With the 3-row lists here, position 1 is read
		// only once the list is filled, so awaits keep polling instead of failing.
		if (list.getAdapter().getCount() <= position + 1) {
			return null;
		}
		View row = list.getAdapter().getView(position, null, list);
		return ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText().toString();
	}

	@Test
	public void aDocumentShowsItsPhotos() throws Exception {
		Store.Site site = loginOnNewSite("1", "资料照片工地");
		// The stub server is made to hold both image files so the detail grid can load them by
		// name.
		server.ensureImage("datum_photo_1.png", 1);
		server.ensureImage("datum_photo_2.png", 2);
		addDoc(site, "1", "基础详图", "datum_photo_1.png,datum_photo_2.png");
		DatumActivity datum = start(DatumActivity.class);
		ListView list = (ListView) datum.findViewById(R.id.listView_activity_datum);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Row 1 is the seeded document; tapping it opens the detail screen.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ShowDatumActivity show = next(datum);
		assertEquals("基础详图", text(show, R.id.tv_title));
		GridView grid = (GridView) show.findViewById(R.id.gv_img);
		assertEquals(2, grid.getAdapter().getCount());
		// The tile's drawable is set only once its image has loaded, which happens asynchronously.
		// Tapping that tile then starts the viewer with the picture's full path under the server's
		// Uploads folder.
		await(() -> ((ImageView) grid.getChildAt(1).findViewById(R.id.item_img)).getDrawable() != null);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent big = shadowOf(show).getNextStartedActivity();
		assertEquals("com.bravatia.showImgActivity", big.getAction());
		assertEquals("http://127.0.0.1:18080/Uploads/datum_photo_2.png", big.getStringExtra("path"));
	}

	@Test
	public void aTeamSeesOnlyDrawingsAndCannotUpload() throws Exception {
		Store.Site site = loginOnNewSite("5", "班组资料工地");
		addDoc(site, "1", "班组用图", "a.png");
		DatumActivity datum = start(DatumActivity.class);
		await(() -> text(datum, R.id.textView_activity_datum_type).equals("图纸"));
		// This account gets no upload button.
		assertEquals(View.GONE, datum.findViewById(R.id.button_activity_datum_shangchuan).getVisibility());
		click(datum, R.id.linearLayout_activity_datum_type);
		assertTrue(has("图纸"));
		// Its type pop-up offers just the one type.
		assertEquals(1, popupList().getAdapter().getCount());
	}

	@Test
	public void uploadNeedsATitleAndAPhoto() throws Exception {
		loginOnNewSite("2", "资料校验工地");
		// The upload screen is started by its action with did "1", skipping the list screen.
		// Without a title the first submit stops at the title toast; with a title but no photo the
		// second stops at the photo toast.
		Intent intent = new Intent("com.jskj.projectcloud.datumUploadActivity").putExtra("did", "1");
		DatumUploadActivity upload = start(intent);
		click(upload, R.id.bt_submit);
		awaitToast("标题不能为空");
		type(upload, R.id.tv_title, "没有照片");
		click(upload, R.id.bt_submit);
		awaitToast("请选择照片");
		assertNotNull(upload);
	}
}
