/*
 * Shows one help item from the "url" extra, either as a picture loaded from the server or as HTML
 * text, and hides the view that is not used.
 */
package com.bravatia.projectcloud.activity.set;

import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.util.BitmapCacheUtils;

/**
 * 一条帮助的内容（extra "url"）：以 &lt;xxmg&gt; 开头的是服务器上的图片地址，其余按 html 文本显示
 */
public class HelpInfoImgActivity extends BaseActivity {
	private ImageView imageView1;
	private TextView tv_content;
	private ImageButton ib_back;
	private LinearLayout linearLayout_activity_break;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.help_info_img);
	}

	@Override
	protected void findViewById() {
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		tv_content = (TextView) findViewById(R.id.tv_content);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.imageButton_activit_application_camera_black:
		case R.id.linearLayout_activity_break:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		String url = getIntent().getStringExtra("url");
		if (url == null) {
			// A missing extra becomes an empty string, which falls to the text branch and shows
			// nothing.
			url = "";
		}
		if (url.startsWith("<xxmg>")) {
			// 图片
			String pic = url.replace("<xxmg>", "").replace("</xxmg>", "");
			tv_content.setVisibility(View.GONE);
			new BitmapCacheUtils(this).display(imageView1, getString(R.string.app_image) + pic);
		} else {
			imageView1.setVisibility(View.GONE);
			// Html.fromHtml parses the markup into styled text; tags it does not support are
			// dropped from the display.
			tv_content.setText(Html.fromHtml(url));
		}
	}
}
