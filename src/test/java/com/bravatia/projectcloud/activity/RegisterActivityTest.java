/*
 * Tests full company registration. The form sends a role, company name, type, district, contact
 * name, SMS-verified phone, password and licence photo to the stub server, which stores the user
 * and the uploaded file. A phone already in the store makes the form finish with a result, which
 * the login screen turns into a filled-in phone and a dialog. A missing licence stops the form
 * before any user is created.
 */
package com.bravatia.projectcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

public class RegisterActivityTest extends AppTestBase {

	@Test
	public void aCompanyRegistersWithItsLicenceAndLogsIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.textView_register_full);
		RegisterActivity register = next(login);
		click(register, R.id.textView_activity_register_role);
		pick("施工公司");
		type(register, R.id.editText_register_compay_name, "新城建设有限公司");
		click(register, R.id.spinner_activit_register_type);
		pick("房屋建筑");
		click(register, R.id.Spinner_activity_register_district);
		pick("北京市");
		pick("北京市");
		type(register, R.id.EditText_activity_register_district, "朝阳路 1 号");
		type(register, R.id.editText_activity_register_name, "王建");
		type(register, R.id.EditText_activity_register_phone, "13900000011");
		// The code request needs the phone typed just above, and the code read back from the stub
		// server is typed into the number field.
		click(register, R.id.button_activity_register_number);
		awaitToast("验证码已发送");
		type(register, R.id.EditText_activity_register_number, server.lastSmsCode("13900000011"));
		type(register, R.id.EditText_activity_register_password, "secret1");
		type(register, R.id.EditText_activity_register_password_affirm, "secret1");
		// The positive button of the photo dialog, followed by takePhoto, supplies the licence
		// picture the form requires.
		click(register, R.id.imageView_activity_register_one_tu);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		takePhoto(register);
		click(register, R.id.button_activity_register);
		HelpWizardActivity help = next(register);

		Store.User user = server.store().userByTel("13900000011");
		assertEquals("王建", user.name);
		// Role 施工公司 is stored as iden_id 1, and the district picked as 北京市 twice is stored as
		// cityid 101.
		assertEquals("1", user.iden_id);
		assertEquals("101", user.cityid);
		// user.permit names the licence file relative to the stub server's upload directory, so
		// this proves the photo reached the server.
		assertEquals(true, server.uploadsDir().toPath().resolve(user.permit).toFile().isFile());

		// A fresh login with the new phone and password must open a screen.
		LoginActivity again = start(LoginActivity.class);
		type(again, R.id.editText_login_user_name, "13900000011");
		type(again, R.id.editText_login_password, "secret1");
		click(again, R.id.button_login);
		next(again);
	}

	@Test
	public void aRegisteredPhoneIsReportedOnTheLoginScreen() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.textView_register_full);
		RegisterActivity register = next(login);
		type(register, R.id.EditText_activity_register_phone, "10000000003");
		View tel = register.findViewById(R.id.EditText_activity_register_phone);
		// The check runs when the phone field loses focus, so the listener is called directly with
		// hasFocus false.
		tel.getOnFocusChangeListener().onFocusChange(tel, false);
		await(register::isFinishing);
		// Robolectric does not pass a finished activity's result back by itself. The form's result
		// code and intent are handed to the login screen by hand, together with the intent that
		// started the form.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
				shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertEquals("10000000003", text(login, R.id.editText_login_user_name));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's message names 演示业主, the holder of the existing account.
		assertEquals(true, shadowOf(dialog).getMessage().toString().contains("演示业主"));
	}

	@Test
	public void aCompanyWithoutALicenceIsNotSent() {
		RegisterActivity register = start(RegisterActivity.class);
		click(register, R.id.textView_activity_register_role);
		pick("材料商");
		type(register, R.id.editText_register_compay_name, "无照建材");
		click(register, R.id.spinner_activit_register_type);
		pick("房屋建筑");
		click(register, R.id.Spinner_activity_register_district);
		pick("北京市");
		pick("北京市");
		type(register, R.id.EditText_activity_register_district, "朝阳路 2 号");
		type(register, R.id.editText_activity_register_name, "李材");
		type(register, R.id.EditText_activity_register_phone, "13900000012");
		// The code is typed without being requested, since the form stops at the photo check
		// before sending anything.
		type(register, R.id.EditText_activity_register_number, "123456");
		type(register, R.id.EditText_activity_register_password, "secret1");
		type(register, R.id.EditText_activity_register_password_affirm, "secret1");
		click(register, R.id.button_activity_register);
		awaitToast("请选择照片");
		// No user exists for the phone, so nothing reached the server.
		assertEquals(null, server.store().userByTel("13900000012"));
	}
}
