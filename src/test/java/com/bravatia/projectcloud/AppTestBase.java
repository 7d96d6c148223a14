package com.bravatia.projectcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Drives the app as a user does, against the server stand-in that runs in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		server = StubServer.start(18080);
	}

	private static long hoursBefore;

	/**
	 * Each test's clock starts again, while the app's static state (the last tap time that
	 * CommonUtils.isFastDoubleClick keeps) stays: start each test an hour later than the last.
	 */
	@Before
	public void laterThanTheTestBefore() {
		ShadowSystemClock.advanceBy(Duration.ofHours(++hoursBefore));
	}

	/** Idles the main looper until the condition holds (a null on the way counts as not yet); background requests finish meanwhile. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (NullPointerException notYet) {
				// a view the condition reads is not filled in yet
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> type) {
		return loaded(Robolectric.buildActivity(type).setup().get());
	}

	/** Starts the screen that an intent names, by class or by action, as Android resolves it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity answers " + intent, info);
		try {
			Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
			return loaded(Robolectric.buildActivity(type, intent).setup().get());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen that activity started last, started in turn, waiting for it if need be. */
	public static <T extends Activity> T next(Activity activity) {
		Intent[] intent = new Intent[1];
		await(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return start(intent[0]);
	}

	/** Logs u in as LoginActivity leaves the prefs, with site, when given, as the current site. */
	public static void signIn(Store.User u, Store.Site site) {
		SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("project", Context.MODE_PRIVATE).edit().putString("uid", u.id)
				.putString("idenid", u.iden_id).putString("name", u.name).putString("tel", u.tel)
				.putString("com", u.com).putString("sonid", u.sonid);
		if (site != null) {
			prefs.putString("ProjectID", site.id).putString("ProjectName", site.name);
		}
		prefs.commit();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps a view a second after the last tap, as a person does. */
	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks the row showing text in the list of the pop-up window that is open now. */
	public static void pick(String text) {
		ListView[] list = new ListView[1];
		int[] row = new int[1];
		await(() -> {
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (popup == null || !popup.isShowing()) {
				return false;
			}
			list[0] = find(popup.getContentView(), ListView.class);
			for (row[0] = 0; row[0] < list[0].getAdapter().getCount(); row[0]++) {
				View item = list[0].getAdapter().getView(row[0], null, list[0]);
				if (find(item, TextView.class).getText().toString().equals(text)) {
					return true;
				}
			}
			return false;
		});
		list[0].performItemClick(null, row[0], row[0]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of the list in the pop-up window shown last, a row a line, each row's texts joined by spaces. */
	public static String popupRows() {
		ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(texts(list.getAdapter().getView(i, null, list)).trim()).append('\n');
		}
		return rows.toString();
	}

	/** All the texts a view shows, those of its children separated by spaces. */
	public static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i))).append(' ');
			}
		}
		return sb.toString();
	}

	/** On a recipients screen (suppliers or teams), ticks each row whose texts name who, then sends. */
	public static void tickRecipient(Activity address, String who) {
		ListView list = address.findViewById(R.id.listView_activity_material_address);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(who)) {
				((CheckBox) row.findViewById(R.id.cb_select)).setChecked(true);
			}
		}
		click(address, R.id.button_activity_material_address);
	}

	/** The view with that id in the dialog shown last. */
	public static <V extends View> V inDialog(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** Answers the camera that activity opened last with a small picture, as Create asks for it. */
	public static void takePhoto(Activity activity) throws IOException {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult request;
		do {
			request = shadowOf(activity).getNextStartedActivityForResult();
		} while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction()));
		while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(shadowOf(activity).getNextStartedActivity().getAction())) {
			// screens the activity started before the camera
		}
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePicture(output.getPath());
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
	}

	/** Writes a small blue PNG picture to path. */
	public static void writePicture(String path) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The first view of that type in the tree under view, itself included. */
	public static <V extends View> V find(View view, Class<V> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether a user reaches view id on a 480×800 screen: it takes room, and lies on the screen or in a ScrollView. */
	public static boolean reachable(Activity a, int id) {
		View root = a.getWindow().getDecorView(), v = a.findViewById(id);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		if (!v.isShown() || v.getHeight() == 0) {
			return false;
		}
		for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
			if (p instanceof ScrollView) {
				return true;
			}
		}
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at[1] + v.getHeight() <= 800;
	}

	public static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen once every request it sent on the way up is answered and the reply handled, as a user sees it. */
	private static <T extends Activity> T loaded(T activity) {
		try {
			java.lang.reflect.Field field = com.bravatia.projectcloud.util.ThreadPoolManager.class.getDeclaredField("service");
			field.setAccessible(true);
			java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) field.get(com.bravatia.projectcloud.util.ThreadPoolManager.getInstance());
			// a finished request posts its reply before it stops counting as active
			await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return activity;
	}
}
