/*
 * Lists contacts from the server as checkable rows and returns the ticked ids to the caller as one
 * comma-separated "str" extra with result code 9. The launching intent's "groupsOne" extra picks
 * the request: "0" fetches the identity-5 user list for a goods type, and anything else fetches
 * the user's own suppliers and maps each into a UserAddrPerfect. Both callbacks bind a
 * SelectAddressBookAdapter to the same list object that the confirm button reads, so the checkbox
 * state set in the adapter is what gets returned.
 */
package com.bravatia.projectcloud.activity.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.MyMaterialGroups;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserAddrPerfect;
import com.bravatia.projectcloud.parser.GetUserIdenListjsonParserGroups;
import com.bravatia.projectcloud.parser.MyMaterialJson;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupsAddressActivity extends BaseActivity {
	private Button materialAddressBtn;
	private ListView lvAddressBook;
	private ImageButton ib_back;
	private TextView textView_good_material_project_name;
	private LinearLayout linearLayout_activity_break;
	
	private User user;
	private String getProjectID;
	private String getProjectName;

	/**
	 * Shared by reference with the adapter; the confirm button collects ids from the entries whose
	 * getBl() is true.
	 */
	private List<UserAddrPerfect> addrPerfects=new ArrayList<UserAddrPerfect>();
	
	@Override
	protected void loadViewLayout() {
		// Project info and the user are loaded here, before the views are looked up.
		getProjectID=Utils.getProjectID(this);
		getProjectName=Utils.getProjectName(this);
		setContentView(R.layout.activity_material_address);
		user=Utils.getUser(this);
	}

	@Override
	protected void findViewById() {
		lvAddressBook = (ListView) findViewById(R.id.listView_activity_material_address);
		materialAddressBtn = (Button) findViewById(R.id.button_activity_material_address);
		ib_back=(ImageButton) findViewById(R.id.imageButton_activit_material_address_black);
		ib_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		textView_good_material_project_name=(TextView)findViewById(R.id.textView_good_material_project_name);
		linearLayout_activity_break=(LinearLayout)findViewById(R.id.linearLayout_activity_break);

	}

	@Override
	protected void setListener() {
		materialAddressBtn.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			this.finish();
			break;
		case R.id.button_activity_material_address:
			String str = "";
			// Joins the ticked ids and trims the final comma: ids 3 and 7 give "3,7," and then
			// "3,7"; with none ticked, "" is returned.
			for (UserAddrPerfect u: addrPerfects) {
				if (u.getBl()) {
					str += u.getId();
					str += ",";
				}
			}
			if (!str.equals("")) {
				str = str.substring(0, str.length() - 1);
			}
			System.out.println("?????" + str);
			Intent intent = new Intent();
			intent.putExtra("str", str);
			// Result code 9 is returned together with the "str" extra.
			setResult(9,intent);
			finish();
			break;
		}
	}//onClickEvent

	@Override
	protected void processLogic() {
		Intent intent=getIntent();
		String groupsTypeId=intent.getStringExtra("groupsTypeId");
		// Reads through getExtras, so the intent must carry extras; the "0".equals check also
		// treats a null groupsOne as the supplier path.
		String groupsOne=intent.getExtras().getString("groupsOne");
		if ("0".equals(groupsOne)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", user.getId());
			map.put("goodtpid",groupsTypeId);		
			map.put("iden_id",String.valueOf(5));
			super.getDataFromServer(new RequestModel(R.string.url_getUserIdenList, this, map, new GetUserIdenListjsonParserGroups()), getAddressBookCallBack);
		}
		else {
			MyGroupsTow();
		}
		textView_good_material_project_name.setText(getProjectName);
	}

	/**
	 * 我的供应商
	 */
	private void MyGroupsTow() {
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("uid",user.getId());
		map.put("iden_id","5");
		map.put("page","1");
		// Requests the first page with a page size of 100000, so one call returns the list.
		map.put("num", "100000");
		super.getDataFromServer(new RequestModel(R.string.url_MyUserSupply, this, map, new MyMaterialJson()),getMyMaterialCallBack);
	}

	
	/**
	 * Appends one mapped entry per supplier to addrPerfects, then binds a new adapter to that
	 * list.
	 */
	DataCallback<Map<String, Object>> getMyMaterialCallBack=new DataCallback<Map<String,Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				List<MyMaterialGroups> materialGroups= (List<MyMaterialGroups>) paramObject.get("list");
				
				for (int i = 0; i < materialGroups.size(); i++) {
					UserAddrPerfect ud=new UserAddrPerfect();
					MyMaterialGroups mm=materialGroups.get(i);
					ud.setId(mm.getId());
					ud.setType(mm.getTpname());
					ud.setName(mm.getName());
					ud.setBrands(mm.getBrands());
					ud.setAddress(mm.getAddress());
					ud.setPeople(mm.getPeople());
					// The supplier's tpname lands in type, which the adapter shows as the row's
					// name.
					ud.setNativePlace(mm.getnativePplace());
					ud.setToken(mm.getToken());
					addrPerfects.add(ud);
				}//for
				SelectAddressBookAdapter addressBookAdapter = new SelectAddressBookAdapter(GroupsAddressActivity.this, addrPerfects);
				lvAddressBook.setAdapter(addressBookAdapter);
			}
			
		}
	};
	DataCallback<Map<String, Object>> getAddressBookCallBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				// Replaces the list reference, so the confirm button reads this parsed list.
				addrPerfects = (List<UserAddrPerfect>) paramObject.get("users");
				SelectAddressBookAdapter addressBookAdapter = new SelectAddressBookAdapter(GroupsAddressActivity.this, addrPerfects);
				lvAddressBook.setAdapter(addressBookAdapter);
			}
		}
	};
	
	//通信录的适配器
	public class SelectAddressBookAdapter extends BaseAdapter {

		private Context context;
		
		/**
		 * Holds the list passed in, not a copy, so changes here are seen by the activity.
		 */
		private List<UserAddrPerfect> addrPerfects = new ArrayList<UserAddrPerfect>();
		
		
		public SelectAddressBookAdapter(Context context, List<UserAddrPerfect> addrPerfects) {
			this.context = context;
			this.addrPerfects = addrPerfects;
		}

		@Override
		public int getCount() {
			return addrPerfects.size();
		}

		@Override
		public Object getItem(int position) {
			return addrPerfects.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Item item;
			// A fresh row inflates its views once and caches them in the tag; a recycled row
			// reuses that cached holder.
			if (convertView == null) {
				item = new Item();
				convertView = LayoutInflater.from(context).inflate(R.layout.select_public_address_book_item, parent, false);
				item.tvName = (TextView) convertView.findViewById(R.id.textview_activity_public_address_book_item_name);
				item.tvTel = (TextView) convertView.findViewById(R.id.textview_activity_public_address_book_item_brands);
				item.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
				item.tvType = (TextView) convertView.findViewById(R.id.textview_activity_public_address_book_item_address);
				item.tv_state=(TextView)convertView.findViewById(R.id.tv_state);
				item.nativePlace=(TextView)convertView.findViewById(R.id.textView_native_place);
				convertView.setTag(item);
			} else {
				item = (Item) convertView.getTag();
			}
			
			String nativeP=addrPerfects.get(position).getNativePlace();

			item.tvName.setText(addrPerfects.get(position).getType());
			item.nativePlace.setText("籍贯： "+nativeP);
			item.tvTel.setText("团队："+addrPerfects.get(position).getPeople()+"人");
			item.tvType.setText("地址："+addrPerfects.get(position).getAddress());
			// 复用的视图仍带着上一行的监听，先移除以免误改其他行的选中状态
			item.cbSelect.setOnCheckedChangeListener(null);
			item.cbSelect.setChecked(addrPerfects.get(position).getBl());

			// Tapping the name opens the detail screen with this row's id in the bundle.
			item.tvName.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent("com.bravatia.groupslookinfos");
					Bundle bundle=new Bundle();
					bundle.putString("id", addrPerfects.get(position).getId());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			// An empty token shows the not-logged-in label; any other value shows the logged-in
			// one.
			if (addrPerfects.get(position).getToken().equals("")) {
				item.tv_state.setText("未登陆");
			} else{
				item.tv_state.setText("已登陆");
			}
			item.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Updates the entry through setBl(), then redraws so each box is set from
					// getBl() again.
					addrPerfects.get(position).setBl();
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		/**
		 * View holder that caches a row's child views between getView calls.
		 */
		private class Item {
			TextView tvName;
			TextView tvTel;
			TextView tvType;
			TextView tv_state;
			TextView nativePlace;
			CheckBox cbSelect;
		}

	}// SelectAddressBookAdapter
}
