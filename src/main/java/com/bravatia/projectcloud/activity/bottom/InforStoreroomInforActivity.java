/*
 * Shows one stored document. The id passed in the "manageId" extra is sent with the user id to the
 * detail endpoint, and the callback fills in the title, formatted add time, name, HTML content and
 * city name. A failed result shows the server's "errmsg" in a toast instead.
 */
package com.bravatia.projectcloud.activity.bottom;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.GetDatumInfo;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.InforStoreroomInforJson;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 资料详情
 */
public class InforStoreroomInforActivity extends BaseActivity {
	private TextView textView_activity_overall_title;
	private TextView textView_activity_overall_addtime;
	private TextView textView_activity_overall_content;
	private ImageButton imageButton_activit_new_log_black;
	private TextView textView_activity_name;
	private TextView textView_activity_cityName;
	private User user;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_infor_storeroom_infor);
		user =	Utils.getUser(this);
	}

	@Override
	protected void findViewById() {
		textView_activity_overall_title = (TextView) this.findViewById(R.id.textView_activity_overall_title);
		textView_activity_overall_addtime = (TextView) this.findViewById(R.id.textView_activity_overall_addtime);
		textView_activity_overall_content = (TextView) this.findViewById(R.id.textView_activity_overall_content);
		imageButton_activit_new_log_black = (ImageButton) this.findViewById(R.id.imageButton_activit_new_log_black);
		textView_activity_name=(TextView) this.findViewById(R.id.textView_activity_name);
		textView_activity_cityName=(TextView) this.findViewById(R.id.textView_activity_cityName);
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
		Intent intent=getIntent();
		// The launching intent must carry a "manageId" extra, as the list screen supplies; the
		// detail request is sent once, here.
		String manageId=intent.getExtras().getString("manageId");
		MytoreroomGoods(manageId);
	}

	/**
	 * 查询资料详情
	 */
	private void MytoreroomGoods(String manageId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		// The list row's id is sent as "id" here, while the list request sends the category as
		// "cid".
		map.put("id", manageId);
		super.getDataFromServer(new RequestModel(R.string.url_getMessageInfo,
				this, map, new InforStoreroomInforJson()), getDatumInfoCallBack);
	}
	//资料管理信息
	BaseActivity.DataCallback<Map<String, Object>> getDatumInfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Only result "1" fills the views; any other result leaves them as they are and shows
			// errmsg.
			if (paramObject.get("result").equals("1")) {
				GetDatumInfo addrPerfecte=	new GetDatumInfo();
				addrPerfecte=(GetDatumInfo) paramObject.get("datum");
				textView_activity_overall_title.setText(addrPerfecte.getTitle());
				String time=DateUtil.timesOnes(addrPerfecte.getAddtime());
				textView_activity_overall_addtime.setText(time);
				textView_activity_name.setText(addrPerfecte.getName());
				String sText=	addrPerfecte.getContent();
				// The content is rendered as HTML, so markup from the server shows as formatting
				// rather than raw tags.
				textView_activity_overall_content.setText(Html.fromHtml(sText));
				textView_activity_cityName.setText(addrPerfecte.getCityname());
				Html.fromHtml(sText);
			} else {
				Toast.makeText(InforStoreroomInforActivity.this, "error:"+paramObject.get("errmsg"), 3000).show();
			}
		}
	};

}
