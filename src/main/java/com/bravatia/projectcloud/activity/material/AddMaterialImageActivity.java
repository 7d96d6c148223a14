/*
 * Shows a material project's pictures one at a time. processLogic reads a serialized
 * MaterialProjectInfo from the intent extras, parses its pic JSON array into a list of paths and
 * displays the first one. Tapping the image moves to the next path and wraps back to the first
 * with a toast; the black image closes the activity.
 */
package com.bravatia.projectcloud.activity.material;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.MaterialProjectInfo;
import com.bravatia.projectcloud.util.BitmapCacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddMaterialImageActivity extends BaseActivity {

	private MaterialProjectInfo matepro;
	private ImageView addMaterialImage;
	private ImageView materialImageBlack;
	private List<String> listPth;
	/**
	 * Index into listPth of the picture shown at the moment, kept between 0 and listPth.size() -
	 * 1.
	 */
	private int one = 0;

	/**
	 * 加载布局
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_add_material_image);

	}

	/**
	 * findViewById
	 */
	@Override
	protected void findViewById() {
		addMaterialImage = (ImageView) findViewById(R.id.imageView_activity_add_material_image);
		materialImageBlack = (ImageView) findViewById(R.id.imageView_activity_add_material_image_black);
	}

	/**
	 * 设置点击监听
	 */
	@Override
	protected void setListener() {
		addMaterialImage.setOnClickListener(this);
		materialImageBlack.setOnClickListener(this);
	}

	/**
	 * 处理点击事件
	 */
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.imageView_activity_add_material_image:

			// With three paths, taps move the index 0→1→2, then 3 is reset to 0 and a toast says
			// the first picture is shown again.
			if (listPth.size() > 1) {
				one++;
				if (one == listPth.size()) {
					one = 0;
					Toast.makeText(this, "您重新看第一张", 3000).show();
				}
				BitmapCacheUtils bit = new BitmapCacheUtils(this);
				// The stored path is added straight after "/Uploads" with no separator, so any
				// separator has to come from the stored value.
				String uri = getString(R.string.app_host) + "/Uploads"
						+ listPth.get(one);
				bit.display(addMaterialImage, uri);
			} else {
				Toast.makeText(this, "只有一张图片！", 3000).show();
			}

			break;

		case R.id.imageView_activity_add_material_image_black:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		try {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			matepro = new MaterialProjectInfo();
			matepro = (MaterialProjectInfo) bundle.getSerializable("matepro");
			listPth = new ArrayList<String>();
			// pic holds JSON array text whose elements are objects with a "pic" key; any exception
			// here, including an empty array at get(one), is caught and only printed.
			JSONArray js = new JSONArray(matepro.getPic());
			for (int i = 0; i < js.length(); i++) {
				JSONObject json = (JSONObject) js.get(i);
				listPth.add(json.getString("pic"));
			}
			BitmapCacheUtils bit = new BitmapCacheUtils(this);
			String uri = getString(R.string.app_host) + "/Uploads"
					+ listPth.get(one);
			bit.display(addMaterialImage, uri);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
