/*
 * Asks the server for the user's help pictures, then shows them one at a time with a row of dots
 * marking the current one. Every way out opens the home page and finishes this screen, so back
 * does not return here: the skip button, the start button, or a tap past the last picture.
 */
package com.bravatia.projectcloud.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.GetUserHelpImgJson;
import com.bravatia.projectcloud.util.BitmapCacheUtils;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录后的帮助图片：点击图片看下一张，跳过或开始使用进入首页
 */
public class HelpWizardActivity extends BaseActivity {
	private ImageView imageView;
	private LinearLayout dots;
	private Button btSkip, btStart;
	private List<String> imgs = new ArrayList<String>();
	private int index = 0;
	private BitmapCacheUtils bitmapCacheUtils;
	private User user;

	/**
	 * On success the list is replaced and one dot is made per picture, so dot i always matches
	 * imgs index i. On any other result imgs stays empty, and a tap on the image goes straight
	 * home.
	 */
	DataCallback<Map<String, Object>> helpImgCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				imgs = (List<String>) paramObject.get("list");
				dots.removeAllViews();
				for (int i = 0; i < imgs.size(); i++) {
					ImageView dot = new ImageView(context);
					dot.setPadding(6, 0, 6, 0);
					dots.addView(dot);
				}
				show(0);
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.help_wizard_activity);
	}

	@Override
	protected void findViewById() {
		imageView = (ImageView) findViewById(R.id.guide_view_pager);
		dots = (LinearLayout) findViewById(R.id.guide_dots);
		// The skip button is the view with id btStart; start_btn is the other button.
		btSkip = (Button) findViewById(R.id.btStart);
		btStart = (Button) findViewById(R.id.start_btn);
	}

	@Override
	protected void setListener() {
		imageView.setOnClickListener(this);
		btSkip.setOnClickListener(this);
		btStart.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		bitmapCacheUtils = new BitmapCacheUtils(this, 1);
		user = Utils.getUser(this);
		Map<String, Object> map = new HashMap<String, Object>();
		// The request carries the user's id and iden_id; the reply arrives in helpImgCallBack.
		map.put("uid", user.getId());
		map.put("iden_id", user.getIden_id());
		getDataFromServer(new RequestModel(R.string.url_getUserHelpImg, this, map,
				new GetUserHelpImgJson()), helpImgCallBack);
	}

	private void show(int position) {
		// index is stored even when it is past the end, so the dots still refresh; no picture is
		// loaded then.
		index = position;
		if (index < imgs.size()) {
			bitmapCacheUtils.display(imageView, getString(R.string.app_image_uploads) + imgs.get(index));
		}
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == index ? R.drawable.guide_dot_focus
					: R.drawable.guide_dot_normal);
		}
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.guide_view_pager:
			// 下一张，最后一张后进入首页
			if (index + 1 < imgs.size()) {
				show(index + 1);
			} else {
				startHome();
			}
			break;
		case R.id.btStart:
		case R.id.start_btn:
			startHome();
			break;
		}
	}

	private void startHome() {
		startActivity(new Intent("com.bravatia.projectcloud.activity.homePageActivity"));
		finish();
	}
}
