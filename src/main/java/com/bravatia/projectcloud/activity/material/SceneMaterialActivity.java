/*
 * Shows a work site's details and a material table for the current user and project. processLogic
 * sends the user id and the stored project id to the work-site-info endpoint. The callback fills
 * the address, contact, start-date and duration fields and keeps the parsed MaterialProjectInfo in
 * matepro, which the report button later passes to CheckoutActivity. An inner list adapter builds
 * one table row per MaterialTableRow and sizes the row and header columns from the window width
 * measured when the layout loads. It also tracks a single highlighted row in selectedrow.
 */
package com.bravatia.projectcloud.activity.material;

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

/**
 * Relies on BaseActivity for its layout, view, listener and logic hooks and for getDataFromServer,
 * whose parsed result map reaches the DataCallback field below.
 */
public class SceneMaterialActivity extends BaseActivity {

	public Handler handler;
	private ImageButton ib_back;
	
	
	private TextView table_tv01;
	private TextView table_tv02;
	private TextView table_tv03;
	private TextView table_tv04;
	private TextView table_tv05;
	
	private NoScrollListView table_row_lv;
	private BaseAdapter listAdapter;
		
	//数据源
	private List<MaterialTableRow> rowcontentlist = new ArrayList<MaterialTableRow>();
	
	//table title
	private TextView table_title_tv01;
	private TextView table_title_tv02;
	private TextView table_title_tv03;
	private TextView table_title_tv04;
	private TextView table_title_tv05;

	
	int rownum = 0;
	/**
	 * Index of the highlighted table row, or -1 when no row is highlighted; row clicks in the
	 * adapter toggle it.
	 */
	int selectedrow = -1;
	
	private List<TableRow> rowlist = new LinkedList<TableRow>();
	
	/**
	 * Display width in pixels, read once in loadViewLayout; every column width the adapter sets is
	 * a fraction of it.
	 */
	private int windowWidth;
		
	//个人信息部分
	private TextView sceneMaterialAddreesProject;//地址
	private TextView sceneMaterialNameProject;//联系人
	private TextView sceneMaterialDateProject;//工期开始时间
	private TextView sceneMaterialDayProject;//工期时间
	
	//平面报表
	private Button purchaseOrdersPingmian;
	private ProgressDialog progressDialog;
	
	private TextView textView_manage_project_name;
	
