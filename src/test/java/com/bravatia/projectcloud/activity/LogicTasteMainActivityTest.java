/*
 * Tests the demo sign-in. A phone receives an SMS code from the stub server, and the right code
 * records the phone as a trial phone and opens the demo role list; a row of that list then logs in
 * as a demo account. A wrong code stays on the screen.
 */
package com.bravatia.projectcloud.activity;

import static org.junit.Assert.assertEquals;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;

import org.junit.Test;

public class LogicTasteMainActivityTest extends AppTestBase {

	@Test
	public void aVerifiedPhoneOpensTheDemoRolesAndLogsInAsOne() {
		LoginActivity login = start(LoginActivity.class);
		await(() -> login.findViewById(R.id.button_tiyan).getVisibility() == android.view.View.VISIBLE);
		click(login, R.id.button_tiyan);
		LogicTasteMainActivity taste = next(login);
		type(taste, R.id.editText_login_user_name, "13900000041");
		click(taste, R.id.button_update_password_huoqu);
		awaitToast("验证码已经发送成功！");
		// lastSmsCode reads the code the stub server sent to this phone, as a user would read it
		// from the SMS.
		type(taste, R.id.editText_login_password, server.lastSmsCode("13900000041"));
		click(taste, R.id.button_stim);
		LogicQuickMainActivity quick = next(taste);
		assertEquals(true, server.store().trialPhones.containsKey("13900000041"));

		click(quick, R.id.RelativeLayout_cailao);
		HelpWizardActivity help = next(quick);
		// The materials row logs in with iden_id 6, saved where Utils.getUser reads it.
		assertEquals("6", com.bravatia.projectcloud.util.Utils.getUser(help).getIden_id());
	}

	@Test
	public void aWrongCodeStaysOnTheScreen() {
		LogicTasteMainActivity taste = start(LogicTasteMainActivity.class);
		type(taste, R.id.editText_login_user_name, "13900000042");
		click(taste, R.id.button_update_password_huoqu);
		awaitToast("验证码已经发送成功！");
		type(taste, R.id.editText_login_password, "999999x");
		click(taste, R.id.button_stim);
		// The server's refusal comes back as a toast starting with error:, and the phone is not
		// recorded as a trial phone.
		await(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("error:"));
		assertEquals(false, server.store().trialPhones.containsKey("13900000042"));
	}
}
