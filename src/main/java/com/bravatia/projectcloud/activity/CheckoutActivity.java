/*
 * Parses the picture list from the passed MaterialProjectInfo once, in processLogic, then pages
 * through it with the one index. Each tap on the image advances one and wraps to the first after
 * the last, and show reloads the picture and the counter text.
 */
package com.bravatia.projectcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.MaterialProjectInfo;
import com.bravatia.projectcloud.util.BitmapCacheUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 工地平面图: shows the pictures of the MaterialProjectInfo passed as the "matepro" extra, one at
 * a time; tapping the picture shows the next. "matepro" is null when the site's reply has not
 * arrived yet: then the screen says there is no plan.
 */
public class CheckoutActivity extends BaseActivity {

	private ImageButton ib_back;
	private ImageView ivPlan;
	private TextView tvHint;
	private List<String> listPth = new ArrayList<String>();
	/**
	 * Index into listPth of the picture on screen; it stays within 0..size-1.
	 */
	private int one = 0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_checkout);
	}

	@Override
	protected void findViewById() {
		ib_back = (ImageButton) findViewById(R.id.btnback);
		ivPlan = (ImageView) findViewById(R.id.ImageView01);
		tvHint = (TextView) findViewById(R.id.tv_loading);
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		ivPlan.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			finish();
			break;
		case R.id.ImageView01:
			// With three pictures, one goes to 1, then 2, then 3; 3 equals the size, so it resets
			// to 0 with a toast before show runs. With one picture or none, the tap only toasts.
			if (listPth.size() > 1) {
				one++;
				if (one == listPth.size()) {
					one = 0;
					Toast.makeText(this, "您重新看第一张", 3000).show();
				}
				show();
			} else {
				Toast.makeText(this, "只有一张图片！", 3000).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		MaterialProjectInfo matepro = bundle == null ? null : (MaterialProjectInfo) bundle.getSerializable("matepro");
		if (matepro != null && matepro.getPic() != null && !"".equals(matepro.getPic())) {
			try {
				// pic holds a JSON array of objects, each read through its "pic" key.
				JSONArray js = new JSONArray(matepro.getPic());
				for (int i = 0; i < js.length(); i++) {
					JSONObject json = (JSONObject) js.get(i);
					listPth.add(json.getString("pic"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (listPth.size() > 0) {
			// Overwritten at once by show, which prints the same text for index 0.
			tvHint.setText("第1张，共" + listPth.size() + "张");
			show();
		} else {
			tvHint.setText("暂无平面图");
			ivPlan.setVisibility(View.GONE);
		}
	}

	private void show() {
		tvHint.setText("第" + (one + 1) + "张，共" + listPth.size() + "张");
		BitmapCacheUtils bit = new BitmapCacheUtils(this);
		// The stored path is appended to the host and "/Uploads" with no separator added.
		String uri = getString(R.string.app_host) + "/Uploads" + listPth.get(one);
		bit.display(ivPlan, uri);
	}
}
