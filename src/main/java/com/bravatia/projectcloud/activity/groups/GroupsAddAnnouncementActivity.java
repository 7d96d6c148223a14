/*
 * Activity screen where a user builds a table of material rows (name, quantity, unit) for an
 * announcement, picks a type, a deadline and a group scope, and submits it to the server. On start
 * it requests project details and the list of types, and, for an iden "1" user opened with a
 * groupsTypeId extra of "2", an existing notice whose fields and rows fill the form. Rows live in
 * rowcontentlist; each add, edit or delete builds a fresh MyMaterialListAdapter over it, and
 * selectedrow (-1 for none) links row clicks to the edit and delete buttons. Submission depends on
 * the user's iden id: "1" picks a recipient through a result activity (request 9), "2" asks the
 * server for the superior's id; both paths end in send, which posts the rows as a JSON array.
 */
package com.bravatia.projectcloud.activity.groups;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.activity.CheckoutActivity;
import com.bravatia.projectcloud.adapter.DialogAdapter;
import com.bravatia.projectcloud.bean.GroupsType;
import com.bravatia.projectcloud.bean.MaterialProjectInfo;
import com.bravatia.projectcloud.bean.Notice;
import com.bravatia.projectcloud.bean.NoticeInfo;
import com.bravatia.projectcloud.bean.Puperiorinfo;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.entity.MaterialTableRow;
import com.bravatia.projectcloud.parser.GroupsTypeJson;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.MaterialProjectInfoJson;
import com.bravatia.projectcloud.parser.NoticeInfoParser;
import com.bravatia.projectcloud.parser.PuperiorinfoJson;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.NoScrollGridView;
import com.bravatia.projectcloud.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupsAddAnnouncementActivity extends BaseActivity {

	private Button btSend;
	private EditText etTitle;
	private ImageButton ib_back;
	private TextView GroupsAddreesProject;
	private TextView GroupsNameProject;
	private TextView GroupsDateProject;
	private TextView GroupsDayProject;
	private TextView GroupsTime;
	private TextView groupsType;
	private TextView textView_good_add_announcement_project_name;
	private TextView textViewGroups;
	private Button addButton;
	private Button editButton;
	private Button deleteButton;
	private Button addMaterialPingmian;
	private LinearLayout linearLayout_activity_break;

	private NoScrollGridView reply_myGridView;
	private NoScrollListView table_row_lv;
	private TextView table_tv01;
	private TextView table_tv02;
	private TextView table_tv03;
	private TextView table_tv04;
	private TextView table_tv05;
	private TextView table_title_tv01;
	private TextView table_title_tv02;
	private TextView table_title_tv03;
	private TextView table_title_tv04;
	

	/**
	 * Shared by both drop-down menus; each item click dismisses it and sets it back to null, so
	 * only the most recently opened menu is held here.
	 */
	private PopupWindow popupWindow;
	private ListView listView;
	private LinearLayout layout;
	private NoScrollListView reply_lv;
	

	/**
	 * Picker dialog and the current date it opens on; startDate refills these on each call.
	 */
	private DatePickerDialog dateDilog;
	private int year;
	private int monthOfYear;
	private int dayOfMonth;

	/**
	 * Mode flag read by addOrEdit: 0 appends a new row, 1 replaces the row at selectedrow. The
	 * click handler sets it just before each addOrEdit call.
	 */
	private int add_edit = 0;

	private ProgressDialog progressDialog;
	private int theme;
	public Handler handler;

	private BaseAdapter listAdapter;
	/**
	 * The rows that are shown and submitted; noticeCallBack replaces this list with a new one, and
	 * the adapters are built over whichever list is current at that moment.
	 */
	private List<MaterialTableRow> rowcontentlist = new ArrayList<MaterialTableRow>();
	/**
	 * Counts rows added through the dialog; deletes and notice loading do not change it.
	 */
	int rownum = 0;
	String projectID;
	/**
	 * Index into rowcontentlist of the highlighted row, or -1 when none is selected; edit and
	 * delete refuse to run while it is -1.
	 */
	int selectedrow = -1;
	/**
	 * Display width in pixels, used for the row dialog width and the 10/65/25 percent table column
	 * split.
	 */
	private int windowWidth;
	private List<TableRow> rowlist = new LinkedList<TableRow>();
	/**
	 * Type names in the same order as listGroupsType; null until the type reply arrives.
	 */
	private List<String> lt;
	private int typeOne = 0;
	/**
	 * Group scope sent to the recipient screen: "0" for the first entry of liste, "1" for any
	 * other.
	 */
	private String groupsOne = "0";
	private List<GroupsType> listGroupsType;
	/**
	 * Id of the chosen type, sent as goodtpid; set by the notice reply, the type reply's default,
	 * or a menu pick.
	 */
	private String groupsTypeId;
	/**
	 * Project details from the server, handed to the plan screen; it stays null until
	 * getProjectInfoCallBack succeeds, and the plan button passes whatever it holds at click time.
	 */
	private MaterialProjectInfo matepro ;
	/**
	 * Fixed choices for the group-scope menu; showPopupWindowGroups maps the first to groupsOne
	 * "0" and the second to "1".
	 */
	private List<String> liste = new ArrayList<String>() ;
	//申请公告、审批公告的id,name
	private Notice notice;
	User user;
	

	private String getProjectID ="";
	private String getProjectName ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Project id, name and user are read before super.onCreate, so the fields are filled
		// before any code that runs after this point, including the request methods that put
		// user.getId() and projectID into their maps.
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user = Utils.getUser(this);
		projectID = getProjectID;
		
		liste.add("全部");
		liste.add("我的班组");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_groups_add_announcement);
		Display display = getWindowManager().getDefaultDisplay();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Only the display width is kept; the visible frame read into the Rect is not stored.
		windowWidth = display.getWidth();
	}

	@Override
	protected void findViewById() {
		GroupsAddreesProject = (TextView) findViewById(R.id.textView_activity_groups_add_announcement_address);
		GroupsNameProject = (TextView) findViewById(R.id.textView_activity_groups_add_announcement_name);
		GroupsDateProject = (TextView) findViewById(R.id.textView_activity_groups_add_announcement_date);
		GroupsDayProject = (TextView) findViewById(R.id.textView_activity_groups_add_announcement_day);
		GroupsTime = (TextView) findViewById(R.id.textView_activity_groups_add_announcement_time);
		table_title_tv01 = (TextView) findViewById(R.id.table_title_tv01);
		table_title_tv02 = (TextView) findViewById(R.id.table_title_tv02);
		table_title_tv03 = (TextView) findViewById(R.id.table_title_tv03);
		
		table_row_lv = (NoScrollListView) findViewById(R.id.groups_add_table_row_lv);
		addButton = (Button) findViewById(R.id.groups_add_announcement_row);
		editButton = (Button) findViewById(R.id.groups_add_announcement_edit_row);
		deleteButton = (Button) findViewById(R.id.groups_add_announcement_delete_row);
		addMaterialPingmian = (Button) findViewById(R.id.button_activity_groups_add_announcement_pingmian);
		groupsType = (TextView) findViewById(R.id.textView_activity_groups_add_announcement_type);
		
		btSend = (Button) findViewById(R.id.button_activity_add_material_stim);
		etTitle = (EditText) findViewById(R.id.textView_activity_groups_add_announcement_title);
		ib_back = (ImageButton) findViewById(R.id.imageButton_activit_add_material_black);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		textView_good_add_announcement_project_name = (TextView) findViewById(R.id.textView_good_add_announcement_project_name);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
		
		textViewGroups = (TextView) findViewById(R.id.textView_groups);
		

	}

	@Override
	protected void setListener() {
		GroupsTime.setOnClickListener(this);
		addButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		groupsType.setOnClickListener(this);
		addMaterialPingmian.setOnClickListener(this);
		btSend.setOnClickListener(this);
		textViewGroups.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 9 is the recipient screen started on submit by an iden "1" user; its "str" extra
		// becomes the sid passed to send. A null intent (for example after backing out) sends
		// nothing.
		case 9:
			if (data != null) {
				String str = data.getStringExtra("str");
				send(str);
			}
			break;
		
		case R.id.linearLayout_activity_break:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onClickEvent(View v) {

		switch (v.getId()) {
		// Submit requires at least one row. With rows present, iden "1" needs a deadline and a
		// title and then picks a recipient, while iden "2" needs only a title and then looks up
		// the superior; any other iden value does nothing.
		case R.id.button_activity_add_material_stim://提交
			String etTitled = etTitle.getText().toString().trim();
			if (rowcontentlist.size() > 0) {// 当存在数据列表大于0的时候
				if("1".equals(user.getIden_id())){
					String stsr = GroupsTime.getText().toString().trim();
					// The time view still holding its placeholder text means no deadline was
					// picked, because startDate is the only code that changes that text apart from
					// a loaded notice.
					if ("请选择时间".equals(stsr)) {
						Toast.makeText(this, "请选择截止日期", 3000).show();
					}else{
						if(!"".equals(etTitled)){
							// The recipient screen is started by action name and receives the
							// group scope and type id; its answer arrives in onActivityResult
							// under request 9.
							Intent intent1 = new Intent("com.bravatia.groupsAddressActivity");
							Bundle bundle = new Bundle();
							bundle.putString("groupsOne", groupsOne);
							intent1.putExtras(bundle);
							intent1.putExtra("groupsTypeId",groupsTypeId);
							startActivityForResult(intent1,9);
						}else{
							Toast.makeText(this, "请输入标题！", 3000).show();
						}
					}
				}else if("2".equals(user.getIden_id())){
					if(!"".equals(etTitled)){
						superiorinfo();
					}else{
						Toast.makeText(this, "请输入标题！", 3000).show();
					}
				}
			} else {
				Toast.makeText(this, "请编辑公告内容！", 3000).show();
			}
			break;
		case R.id.button_activity_groups_add_announcement_pingmian://平面图
			Intent intent = new Intent(this,CheckoutActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("matepro", matepro);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.textView_activity_groups_add_announcement_type:
			showPopupWindow();
			break;
		case R.id.textView_activity_groups_add_announcement_time:// 时间
			startDate();
			break;
		case R.id.textView_groups:
			showPopupWindowGroups();
			break;
		case R.id.groups_add_announcement_row:// 添加行
			add_edit = 0;
			addOrEdit();
			break;
		case R.id.groups_add_announcement_edit_row:// 编辑行
			if (selectedrow != -1) {
				add_edit = 1;
				addOrEdit();
			} else {
				Toast.makeText(this, "请选择需要编辑的行", 3000).show();
			}
			break;
		case R.id.groups_add_announcement_delete_row:// 删除行
			if (selectedrow != -1) {
				// Removing the row shifts later indices down, so the selection is cleared instead
				// of pointing at a different row; a new adapter then redraws the table.
				rowcontentlist.remove(selectedrow);
				selectedrow = -1;
				Toast.makeText(this, "delete:" + selectedrow + "," + rowlist.size(), 3000).show();
				listAdapter = new MyMaterialListAdapter(rowcontentlist);
				table_row_lv.setAdapter(listAdapter);
			} else {
				Toast.makeText(this, "请选择需要删除的行", 3000).show();
			}
			break;
		default:
			break;
		}
	}
	//获取上级经理id的接口
	private void superiorinfo(){
	   // Asks for the user's superior on this site; the reply goes to AsuperiorinfoCallBack.
	   Map<String, Object> map = new HashMap<String, Object>();
	   map.put("uid",user.getId());
	   map.put("siteid", projectID);
	   super.getDataFromServer(new RequestModel(R.string.url_getSuperiorUser, context, map, new PuperiorinfoJson()), AsuperiorinfoCallBack);
	}
	BaseActivity.DataCallback<Map<String, Object>> AsuperiorinfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> params) {
			// Only the first returned superior is used as sid. An empty list on success ends here
			// with no request and no message.
			if ("1".equals(params.get("result"))) {
				List<Puperiorinfo> listPuperiorinfo = (List<Puperiorinfo>) params.get("list");
				if(listPuperiorinfo.size()>0){
					String sid = listPuperiorinfo.get(0).getId();
					send(sid);
				}
			} else {
				Toast.makeText(GroupsAddAnnouncementActivity.this, params.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			}
		}
	};
	
	
	//提交公告
	private void send(String sid) {
		// Builds the purchase array by hand, one object per row with name, unit and num. For two
		// rows it yields [{"name":"A","unit":"m","num":"3"},{"name":"B","unit":"kg","num":"5"}];
		// no rows give [].
		StringBuffer str = new StringBuffer();
		str.append("[");
		int one = 0;
		for (int i = 0; i < rowcontentlist.size(); i++) {
			str.append("{");
			str.append("\"name\":\""+rowcontentlist.get(i).getMaterialName()+"\",");
			str.append("\"unit\":\""+rowcontentlist.get(i).getUnits()+"\",");
			str.append("\"num\":\""+rowcontentlist.get(i).getMaterialNum()+"\"");
			str.append("}");
			// A comma follows every object except the last: with 3 rows, one takes 0, 1 and 2, and
			// only 0 and 1 are below size-1.
			if (one < (rowcontentlist.size()-1)) {
				str.append(",");
			}
			one++;
		}
		str.append("]");
		String stsr = GroupsTime.getText().toString().trim();
		// The deadline is checked again here because the iden "2" path reaches send without the
		// check made on submit.
		if ("请选择时间".equals(stsr)){
			Toast.makeText(this, "请选择结束日期", 3000).show();
		}else{
			// The shown date text is converted by DateUtil.dataOne into the form the server
			// receives as endtime.
			String endtime= DateUtil.dataOne(GroupsTime.getText().toString());
			String title = etTitle.getText().toString();
			String invoice = "2";
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("siteid", projectID);
			map.put("endtime", endtime);
			map.put("title", title);
			map.put("goodtpid", groupsTypeId);
			map.put("sid", sid);
			map.put("invoice", invoice);
			map.put("type", "2");
			map.put("purarr", str.toString());
			// Only iden "2" users add mat_iden_id; the other fields, including the fixed invoice
			// and type values, are the same for every user.
			if("2".equals(user.getIden_id())){
				map.put("mat_iden_id", "2");
			}
			
			super.getDataFromServer(new RequestModel(R.string.url_addPurchase, context, map, new JsonParser()), addPurchaseCallBack);
		}
	}

	BaseActivity.DataCallback<Map<String, Object>> addPurchaseCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> params) {
			// Both outcomes show the server's errmsg; only success closes the screen, so on
			// failure the form stays filled for another try.
			if ("1".equals(params.get("result"))) {
				Toast.makeText(GroupsAddAnnouncementActivity.this, params.get("errmsg").toString(), 3000).show();
				finish();
			} else {
				Toast.makeText(GroupsAddAnnouncementActivity.this, params.get("errmsg").toString(), 3000).show();
			}
		}
	};
	//获取公告详情接口
	BaseActivity.DataCallback<Map<String, Object>> noticeCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> params) {
			// On success the notice replaces the deadline, type, type id, title and all rows; a
			// failed result changes nothing and shows no message.
			if((params.get("result")).equals("1")){//根据result判断请求是否成功
				notice = new Notice();
				notice = (Notice)params.get("notice");
				
				GroupsTime.setText(DateUtil.timesOnes(notice.getEndtime()));//截止时间
				groupsType.setText(notice.getTypeName());
				groupsTypeId = notice.getGoodtpid();
				etTitle.setText(notice.getTitle());//标题
				
				List<NoticeInfo> noticeInfos = notice.getNoticeInfos();//公告详情
				// A new list replaces rowcontentlist, so any adapter built before this point still
				// holds the old rows; the new adapter below is built over the new list.
				rowcontentlist = new ArrayList<MaterialTableRow>();
				for(int i = 0;i<noticeInfos.size();i++){
					MaterialTableRow row = new MaterialTableRow();
					// Ids and quantities arrive as text and go through Integer.valueOf, so each
					// must be a decimal integer string.
					row.setHeadId(Integer.valueOf(noticeInfos.get(i).getId()));
					row.setMaterialName(noticeInfos.get(i).getName());
					row.setMaterialNum(Integer.valueOf(noticeInfos.get(i).getNum()));
					row.setUnits(noticeInfos.get(i).getUnits());
					rowcontentlist.add(row);
				}
				
				listAdapter = new MyMaterialListAdapter(rowcontentlist);
				table_row_lv.setAdapter(listAdapter);//动态添加所需采购或调拨的材料
				
			}
		}
	};

	//获取项目信息接口
	private void getProjectInfo() {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("uid", user.getId());
		map.put("siteid",projectID);
		super.getDataFromServer(new RequestModel(R.string.url_GetWorkSiteInfo, context, map, new MaterialProjectInfoJson()), getProjectInfoCallBack);
	}

	BaseActivity.DataCallback<Map<String, Object>> getProjectInfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> params) {
			// On failure the header fields keep their layout text; on success matepro is stored
			// and the header shows address (city and address joined with no separator), owner,
			// work time and day count.
			if (!(params.get("result")).equals("1")) {
				Toast.makeText(GroupsAddAnnouncementActivity.this.context, params.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
			} else {
				matepro = new MaterialProjectInfo();
				matepro = (MaterialProjectInfo)params.get("matepro");
				GroupsAddreesProject.setText(matepro.getCity()+matepro.getAddress());
				GroupsNameProject.setText(matepro.getOwnerName());
				GroupsDateProject.setText(DateUtil.timesOne(String.valueOf(matepro.getWorktime())));
				GroupsDayProject.setText(matepro.getDays());
			
			}
		}
	};

	private void startDate() {
		// The picker opens on today's date; a picked date is written back to the time view, which
		// both submit and send read.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		dateDilog = new DatePickerDialog(GroupsAddAnnouncementActivity.this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months count from 0, so one is added; month index 2 and day 5 are
				// shown as 3/5 after the year with a slash, with no zero padding.
				String date = new StringBuilder().append(year).append("/").append(monthOfYear + 1).append("/").append(dayOfMonth).toString();
				GroupsTime.setText(date);
			}
		}, year, monthOfYear, dayOfMonth);
		dateDilog.show();
	}

	public void addOrEdit() {
		// Shows one dialog for both adding and editing a row, chosen by add_edit; in edit mode
		// selectedrow must point at an existing row.
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.team_edit_dialog_item, null);
		final EditText editText01 = (EditText) textEntryView.findViewById(R.id.row1_et);
		// Layout ids are crossed on purpose here: row3_et holds the quantity and row2_et the unit,
		// matching the setters below.
		final EditText editText02 = (EditText) textEntryView.findViewById(R.id.row3_et);
		final EditText editText03 = (EditText) textEntryView.findViewById(R.id.row2_et);

		// Edit mode prefills the dialog from the selected row; a null quantity is stored as 0
		// first so the field shows 0 and not the text null.
		if (add_edit == 1) {
			MaterialTableRow row = rowcontentlist.get(selectedrow);
			if (row.getMaterialNum() == null)
				row.setMaterialNum(0);
			editText01.setText(row.getMaterialName());
			editText02.setText(row.getMaterialNum() + "");
			editText03.setText(row.getUnits());
		}
		final Dialog dlg = new Dialog(GroupsAddAnnouncementActivity.this, R.style.mydialog);

		// The dialog is shown before its width is set to the screen width and before its content
		// is attached.
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = windowWidth;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All three fields must be non-blank after trimming; otherwise an alert is shown
				// and the dialog stays open.
				if (editText01.getText().toString().trim().equals("") || editText02.getText().toString().trim().equals("")
						|| editText03.getText().toString().trim().equals("")) {
					new AlertDialog.Builder(GroupsAddAnnouncementActivity.this).setIcon(getResources().getDrawable(R.drawable.login_error_icon))
							.setTitle("Error").setMessage("所有项都不能为空！").create().show();
				} else {
					MaterialTableRow rContent = new MaterialTableRow();
					rContent.setMaterialName(editText01.getText().toString());
					// The quantity text goes through Integer.parseInt, so it must be a decimal
					// integer string.
					rContent.setMaterialNum(Integer.parseInt(editText02.getText().toString()));
					rContent.setUnits(editText03.getText().toString());

					// A new row object is built in both modes, so an edited row does not keep the
					// head id that a loaded notice set on the old one.
					if (add_edit == 0) {
						rowcontentlist.add(rContent);
						rownum++;
					}

					else {
						rowcontentlist.set(selectedrow, rContent);
					}

					listAdapter = new MyMaterialListAdapter(rowcontentlist);
					table_row_lv.setAdapter(listAdapter);
					dlg.cancel();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}

	private void getGoodTypeInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", String.valueOf(5));
		super.getDataFromServer(new RequestModel(R.string.url_GetGoodType, context, map, new GroupsTypeJson()), getGoodTypeInfoCallBack);
	}

	/**
	 * lt is built in the same order as listGroupsType, so a list position maps to the same type.
	 * lt stays null until this reply arrives. The first type becomes the default selection unless the
	 * notice under review (noticeCallBack) has set groupsTypeId.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getGoodTypeInfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> params) {
			if (!(params.get("result")).equals("1")) {
				Toast.makeText(GroupsAddAnnouncementActivity.this.context, params.get("errmsg").toString(), Toast.LENGTH_LONG).show();
			} else {
				listGroupsType = new ArrayList<GroupsType>();
				listGroupsType = (List<GroupsType>) params.get("idens");
				lt = new ArrayList<String>();
				// A name is added for every type in order, so lt.get(i) always names
				// listGroupsType.get(i).
				for (int i = 0; i < listGroupsType.size(); i++) {
					lt.add(listGroupsType.get(i).getName());
				}
				if (listGroupsType.size() > 0 && groupsTypeId == null) {
					groupsType.setText(listGroupsType.get(0).getName());
					groupsTypeId = listGroupsType.get(0).getId();
				}
				typeOne = 1;
			}
		}
	};

	/**
	 * getProjectInfo, getGoodTypeInfo and getNoticeInfo run as separate requests. The notice reply
	 * sets the shown type; the type reply only sets the default when no notice has set one.
	 */
	@Override
	protected void processLogic() {
		// The project and type requests are sent first; the notice is loaded only when the
		// groupsTypeId extra is "2" and the user's iden id is "1", using the noticeId extra.
		getProjectInfo(); //获取项目信息
		getGoodTypeInfo();//获取材料接口
		
		Intent intent = getIntent();
		String groupsTypeIds = intent.getStringExtra("groupsTypeId");
		if("2".equals(groupsTypeIds)){
			if("1".equals(user.getIden_id())){
				String noticeId = intent.getStringExtra("noticeId");
				getDaiShenInfo(noticeId);
			}
		}
		textView_good_add_announcement_project_name.setText(getProjectName);
		
	}
	//获取待审批详情
	private void getDaiShenInfo(String noticeId){
		getNoticeInfo(noticeId);
	}
	//获取公告详情接口
	private void getNoticeInfo(String noticeId){
		// Loads the notice's details by its id; noticeCallBack fills the form from the reply.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("pid", noticeId);
		super.getDataFromServer(new RequestModel(R.string.url_getPurchaseInfo, context, map, new NoticeInfoParser()), noticeCallBack);
	}
	
	
	public void showPopupWindow() {

		// Lists the type names from lt under the type view; lt is filled by
		// getGoodTypeInfoCallBack.
		layout = (LinearLayout) LayoutInflater.from(GroupsAddAnnouncementActivity.this).inflate(R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new DialogAdapter(GroupsAddAnnouncementActivity.this, lt));

		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		WindowManager windowManager = (WindowManager) GroupsAddAnnouncementActivity.this.getSystemService(Context.WINDOW_SERVICE);
		int tenthWidth = windowManager.getDefaultDisplay().getWidth() / 10;
		// Half the screen width in whole tenths: a 1080 pixel screen gives 108 * 5 = 540, and 1085
		// also gives 540 because of the integer division.
		int xposW = windowManager.getDefaultDisplay().getWidth() / 10 * 5;

		// This second window, half the screen wide and wrapping its height, is the one shown; the
		// 300 by 500 window built above is replaced before it is shown.
		popupWindow = new PopupWindow(layout, xposW, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAsDropDown(groupsType, 0, 0);

		// Any touch on the menu's root layout closes it; returning false lets the touch carry on
		// to other listeners.
		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 将当前项数据显示到textView 上面
				groupsType.setText(lt.get(position).toString());
				// The type id is found by matching names, so with repeated names the last match
				// wins; position alone would pick the same type because lt mirrors listGroupsType.
				for (int i = 0; i < listGroupsType.size(); i++) {
					if ((lt.get(position)).equals(listGroupsType.get(i).getName())) {
						groupsTypeId = listGroupsType.get(i).getId();
					}
				}
				popupWindow.dismiss();
				popupWindow = null;

			}
		});
	}
	public void showPopupWindowGroups() {

		layout = (LinearLayout) LayoutInflater.from(GroupsAddAnnouncementActivity.this).inflate(R.layout.dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new DialogAdapter(GroupsAddAnnouncementActivity.this, liste));

		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		WindowManager windowManager = (WindowManager) GroupsAddAnnouncementActivity.this.getSystemService(Context.WINDOW_SERVICE);
		int tenthWidth = windowManager.getDefaultDisplay().getWidth() / 10;
		int xposW = windowManager.getDefaultDisplay().getWidth() / 10 * 5;

		popupWindow = new PopupWindow(layout, xposW, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAsDropDown(textViewGroups, 0, 0);

		// As in showPopupWindow, a touch on the root layout closes the menu.
		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 将当前项数据显示到textView 上面
				textViewGroups.setText(liste.get(position));
				// The first entry sets scope "0"; every other entry sets "1".
				if("全部".equals(liste.get(position))){
					groupsOne="0";
				}else{
					groupsOne="1";
				}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}
	/**
	 * Draws each row of rowcontentlist as a three-column table row: position from 1, material
	 * name, and quantity/unit. It also keeps the header column widths in step with the rows and
	 * handles row selection.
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

		/**
		 * Position lookups are not used; rows are read straight from myrows in getView.
		 */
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

			// A new row view is inflated on every call; the recycled view argument is not used,
			// and the activity-wide table_tv fields are overwritten by each call.
			TableRow tRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row, null);
			table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
			table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
			table_tv03 = (TextView) tRow.findViewById(R.id.colum03);

			table_tv01.setTextColor(Color.WHITE);
			table_tv02.setTextColor(Color.WHITE);
			table_tv03.setTextColor(Color.WHITE);

			MaterialTableRow rContent = myrows.get(position);
			if (rContent.getMaterialNum() == null)
				rContent.setMaterialNum(0);
			// Row numbers start at 1 for display, while selectedrow keeps the 0-based index.
			table_tv01.setText(((position + 1) + ""));
			table_tv02.setText(rContent.getMaterialName());
			table_tv03.setText((rContent.getMaterialNum() + "") + "/" + rContent.getUnits());

			// Columns take 10, 65 and 25 percent of windowWidth; with 1080 pixels that is 108, 702
			// and 270.
			table_tv01.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.1), TableRow.LayoutParams.MATCH_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.65), TableRow.LayoutParams.MATCH_PARENT));
			table_tv03.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.25), TableRow.LayoutParams.MATCH_PARENT));
			
			// The header columns get the same widths on each row draw so the title row lines up
			// with the data rows.
			table_title_tv01.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.1), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.65), TableRow.LayoutParams.MATCH_PARENT));
			table_title_tv03.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.25), TableRow.LayoutParams.MATCH_PARENT));

			// The selected row is drawn green; Color.alpha(0) is 0, a fully transparent color, for
			// all other rows.
			if (selectedrow == position)
				tRow.setBackgroundColor(Color.GREEN);
			else
				tRow.setBackgroundColor(Color.alpha(0));

			tRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Clicking the selected row clears the selection, clicking any other selects
					// it; the table then redraws through listAdapter, which is the adapter most
					// recently set on the list.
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
