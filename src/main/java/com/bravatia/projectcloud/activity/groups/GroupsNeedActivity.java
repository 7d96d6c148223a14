/*
 * Shows one material notice: the project name, project ID and user are read in onCreate, then
 * processLogic takes noticeId from the intent and sends two server requests, one for the work site
 * and one for the notice. Each callback fills its own header views. The notice callback also turns
 * the NoticeInfo items into MaterialTableRow objects and shows them through the inner adapter. The
 * settle button passes the site info on to CheckoutActivity, and the quote-count text opens the
 * offer list for the same noticeId. The adapter shares windowWidth and selectedrow with the
 * activity, and tapping a row toggles its highlight.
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

/**
 * 材料单详细信息界面
 * 
 */
public class GroupsNeedActivity extends BaseActivity {

	/**
	 * Null until getProjectInfoCallBack gets result "1", and the settle button puts whatever is
	 * held here into the bundle.
	 */
	private MaterialProjectInfo matepro;
	private User user;
	private TextView groupsSceneAddreesProject, groupsSceneNameProject,
			groupsSceneDateProject, groupsSceneDayProject;
	private Button purchaseOrdersPingmian;
	private TextView table_title_tv01, table_title_tv02, table_title_tv03;

	private TextView table_tv01, table_tv02, table_tv03, table_tv04, table_tv05;

