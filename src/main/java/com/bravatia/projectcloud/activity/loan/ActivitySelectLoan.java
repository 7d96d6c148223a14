/*
 * Menu of five category buttons, each opening ActivityProjectLoan with a "type" extra from "1" to
 * "5"; the back button closes the screen.
 */
package com.bravatia.projectcloud.activity.loan;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;

public class ActivitySelectLoan extends BaseActivity {
	private Button bt_fund, bt_team, bt_material, bt_settlement, bt_financial;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_select_loan);
	}

	ImageButton ib_back;

	@Override
	protected void findViewById() {
		bt_fund = (Button) findViewById(R.id.bt_fund);
		bt_team = (Button) findViewById(R.id.bt_team);
		bt_material = (Button) findViewById(R.id.bt_material);
		bt_settlement = (Button) findViewById(R.id.bt_settlement);
		bt_financial = (Button) findViewById(R.id.bt_financial);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void setListener() {
		// All five buttons route to onClickEvent through the base class listener.
		bt_fund.setOnClickListener(this);
		bt_team.setOnClickListener(this);
		bt_material.setOnClickListener(this);
		bt_settlement.setOnClickListener(this);
		bt_financial.setOnClickListener(this);

	}

	@Override
	protected void onClickEvent(View v) {
		// One intent is built up front; only a matched button adds its type and starts it. The
		// strings must match ActivityProjectLoan's switch: fund 1, team 2, material 3, settlement
		// 4, financial 5.
		Intent intent = new Intent(this, ActivityProjectLoan.class);
		switch (v.getId()) {
		case R.id.bt_fund:
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.bt_team:
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.bt_material:
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		case R.id.bt_settlement:
			intent.putExtra("type", "4");
			startActivity(intent);
			break;
		case R.id.bt_financial:
			intent.putExtra("type", "5");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Nothing is loaded for this screen, so this is left empty.
	 */
	@Override
	protected void processLogic() {

	}

}
