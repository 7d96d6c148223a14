/*
 * Shows one material demand notice alongside its work site. processLogic reads the noticeId extra
 * and sends two server requests: one for the site by the stored project id and one for the notice
 * by noticeId. Each response is handled by a DataCallback that fills the header views. The notice
 * callback turns each NoticeInfo into a MaterialTableRow and gives the list to the inner adapter,
 * which builds one TableRow per position with column widths taken from the display width captured
 * in loadViewLayout. The pingmian button hands the loaded site object to CheckoutActivity, and the
 * quote-count text opens the quote list for the same noticeId.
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

public class MaterialNeedActivity extends BaseActivity {
	private ImageButton ib_back;// ---!返回键
	private Button purchaseOrdersPingmian;

	private LinearLayout linearlayou_stu_material_info;
	private ProgressDialog progressDialog;// ---!数据加载时等待
	private String getProjectID;// ---!获取工地id
	private String getProjectName;// ---!获取工地name
	private String noticeId;
	private User user;
	private BaseAdapter listAdapter;
	private Notice notice;// ---!获取单个材料需求单信息的对象
	private MaterialProjectInfo matepro;// ---!获取工地信息的对象
	private TextView groupsSceneNameProject, groupsSceneDateProject,
			groupsSceneDayProject, groupsSceneAddreesProject;

	private TextView textView_activity_manage_info_time,// 到货时间
			textView_activity_manage_info_yueding,
			textView_activity_manage_info_zhifu,// 支付方式
			textView_manage_info_name;
	private TextView textViewStuMaterialInfo;// ---!已收到N家材料商报价
	private TextView tvtype, tvTime,jieName;
	private TextView etTitle;
	private String projectID;
	private TextView table_tv01, table_tv02, table_tv03, table_tv04, table_tv05;
	private TextView table_title_tv01, table_title_tv02, table_title_tv03,
			table_title_tv04, table_title_tv05;
	private NoScrollListView table_row_lv;
	/**
	 * Display width in pixels. The adapter splits it 0.1/0.5/0.2/0.2 across the four columns,
	 * which adds up to the full width; for example, 1080 gives 108, 540, 216 and 216.
	 */
	private int windowWidth;
	private List<MaterialTableRow> rowcontentlist = new ArrayList<MaterialTableRow>();// 记录每行的内容以及属性
	int rownum = 0;// 记录行数
	/**
	 * getView paints the row at this position green. The value -1 matches no position, so while it
	 * holds, every row stays transparent.
	 */
	int selectedrow = -1;// 记录被选中的行数

	private List<TableRow> rowlist = new LinkedList<TableRow>();// 持有所有的行对象的引用
	public Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These values are read before super.onCreate, so they are already set when the base class
		// runs its setup from that call.
		getProjectID = Utils.getProjectID(MaterialNeedActivity.this);
		getProjectName = Utils.getProjectName(MaterialNeedActivity.this);
		user = Utils.getUser(MaterialNeedActivity.this);

		// projectID is sent as "siteid" in getProjectInfo.
		projectID = getProjectID;
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_material_need);
		Display display = getWindowManager().getDefaultDisplay();
		Rect outRect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		// Must be set before the list adapter runs, because getView divides this width into column
		// sizes.
		windowWidth = display.getWidth();
	}

	@Override
	protected void findViewById() {
		groupsSceneAddreesProject = (TextView) findViewById(R.id.textView_activity_groups_scene_address);
		groupsSceneNameProject = (TextView) findViewById(R.id.textView_activity_groups_scene_name);
		groupsSceneDateProject = (TextView) findViewById(R.id.textView_activity_groups_scene_date);
		groupsSceneDayProject = (TextView) findViewById(R.id.textView_activity_groups_scene_day);
		purchaseOrdersPingmian = (Button) findViewById(R.id.button_activity_groups_scene_pingmian);
		table_title_tv01 = (TextView) findViewById(R.id.table_title_tv01);
		table_title_tv02 = (TextView) findViewById(R.id.table_title_tv02);
		table_title_tv03 = (TextView) findViewById(R.id.table_title_tv03);
		table_title_tv04 = (TextView) findViewById(R.id.table_title_tv04);
		table_row_lv = (NoScrollListView) findViewById(R.id.table_row_lv);
		tvtype = (TextView) findViewById(R.id.textView_activity_groups_scene_type);
		tvTime = (TextView) findViewById(R.id.textView_activity_groups_scene_time);
		etTitle = (TextView) findViewById(R.id.textView_activity_groups_scene_title);

		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_scene_material_black);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textView_manage_info_name = (TextView) findViewById(R.id.textView_manage_info_name);
		textView_activity_manage_info_time = (TextView) findViewById(R.id.textView_activity_manage_info_time);
		textView_activity_manage_info_yueding = (TextView) findViewById(R.id.textView_activity_manage_info_yueding);
		textView_activity_manage_info_zhifu = (TextView) findViewById(R.id.textView_activity_manage_info_zhifu);

		textViewStuMaterialInfo = (TextView) findViewById(R.id.textView_stu_material_info);
		linearlayou_stu_material_info = (LinearLayout) findViewById(R.id.linearlayou_stu_material_info);
		jieName= (TextView) findViewById(R.id.textView_jie_name);
	}

	@Override
	protected void setListener() {
		purchaseOrdersPingmian.setOnClickListener(this);
		textViewStuMaterialInfo.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {

		case R.id.button_activity_groups_scene_pingmian:
			Intent intent = new Intent(MaterialNeedActivity.this,
					CheckoutActivity.class);
			Bundle bundle = new Bundle();
			// matepro stays null until getProjectInfoCallBack gets a "1" result, so a click before
			// then forwards a null extra.
			bundle.putSerializable("matepro", matepro);
			intent.putExtras(bundle);

			startActivity(intent);

			break;
		case R.id.linearlayou_stu_material_info:// N家报价
			Intent intentse = new Intent("com.bravatia.materialneedinfos");
			Bundle bundle2e = new Bundle();
			bundle2e.putString("noticeId", noticeId);
			intentse.putExtras(bundle2e);
			startActivity(intentse);
			break;
		// Opens the quote list through an implicit action and forwards the noticeId read in
		// processLogic, so the next screen loads quotes for this same notice.
		case R.id.textView_stu_material_info:
			Intent intents = new Intent("com.bravatia.materialneedinfos");
			Bundle bundle2 = new Bundle();
			bundle2.putString("noticeId", noticeId);
			intents.putExtras(bundle2);
			startActivity(intents);
			break;
		}

	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		// Must be read before getNoticeInfo, which sends it to the server as "pid".
		noticeId = intent.getStringExtra("noticeId");
		getProjectInfo();
		getNoticeInfo();
		// The project name comes from local storage via Utils, so it is shown at once without
		// waiting for either request.
		textView_manage_info_name.setText(getProjectName);
	}

	private void getNoticeInfo() {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());

		map.put("pid", noticeId);

		// NoticeInfoParser turns the response into the map that noticeCallBack receives.
		super.getDataFromServer(new RequestModel(R.string.url_getPurchaseInfo,
				context, map, new NoticeInfoParser()), noticeCallBack);

	}

	private void getProjectInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());

		map.put("siteid", projectID);

		super.getDataFromServer(new RequestModel(
				R.string.url_GetWorkSiteInfo, context, map,
				new MaterialProjectInfoJson()), getProjectInfoCallBack);
	}

	DataCallback<Map<String, Object>> noticeCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Only result "1" is handled. Any other result leaves every view unchanged and shows
			// no message, unlike the site callback.
			if (paramObject.get("result").equals("1")) {
				notice = (Notice) paramObject.get("notice");
				DateUtil.timesOne(notice.getEndtime());
				tvTime.setText(DateUtil.timesOne(notice.getEndtime()));
				tvtype.setText(notice.getTypeName());

				etTitle.setText(notice.getTitle());
				jieName.setText("（接收人："+notice.getJnames()+"）");
				
				textView_activity_manage_info_time.setText(DateUtil
						.timesOne(notice.getArrivaltime()));

				// "1".equals(...) also handles a null postpone value, which falls into the else
				// branch like any value other than "1". The payment mode check below works the
				// same way.
				if ("1".equals(notice.getPostpone())) {
					textView_activity_manage_info_yueding.setText("30天内货款免息");
				} else {
					textView_activity_manage_info_yueding.setText("延货款延期每日计息千分之");
				}
				if ("1".equals(notice.getPaymode())) {
					textView_activity_manage_info_zhifu.setText("货到现金支付");
				} else {
					textView_activity_manage_info_zhifu.setText("货到支票转账");
				}

				List<NoticeInfo> noticeInfos = notice.getNoticeInfos();
				MaterialTableRow row;
				List<MaterialTableRow> myrows = new ArrayList<MaterialTableRow>();
				// A fresh row list is built for each response. Integer.valueOf needs id and num to
				// be decimal integer strings; anything else throws NumberFormatException and ends
				// the callback before the adapter is set.
				for (int i = 0; i < noticeInfos.size(); i++) {
					row = new MaterialTableRow();
					row.setHeadId(Integer.valueOf(noticeInfos.get(i).getId()));
					row.setMaterialName(noticeInfos.get(i).getName());
					row.setMaterialNum(Integer.valueOf(noticeInfos.get(i).getNum()));
					row.setMaterialRand(noticeInfos.get(i).getBrand());
					row.setUnits(noticeInfos.get(i).getUnits());

					myrows.add(row);
				}
				// A new adapter replaces any earlier one, so the table always shows only the
				// latest response.
				MyMaterialListAdapter myMaterialListAdapter = new MyMaterialListAdapter(
						myrows);
				table_row_lv.setAdapter(myMaterialListAdapter);

				// "num" is joined as text, so if it is missing the label reads "null".
				textViewStuMaterialInfo.setText("已收到" + paramObject.get("num")
						+ "家材料商报价（请点击查看）");

			}

		}
	};

	DataCallback<Map<String, Object>> getProjectInfoCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				matepro = new MaterialProjectInfo();
				// The parsed site object is kept in matepro, which the pingmian click later passes
				// to CheckoutActivity.
				matepro = (MaterialProjectInfo) paramObject.get("matepro");
				// City and address are joined directly with no separator.
				groupsSceneAddreesProject.setText(matepro.getCity()
						+ matepro.getAddress());
				groupsSceneNameProject.setText(matepro.getOwnerName());
				// worktime is turned into a string first, because DateUtil.timesOne is given a
				// string here just as with the notice times.
				groupsSceneDateProject.setText(DateUtil.timesOne(String
						.valueOf(matepro.getWorktime())));
				groupsSceneDayProject.setText(matepro.getDays());
			} else {
				// On failure the server's errmsg is shown as a long toast.
				Toast.makeText(context, paramObject.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * 表格的显示
	 * 
	 */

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
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TableRow is inflated on every call and convertView is ignored, so scrolled
			// rows are never reused.
			TableRow tRow = (TableRow) MaterialNeedActivity.this
					.getLayoutInflater().inflate(R.layout.table_row, null);

			// These activity fields are overwritten on each call, so afterwards they point at the
			// cells of the most recently built row only.
			table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
			table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
			table_tv03 = (TextView) tRow.findViewById(R.id.colum03);
			table_tv04 = (TextView) tRow.findViewById(R.id.colum04);

			table_tv01.setTextColor(android.graphics.Color.WHITE);
			table_tv02.setTextColor(android.graphics.Color.WHITE);
			table_tv03.setTextColor(android.graphics.Color.WHITE);
			table_tv04.setTextColor(android.graphics.Color.WHITE);

			MaterialTableRow rContent = myrows.get(position); // 从集合中获取对应索引的对象
			// A null quantity is replaced with 0 in the stored row object itself, so the cell
			// reads, for example, "0/箱" and not "null/箱".
			if (rContent.getMaterialNum() == null) {
				rContent.setMaterialNum(0);
			}
			// Rows are numbered from 1: position 0 shows "1".
			table_tv01.setText(String.valueOf(position + 1));
			table_tv02.setText(rContent.getMaterialName());
			table_tv03.setText(rContent.getMaterialRand());

			table_tv04.setText(rContent.getMaterialNum() + "/"
					+ rContent.getUnits());

			table_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), TableRow.LayoutParams.MATCH_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.5), TableRow.LayoutParams.MATCH_PARENT));
			table_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));
			table_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));

			// The header cells are given the same widths as the data columns on every getView
			// call, which keeps the header aligned with the rows.
			table_title_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.5), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));
			if (selectedrow == position) {
				tRow.setBackgroundColor(android.graphics.Color.GREEN);// 绿
			} else {
				// Color.alpha(0) evaluates to 0, which is the fully transparent color value.
				tRow.setBackgroundColor(android.graphics.Color.alpha(0));// 透明
			}

			return tRow; // 返回被创建好的TableRow
		}

	}

}
