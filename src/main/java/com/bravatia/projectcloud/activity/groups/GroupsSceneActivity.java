/*
 * Shows a work site's basic details and defines a selectable table adapter for material rows.
 * getProjectInfo sends the user id and the current project id as "siteid". getProjectInfoCallBack
 * stores the parsed MaterialProjectInfo in matepro and fills the address, owner, start date and
 * day-count views. The plan button hands that same matepro to CheckoutActivity. In
 * MyMaterialListAdapter the selectedrow field holds the highlighted row, and each row's click
 * listener toggles it and redraws through listAdapter.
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

public class GroupsSceneActivity extends BaseActivity
{
	public Handler handler;
	private MaterialProjectInfo matepro;
	private ProgressDialog progressDialog;
	// 按钮信息
	private ImageButton ib_back;
	private Button purchaseOrdersPingmian;
	/* 基本信息 */
	private TextView groupsSceneNameProject, groupsSceneAddreesProject,
			groupsSceneDateProject, groupsSceneDayProject;
	// 材料具体信息
	private TextView table_title_tv01, table_title_tv02, table_title_tv03,
			table_title_tv04, table_title_tv05;
	private TextView table_tv01, table_tv02, table_tv03, table_tv04, table_tv05;
	private BaseAdapter listAdapter;
	private NoScrollListView table_row_lv;
	private List<MaterialTableRow> rowcontentlist = new ArrayList<MaterialTableRow>();
	int rownum = 0;
	/**
	 * Index of the highlighted table row; -1 means no row is highlighted.
	 */
	int selectedrow = -1;
	private int windowWidth;
	private List<TableRow> rowlist = new LinkedList<TableRow>();

	@Override
	protected void loadViewLayout()
	{
		setContentView(R.layout.activity_groups_scene);
		final Display display = getWindowManager().getDefaultDisplay();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Display width in pixels; the adapter splits it into column widths.
		windowWidth = display.getWidth();
	}

	@Override
	protected void findViewById()
	{
		groupsSceneAddreesProject = (TextView) findViewById(R.id.textView_activity_scene_material_address);
		groupsSceneNameProject = (TextView) findViewById(R.id.textView_activity_scene_material_name);
		groupsSceneDateProject = (TextView) findViewById(R.id.textView_activity_scene_material_date);
		groupsSceneDayProject = (TextView) findViewById(R.id.textView_activity_scene_material_day);
		purchaseOrdersPingmian = (Button) findViewById(R.id.button_activity_groups_scene_pingmian);

		// 材料具体信息
		table_title_tv01 = (TextView) findViewById(R.id.table_title_tv01);
		table_title_tv02 = (TextView) findViewById(R.id.table_title_tv02);
		table_title_tv03 = (TextView) findViewById(R.id.table_title_tv03);
		table_row_lv = (NoScrollListView) findViewById(R.id.groups_scene_table_row_lv);

		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_scene_material_black);
		ib_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				finish();
			}
		});
		textView_groups_scene_project_name = (TextView) findViewById(R.id.textView_groups_scene_project_name);
	}

	@Override
	protected void setListener()
	{
		purchaseOrdersPingmian.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v)
	{
		switch (v.getId())
		{
		case R.id.button_activity_groups_scene_pingmian:
			Intent intent = new Intent(this, CheckoutActivity.class);
			Bundle bundle = new Bundle();
			// matepro is whatever the last successful callback stored; if the button is pressed
			// before that, the extra holds null.
			bundle.putSerializable("matepro", matepro);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	private TextView textView_groups_scene_project_name;

	@Override
	protected void processLogic()
	{
		getProjectInfo();
	}

	BaseActivity.DataCallback<Map<String, Object>> getProjectInfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>()
	{
		@Override
		public void processData(Map<String, Object> returnData)
		{
			// Only the string "1" counts as success; otherwise the server's errmsg is shown in a
			// long toast and the views keep their previous text.
			if (returnData.get("result").equals("1"))
			{
				matepro = new MaterialProjectInfo();
				// The parsed object from the map replaces matepro, so the plan button sends the
				// latest site info.
				matepro = (MaterialProjectInfo) returnData.get("matepro");

				// City and address are joined with no separator between them.
				groupsSceneAddreesProject
						.setText(matepro.getCity() + matepro.getAddress());
				groupsSceneNameProject.setText(matepro.getOwnerName());
				// getWorktime returns a boxed value in seconds that is unboxed here.
				// DateUtil.changeDate formats milliseconds as a date.
				groupsSceneDateProject.setText(DateUtil.changeDate(matepro
						.getWorktime().longValue() * 1000));
				groupsSceneDayProject.setText(matepro.getDays());

			} else
			{
				Toast.makeText(context, returnData.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private void getProjectInfo()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Utils.getUser(this).getId());
		// The current project id from Utils is sent as the site id; the callback then reads the
		// "matepro" entry from the parsed response.
		map.put("siteid", Utils.getProjectID(this));
		super.getDataFromServer(new RequestModel(R.string.url_GetWorkSiteInfo,
				context, map, new MaterialProjectInfoJson()),
				getProjectInfoCallBack);
	}

	/**
	 * Table adapter over MaterialTableRow objects with a single-row highlight. getView reads rows
	 * straight from myrows, so getItem and getItemId return placeholders.
	 */
	class MyMaterialListAdapter extends BaseAdapter
	{
		List<MaterialTableRow> myrows;

		public MyMaterialListAdapter(List<MaterialTableRow> rows)
		{
			this.myrows = rows;
		}

		@Override
		public int getCount()
		{
			return myrows.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			// A fresh row is inflated on each call, and the table_tv fields are repointed to its
			// cells.
			TableRow tRow = (TableRow) getLayoutInflater().inflate(
					R.layout.table_row, null);
			table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
			table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
			table_tv03 = (TextView) tRow.findViewById(R.id.colum03);

			table_tv01.setTextColor(Color.WHITE);
			table_tv02.setTextColor(Color.WHITE);
			table_tv03.setTextColor(Color.WHITE);

			final MaterialTableRow rContent = (MaterialTableRow) myrows
					.get(position);
			
			// A missing material count is written back as 0 into the row object itself, so the
			// list keeps 0 for that row and the cell shows "0" rather than "null".
			if(rContent.getMaterialNum()==null){
				rContent.setMaterialNum(0);
			}
			
			
			table_tv01.setText(position + 1 + "");
			table_tv02.setText(rContent.getMaterialName());
			table_tv03.setText(rContent.getMaterialNum() + "");
			// Columns take 15%, 70% and 15% of windowWidth, truncated to int: at 1080 px that is
			// 162, 756 and 162 px.
			table_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15),
					TableRow.LayoutParams.MATCH_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.7),
					TableRow.LayoutParams.MATCH_PARENT));
			table_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15),
					TableRow.LayoutParams.MATCH_PARENT));

			// Header cells get the same widths so header and data columns line up.
			table_title_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15),
					TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.7),
					TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15),
					TableRow.LayoutParams.MATCH_PARENT));

			// Color.alpha(0) is the int 0, which as a colour is fully transparent.
			if (selectedrow == position)
			{
				tRow.setBackgroundColor(Color.GREEN);
			} else
			{
				tRow.setBackgroundColor(Color.alpha(0));// 可以清掉之前选中的项
			}
			// Clicks toggle the highlight: with selectedrow 2, tapping row 2 sets it to -1 and
			// tapping row 4 sets it to 4.
			tRow.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 如果选中的是其他项，取消之前选中的
					if (selectedrow != position)
					{
						selectedrow = position;
					} else
					{
						selectedrow = -1;
					}
					// The redraw goes through the listAdapter field, so that field must refer to
					// the adapter showing these rows for the new highlight to appear.
					listAdapter.notifyDataSetChanged();
				}
			});
			return tRow;
		}
	}
}
