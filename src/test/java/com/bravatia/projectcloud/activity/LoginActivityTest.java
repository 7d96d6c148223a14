/*
 * Tests the password login screen against the stub server. A right password opens the help
 * pictures and saves the user, and a wrong one shows the server's message and starts nothing. A
 * malformed phone is refused on the device.
 */
package com.bravatia.projectcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.util.Utils;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void passwordLoginOpensTheHelpPictures() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.editText_login_user_name, "10000000001");
		type(login, R.id.editText_login_password, "DEMO_PASSWORD");
		click(login, R.id.button_login);
		HelpWizardActivity help = next(login);
		// Account 10000000001 in the stub store is user 1 with role 1, and both values are saved
		// locally on login.
		assertEquals("1", Utils.getUser(help).getId());
		assertEquals("1", Utils.getUser(help).getIden_id());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.editText_login_user_name, "10000000001");
		type(login, R.id.editText_login_password, "wrong-password");
		click(login, R.id.button_login);
		awaitToast("手机号或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void badPhoneIsRefusedBeforeAnyRequest() {
		LoginActivity login = start(LoginActivity.class);
		// Five digits fail the phone format check, so the refusal comes from the screen itself.
		type(login, R.id.editText_login_user_name, "12345");
		type(login, R.id.editText_login_password, "DEMO_PASSWORD");
		click(login, R.id.button_login);
		awaitToast("用户名格式不正确");
	}
}
