/*
 * Lets the user pick one project member from a list fetched from the server and hands that
 * member's id back to the calling activity. Before calling super.onCreate, onCreate reads the
 * "type" and "type1" extras and the cached project and user. processLogic then sends the request.
 * Its callback keeps the parsed users, drops the current user and binds the adapter to that same
 * list. The adapter's checkboxes flag one entry at a time. The finish button reads those flags
 * from the shared list and returns the chosen id under "str" with result code 9.
 */
package com.bravatia.projectcloud.activity.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserAddrPerfect;
import com.bravatia.projectcloud.parser.getAddressBookjsonParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTransferAddressBookActivity extends BaseActivity {

	private ImageButton ib_back;

	private LinearLayout linearLayout_activity_break;

	private String getProjectID;
	private String getProjectName;
	private User user;
	private String projectID;

	private ListView lvAddressBook;

	private Button btFinish;

	private String type1 = "";

	private String type;

	private TextView textView_manage_project_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		try {
			// If the extra is absent, type1 becomes null rather than empty, and processLogic
			// checks for both before sending it.
			type1 = intent.getStringExtra("type1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		getProjectID = Utils.getProjectID(SelectTransferAddressBookActivity.this);
		getProjectName = Utils.getProjectName(SelectTransferAddressBookActivity.this);
		user = Utils.getUser(SelectTransferAddressBookActivity.this);
		// This copy is what processLogic sends as the siteid parameter.
		projectID = getProjectID;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_select_address_book);
	}

	@Override
	protected void findViewById() {
		ib_back = (ImageButton) findViewById(R.id.back_btn);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvAddressBook = (ListView) findViewById(R.id.mylistview);
		btFinish = (Button) findViewById(R.id.bt_finish);
		
		textView_manage_project_name = (TextView) findViewById(R.id.textView_manage_project_name);
		linearLayout_activity_break=(LinearLayout)findViewById(R.id.linearLayout_activity_break);
	}

	@Override
	protected void setListener() {
		// Tapping a row does nothing; the selection changes only through each row's checkbox.
		lvAddressBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		btFinish.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			this.finish();
			break;
		case R.id.bt_finish:
			
			// Flagged ids are joined with commas: flags on ids 7 and 12 give "7,12," and the trim
			// below turns that into "7,12".
			String str = "";
			for (UserAddrPerfect u : addrPerfects) {
				if (u.getBl()) {
					str += u.getId();
					str += ",";
				}
			}
			// This guard is needed because substring(0, -1) on an empty string would throw.
			if (!str.equals("")){
				str = str.substring(0, str.length() - 1);
			}
			
			// An empty string means nothing is flagged, including before any data has arrived, so
			// a toast asks the user to pick a contact and the activity stays open.
			if(str.equals("")){
				Toast.makeText(this, "请选择联系人", Toast.LENGTH_LONG).show();;
				break;
			}
			System.out.println("?????"+str);
			Intent intent = new Intent();
			intent.putExtra("str",str);
			setResult(9, intent);			
			finish();			
			break;

		default:
			break;
		}
	}

	/**
	 * Starts empty so the finish button works before the server answers; the callback replaces it
	 * with the parsed list.
	 */
	private List<UserAddrPerfect> addrPerfects = new ArrayList<UserAddrPerfect>();

	DataCallback<Map<String, Object>> getAddressBookCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			addrPerfects = (List<UserAddrPerfect>) paramObject.get("users");
			// The current user is not offered as a transfer target
			for (int i = 0; i < addrPerfects.size(); i++) {
				if (addrPerfects.get(i).getId().equals(user.getId())) {
					// Breaking right after the remove drops only the first match and never reads
					// the shifted indices.
					addrPerfects.remove(i);
					break;
				}
			}
			// The adapter gets this same list object, so the flags it sets through setBl are the
			// ones onClickEvent reads.
			addressBookAdapter = new SelectAddressBookAdapter(
					SelectTransferAddressBookActivity.this, addrPerfects);
			lvAddressBook.setAdapter(addressBookAdapter);
		}
	};

	@Override
	protected void processLogic() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("siteid", projectID);
		map.put("type", type);
		// type1 is added to the request only when it is non-null and non-empty.
		if (type1 != null && !type1.equals("")) {
			map.put("type1", type1);
		}
		
		super.getDataFromServer(new RequestModel(R.string.url_getSiteUser,
				SelectTransferAddressBookActivity.this, map,
				new getAddressBookjsonParser()), getAddressBookCallBack);

		textView_manage_project_name.setText(getProjectName);
	}

	/**
	 * Shows each member's name, type and login state, each with a checkbox tied to that entry's
	 * flag.
	 */
	public class SelectAddressBookAdapter extends BaseAdapter {
		private Context context;

		public SelectAddressBookAdapter(Context context,
				List<UserAddrPerfect> addrPerfects) {
			this.context = context;
			this.addrPerfects = addrPerfects;
		}

		@Override
		public int getCount() {
			return addrPerfects.size();
		}

		/**
		 * Field initializers run before the constructor body, so the list passed to the
		 * constructor replaces this one.
		 */
		private List<UserAddrPerfect> addrPerfects = new ArrayList<UserAddrPerfect>();

		@Override
		public Object getItem(int position) {
			return addrPerfects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused, so no row
			// carries an old listener.
			Item item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_address_book_item, parent, false);
			item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			item.cbSelect = (CheckBox) convertView
					.findViewById(R.id.cb_select);
			item.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			item.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(item);
			item = (Item) convertView.getTag();
			item.tvName.setText(addrPerfects.get(position).getName());
			item.tvType.setText(addrPerfects.get(position).getType());
			// The checkbox state is set before the listener is attached, so binding a row never
			// triggers the reset below.
			item.cbSelect.setChecked(addrPerfects.get(position).getBl());
			// An empty token shows the "not logged in" label and any other token shows "logged
			// in".
			if (addrPerfects.get(position).getToken().equals("")) {
				item.tv_state.setText("未登陆");
			} else {
				item.tv_state.setText("已登陆");
			}

			// Single selection: clear every entry, then mark the tapped one
			item.cbSelect
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							for (int i = 0; i < addrPerfects.size(); i++) {
								addrPerfects.get(i).setBl(false);
							}
							// Unchecking also lands here with isChecked false, yet this position
							// is flagged again, so a selection can only move and never be cleared.
							// The refresh that follows redraws the other rows as unchecked.
							addrPerfects.get(position).setBl(true);
							notifyDataSetChanged();
						}
					});
			return convertView;
		}

		private class Item {
			TextView tvName;
			CheckBox cbSelect;
			TextView tvType;
			TextView tv_state;
		}
	}

	/**
	 * Assigned in the server callback; it stays null until data arrives.
	 */
	SelectAddressBookAdapter addressBookAdapter;
}
