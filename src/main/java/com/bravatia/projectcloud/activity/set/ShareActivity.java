/*
 * Loads the phone's contacts whose numbers pass a phone check and shows them in a checkable list
 * that the search box filters by name or number. The checked numbers are sent to the share
 * endpoint as one comma-separated string. Two lists hold the same TelInfoBean objects:
 * sosrPerfects keeps every loaded contact, while telInfoBeans holds the rows shown and is rebuilt
 * from sosrPerfects on each search edit. Because the beans are shared, a box checked in a filtered
 * view is still checked in the full list the share button reads. A successful server reply closes
 * the activity.
 */
package com.bravatia.projectcloud.activity.set;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.TelInfoBean;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivity extends BaseActivity {

	private ListView listView;
	private EditText ediSearch;
	private Button bt_send;
	private ImageButton ib_back;
	private User user;
	private String getProjectID;
	private String getProjectName;
	private TextView textView_manage_project_name;
	private LinearLayout linearLayout_activity_break;
	/**
	 * These are the rows on screen. The adapter reads this list directly, and the search watcher
	 * clears and refills it on every edit.
	 */
	private List<TelInfoBean> telInfoBeans = new ArrayList<TelInfoBean>(); //承接数据的List
	/**
	 * Filled at the end of getPhoneContacts; both search results and the share list are drawn from
	 * it.
	 */
	private List<TelInfoBean> sosrPerfects = new ArrayList<TelInfoBean>(); //搜索数据的List

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are read before super.onCreate, so they are already set before anything the base
		// class's onCreate runs.
		getProjectID=Utils.getProjectID(ShareActivity.this);
		getProjectName=Utils.getProjectName(ShareActivity.this);	
		user=Utils.getUser(ShareActivity.this);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_share);
	}

	@Override
	protected void findViewById() {
		ib_back=(ImageButton) findViewById(R.id.back_btn);
		ib_back.setOnClickListener(new View.OnClickListener() { //返回的点击事件
			@Override
			public void onClick(View v) {
				ShareActivity.this.finish();
			}
		});
		listView=(ListView) findViewById(R.id.mylistview);
    	bt_send=(Button) findViewById(R.id.bt_finish);
    	textView_manage_project_name=(TextView) findViewById(R.id.textView_manage_project_name);
    	linearLayout_activity_break=(LinearLayout) findViewById(R.id.linearLayout_activity_break);
		ediSearch=(EditText) findViewById(R.id.editText_search);
		// Every edit of the search box rebuilds the visible list through SouChange.
		ediSearch.addTextChangedListener(new SouChange()); //输入框输入的监听
	}
	@Override
	protected void setListener() {
    	bt_send.setOnClickListener(this);
    	linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			ShareActivity.this.finish();
			break;
		case R.id.bt_finish:   //分享的点击事件 
			String tels="";//拼接字符串
			// The full list is scanned, so checked contacts hidden by an active
			// search are still sent.
			for(int i=0;i<sosrPerfects.size();i++){//获取到已经被选中的数
				if(sosrPerfects.get(i).getIstrue()) {
					tels+=sosrPerfects.get(i).getTel();
					tels+=",";
				}
			}
			// Each checked number is followed by a comma, so the last character is cut off: with
			// numbers a and b checked, "a,b," becomes "a,b". With nothing checked the string stays
			// empty, and a toast asks for a selection instead of sending.
			if(!tels.equals("")){
			  tels=tels.substring(0,tels.length()-1);
			  tels.replaceAll(" ","");
			  // The request sends the user id and the joined numbers; the reply is parsed by
			  // JsonParser and handled by callBack.
			  Map<String, Object> map = new HashMap<String, Object>();
			  map.put("uid", user.getId());
			  map.put("tels", tels);	
			  super.getDataFromServer(new RequestModel(R.string.url_share, this, map,
			  new JsonParser()), callBack);//提交分享
			}else{
				Toast.makeText(this,  "请选择用户", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	/**
	 * A result of "1" confirms the share and closes the screen. Any other result leaves the screen
	 * open so the user can send again.
	 */
	BaseActivity.DataCallback<Map<String, Object>> callBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> params) {
			if (params.get("result").equals("1")) {
				Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_LONG).show();
				ShareActivity.this.finish();
			} else {
				Toast.makeText(ShareActivity.this, "分享失败，请重新分享",
					Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void processLogic() {
		getPhoneContacts();
		textView_manage_project_name.setText(getProjectName);
	}

	/**
	 * Builds one row per entry of telInfoBeans and inflates a fresh view on each call rather than
	 * reusing convertView.
	 */
	private class TelInfoAdapter extends BaseAdapter {
		private class Item {
			TextView name;
			CheckBox cbSelect;
			TextView tel;
		}
		@Override
		public int getCount() {
			return telInfoBeans.size();
		}
		@Override
		public Object getItem(int position) {
			return telInfoBeans.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Item item = new Item();
			final View view = LayoutInflater.from(ShareActivity.this).inflate(R.layout.activity_tel_info, parent,false);
			item.name = (TextView) view.findViewById(R.id.et_name);
			item.cbSelect = (CheckBox) view.findViewById(R.id.cb_select);
			item.tel = (TextView) view.findViewById(R.id.et_tel);
			item.name.setText(telInfoBeans.get(position).getName());
			item.tel.setText(telInfoBeans.get(position).getTel());
			// The checked state is set before the listener is attached, so binding a row does not
			// fire the change handler.
			item.cbSelect.setChecked(telInfoBeans.get(position).getIstrue());
			item.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// The change goes to the bean through setIstrue. notifyDataSetChanged then
					// redraws every row from the beans, so each checkbox shows its bean's state.
					telInfoBeans.get(position).setIstrue();
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}
	//搜索功能
	class SouChange implements TextWatcher {
		private CharSequence temp; // 监听前的文本
		private int editStart; // 光标开始位置
		private int editEnd; // 光标结束位置
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s; // 实时记录输入字符
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		public void afterTextChanged(Editable s) {
			editStart = ediSearch.getSelectionStart(); // 光标开始位置
			editEnd = ediSearch.getSelectionEnd(); 	   // 光标结束位置		
			TelInfoBean telInfoBean;
			// The visible list is cleared and then refilled from the full list, so both narrowing
			// and widening a search start from the complete set.
			telInfoBeans.clear();//每次搜索之前进行数据的清空和初始化
			if ("".equals(s)) {//如果是空的话进行数据的初始化
				for(int i=0; i<sosrPerfects.size();i++){
					telInfoBeans.add(sosrPerfects.get(i));//恢复完整列表
				}
				TelInfoAdapter adapter = new TelInfoAdapter();  //刷新列表
				listView.setAdapter(adapter);
				return;
			}
			// Each contact whose number or name contains the typed text as a case-sensitive
			// substring is kept; typing "138" keeps every number containing 138. Empty text keeps
			// every contact, because every string contains the empty sequence.
			for (int i = 0 ;i < sosrPerfects.size();i++) {
				telInfoBean = sosrPerfects.get(i);
				String tel = telInfoBean.getTel();
				String name = telInfoBean.getName();
				if (tel.contains(s)) {
					telInfoBeans.add(sosrPerfects.get(i));
				}else if(name.contains(s)){
					telInfoBeans.add(sosrPerfects.get(i));
				}
			}
			// A new adapter is set so the list view shows the rebuilt telInfoBeans.
			TelInfoAdapter adapter = new TelInfoAdapter();  //刷新搜索结果
			listView.setAdapter(adapter);
		}
	}
	
	private static final String[] PHONES_PROJECTION = new String[] {
		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.NUMBER,
		ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
	/**
	 * These indexes follow the column order of PHONES_PROJECTION: name, number, photo id, contact
	 * id. Reordering the projection means changing them together.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;

	/**
	 * 得到手机通讯录联系人信息
	 */
	private void getPhoneContacts() {
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
		// The query has no selection, so every phone-number row is read; a contact with several
		// numbers gives several rows, each checked on its own.
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber)){
					continue;
				}else{
					// 得到联系人名称
					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					// 得到联系人ID
					Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
					// 得到联系人头像ID
					Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
					// 得到联系人头像Bitamp
					Bitmap contactPhoto = null;
					// photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
					if (photoid > 0) {
						// A positive photo id means the contact has a photo, which is read as a
						// stream through the contact's URI; otherwise the launcher icon is decoded
						// as a default.
						Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);
						InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
						contactPhoto = BitmapFactory.decodeStream(input);
					} else{
						contactPhoto = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
					}
					String result=phoneNumber.replaceAll(" ","");//去掉号码中的空格
					String result2=result.replaceAll(" ","");
					// Only numbers that Utils.isPhoneNum accepts after spaces are removed become
					// list entries; the rest are dropped.
					if(Utils.isPhoneNum(result2)){//只保留手机号
						TelInfoBean telInfoBean = new TelInfoBean(contactName, result2);
						telInfoBeans.add(telInfoBean);
					}
				}
			}
			phoneCursor.close();
		}
		// The full list is copied only after loading finishes and holds the same bean objects as
		// telInfoBeans.
		for(int i=0; i<telInfoBeans.size();i++){
			sosrPerfects.add(telInfoBeans.get(i));//备份完整列表用于搜索
		}	
		TelInfoAdapter adapter = new TelInfoAdapter();
		listView.setAdapter(adapter);
	}

}