	/**
	 * Null until the site-info request succeeds; the report button sends whatever it holds at the
	 * moment of the click.
	 */
	private MaterialProjectInfo matepro;
		
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_scene_material);
				
		//获得窗口宽度，用于自适应
		Display display = getWindowManager().getDefaultDisplay();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		
		windowWidth = display.getWidth();
		
	}

	@Override
	protected void findViewById() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_scene_material_black);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//table row
		table_row_lv = (NoScrollListView)findViewById(R.id.scene_material_table_row_lv);
		
		//table title
		table_title_tv01 = (TextView)findViewById(R.id.table_title_tv01);
		table_title_tv02 = (TextView)findViewById(R.id.table_title_tv02);
		table_title_tv03 = (TextView)findViewById(R.id.table_title_tv03);
		table_title_tv04 = (TextView)findViewById(R.id.table_title_tv04);
		table_title_tv05 = (TextView)findViewById(R.id.table_title_tv05);
		
		//个人
		sceneMaterialAddreesProject = (TextView)findViewById(R.id.textView_activity_scene_material_address);
		sceneMaterialNameProject = (TextView)findViewById(R.id.textView_activity_scene_material_name);
		sceneMaterialDateProject = (TextView)findViewById(R.id.textView_activity_scene_material_date);
		sceneMaterialDayProject = (TextView)findViewById(R.id.textView_activity_scene_material_day);
		
		//平面报表
		purchaseOrdersPingmian = (Button)findViewById(R.id.button_activity_scene_material_pingmian);
				
		//工程名称
		textView_manage_project_name = (TextView)findViewById(R.id.textView_manage_project_name);
		
	}

	@Override
	protected void setListener() {
		purchaseOrdersPingmian.setOnClickListener(this);
		
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button_activity_scene_material_pingmian:
			Intent it = new Intent(this, CheckoutActivity.class);
			Bundle b = new Bundle();
			// If the response has not arrived yet or was not a success, matepro is still null and
			// the extra carries null.
			b.putSerializable("matepro", matepro);
			it.putExtras(b);
			startActivity(it);
			break;

		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		getProjectInfo();
	}
	
	/**
	 * 获取工地信息数据*/
	private void getProjectInfo(){
		Map<String, Object> map = new HashMap<String, Object>();
		
		// The request is keyed by the logged-in user's id and the project id saved for this
		// context.
		map.put("uid", Utils.getUser(this).getId());
		map.put("siteid", Utils.getProjectID(this));

		super.getDataFromServer(new RequestModel(R.string.url_GetWorkSiteInfo, context, map, new MaterialProjectInfoJson()),
				getProjectInfoCallBack);
	}
	
	DataCallback<Map<String, Object>> getProjectInfoCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			
			// Only a result of "1" counts as success; any other value shows the server's errmsg
			// text instead.
			if (paramObject.get("result").equals("1")) {
				matepro = new MaterialProjectInfo();
				matepro = (MaterialProjectInfo)paramObject.get("matepro");
				//设置信息
				sceneMaterialAddreesProject.setText(matepro.getCity()+matepro.getAddress());//地址
				sceneMaterialNameProject.setText(matepro.getOwnerName());//联系人
				// worktime is in seconds; DateUtil.changeDate takes milliseconds.
				sceneMaterialDateProject.setText(DateUtil.changeDate(matepro.getWorktime().longValue() * 1000));//工期开始时间
				sceneMaterialDayProject.setText(matepro.getDays());//工期时间
						
				
			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Each getView call inflates a fresh TableRow and does not reuse convertView. The cell views
	 * are stored in the activity's table_tv fields, so those fields always point at the last row
	 * that was built.
	 */
	class MyMaterialListAdapter extends BaseAdapter{
		
		List<MaterialTableRow> myrows;
				
		public MyMaterialListAdapter(List<MaterialTableRow> rows){
			myrows = rows;
		}
		
		@Override
		public int getCount() {
			return myrows.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			TableRow tRow = (TableRow)getLayoutInflater().inflate(R.layout.table_row, null);
			table_tv01 = (TextView)tRow.findViewById(R.id.colum01);
			table_tv02 = (TextView)tRow.findViewById(R.id.colum02);
			table_tv03 = (TextView)tRow.findViewById(R.id.colum03);
			table_tv04 = (TextView)tRow.findViewById(R.id.colum04);
			
			//文字白色显示
			table_tv01.setTextColor(Color.WHITE);
			table_tv02.setTextColor(Color.WHITE);
			table_tv03.setTextColor(Color.WHITE);
			table_tv04.setTextColor(Color.WHITE);
						
			MaterialTableRow rContent = myrows.get(position);
			
			// A missing quantity is replaced by 0 on the row object itself, so the cell shows "0"
			// and later calls see the stored value.
			if(rContent.getMaterialNum() == null){
				rContent.setMaterialNum(0);
			}
				
			// The first column is a 1-based serial number: position 0 shows "1".
			table_tv01.setText(position + 1 + "");
			table_tv02.setText(rContent.getMaterialName());
			table_tv03.setText(rContent.getMaterialRand());
			table_tv04.setText(rContent.getMaterialNum()+"");
					
				
				//自适应布局 - 列宽				
				table_tv01.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.15), TableRow.LayoutParams.MATCH_PARENT));
				table_tv02.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.35), TableRow.LayoutParams.MATCH_PARENT));
				table_tv03.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.35), TableRow.LayoutParams.MATCH_PARENT));
				table_tv04.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.15), TableRow.LayoutParams.MATCH_PARENT));

				// Each row build gives the header cells the same widths, so the title line stays
				// aligned with the data columns; only the first four titles are resized.
				table_title_tv01.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.15), TableRow.LayoutParams.MATCH_PARENT));
				table_title_tv02.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.35), TableRow.LayoutParams.MATCH_PARENT));
				table_title_tv03.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.35), TableRow.LayoutParams.MATCH_PARENT));
				table_title_tv04.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.15), TableRow.LayoutParams.MATCH_PARENT));
				
        // The selected row is drawn green. All other rows get Color.alpha(0), which is 0, a fully
        // transparent colour.
        if (selectedrow == position) {
            tRow.setBackgroundColor(Color.GREEN);
        } else {
          	tRow.setBackgroundColor(Color.alpha(00));
        }

        tRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an unselected row selects it and replaces any earlier selection; tapping
                // the selected row clears it back to -1. notifyDataSetChanged then rebuilds the
                // rows so the highlight follows.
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
	
}