	private NoScrollListView table_row_lv;
	private TextView table_title_tv05;
	private String getProjectName;
	private TextView textView_good_info_project_name;
	private String projectID;
	private LinearLayout linearLayout_activity_break;
	private ImageButton ib_back;
	/**
	 * Screen width in pixels, read once in loadViewLayout; getView splits it 10/70/20 among the
	 * three columns.
	 */
	private int windowWidth;
	private TextView tvtype;//类型
	private TextView tvTime;//时间
	private TextView etTitle;//标题
	private String noticeId;
	private TextView textViewButInfo;
	private Notice notice;
	private TextView jieName;
	private List<MaterialTableRow> rowcontentlist = new ArrayList<MaterialTableRow>();
	private BaseAdapter listAdapter;
	int rownum = 0;
	/**
	 * Position of the highlighted row, or -1 for none; it is not reset when the notice callback
	 * builds a new adapter.
	 */
	int selectedrow = -1;
	private List<TableRow> rowlist = new LinkedList<TableRow>();
	public Handler handler;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are read before super.onCreate runs. The request methods call user.getId(), which
		// would throw if user were still null when they run.
		getProjectName = Utils.getProjectName(this);
		projectID = Utils.getProjectID(this);
		user = Utils.getUser(this);
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_groups_need);//布局文件

		/*动态获取屏幕宽度*/
		Display display = getWindowManager().getDefaultDisplay();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Only the display width is used; the frame filled above plays no part in the column
		// sizes.
		windowWidth = display.getWidth(); 

	}

	@Override
	protected void findViewById() {
		groupsSceneAddreesProject = (TextView) findViewById(R.id.textView_activity_groups_scene_address);
		groupsSceneNameProject = (TextView) findViewById(R.id.textView_activity_groups_scene_name);//联系人
		groupsSceneDateProject = (TextView) findViewById(R.id.textView_activity_groups_scene_date);//日期
		groupsSceneDayProject = (TextView) findViewById(R.id.textView_activity_groups_scene_day);//天数
		purchaseOrdersPingmian = (Button) findViewById(R.id.button_activity_groups_scene_pingmian);//结算按钮
		table_title_tv01 = (TextView) findViewById(R.id.table_title_tv01);//序号
		table_title_tv02 = (TextView) findViewById(R.id.table_title_tv02);//名称
		table_title_tv03 = (TextView) findViewById(R.id.table_title_tv03);//数量
		table_row_lv = (NoScrollListView) findViewById(R.id.groups_scene_table_row_lv);//详细信息列表
		tvtype = (TextView) findViewById(R.id.textView_activity_groups_scene_type);//类型
		tvTime = (TextView) findViewById(R.id.textView_activity_groups_scene_time);//时间
		etTitle = (TextView) findViewById(R.id.textView_activity_groups_scene_title);//标题
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_scene_material_black);//返回
		ib_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {finish();}
		});
		textView_good_info_project_name = (TextView) findViewById(R.id.textView_good_info_project_name);//项目名称
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);//返回
		textViewButInfo = (TextView) findViewById(R.id.textView_but_info);//报价数
		jieName = (TextView) findViewById(R.id.textView_jie_name);//接收人
	}

	@Override
	protected void setListener() {
		purchaseOrdersPingmian.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
		textViewButInfo.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.button_activity_groups_scene_pingmian://结算按钮
			Intent intent = new Intent(GroupsNeedActivity.this,CheckoutActivity.class);
			Bundle bundle = new Bundle() ;
			// The whole site info object goes under the key "matepro" as a Serializable extra.
			bundle.putSerializable("matepro", matepro);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			case R.id.textView_but_info:
				// Implicit intent addressed by action name; its "noticeId" extra is the key
				// GroupsNeedInfoActivity reads in processLogic.
				Intent intentInfoListOff = new Intent("com.bravatia.groupsneedinfos");
				Bundle bundleInfoListOff = new Bundle() ;
				bundleInfoListOff.putString("noticeId", noticeId);
				intentInfoListOff.putExtras(bundleInfoListOff);
				startActivity(intentInfoListOff);
				break;
		}
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		// Null if the caller sent no "noticeId" extra; it is then sent as the pid of both the
		// notice request and the offer list.
		noticeId = intent.getStringExtra("noticeId");
		// The two requests are independent and their callbacks may arrive in either order, because
		// each writes only its own views.
		getProjectInfo();
		getNoticeInfo();
		textView_good_info_project_name.setText(getProjectName);
	}

	//本界面的数据
	private void getNoticeInfo(){
		Map<String, Object> map = new HashMap<String, Object>();
		// The server takes the user id as "uid" and the notice id as "pid".
		map.put("uid",user.getId());
		map.put("pid",noticeId);
		super.getDataFromServer(new RequestModel(R.string.url_getPurchaseInfo,context,map,new NoticeInfoParser()),noticeCallBack);
	}
	DataCallback<Map<String, Object>> noticeCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			// Only result "1" is handled; any other result leaves the views as they are and shows
			// no message, unlike the site-info callback.
			if(data.get("result").equals("1")){
				notice = (Notice) data.get("notice");
				tvTime.setText(DateUtil.timesOne(notice.getEndtime()));
				tvtype.setText(notice.getTypeName());
				etTitle.setText(notice.getTitle());
				jieName.setText("（接收人："+notice.getJnames()+"）");
				List<MaterialTableRow> myrows = new ArrayList<MaterialTableRow>(); 
				List<NoticeInfo> noticeInfos = notice.getNoticeInfos();
				// Each NoticeInfo becomes one table row, with id and num converted by
				// Integer.valueOf and name and units copied as they are.
				for(int i=0;i<noticeInfos.size();i++){
					MaterialTableRow row = new MaterialTableRow() ;
					row.setHeadId(Integer.valueOf(noticeInfos.get(i).getId()));
					row.setMaterialName(noticeInfos.get(i).getName());
					row.setMaterialNum(Integer.valueOf(noticeInfos.get(i).getNum()));
					row.setUnits(noticeInfos.get(i).getUnits());
					myrows.add(row);
				}
				// A new adapter replaces the old one on each successful response, and listAdapter
				// is updated so that the row click handler redraws this one.
				listAdapter = new MyMaterialListAdapter(myrows);
				table_row_lv.setAdapter(listAdapter);
				// With num 3 the text reads "已有3个班组长报价（点击查看详情）".
				textViewButInfo.setText("已有"+data.get("num")+"个班组长报价（点击查看详情）");
			}
		}
	};

	//获取基本信息
	private void getProjectInfo(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid",user.getId());
		map.put("siteid",projectID);
		super.getDataFromServer(new RequestModel(R.string.url_GetWorkSiteInfo,context,map,new MaterialProjectInfoJson()),getProjectInfoCallBack);
	}

	DataCallback<Map<String, Object>> getProjectInfoCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> data) {
			// A non-"1" result shows the server's "errmsg" as a long toast and leaves matepro as
			// it was.
			if(data.get("result").equals("1")){
				matepro = new MaterialProjectInfo();
				matepro = (MaterialProjectInfo)data.get("matepro");
				// City and address are joined with no separator.
				groupsSceneAddreesProject.setText(matepro.getCity()+matepro.getAddress());//地点
				groupsSceneNameProject.setText(matepro.getOwnerName());//联系人
				// worktime is turned into a String before DateUtil.timesOne formats it.
				groupsSceneDateProject.setText(DateUtil.timesOne(String.valueOf(matepro.getWorktime())));//日期
				groupsSceneDayProject.setText(matepro.getDays());//天数
			}else{
				Toast.makeText(context, data.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Draws a three-column table row for each MaterialTableRow, handing out no item objects or
	 * ids.
	 */
	class MyMaterialListAdapter extends BaseAdapter{
		List<MaterialTableRow> myrows;

		public MyMaterialListAdapter(List<MaterialTableRow>rows){
			this.myrows = rows;
		}

		public int getCount() {
			return myrows.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so every redraw
			// rebuilds each visible row.
			TableRow tRow=  (TableRow) getLayoutInflater().inflate(R.layout.table_row, null);
			// The cells are stored in activity fields that the next getView call overwrites, so
			// they only hold the row being built.
			table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
			table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
			table_tv03 = (TextView) tRow.findViewById(R.id.colum03);

			table_tv01.setTextColor(Color.WHITE);
			table_tv02.setTextColor(Color.WHITE);
			table_tv03.setTextColor(Color.WHITE);

			MaterialTableRow rContent = myrows.get(position);
			// A null quantity is set to 0 on the shared row object itself, so later redraws also
			// see 0.
			if(rContent.getMaterialNum()==null){
				rContent.setMaterialNum(0);
			}
			// The serial number is 1-based: position 0 shows "1".
			table_tv01.setText(position+1+"");
			table_tv02.setText(rContent.getMaterialName());
			// Quantity 5 with units "kg" shows as "5/kg".
			table_tv03.setText(rContent.getMaterialNum()+"/"+rContent.getUnits());
			// With windowWidth 1080 the cells get 108, 756 and 216 pixels, because the int cast
			// truncates.
			table_tv01.setLayoutParams(new TableRow.LayoutParams((int)(windowWidth*0.10), ViewGroup.LayoutParams.MATCH_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams((int)(windowWidth*0.70), ViewGroup.LayoutParams.MATCH_PARENT));
			table_tv03.setLayoutParams(new TableRow.LayoutParams((int)(windowWidth*0.20), ViewGroup.LayoutParams.MATCH_PARENT));

			// The header cells get the same widths on every call so the columns line up with the
			// rows.
			table_title_tv01.setLayoutParams(new TableRow.LayoutParams((int)(windowWidth*0.10), ViewGroup.LayoutParams.MATCH_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams((int)(windowWidth*0.70), ViewGroup.LayoutParams.MATCH_PARENT));
			table_title_tv03.setLayoutParams(new TableRow.LayoutParams((int)(windowWidth*0.20), ViewGroup.LayoutParams.MATCH_PARENT));

			if(selectedrow == position){
				tRow.setBackgroundColor(Color.GREEN);
			}else{
				// Color.alpha(Color.TRANSPARENT) is 0, the same int as a fully transparent color.
				tRow.setBackgroundColor(Color.alpha(Color.TRANSPARENT));
			}

			tRow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Tapping an unselected row selects it; tapping the selected row clears the
					// selection, so with selectedrow 2 a tap on row 2 sets it to -1.
					if(selectedrow != position ){
						selectedrow = position;
					}else{
						selectedrow = -1;
					}
					// Redraws every row so the old highlight is cleared and the new one is
					// painted.
					listAdapter.notifyDataSetChanged();
				}
			});
			return tRow;
		}
	}
}
