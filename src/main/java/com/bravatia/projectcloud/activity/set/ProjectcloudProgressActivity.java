/*
 * Shows the cloud project progress screen: it only sets its layout, and the four other setup steps
 * of the base activity are left empty.
 */
package com.bravatia.projectcloud.activity.set;

import android.view.View;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;

/**
 * 云项目的进度
 * 
 *
 */
public class ProjectcloudProgressActivity extends BaseActivity {

	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_projectcloud_progress);
	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void onClickEvent(View v) {
		
	}

	@Override
	protected void processLogic() {
		
	}
}
