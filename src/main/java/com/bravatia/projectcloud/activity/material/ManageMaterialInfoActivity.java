/*
 * Shows one material notice for the current project: the site details, the delivery and payment
 * terms, and a table of the requested materials. onCreate reads the saved user and project;
 * processLogic takes the noticeId extra and sends two server requests. getProjectInfoCallBack
 * fills the site fields and stores matepro, while noticeCallBack fills the notice fields and
 * builds MaterialTableRow entries for MyMaterialListAdapter. The adapter sizes the columns of
 * every row, and of the header, from windowWidth, which loadViewLayout measures. The plan button
 * hands matepro to CheckoutActivity, so it carries whatever the project response last stored.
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
import android.widget.EditText;
import android.widget.ImageButton;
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
 * 点开管理消息
 */
public class ManageMaterialInfoActivity extends BaseActivity {
	private TextView textView_activity_manage_info_yueding;
	private TextView textView_activity_manage_info_zhifu;
	private TextView tvTime;
	private EditText etTitle;
	private TextView tvtype;
	// 项目地址、工期信息 entity类
	private MaterialProjectInfo matepro;

	private TextView groupsSceneAddreesProject;
	private TextView groupsSceneNameProject;
	private TextView groupsSceneDateProject;
	private TextView groupsSceneDayProject;
	
	private Button purchaseOrdersPingmian;
	private TextView table_title_tv01;
	private TextView table_title_tv02;
	private TextView table_title_tv03;
	private TextView table_title_tv04;
	private TextView table_title_tv05;
	private NoScrollListView table_row_lv;
	private TextView table_tv01;
	private TextView table_tv02;
	private TextView table_tv03;
	private TextView table_tv04;
	private TextView table_tv05;
	private BaseAdapter listAdapter;

	public Handler handler;
	private List<MaterialTableRow> rowcontentlist = new ArrayList<MaterialTableRow>();
	int rownum = 0;// 要创建的行数
	/**
	 * -1 means no row is highlighted; getView compares each position against this value.
	 */
	int selectedrow = -1;// 选中的行序号
	private List<TableRow> rowlist = new LinkedList<TableRow>();
	private ImageButton ib_back;
	private TextView textView_manage_info_name;
	private TextView textView_activity_manage_info_time;
	
	/**
	 * Set only by noticeCallBack when the notice response has result "1".
	 */
	private Notice notice;
	private ProgressDialog progressDialog;

	/**
	 * Display width in pixels, set in loadViewLayout and split into column widths by the adapter.
	 */
	private int windowWidth;
	
	private TextView jieName;
@Override
protected void onCreate(Bundle savedInstanceState) {
	// User, project ID and project name are read before super.onCreate, so they are already set
	// for any code the base class runs during creation.
	getProjectID = Utils.getProjectID(this);
	getProjectName = Utils.getProjectName(this);
	user = Utils.getUser(this);
	projectID = getProjectID;
	super.onCreate(savedInstanceState);
}
	
	
	private String getProjectID;// 全局的项目ID
	private String getProjectName;// 全局的项目名称
	private String projectID;
	private User user;
	
	
	@Override
	protected void loadViewLayout() {

		setContentView(R.layout.activity_manage_info);
	    
		Display display =getWindowManager().getDefaultDisplay();  
        Rect frame = new Rect();  
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
        // Stored so getView can split the table into fixed fractions of the screen width.
        windowWidth  = display.getWidth();  
	}

