/*
 * Tests password reset. An existing phone gets an SMS code, the code and a new password are sent,
 * and the screen finishes once the stub store holds the new password. A three-character password
 * is refused with a toast before any request.
 */
package com.bravatia.projectcloud.activity;

import static org.junit.Assert.assertEquals;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;

import org.junit.Test;

public class RetrievePasswordActivityTest extends AppTestBase {

	@Test
	public void aNewPasswordSetWithTheSmsCodeLogsIn() {
		server.store().addUser("13900000021", "oldpass1");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.textView_update_password);
		RetrievePasswordActivity retrieve = next(login);
		type(retrieve, R.id.editText_update_phone, "13900000021");
		click(retrieve, R.id.button_update_password_huoqu);
		awaitToast("验证码已发送");
		type(retrieve, R.id.EditText_update_attestation, server.lastSmsCode("13900000021"));
		type(retrieve, R.id.EditText_new_password, "newpass1");
		click(retrieve, R.id.button_activity_update_password);
		// The screen finishes only after the change is sent, so the store is read once it is
		// finishing.
		await(retrieve::isFinishing);
		assertEquals("newpass1", server.store().userByTel("13900000021").passwd);
	}

	@Test
	public void aShortPasswordIsRefusedBeforeAnyRequest() {
		RetrievePasswordActivity retrieve = start(RetrievePasswordActivity.class);
		type(retrieve, R.id.editText_update_phone, "13900000022");
		type(retrieve, R.id.EditText_update_attestation, "123456");
		// Three characters fail the length check on the device.
		type(retrieve, R.id.EditText_new_password, "abc");
		click(retrieve, R.id.button_activity_update_password);
		awaitToast("密码长度不正确");
	}
}
