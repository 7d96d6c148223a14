/*
 * Lists the contacts of the current project, filtered by the user's role, and narrows them as the
 * user types. processLogic sends the user id and project id to the server; the callback keeps only
 * the contact types allowed for the user's iden_id in addrPerfects and shows them. A text watcher
 * rebuilds sosrPerfects from addrPerfects on each edit and swaps in a new adapter. Search results
 * come from addrPerfects, so typing before the server replies finds nothing.
 */
package com.bravatia.projectcloud.activity.addressbook;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.AddressBookAdapter;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserAddrPerfect;
import com.bravatia.projectcloud.parser.getAddressBookjsonParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址簿主界面
 */
public class AddressBookActivity extends BaseActivity {
	private ListView lvAddressBook;
	private LinearLayout linearLayout_activity_break;
	private EditText ediSearch;
	private ImageButton ib_back;
	private TextView textView_add_address_project_name;
	private String getProjectID;
	private String getProjectName;
	private User user;
	private String projectID;
	/**
	 * Holds every contact this user may see; the search never changes it.
	 */
	private List<UserAddrPerfect> addrPerfects = new ArrayList<UserAddrPerfect>();
	/**
	 * Search results, cleared and rebuilt on each text change.
	 */
	private List<UserAddrPerfect> sosrPerfects = new ArrayList<UserAddrPerfect>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are assigned before super.onCreate, so they are already set if the base onCreate
		// runs processLogic, which reads user, projectID and getProjectName.
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user = Utils.getUser(this);
		projectID = getProjectID;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_address_book);
	}

	@Override
	protected void findViewById() {
		lvAddressBook = (ListView) findViewById(R.id.mylistview);
		ib_back = (ImageButton) findViewById(R.id.back_btn);
		textView_add_address_project_name = (TextView) findViewById(R.id.textView_add_address_project_name);
		linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
		ediSearch = (EditText) findViewById(R.id.editText_search);
		ediSearch.addTextChangedListener(new SouChange());

	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		linearLayout_activity_break.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.back_btn:
			finish();
			break;
		}

	}

	DataCallback<Map<String, Object>> getAddressBookCallBack = new DataCallback<Map<String, Object>>() {
		public void processData(Map<String, Object> paramObject) {
			// The parser is expected to put the contact list under "users".
			List<UserAddrPerfect> addrPerfecttext = (List<UserAddrPerfect>) paramObject
					.get("users");
			// Roles 4, 5 and 6 keep only 施工公司 and 现场人员; 2 drops 业主 and 挂靠公司; 3 and 7 drop 施工班组,
			// 挂靠公司 and 材料商; 1 keeps all; any other id adds nothing. Example: with role 2, types
			// [施工公司, 业主, 材料商] keep 施工公司 and 材料商.
			switch (Integer.valueOf(user.getIden_id())) {
			case 1:
				// Appends rather than replaces, so each callback adds onto what addrPerfects
				// already holds.
				addrPerfects.addAll(addrPerfecttext);
				break;
			case 2:
				for (int i = 0; i < addrPerfecttext.size(); i++) {

					if (addrPerfecttext.get(i).getType().equals("业主")
							|| addrPerfecttext.get(i).getType()
									.equals("挂靠公司")) {

					} else {
						addrPerfects.add(addrPerfecttext.get(i));
					}
				}
				break;
			case 3:
				for (int i = 0; i < addrPerfecttext.size(); i++) {

					if (addrPerfecttext.get(i).getType().equals("施工班组")
							|| addrPerfecttext.get(i).getType()
									.equals("挂靠公司")
							|| addrPerfecttext.get(i).getType().equals("材料商")) {

					} else {
						addrPerfects.add(addrPerfecttext.get(i));
					}
				}
				break;
			case 4:
				for (int i = 0; i < addrPerfecttext.size(); i++) {

					if (addrPerfecttext.get(i).getType().equals("施工公司")
							|| addrPerfecttext.get(i).getType().equals("现场人员")) {
						addrPerfects.add(addrPerfecttext.get(i));
					}
				}
				break;
			case 5:
				for (int i = 0; i < addrPerfecttext.size(); i++) {

					if (addrPerfecttext.get(i).getType().equals("施工公司")
							|| addrPerfecttext.get(i).getType().equals("现场人员")) {
						addrPerfects.add(addrPerfecttext.get(i));
					}
				}
				break;
			case 6:
				for (int i = 0; i < addrPerfecttext.size(); i++) {

					if (addrPerfecttext.get(i).getType().equals("施工公司")
							|| addrPerfecttext.get(i).getType().equals("现场人员")) {
						addrPerfects.add(addrPerfecttext.get(i));
					}
				}
				break;
			case 7:
				for (int i = 0; i < addrPerfecttext.size(); i++) {

					if (addrPerfecttext.get(i).getType().equals("施工班组")
							|| addrPerfecttext.get(i).getType()
									.equals("挂靠公司")
							|| addrPerfecttext.get(i).getType().equals("材料商")) {

					} else {
						addrPerfects.add(addrPerfecttext.get(i));
					}
				}
				break;
			}

			// A new adapter is built over the filtered list once it is complete.
			AddressBookAdapter addressBookAdapter = new AddressBookAdapter(
					AddressBookActivity.this, addrPerfects);
			lvAddressBook.setAdapter(addressBookAdapter);
		}
	};

	@Override
	protected void processLogic() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The server is asked for the contacts of this user within the current project.
		map.put("uid", user.getId());
		map.put("siteid", projectID);
		super.getDataFromServer(new RequestModel(R.string.url_getUserContacts,
				this, map, new getAddressBookjsonParser()),
				getAddressBookCallBack);
		// The header shows the project name read at creation.
		textView_add_address_project_name.setText(getProjectName);
	}

	class SouChange implements TextWatcher {
		private CharSequence temp; 
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = ediSearch.getSelectionStart();
			editEnd = ediSearch.getSelectionEnd();
			// Each contact is added at most once, when either its phone or its name contains the
			// typed text; String.contains on an empty query is true, so clearing the field lists
			// every contact.
			if (!"".equals(s)) {
				sosrPerfects.clear();
				for (int i = 0; i < addrPerfects.size(); i++) {
					UserAddrPerfect usera = addrPerfects.get(i);
					// Matches on the phone number first and checks the name only when the number
					// does not match.
					String str = usera.getTel();
					String ste = usera.getName();
					if (str.contains(s)) {
						sosrPerfects.add(addrPerfects.get(i));
					} else {
						if (ste.contains(s)) {
							sosrPerfects.add(addrPerfects.get(i));
						}
					}

				}

				// A new adapter is set on each edit instead of notifying the old one.
				AddressBookAdapter addressBookAdapter = new AddressBookAdapter(
						AddressBookActivity.this, sosrPerfects);
				lvAddressBook.setAdapter(addressBookAdapter);

			} else {
				AddressBookAdapter addressBookAdapter = new AddressBookAdapter(
						AddressBookActivity.this, addrPerfects);
				lvAddressBook.setAdapter(addressBookAdapter);
			}
		}
	}
}
