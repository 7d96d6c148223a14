/*
 * Shows one product passed in through the launching intent and lets the user open its picture,
 * edit it or delete it. The overridden setup hooks split the work: loadViewLayout sets the layout
 * and reads the stored user, findViewById binds the views, setListener routes clicks to
 * onClickEvent, and processLogic fills the views from the "good" and "cid" extras. processLogic
 * relies on the user and views already being set. When the stored user's identity id is "1", the
 * bottom bar is hidden and the name and phone come from a server lookup of the "mateId" extra.
 * Deleting goes through a confirmation dialog, a server request and a callback.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.Good;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.GetUserInfoParser;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.util.BitmapCacheUtils;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class ProductInfoActivity extends BaseActivity {
	private TextView info;
	private TextView guige;
	private TextView pric;
	private ImageView img;
	private TextView name;
	private TextView tel;
	private Button updata;
	private Button delete;
	private ProgressBar pb;
	private LinearLayout linearLayout_activity_break;
	/**
	 * Product read from the "good" extra in processLogic; the edit screen and the delete request
	 * both depend on it being set there first.
	 */
	private Good good;
	private User user;
	private String mateId;

	private RelativeLayout linearlayoutDi;
	/**
	 * Full image address built in processLogic and handed to the image viewer; it stays null until
	 * processLogic runs.
	 */
	String path;
	/**
	 * Read from the extras and forwarded unchanged to the edit screen.
	 */
	String cid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.product_info);
		user = Utils.getUser(this);
	}

	@Override
	protected void findViewById() {
		img = (ImageView) findViewById(R.id.imageView1);
		info = (TextView) findViewById(R.id.textView4);
		guige = (TextView) findViewById(R.id.textView6);
		pric = (TextView) findViewById(R.id.TextView02);
		name = (TextView) findViewById(R.id.TextView05);
		tel = (TextView) findViewById(R.id.TextView06);
		pb = (ProgressBar) findViewById(R.id.pb);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
		updata = (Button) findViewById(R.id.submit_btn);
		delete = (Button) findViewById(R.id.finish_site_btn);
		linearlayoutDi = (RelativeLayout)findViewById(R.id.linearlayout_di);
	}

	@Override
	protected void setListener() {
		linearLayout_activity_break.setOnClickListener(this);
		updata.setOnClickListener(this);
		delete.setOnClickListener(this);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Starts the viewer by action string rather than by class, so whichever activity
				// declares that action receives the path.
				Intent intent = new Intent("com.bravatia.showImgActivity");
				intent.putExtra("path", path);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.submit_btn:
			Intent intent = new Intent(this, UpdateProductActivity.class);
			Bundle bundle = new Bundle();
			// The whole product is passed serialized, so the edit screen starts from the values
			// shown here.
			bundle.putSerializable("good", good);
			bundle.putString("cid", cid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.finish_site_btn:
			delDialog();
			break;
		}
	}

	/* 删除 Dialog */
	private void delDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置");
		builder.setPositiveButton("删除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, Object> map = new HashMap<String, Object>();
						// The logged-in user's id, not the looked-up owner, is sent as uid; the
						// response parsed by JsonParser reaches delProductCallBack.
						map.put("uid", user.getId());
						map.put("id", good.getId());
						getDataFromServer(new RequestModel(
								R.string.url_delGoods, context, map,
								new JsonParser()), delProductCallBack);
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	DataCallback<Map<String, Object>> delProductCallBack = new DataCallback<Map<String, Object>>() {
		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> resultMap) {
			// Only a result of "1" shows the toast and closes the screen; any other result leaves
			// the screen open with no message.
			if (resultMap.get("result").equals("1")) {
				Toast.makeText(ProductInfoActivity.this, "删除成功", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};

	@Override
	protected void processLogic() {
		Bundle bundle = getIntent().getExtras();
		if ("1".equals(user.getIden_id())) {
			linearlayoutDi.setVisibility(View.GONE);
			// mateId is read only for identity "1", so getMaterialInfo is never called for other
			// users.
			mateId = bundle.getString("mateId");
			getMaterialInfo();
		} else {
			name.setText(user.getName());
			tel.setText(user.getTel());
		}
		// Read after the identity branch because the lookup only needs mateId, not the product.
		good = (Good) bundle.getSerializable("good");
		cid = bundle.getString("cid");
		info.setText(good.getIntro());
		guige.setText(good.getNorms());
		pric.setText(good.getPrice());
		BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(context);
		// The upload prefix resource plus the product's picture name; the same concatenation is
		// passed to display below, so the viewer and the thumbnail use one address.
		path = context.getString(R.string.app_image_uploads) + good.getPic();
		System.out.println(">>>>><<<<<<<"+context.getString(R.string.app_image_uploads) + good.getPic());
		bitmapUtils.display(img, context.getString(R.string.app_image_uploads)
				+ good.getPic());
	}

	private void getMaterialInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", mateId);
		getDataFromServer(new RequestModel(R.string.url_getUserInfo, context,
				map, new GetUserInfoParser()), getUserInfoCallBack);
	}

	DataCallback<Map<String, Object>> getUserInfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> resultMap) {
			if (resultMap.get("result").equals("1")) {
				// This local shadows the user field, so the field keeps the logged-in user and a
				// later delete still sends that user's id.
				User user = (User) resultMap.get("info");
				name.setText(user.getName());
				tel.setText(user.getTel());
			}
		}
	};

	private Context getContext() {
		return null;
	}
}
