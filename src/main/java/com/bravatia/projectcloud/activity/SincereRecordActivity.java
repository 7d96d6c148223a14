/*
 * Shows the integrity-record screen by setting its layout only; every other BaseActivity hook
 * shown here is left empty, so nothing is bound or loaded.
 */
package com.bravatia.projectcloud.activity;

import android.view.View;

import com.bravatia.projectcloud.R;

/**
 * 诚信记录界面
 */
public class SincereRecordActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_sincere_record);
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