	@Override
	protected void findViewById() {
		// 项目地址
		groupsSceneAddreesProject = (TextView) findViewById(R.id.textView_activity_groups_scene_address);
		// 联系人
		groupsSceneNameProject = (TextView) findViewById(R.id.textView_activity_groups_scene_name);
		// 施工有效期
		groupsSceneDateProject = (TextView) findViewById(R.id.textView_activity_groups_scene_date);
		// 工期天数
		groupsSceneDayProject = (TextView) findViewById(R.id.textView_activity_groups_scene_day);
		
		// 进入主材平面图设计
		purchaseOrdersPingmian = (Button)findViewById(R.id.button_activity_groups_scene_pingmian);

		// 表格
		table_title_tv01 = (TextView) findViewById(R.id.table_title_tv01);
		table_title_tv02 = (TextView) findViewById(R.id.table_title_tv02);
		table_title_tv03 = (TextView) findViewById(R.id.table_title_tv03);
		table_title_tv04 = (TextView) findViewById(R.id.table_title_tv04);

		table_row_lv = (NoScrollListView) findViewById(R.id.table_row_lv);
		tvtype = (TextView) findViewById(R.id.textView_activity_groups_scene_type);
		tvTime = (TextView) findViewById(R.id.textView_activity_groups_scene_time);
		etTitle = (EditText) findViewById(R.id.textView_activity_groups_scene_title);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_scene_material_black);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ManageMaterialInfoActivity.this.finish();

			}
		});
		textView_manage_info_name = (TextView) findViewById(R.id.textView_manage_info_name);
		textView_activity_manage_info_time = (TextView) findViewById(R.id.textView_activity_manage_info_time);
		textView_activity_manage_info_yueding = (TextView) findViewById(R.id.textView_activity_manage_info_yueding);
		textView_activity_manage_info_zhifu = (TextView) findViewById(R.id.textView_activity_manage_info_zhifu);
		jieName = (TextView) findViewById(R.id.textView_jie_name);
	}

	@Override
	protected void setListener() {
		// 进入主材平面图设计
		purchaseOrdersPingmian.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		// 进入主材平面图设计
		case R.id.button_activity_groups_scene_pingmian:
			// matepro stays null until getProjectInfoCallBack has handled a result of "1", so
			// tapping earlier passes null under the "matepro" key.
			Intent intent = new Intent(this, CheckoutActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("matepro", matepro);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private String noticeId;
	@Override
	protected void processLogic() {
		// The id read here is sent as "pid" by getNoticeInfo, so it must be read before that
		// request is built.
		noticeId = getIntent().getStringExtra("noticeId");
		// 请求项目信息
		getProjectInfo();
		// 获取通知信息，创建表格
		getNoticeInfo();
		 
		// The project name comes from saved settings, so it is shown at once without waiting for a
		// response.
		textView_manage_info_name.setText(getProjectName);
		
	}

	/**
	 * 获取通知信息的回调函数
	 */
	DataCallback<Map<String, Object>> noticeCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// Only a result of "1" fills the views; any other value leaves them as they were.
			if (paramObject.get("result").equals("1")) {
				notice = (Notice) paramObject.get("notice");
				
				DateUtil.timesOne(notice.getEndtime());
				
				tvTime.setText(DateUtil.timesOne(notice.getEndtime()));
				tvtype.setText(notice.getTypeName());
				etTitle.setText(notice.getTitle());
				// Receiver names are shown only when the user's iden_id is "1".
				if("1".equals(user.getIden_id())){
					jieName.setText("（接收人："+notice.getJnames()+"）");
				}
				textView_activity_manage_info_time.setText(DateUtil.timesOne(notice.getArrivaltime()));// 期望到货时间
				// "1".equals handles a null postpone value, which falls through to the interest
				// text, as any value other than "1" does.
				if("1".equals(notice.getPostpone())){
				textView_activity_manage_info_yueding.setText("30天内货款免息");
				}else{
					textView_activity_manage_info_yueding.setText("延货款延期每日计息千分之");
				}
				// As with postpone, a paymode of "1" means cash on delivery; null or any other
				// value shows cheque transfer.
				if("1".equals(notice.getPaymode())){
					textView_activity_manage_info_zhifu.setText("货到现金支付");
				}else{
					textView_activity_manage_info_zhifu.setText("货到支票转账");
				}
				
				/**
				 * 表格
				 */
				List<MaterialTableRow> otherRowContents = new ArrayList<MaterialTableRow>();// 其他行list
				List<NoticeInfo> noticeinfos = notice.getNoticeInfos();

				List<MaterialTableRow> myrows = new ArrayList<MaterialTableRow>();

				// Each NoticeInfo becomes one table row, in the same order, so the list position
				// later gives the displayed row number.
				for (int i = 0; i < noticeinfos.size(); i++) {
					MaterialTableRow row = new MaterialTableRow();
					row.setHeadId(Integer.valueOf(noticeinfos.get(i).getId()));
					row.setMaterialName(noticeinfos.get(i).getName());
					row.setMaterialNum(Integer.valueOf(noticeinfos.get(i).getNum()));
					row.setMaterialRand(noticeinfos.get(i).getBrand());
					row.setUnits(noticeinfos.get(i).getUnits());
					myrows.add(row);

				}
				// A new adapter is built for every successful response, replacing whatever list
				// the view showed before.
				MyMaterialListAdapter mymaterialadapter = new MyMaterialListAdapter(
						myrows);
				table_row_lv.setAdapter(mymaterialadapter);

			}
		}
	};

	/**
	 * 获取通知信息
	 */
	private void getNoticeInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("pid", noticeId);
		// The request carries uid and pid, NoticeInfoParser parses the reply, and the parsed map
		// goes to noticeCallBack.
		super.getDataFromServer(new RequestModel(R.string.url_getPurchaseInfo,
				context, map, new NoticeInfoParser()), noticeCallBack);
	}

	/**
	 * 获取工地信息
	 */
	private void getProjectInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		// siteid is the saved global project ID, not anything taken from the notice.
		map.put("siteid", projectID);
		super.getDataFromServer(new RequestModel(
				R.string.url_GetWorkSiteInfo, context, map,
				new MaterialProjectInfoJson()), getProjectInfoCallBack);
	}

	/**
	 * 获取工地信息回调函数
	 */
	DataCallback<Map<String, Object>> getProjectInfoCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			// On success the site fields are filled; on failure the server's errmsg is shown as a
			// long toast.
			if (paramObject.get("result").equals("1")) {
				matepro = new MaterialProjectInfo();
				matepro = (MaterialProjectInfo) paramObject.get("matepro");
				
				// City and address are joined with no separator, e.g. "Shanghai" and "Road 5" give
				// "ShanghaiRoad 5"; String.valueOf turns a null city into the text "null".
				groupsSceneAddreesProject.setText(String.valueOf(matepro.getCity())
						+ matepro.getAddress());
				groupsSceneNameProject.setText(matepro.getOwnerName());
				// worktime goes through String.valueOf before DateUtil.timesOne formats it.
				groupsSceneDateProject.setText(DateUtil.timesOne(String
						.valueOf(matepro.getWorktime())));
				groupsSceneDayProject.setText(matepro.getDays());

			} else {
				Toast.makeText(context, paramObject.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Gives the table one row per MaterialTableRow in myrows, so getCount is the list size.
	 */
	class MyMaterialListAdapter extends BaseAdapter {
		List<MaterialTableRow> myrows;

		public MyMaterialListAdapter(List<MaterialTableRow> myrows) {
			this.myrows = myrows;
		}

		public int getCount() {
			return myrows.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// Each call inflates a new TableRow from R.layout.table_row, so no previously built
			// row is reused.
			TableRow tRow = (TableRow) getLayoutInflater().inflate(
					R.layout.table_row, null);

			// These are activity fields, reassigned on every call, so afterwards they point at the
			// cells of the last row built.
			table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
			table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
			table_tv03 = (TextView) tRow.findViewById(R.id.colum03);
			table_tv04 = (TextView) tRow.findViewById(R.id.colum04);

			table_tv01.setTextColor(Color.WHITE);
			table_tv02.setTextColor(Color.WHITE);
			table_tv03.setTextColor(Color.WHITE);
			table_tv04.setTextColor(Color.WHITE);

			MaterialTableRow rContent = myrows.get(position);

			// 如果记录数量为null 将其设置为0
			if (rContent.getMaterialNum() == null) {
				rContent.setMaterialNum(0);
			}

			// Rows are numbered from 1: position 0 shows "1".
			table_tv01.setText((position+1) + "");
			table_tv02.setText(rContent.getMaterialName());
			table_tv03.setText(rContent.getMaterialRand());
			// Quantity and unit are joined with a slash, e.g. 12 and "m" show "12/m".
			table_tv04.setText(rContent.getMaterialNum() + "/"+ rContent.getUnits());

			// Columns take 10%, 50%, 20% and 20% of windowWidth; on a 1080 px display that is 108,
			// 540, 216 and 216 px, and the int cast drops any fraction.
			table_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (0.1 * windowWidth), TableRow.LayoutParams.MATCH_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (0.5 * windowWidth), TableRow.LayoutParams.MATCH_PARENT));
			table_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (0.2 * windowWidth), TableRow.LayoutParams.MATCH_PARENT));
			table_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (0.2 * windowWidth), TableRow.LayoutParams.MATCH_PARENT));

			// The header cells get the same widths as the data cells so the columns line up; this
			// is repeated on every getView call.
			table_title_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (0.1 * windowWidth), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (0.5 * windowWidth), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (0.2 * windowWidth), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (0.2 * windowWidth), TableRow.LayoutParams.MATCH_PARENT));

			// Only the row whose position equals selectedrow turns green; with its starting value
			// of -1, no row matches.
			if (selectedrow == position) {
				tRow.setBackgroundColor(Color.GREEN);
			} else {
				// Color.alpha(0) is 0, and a background color of 0 is fully transparent.
				tRow.setBackgroundColor(Color.alpha(0));

			}
			return tRow;
		}

	};

}
