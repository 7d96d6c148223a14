/*
 * Shows the detail of a single item fetched from the server by its id. `processLogic` reads the
 * "manageId" extra from the launching intent and passes it to `MytoreroomGoods`. That method posts
 * the id, together with the stored user's id, to `url_getDatumInfo` with `GetDatumInfoJson` as the
 * parser. `getDatumInfoCallBack` then fills the title, formatted add time and HTML content views,
 * or shows the server's error message. The back image button finishes the activity.
 */
package com.bravatia.projectcloud.activity.bottom;

import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.GetDatumInfo;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.GetDatumInfoJson;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class OverallDatumInforActivity extends BaseActivity {

	
	/**
	 * Read once in `loadViewLayout`; its id goes into every request, so it must be set before
	 * `processLogic` builds the request map.
	 */
	private User user;
	
	private ImageButton imageButton_activit_new_log_black;
	
	private TextView textView_activity_overall_title;
	private TextView textView_activity_overall_addtime;
	private TextView textView_activity_overall_content;
	
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_overall_datum_infor);
		user=Utils.getUser(this);
	}

	

	@Override
	protected void findViewById() {
		textView_activity_overall_title=(TextView) findViewById(R.id.textView_activity_overall_title);
		textView_activity_overall_addtime=(TextView) findViewById(R.id.textView_activity_overall_addtime);
		textView_activity_overall_content=(TextView) findViewById(R.id.textView_activity_overall_content);
		imageButton_activit_new_log_black=(ImageButton) findViewById(R.id.imageButton_activit_new_log_black);
	}

	@Override
	protected void setListener() {
		imageButton_activit_new_log_black.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.imageButton_activit_new_log_black:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		
		Intent intent = getIntent();
		// The activity expects a "manageId" string in the intent extras; it becomes the "id"
		// parameter of the request.
		String manageId=intent.getExtras().getString("manageId");
		
		MytoreroomGoods(manageId);
		
	} 
	
	/**
	 * Builds the parameter map (uid, id) and hands it with the parser to `getDataFromServer`; the
	 * parsed map comes back through `getDatumInfoCallBack`, not as a return value.
	 */
	private void MytoreroomGoods(String manageId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("id", manageId);
		super.getDataFromServer(new RequestModel(R.string.url_getDatumInfo, OverallDatumInforActivity.this, map,
				new GetDatumInfoJson()), getDatumInfoCallBack);
	}
	
	BaseActivity.DataCallback<Map<String, Object>> getDatumInfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		
		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Success is recognised only when "result" equals the string "1"; every other value
			// goes to the error branch, which shows the server's "errmsg".
			if(paramObject.get("result").equals("1")){
				GetDatumInfo datum = (GetDatumInfo) paramObject.get("datum");
				textView_activity_overall_title.setText(datum.getTitle());
				
				// The raw `addtime` from the server is passed through `DateUtil.timesOnes` before
				// display rather than shown as received.
				String time=DateUtil.timesOnes(datum.getAddtime());
				
				
				textView_activity_overall_addtime.setText(time);
				
				String content=datum.getContent();
				
				// `Html.fromHtml` turns the content's markup into styled text, so links in it
				// become clickable spans instead of literal tags.
				textView_activity_overall_content.setText(Html.fromHtml(content));
				
				textView_activity_overall_content.setClickable(true);
				// Without a `LinkMovementMethod`, the link spans would render but taps on them
				// would not be dispatched to open the link.
				textView_activity_overall_content.setMovementMethod(LinkMovementMethod
						.getInstance());
				Html.fromHtml(content);
				
			}else{
				Toast.makeText(OverallDatumInforActivity.this, "error:"+paramObject.get("errmsg"), 3000).show();
			}
		}
		
	};
	
	
}
