/*
 * Shows the project's contacts as a checklist and hands the ticked ids back to the calling
 * activity. processLogic requests contacts for the stored project and user. The callback removes
 * the user's own entry and binds the list, and the adapter toggles each row's selection flag on
 * that shared list. The finish button joins the ticked ids and returns them as the "str" extra
 * with result code 9. With nothing ticked, it shows a toast and the screen stays open.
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

public class SelectAddressBookActivity extends BaseActivity {
	private ListView lvAddressBook;
	private Button btFinish;
	private List<UserAddrPerfect> addrPerfects = new ArrayList<UserAddrPerfect>();
	private String projectID;
	private ImageButton ib_back;
	private TextView textView_manage_project_name;
	private String	getProjectID;
	private String	getProjectName;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user=Utils.getUser(this);
		// projectID mirrors the stored project id and is sent as siteid in processLogic.
		projectID = getProjectID;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_select_address_book);
	}

	@Override
	protected void findViewById() {
		lvAddressBook = (ListView) findViewById(R.id.mylistview);
		btFinish = (Button) findViewById(R.id.bt_finish);
		ib_back = (ImageButton) findViewById(R.id.back_btn);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		textView_manage_project_name=(TextView) findViewById(R.id.textView_manage_project_name);
	}

	@Override
	protected void setListener() {
		lvAddressBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		btFinish.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_finish:
			// Ids of ticked rows are joined by commas: ticking 5 and 8 gives "5,8," and then "5,8"
			// after the trim. An empty string means nothing was ticked.
			String str = "";
			for (UserAddrPerfect u : addrPerfects) {
				if (u.getBl()) {
					str = str + u.getId();
					str = str + ",";
				}
			}
			if (!str.equals("")) {
				str = str.substring(0, str.length() - 1);
				System.out.println("?????" + str);
				Intent i = new Intent();
				i.putExtra("str", str);
				// The caller receives result code 9 with the joined ids under "str".
				setResult(9, i);
				finish();
			} else
				Toast.makeText(SelectAddressBookActivity.this, "联系人不能为空", Toast.LENGTH_LONG)
						.show();

			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Type is "2" and uid comes from the logged-in user. getAddressBookjsonParser parses the
		// reply into a "users" list.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("siteid", projectID);
		map.put("type", "2");
		super.getDataFromServer(new RequestModel(R.string.url_getUserContacts,
				this, map, new getAddressBookjsonParser()),
				getAddressBookCallBack);
		textView_manage_project_name.setText(getProjectName);
	}

	BaseActivity.DataCallback<Map<String, Object>> getAddressBookCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// The adapter is given this same list, so the selection toggles it makes are seen by
			// onClickEvent.
			addrPerfects = (List<UserAddrPerfect>) paramObject.get("users");
			// the current user is not offered as a contact
			for (int i = 0; i < addrPerfects.size(); i++) {
				// Only the first entry whose id matches is removed. The break also stops the loop
				// before the removal's index shift would skip the next element.
				if(addrPerfects.get(i).getId().equals(user.getId())){
					addrPerfects.remove(i);
					break;
				}
			}
			addressBookAdapter = new SelectAddressBookAdapter(
					SelectAddressBookActivity.this, addrPerfects);
			lvAddressBook.setAdapter(addressBookAdapter);
		}
	};
	SelectAddressBookAdapter addressBookAdapter;

	/**
	 * Binds the name, type, login state and a checkbox for each contact. It keeps the list
	 * reference it is given rather than a copy.
	 */
	public class SelectAddressBookAdapter extends BaseAdapter {
		private Context context;
		private List<UserAddrPerfect> addrPerfects = new ArrayList<UserAddrPerfect>();

		public SelectAddressBookAdapter(Context context,
				List<UserAddrPerfect> addrPerfects) {
			this.context = context;
			this.addrPerfects = addrPerfects;
		}

		@Override
		public int getCount() {
			return addrPerfects.size();
		}

		@Override
		public Object getItem(int arg0) {
			return addrPerfects.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Every call inflates a fresh row instead of reusing convertView, so no listener from
			// an earlier row can be left on the checkbox.
			Item item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_address_book_item, parent, false);
			item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			item.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
			item.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			item.tv_state = (TextView) convertView.findViewById(R.id.tv_state);

			convertView.setTag(item);

			item.tvName.setText(addrPerfects.get(position).getName());
			item.tvType.setText(addrPerfects.get(position).getType());
			// Set before the listener is attached, so drawing a row never toggles its flag.
			item.cbSelect.setChecked(addrPerfects.get(position).getBl());

			if (addrPerfects.get(position).getToken().equals("")) {
				item.tv_state.setText("未登陆");
			} else {
				item.tv_state.setText("已登陆");
			}
			item.cbSelect
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean arg1) {
							// setBl is called on every change, and notifyDataSetChanged rebuilds
							// the rows so the boxes match the flags.
							addrPerfects.get(position).setBl();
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
}
