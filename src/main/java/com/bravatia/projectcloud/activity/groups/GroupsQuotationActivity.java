/*
 * Shows a work site's details and a materials quotation table, and hands the site record on to
 * checkout. processLogic calls getProjectInfo, which sends the signed-in user's id and the stored
 * site id to the work-site-info URL together with a MaterialProjectInfoJson parser. The reply
 * reaches getProjectInfoCallBack as a map read through its "result", "matepro" and "errmsg" keys.
 * On success that callback stores the record in matepro and fills the address, owner, start-date
 * and duration views. The button registered in setListener then puts matepro into the intent for
 * CheckoutActivity, so it carries whatever the callback last stored.
 */
package com.bravatia.projectcloud.activity.groups;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.activity.CheckoutActivity;
import com.bravatia.projectcloud.bean.MaterialProjectInfo;
import com.bravatia.projectcloud.entity.MaterialTableRow;
import com.bravatia.projectcloud.parser.MaterialProjectInfoJson;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupsQuotationActivity extends BaseActivity {
	private ImageButton ib_back;
	private BaseAdapter listAdapter; // 表格的listview的adapter
	private NoScrollListView table_row_lv, reply_lv; // 自定义的显示表格的listiview
	// 表头、表格单元格，以及工程地址、业主、开工时间、工期
	private TextView table_title_tv01, table_title_tv02, table_title_tv04,
			table_title_tv05, purchaseOrdersAddreesProject, table_tv02,
			table_tv04, table_tv01, table_tv05, purchaseOrdersNameProject,
			purchaseOrdersDateProject, purchaseOrdersDayProject;
	private Button purchaseOrdersPingmian;// 品名
	/**
	 * Assigned only in getProjectInfoCallBack when the result is "1"; onClickEvent passes this
	 * same reference to CheckoutActivity.
	 */
	private MaterialProjectInfo matepro;

	private List<MaterialTableRow> rowcontentlist = new ArrayList<MaterialTableRow>();

	int rownum = 0; // 表格的行数
	/**
	 * Full display width in pixels, read once in loadViewLayout; getView splits it into the column
	 * widths.
	 */
	private int windowWidth; // 屏幕的宽度
	private ProgressDialog progressDialog;

	/**
	 * Position of the highlighted table row, or -1 when no row is highlighted; row clicks in
	 * getView toggle it.
	 */
	int selectedrow = -1; // 选中行的id

	private List<TableRow> rowlist = new LinkedList<TableRow>();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_groups_quotation);

		Display display = getWindowManager().getDefaultDisplay();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The width comes from the default display, so every column width derived from it scales
		// with the whole screen.
		windowWidth = display.getWidth();

	}

	@Override
	protected void findViewById() {
		table_row_lv = (NoScrollListView) findViewById(R.id.table_row_lv);
		reply_lv = (NoScrollListView) findViewById(R.id.reply_lv_one);
		table_title_tv01 = (TextView) findViewById(R.id.table_title_tv01);
		table_title_tv02 = (TextView) findViewById(R.id.table_title_tv02);
		table_title_tv04 = (TextView) findViewById(R.id.table_title_tv04);
		table_title_tv05 = (TextView) findViewById(R.id.table_title_tv05);
		purchaseOrdersAddreesProject = (TextView) findViewById(R.id.textView_activity_purchase_orders_address);
		purchaseOrdersNameProject = (TextView) findViewById(R.id.textView_activity_purchase_orders_name);
		purchaseOrdersDateProject = (TextView) findViewById(R.id.textView_activity_purchase_orders_date);
		purchaseOrdersDayProject = (TextView) findViewById(R.id.textView_activity_purchase_orders_day);
		purchaseOrdersPingmian = (Button) findViewById(R.id.button_activity_purchase_orders_pingmian);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_purchase_orders_black);

		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	protected void setListener() {
		purchaseOrdersPingmian.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button_activity_purchase_orders_pingmian:
			// The record travels as a Serializable extra under the key "matepro", so the receiving
			// activity must read it back with that key.
			Intent intent = new Intent(this, CheckoutActivity.class);
			Bundle bundle = new Bundle();
			// 存储的时候，是通过bundle.putXxxx(name)实现
			bundle.putSerializable("matepro", matepro);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void processLogic() {
		// The header views stay empty until this request's callback runs.
		getProjectInfo();
	}

	// 适配表格，显示
	class MyMaterialListAdapter extends BaseAdapter {
		List<MaterialTableRow> myrows;

		public MyMaterialListAdapter(List<MaterialTableRow> myrows) {
			this.myrows = myrows;
		}

		@Override
		public int getCount() {
			return myrows.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {

			TableRow tRow = (TableRow) getLayoutInflater().inflate(
					R.layout.table_row, null);
			MaterialTableRow rContent = myrows.get(position);
			// A null quantity is replaced by 0 in the row object itself, so the list data changes
			// and the cell shows "0" rather than "null".
			if (rContent.getMaterialNum() == null) {
				rContent.setMaterialNum(0);
			}
			table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
			table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
			table_tv04 = (TextView) tRow.findViewById(R.id.colum04);
			table_tv01.setText(position + 1 + "");
			table_tv02.setText(rContent.getMaterialName());// 材料名称
			table_tv04.setText(rContent.getMaterialNum() + "");
			table_tv05 = (TextView) tRow.findViewById(R.id.colum05);
			table_tv05.setVisibility(View.VISIBLE);
			table_tv05.setTextColor(Color.WHITE);
			table_tv05.setText(rContent.getMaterialPrice() + "");
			// Columns take 10%, 70%, 10% and 10% of the screen width; on a 1000 px display that is
			// 100, 700, 100 and 100 px. The header cells get the same widths so titles line up
			// with the rows.
			table_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), ViewGroup.LayoutParams.FILL_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.7), ViewGroup.LayoutParams.FILL_PARENT));
			table_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), ViewGroup.LayoutParams.FILL_PARENT));
			table_tv05.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), ViewGroup.LayoutParams.FILL_PARENT));
			table_title_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), ViewGroup.LayoutParams.FILL_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.7), ViewGroup.LayoutParams.FILL_PARENT));
			table_title_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), ViewGroup.LayoutParams.FILL_PARENT));
			table_title_tv05.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), ViewGroup.LayoutParams.FILL_PARENT));
			// Color.alpha(0) evaluates to 0, a fully transparent background, so only the selected
			// row is coloured (green).
			if (selectedrow == position)
				tRow.setBackgroundColor(Color.GREEN);
			else
				tRow.setBackgroundColor(Color.alpha(0));

			tRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Clicking the highlighted row clears the selection; clicking any other row
					// moves it there. notifyDataSetChanged makes the list call getView again, so
					// the colours follow selectedrow.
					if (selectedrow != position) {
						selectedrow = position;
					} else {
						selectedrow = -1;
					}
					listAdapter.notifyDataSetChanged();
				}
			});
			return tRow;
		}

	}

	public Handler handler;

	// 工程信息回调函数
	DataCallback<Map<String, Object>> getProjectInfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// "1" marks success; any other result shows the server's errmsg in a long toast.
			if (paramObject.get("result").equals("1")) {
				matepro = new MaterialProjectInfo();
				matepro = (MaterialProjectInfo) paramObject.get("matepro");
				// City and address are joined with no separator between them.
				purchaseOrdersAddreesProject.setText(matepro.getCity()
						+ matepro.getAddress());
				purchaseOrdersNameProject.setText(matepro.getOwnerName());
				// The start time arrives in seconds and is multiplied by 1000 into milliseconds
				// before DateUtil.changeDate formats it; for example 1,500,000,000 becomes
				// 1,500,000,000,000.
				purchaseOrdersDateProject.setText(DateUtil
						.changeDate(matepro.getWorktime().longValue() * 1000));
				purchaseOrdersDayProject.setText(matepro.getDays());

			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private void getProjectInfo() {

		Map<String, Object> map = new HashMap<String, Object>();
		// The signed-in user and the site chosen on the home page.
		map.put("uid", Utils.getUser(this).getId());
		map.put("siteid", Utils.getProjectID(this));

		// The map, the URL resource and the parser travel in one RequestModel; the parsed reply
		// comes back through getProjectInfoCallBack.
		super.getDataFromServer(new RequestModel(R.string.url_GetWorkSiteInfo,
				context, map, new MaterialProjectInfoJson()),
				getProjectInfoCallBack);
	}

}
