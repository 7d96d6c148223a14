/*
 * Shows one work site's details and one notice's material list. onCreate reads the project id,
 * project name and user from Utils. processLogic then sends two server requests, one for the site
 * and one for the notice, each with its own callback that fills separate views when "result" is
 * "1". The notice's items become MaterialTableRow objects, drawn by an inner adapter that splits
 * the window width 10/70/20 among three columns and highlights at most one tapped row. The plan
 * button passes the loaded site object on to CheckoutActivity.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.activity.CheckoutActivity;
import com.bravatia.projectcloud.bean.MaterialProjectInfo;
import com.bravatia.projectcloud.bean.Notice;
import com.bravatia.projectcloud.bean.NoticeInfo;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.entity.MaterialTableRow;
import com.bravatia.projectcloud.parser.MaterialProjectInfoJson;
import com.bravatia.projectcloud.parser.NoticeInfoParser;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupsInfoActivity extends BaseActivity {



	private TextView textView_good_info_project_name;
	/**
	 * 地址
	 */
	private TextView groupsSceneAddreesProject;
	/**
	 * 甲方姓名
	 */
	private TextView groupsSceneNameProject;
	/**
	 * 预计施工天数
	 */
	private TextView groupsSceneDayProject;
	
	/**
	 * 预计施工时间
	 */
	private TextView groupsSceneDateProject;
	
	/**
	 * 拆卸平面图
	 */
	private Button purchaseOrdersPingmian;
	/**
	 * 返回主页面
	 */
	private LinearLayout linearLayout_activity_break;
	/**
	 * 项目id和项目名称
	 */
	private String getProjectID, getProjectName;
	
	public Handler handler;
	
	private ImageButton ib_back;
	private TextView tvTime;
	private TextView tvtype;
	private EditText etTitle;
	private NoScrollListView table_row_lv;
	private Notice notice;
	
	private ProgressDialog progressDialog;
	private TextView jieName;
	private User user;
	
	private String projectID;
	private String noticeId;
	
	
	private List<MaterialTableRow> rowcontentlist = new ArrayList<MaterialTableRow>();
	
	//算rowid从哪里开始
	int rownum=0;
	//选中的行
	int selectedrow =-1;
	//存放table每一行
	private List<TableRow> rowlist = new LinkedList<TableRow>();
	private TextView table_title_tv01;
	private TextView table_title_tv02;
	private TextView table_title_tv03;
	private TextView table_title_tv05;
	private TextView table_tv01;
	private TextView table_tv02;
	private TextView table_tv03;
	private TextView table_tv04;
	private TextView table_tv05;
	//x轴窗口大小
	private int windowWidth;
	
	/**
	 * Created by noticeCallBack and also used by the row click listener to redraw the list after
	 * the selection changes.
	 */
	private BaseAdapter listAdapter;
	
	
	/**
	 * 进入界面的传值
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These fields are assigned before super.onCreate is called, so they hold values before
		// any setup the base class runs; projectID is the same value as getProjectID and is sent
		// as "siteid".
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user = Utils.getUser(this);
		projectID = getProjectID;
		
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_groups_info);
		// windowWidth is the display width in pixels and is read by the adapter to size every
		// column; the Rect filled here is not read again in this class.
		Display  display =  getWindowManager().getDefaultDisplay();
		Rect statusBarHeight = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBarHeight);
		windowWidth=display.getWidth();
	
	}

	@Override
	protected void findViewById() {
		//地址
		groupsSceneAddreesProject = (TextView) findViewById(R.id.textView_activity_groups_scene_address);
		//甲方姓名
		groupsSceneNameProject = (TextView) findViewById(R.id.textView_activity_groups_scene_name);
		//预计拆卸时间
		groupsSceneDateProject = (TextView) findViewById(R.id.textView_activity_groups_scene_date);
		//预计拆卸天数
		groupsSceneDayProject = (TextView) findViewById(R.id.textView_activity_groups_scene_day);
		//平面图
		purchaseOrdersPingmian = (Button) findViewById(R.id.button_activity_groups_scene_pingmian);
		
		
		//列表名的个数以及数量
		table_title_tv01 =  (TextView) this.findViewById(R.id.table_title_tv01);
		table_title_tv02 =  (TextView) this.findViewById(R.id.table_title_tv02);
		table_title_tv03 =  (TextView) this.findViewById(R.id.table_title_tv03);
		
		table_row_lv = (NoScrollListView) findViewById(R.id.groups_scene_table_row_lv);
		//类型
		tvtype = (TextView) findViewById(R.id.textView_activity_groups_scene_type);
		//预计时间
		tvTime = (TextView) findViewById(R.id.textView_activity_groups_scene_time);
		//标题
		etTitle = (EditText) findViewById(R.id.textView_activity_groups_scene_title);
		//返回
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_scene_material_black);
		// Both this button and linearLayout_activity_break close the activity.
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		textView_good_info_project_name = (TextView) findViewById(R.id.textView_good_info_project_name);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
		jieName = (TextView) findViewById(R.id.textView_jie_name);
		
	}

	@Override
	protected void setListener() {
		// The activity itself is the listener, and onClickEvent tells the two views apart by id.
		purchaseOrdersPingmian.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			// 返回主页面
			finish();
			break;
		// matepro is set only by a site-info reply with result "1"; a tap before that passes null
		// as the "matepro" extra.
		case R.id.button_activity_groups_scene_pingmian:
			// 查看平面图
			Intent intent = new Intent(GroupsInfoActivity.this, CheckoutActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("matepro", matepro);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		
		// Read before the requests are sent because getNoticeInfo sends it as "pid".
		noticeId = getIntent().getStringExtra("noticeId");
		
		// The two requests are sent back to back, and their callbacks write to different views, so
		// the replies may arrive in either order.
		getProjectInfo();
		getNoticeInfo();
		
		textView_good_info_project_name.setText(getProjectName);
	
	}
	
	DataCallback<Map<String, Object>> noticeCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Only result "1" fills the views; any other result is ignored here, while the site
			// callback shows errmsg instead.
			if (paramObject.get("result").equals("1")) {
				notice = (Notice) paramObject.get("notice");
				tvTime.setText(DateUtil.timesOne(notice.getEndtime()));
				tvtype.setText(notice.getTypeName());
				etTitle.setText(notice.getTitle());
				
				// The receiver names are shown only when the current user's iden_id is "1".
				if("1".equals(user.getIden_id())){
					jieName.setText("（接收人："+notice.getJnames()+")");
				}
				
				
				
				
				List<NoticeInfo> list = notice.getNoticeInfos();

				List<MaterialTableRow> myrows = new ArrayList<MaterialTableRow>();
				// Each NoticeInfo becomes one table row, with id and num converted through
				// Integer.valueOf and name and units copied as they are.
				for (int i = 0; i < list.size(); i++) {
					MaterialTableRow row = new MaterialTableRow();
					row.setHeadId(Integer.valueOf(list.get(i).getId()));
					row.setMaterialName(list.get(i).getName());
					row.setMaterialNum(Integer.valueOf(list.get(i).getNum()));
					row.setUnits(list.get(i).getUnits());
					myrows.add(row);
				}
				
				// Each successful reply builds a new adapter over the new rows, replacing any
				// earlier one.
				listAdapter = new MyMaterialListAdapter(myrows);				
				table_row_lv
						.setAdapter(listAdapter);
				

			}
		}
	};
	
	
	private void getNoticeInfo() {
		// The request carries the user id as "uid" and the notice id taken from the intent as
		// "pid".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("pid", noticeId);
		
		super.getDataFromServer(new RequestModel(R.string.url_getPurchaseInfo,
				context, map, new NoticeInfoParser()), noticeCallBack);

	}
	
	/**
	 * 获取项目信息中转
	 */
	private MaterialProjectInfo matepro;
	
	private void getProjectInfo() {
		// The site is chosen by "siteid", which comes from Utils in onCreate.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("siteid", projectID);
		// 连接数据获得项目信息
		super.getDataFromServer(new RequestModel(R.string.url_GetWorkSiteInfo,
				context, map, new MaterialProjectInfoJson()), getProjectInfoCallBack);
	}

	DataCallback<Map<String, Object>> getProjectInfoCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				// The freshly built object is overwritten at once by the parsed "matepro" value.
				matepro = new MaterialProjectInfo();
				matepro = (MaterialProjectInfo) paramObject.get("matepro");
			// 项目
				groupsSceneAddreesProject.setText(matepro.getCity() + matepro.getAddress());
				// 甲方姓名
				groupsSceneNameProject.setText(matepro.getOwnerName());
				// 预计拆卸时间
				groupsSceneDateProject.setText(DateUtil.timesOne(String.valueOf(matepro.getWorktime())));
				// 预计天数
				groupsSceneDayProject.setText(matepro.getDays());

			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Backs the material list; getItem always returns null and getItemId always returns 0, so only
	 * getCount and getView carry data.
	 */
	class MyMaterialListAdapter extends BaseAdapter {
		List<MaterialTableRow> myrows;
		public MyMaterialListAdapter(List<MaterialTableRow> myrows){
			this.myrows =  myrows;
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
			// A new row is inflated on every call and the recycled view in arg1 is never reused.
			TableRow tRow = (TableRow)getLayoutInflater().inflate(R.layout.table_row, null);
			// These cell views are shared activity fields, so each getView call overwrites the
			// ones set by the call before it.
			table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
			table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
			table_tv03 = (TextView) tRow.findViewById(R.id.colum03);
			table_tv01.setTextColor(Color.WHITE);
			table_tv02.setTextColor(Color.WHITE);
			table_tv03.setTextColor(Color.WHITE);
		
			MaterialTableRow rContent = myrows.get(position);
			//等于null 则为0
			if(rContent.getMaterialNum()==null){
				rContent.setMaterialNum(0);
			}
			
			// The expression is evaluated left to right, so position 0 gives 0+1 = 1, then "1",
			// which makes row numbers start at 1.
			table_tv01.setText(position+1+"");
			table_tv02.setText(rContent.getMaterialName());
			// Shows quantity and unit separated by a slash, for example 5 and "m" as "5/m".
			table_tv03.setText(rContent.getMaterialNum()+ "/" +rContent.getUnits());
			
			
			
			// With windowWidth 1080 the three cells are 108, 756 and 216 pixels wide; the casts
			// truncate any fraction.
			table_tv01.setLayoutParams(new TableRow.LayoutParams(
	                (int) (windowWidth * 0.1), ViewGroup.LayoutParams.MATCH_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams(
	                (int) (windowWidth * 0.7), ViewGroup.LayoutParams.MATCH_PARENT));
			table_tv03.setLayoutParams(new TableRow.LayoutParams(
	                (int) (windowWidth * 0.2), ViewGroup.LayoutParams.MATCH_PARENT));
	
			// The header cells are given the same widths on every row draw so the header columns
			// line up with the data columns.
			table_title_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int)(windowWidth * 0.1), ViewGroup.LayoutParams.MATCH_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int)(windowWidth * 0.7), ViewGroup.LayoutParams.MATCH_PARENT));
			table_title_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int)(windowWidth * 0.2), ViewGroup.LayoutParams.MATCH_PARENT));

			
			// Color.alpha(0) evaluates to 0, which is a fully transparent color, so every row
			// except the selected one has no background.
			if (selectedrow == position) {
				tRow.setBackgroundColor(Color.GREEN);
			} else {
				tRow.setBackgroundColor(Color.alpha(0));
			}
			tRow.setOnClickListener(new View.OnClickListener(){
		        @Override
		        public void onClick(View arg0) {
		        	// Tapping the selected row clears the selection to -1, and tapping any other
		        	// row selects that row instead; notifyDataSetChanged then redraws the list so
		        	// that at most one row is green.
		        	if(selectedrow!= position){
		        		selectedrow = position;
		        	}else{
		        		selectedrow = -1;
		        	}
		        	listAdapter.notifyDataSetChanged();
		        }
		    });
			return tRow;
		}
		
	}

}
