/*
 * Lets the signed-in user change their password: the new password is checked locally for length
 * and for a matching confirmation, then all three entries go to the server with the user's ids.
 * The server's reply comes back through a callback that shows its message and closes the screen
 * only on success. A text link opens the password-retrieval screen by an intent action.
 */
package com.bravatia.projectcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.HashMap;

/**
 * 修改密码界面
 */
public class UpdatePassWordActivity extends BaseActivity {
	private EditText oldPassWord;
	private EditText newPassWord;
	private EditText verifyPassword;
	private Button btUpadte;
	private User user;
	private ImageButton ib_back;
	
	private TextView sePwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user is read only when the update button is clicked, so loading it after
		// super.onCreate leaves it ready in time.
		user = Utils.getUser(this);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_update_pass_word);
	}

	@Override
	protected void findViewById() {
		ib_back = (ImageButton) findViewById(R.id.imageButton1);
		// Back is wired here directly, not through onClickEvent.
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		oldPassWord = (EditText) findViewById(R.id.editText_update_phone);
		newPassWord = (EditText) findViewById(R.id.EditText_update_attestation);
		verifyPassword = (EditText) findViewById(R.id.EditText_new_password);
		btUpadte = (Button) findViewById(R.id.button_activity_update_password);
		sePwd = (TextView) findViewById(R.id.textView_sepwd);
	}

	@Override
	protected void setListener() {
		btUpadte.setOnClickListener(this);
		sePwd.setOnClickListener(this);
	}

	DataCallback<HashMap<String, String>> callBack = new DataCallback<HashMap<String, String>>() {

		@Override
		public void processData(HashMap<String, String> paramObject) {
			// Expects the parsed map to hold "result" and "errmsg"; "1" counts as success and
			// closes the screen, while any other value keeps the user here to retry.
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(context, paramObject.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button_activity_update_password:
			// The new password's length is checked first, then the match; the old password is sent
			// without a local check.
			if (!Utils.isPassWord(newPassWord.getText().toString())) {
				Toast.makeText(context, "密码长度不正确", Toast.LENGTH_LONG).show();
				break;
			}
			if (!newPassWord.getText().toString()
					.equals(verifyPassword.getText().toString())) {
				Toast.makeText(context, "两次密码不一致", Toast.LENGTH_LONG).show();
				break;
			}
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// These keys are the request parameters; both the new password and its confirmation
			// are sent.
			hashMap.put("uid", user.getId());
			hashMap.put("passwdo", oldPassWord.getText().toString());
			hashMap.put("passwdn", newPassWord.getText().toString());
			hashMap.put("passwdn1", verifyPassword.getText().toString());
			hashMap.put("sonid", user.getSonid());

			// JsonParser turns the response into the map that callBack receives.
			super.getDataFromServer(new RequestModel(R.string.url_updatePwd,
					context, hashMap, new JsonParser()), callBack);
			break;

		case R.id.textView_sepwd:
			// Opened by action string, so an activity must declare this action or startActivity
			// throws ActivityNotFoundException.
			Intent intent = new Intent(
					"com.jskj.projectcloud.retrievePasswordActivity");
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void processLogic() {

	}
}
