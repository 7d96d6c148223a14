/*
 * Completion screen for one site. `processLogic` reads "projectID" from the intent and requests
 * the site's users with type "5,6" and status "2". `getAddressBookCallBack` stores the returned
 * users and shows them through `CompletionAdapter`. The submit button, guarded against fast repeat
 * clicks, runs `completion`. `completion` only posts when the user list has loaded and no listed
 * user has an `iscompletion` flag of "0". It sends uid, siteid and optional clearing text to
 * `url_setCompletion`; on success it toasts and finishes.
 */
package com.bravatia.projectcloud.activity.completion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.CompletionAdapter;
import com.bravatia.projectcloud.bean.CompletionUser;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.getCompletionPeopleParser;
import com.bravatia.projectcloud.util.CommonUtils;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 竣工评价
 * 
 */
public class AppraiseCompletionActivity extends BaseActivity {

	private LinearLayout linearLayout_activity_break;
	private EditText editText1;
	private ListView lv_completion;
	/**
	 * Null until the user-list response arrives; the same list object is shown by the adapter and
	 * checked by `completion`.
	 */
	private List<CompletionUser> completionUsers;
	private Button submit_btn;
	private User user;
	/**
	 * Taken from the "projectID" intent extra and sent as "siteid" in both the user-list and
	 * completion requests.
	 */
	private String projectID;
	private CompletionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_completion);
	}

	@Override
	protected void findViewById() {

		editText1 = (EditText) findViewById(R.id.editText1);
		lv_completion = (ListView) findViewById(R.id.lv_completion);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
		submit_btn = (Button) findViewById(R.id.submit_btn);

	}

	@Override
	protected void setListener() {
		linearLayout_activity_break.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.submit_btn:
			// When `CommonUtils` reports a rapid repeat tap, only a toast is shown, so one burst
			// of taps sends at most one completion request.
			if (CommonUtils.isFastDoubleClick()) {
				Toast.makeText(this, "不能重复提交", Toast.LENGTH_LONG).show();
			} else {
				completion();
			}

			break;
		default:
			break;
		}

	}

	private void completion() {

		// 所有用户评价完才能竣工
		if (completionUsers == null) {
			// Before the user list has loaded, tapping submit does nothing and shows no message.
			return;
		}
		// Any single "0" blocks submission. For example, flags 1, 0, 1 stop the loop at index 1
		// with a toast. An empty list passes the loop and submits straight away.
		for (int i = 0; i < completionUsers.size(); i++) {
			if (completionUsers.get(i).getIscompletion().equals("0")) {
				Toast.makeText(this, "你尚有用户未评价，请评价完再竣工", Toast.LENGTH_LONG).show();
				return;
			}
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("siteid", projectID);
		// The "clearing" key is added only when the field has text, so a blank field omits it
		// rather than sending an empty string.
		if (!editText1.getText().toString().equals("")) {
			map.put("clearing", editText1.getText().toString());
		}
		super.getDataFromServer(new RequestModel(R.string.url_setCompletion, AppraiseCompletionActivity.this, map,
				new JsonParser()), setProjectCallBack);
	}

	// 竣工
	BaseActivity.DataCallback<Map<String, Object>> setProjectCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Only the string "1" counts as success; the screen then closes. Otherwise the
			// server's "errmsg" is shown and the user stays to retry.
			if (paramObject.get("result").equals("1")) {
				Toast.makeText(AppraiseCompletionActivity.this, "工地已竣工", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(AppraiseCompletionActivity.this, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void processLogic() {
		// Sets `user` and `projectID` here, so both must be in place before either request or
		// `completion` reads them.
		user = Utils.getUser(this);
		projectID = getIntent().getStringExtra("projectID");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("siteid", projectID);
		// Type and status filters are sent as literal strings; the list shows whichever users the
		// server returns for them.
		map.put("type", "5,6");
		map.put("status", "2");
		super.getDataFromServer(new RequestModel(R.string.url_getSiteUser, AppraiseCompletionActivity.this, map,
				new getCompletionPeopleParser()), getAddressBookCallBack);
	}

	BaseActivity.DataCallback<Map<String, Object>> getAddressBookCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {

			// Each response replaces the list and rebuilds the adapter, so later evaluation checks
			// use the newest data.
			completionUsers = (List<CompletionUser>) paramObject.get("users");

			adapter = new CompletionAdapter(completionUsers, AppraiseCompletionActivity.this);
			lv_completion.setAdapter(adapter);

		}
	};

}
