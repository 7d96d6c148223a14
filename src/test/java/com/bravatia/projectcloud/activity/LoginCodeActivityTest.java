/*
 * Tests sign-in by SMS code. An unknown phone gets a code from the stub server; entering it
 * creates the account, starts the home page and stores the new uid and the first-run flag in
 * preferences. The home page is then started from that very intent and driven through 更多 to the
 * settings screen. A wrong code only shows a toast.
 */
package com.bravatia.projectcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.home.HomePageActivity;
import com.bravatia.projectcloud.activity.set.SetActivity;
import com.bravatia.projectcloud.util.PreferenceService;
import com.bravatia.projectcloud.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginCodeActivityTest extends AppTestBase {

	@Test
	public void smsCodeSignsUpANewPhoneAndOpensTheHomePage() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.textView_register);
		LoginCodeActivity code = next(login);
		type(code, R.id.editText_login_user_name, "13900000001");
		click(code, R.id.button_update_password_huoqu);
		awaitToast("验证码已发送");
		type(code, R.id.editText_login_password, server.lastSmsCode("13900000001"));
		click(code, R.id.button_login);
		Intent[] started = new Intent[1];
		// The home page starts after the reply arrives, so the wait polls getNextStartedActivity.
		// The intent is kept in a one-element array because a lambda can only capture an
		// effectively final variable.
		await(() -> (started[0] = shadowOf(code).getNextStartedActivity()) != null);
		assertEquals("com.bravatia.projectcloud.activity.homePageActivity", started[0].getAction());
		String uid = server.store().userByTel("13900000001").id;
		assertEquals(uid, new PreferenceService(code).getPreferences().get("uid"));
		// a new account has no profile yet: the menus send it to the profile form first
		assertEquals("1", new PreferenceService(code).getPreferences().get("isfirst"));
		// It has no role yet (iden_id "0"); 更多 → 设置 opens the settings all the same.
		HomePageActivity home = start(started[0]);
		click(home, R.id.popinbtn);
		// The settings button lives in the popup's content view, so it is clicked there rather
		// than through the activity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.settingbtn).performClick();
		SetActivity set = next(home);
		assertEquals("0", Utils.getUser(set).getIden_id());
	}

	@Test
	public void wrongCodeIsRefused() {
		// Starting by action also shows that the manifest maps com.bravatia.loginCodeActivity to
		// this screen.
		LoginCodeActivity code = start(new Intent("com.bravatia.loginCodeActivity"));
		type(code, R.id.editText_login_user_name, "13900000002");
		click(code, R.id.button_update_password_huoqu);
		awaitToast("验证码已发送");
		type(code, R.id.editText_login_password, "000000x");
		click(code, R.id.button_login);
		awaitToast("验证码错误");
	}
}
