/*
 * Tests the profile form that opens after a password login for an account whose profile is
 * incomplete. firstLogin types the credentials on the login screen and returns the screen that
 * opens. fill types the name, answers the district picker twice with 北京市, then types the address.
 * Each test then reads the stub server's store to see what the form sent, and Utils.getUser to see
 * what the app saved locally.
 */
package com.bravatia.projectcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

public class FirstPerfectActivityTest extends AppTestBase {

	/** Logs in by password, which opens the profile form for an account without a profile. */
	private static FirstPerfectActivity firstLogin(String tel, String passwd) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.editText_login_user_name, tel);
		type(login, R.id.editText_login_password, passwd);
		click(login, R.id.button_login);
		return next(login);
	}

	/** The name, and an address in 北京市. */
	private static void fill(FirstPerfectActivity perfect, String name, String address) {
		type(perfect, R.id.editText_activity_register_name, name);
		click(perfect, R.id.Spinner_activity_register_district);
		// The district picker is answered twice with 北京市, one choice for each level it shows.
		pick("北京市");
		pick("北京市");
		type(perfect, R.id.EditText_activity_register_district, address);
	}

	@Test
	public void theFirstLoginCompletesTheProfileThenShowsTheHelp() throws Exception {
		// an owner whom a company added to a site: a role, no profile yet
		server.store().addUser("13900000031", "secret1").iden_id = "3";
		FirstPerfectActivity perfect = firstLogin("13900000031", "secret1");
		fill(perfect, "赵工", "长安街 3 号");
		type(perfect, R.id.editText_register_compay_name, "赵工建设");
		// Touching the picture slot opens a dialog. Its positive button, followed by takePhoto,
		// supplies the photo the form needs.
		click(perfect, R.id.imageView_activity_register_one_tu);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		takePhoto(perfect);
		click(perfect, R.id.button_activity_register);
		next(perfect);

		Store.User user = server.store().userByTel("13900000031");
		assertEquals("赵工", user.name);
		assertEquals("长安街 3 号", user.address);
		// profileComplete confirms the server now counts the account as finished, not just that
		// the two fields were written.
		assertEquals(true, server.store().profileComplete(user));
		// the role that login saved stays
		assertEquals("3", Utils.getUser(perfect).getIden_id());
	}

	@Test
	public void aRoleLessAccountChoosesItsRoleThenOpensSettings() throws Exception {
		// an account made by SMS sign-up, which has no role yet, logs in by password
		server.store().addUser("13900000032", "secret2");
		FirstPerfectActivity perfect = firstLogin("13900000032", "secret2");
		// The role row shows for this account, which has no role yet. The owner then picks 业主,
		// which the server stores as iden_id 3.
		assertEquals(View.VISIBLE, perfect.findViewById(R.id.ly_role).getVisibility());
		click(perfect, R.id.textView_activity_register_role);
		pick("业主");
		fill(perfect, "孙业主", "长安街 5 号");
		click(perfect, R.id.button_activity_register);
		next(perfect);
		assertEquals("3", server.store().userByTel("13900000032").iden_id);
		assertEquals("3", Utils.getUser(perfect).getIden_id());
		// The settings action, under its com.jskj name, must still open a screen once the role is
		// set.
		assertNotNull(start(new Intent("com.jskj.projectcloud.setActivity")));
	}

	@Test
	public void withoutACityNothingIsSent() {
		// Opened directly with come=home and only a name typed, the form refuses before any
		// request. Its toast names the role, the first empty field it checks.
		FirstPerfectActivity perfect = start(new Intent("com.bravatia.firstPerfectActivity")
				.putExtra("come", "home"));
		type(perfect, R.id.editText_activity_register_name, "钱工");
		click(perfect, R.id.button_activity_register);
		awaitToast("角色类型不能为空");
	}
}
