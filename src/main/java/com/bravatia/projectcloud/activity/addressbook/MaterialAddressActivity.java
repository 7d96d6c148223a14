/*
 * Lets the user pick suppliers from a checklist and submit a purchase request to the server with
 * the chosen ids. processLogic reads an AddPurchase draft and a mode flag from the launching
 * intent, then requests either an identity list or the user's own supply list. Both reply
 * callbacks fill addrPerfects and bind it to SelectAddressBookAdapter. The adapter shares that
 * list, so ticking a row changes the same objects that addInfo scans when the button is pressed.
 * When the submit reply's result is "1", the material management screen is opened by action and
 * this one closes.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.AddPurchase;
import com.bravatia.projectcloud.bean.MyMaterialGroups;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserAddrPerfect;
import com.bravatia.projectcloud.parser.GetUserIdenListjsonParser;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.MyMaterialJson;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialAddressActivity extends BaseActivity {
	private ListView lvAddressBook;
	private Button materialAddressBtn;
	/**
	 * Rows shown in the list. The identity-list callback replaces this list, the supply-list
	 * callback appends to it, and addInfo reads each row's selection flag.
	 */
	private List<UserAddrPerfect> addrPerfects = new ArrayList<UserAddrPerfect>();
	private ImageButton ib_back;
	/**
	 * Purchase draft. processLogic replaces this default instance with the one passed in the
	 * intent extras, and addInfo copies its fields into the request.
	 */
	AddPurchase purchas = new AddPurchase();
	private TextView textView_good_material_project_name;
	private String	getProjectID;
	private String	getProjectName;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These fields are filled before super.onCreate runs, so they already hold values when any
		// base-class step started from there reads them.
		getProjectID = Utils.getProjectID(this);
		getProjectName = Utils.getProjectName(this);
		user=Utils.getUser(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_material_address);
	}

	@Override
	protected void findViewById() {
		lvAddressBook = (ListView) findViewById(R.id.listView_activity_material_address);
		materialAddressBtn = (Button) findViewById(R.id.button_activity_material_address);
		ib_back=(ImageButton) findViewById(R.id.imageButton_activit_material_address_black);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		textView_good_material_project_name=(TextView) findViewById(R.id.textView_good_material_project_name);
		
	}

	@Override
	protected void setListener() {
		materialAddressBtn.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.button_activity_material_address:
			addInfo();

			break;
		default:
			break;
		}
	}

	/**
	 * Builds the add-purchase request from the draft plus the selected rows, with type fixed to
	 * "1". Selected ids are joined with commas: with rows 4, 9 and 12 and only 4 and 12 ticked,
	 * the loop gives "4,12," and the trim below turns it into "4,12". With nothing ticked, sid is
	 * sent as an empty string.
	 */
	private void addInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", purchas.getUid());
		map.put("siteid", purchas.getSiteid());
		map.put("endtime", purchas.getEndtime());
		map.put("title", purchas.getTitle());
		map.put("type", "1");
		map.put("goodtpid", purchas.getGoodtpid());
		map.put("paymode", purchas.getPaymode());
		map.put("arrivaltime", purchas.getArrivaltime());
		map.put("postpone", purchas.getPostpone());
		String str = "";
		for (UserAddrPerfect u : addrPerfects) {
			if (u.getBl()) {
				str = str + u.getId();
				str = str + ",";
			}
		}
		// Drops the trailing comma. This is skipped on empty input, where substring(0, -1) would
		// throw.
		if (!str.equals("")) {
			str = str.substring(0, str.length() - 1);
		}
		map.put("sid",str);
		map.put("purarr", purchas.getPurarr());
		map.put("invoice", purchas.getInvoice());
		super.getDataFromServer(new RequestModel(R.string.url_addPurchase,
				this, map, new JsonParser()), getAddInfoCallBack);
	}

	@Override
	protected void processLogic() {
		// The intent must carry extras. materilOne picks the data source, and purchas supplies the
		// draft used here and later by addInfo.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String materilOne = bundle.getString("materilOne");
		 purchas = (AddPurchase) bundle
				.getSerializable("purchas");
		// Only the exact string "0" selects the identity-list request, built from the draft's uid
		// and goodtpid. Any other value, including null, loads the user's own supply list instead.
		if ("0".equals(materilOne)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", purchas.getUid());
			map.put("goodtpid", purchas.getGoodtpid());
			map.put("iden_id", String.valueOf(6));
			super.getDataFromServer(new RequestModel(
					R.string.url_getUserIdenList, this, map,
					new GetUserIdenListjsonParser()), getAddressBookCallBack);

		} else {
			MyMaterialTow();
		}
		textView_good_material_project_name.setText(getProjectName);
	}
	/**
	 * Handles the add-purchase reply. The server's errmsg is shown in either case. Only a result
	 * of "1" moves on to the material management screen and finishes this activity, so it is not
	 * left on the back stack.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getAddInfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if ("1".equals(paramObject.get("result"))) {
				Toast.makeText(MaterialAddressActivity.this, "" + paramObject.get("errmsg"),
						3000).show();
				Intent intent = new Intent();
				intent.setAction("com.bravatia.manageMaterial");
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(MaterialAddressActivity.this, "" + paramObject.get("errmsg"),
						3000).show();
			}
		}
	};

	/**
	 * Requests page 1 with num 100000 so the whole supply list arrives in one reply. The request
	 * is keyed by the logged-in user rather than the draft's uid.
	 */
	private void MyMaterialTow() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", user.getId());
		map.put("iden_id", "6");
		map.put("page", "1");
		map.put("num", "100000");
		super.getDataFromServer(new RequestModel(R.string.url_MyUserSupply,
				this, map, new MyMaterialJson()), getMyMaterialCallBack);
	}

	/**
	 * Converts each MyMaterialGroups into a UserAddrPerfect, mapping tpname to type, and appends
	 * it to addrPerfects before binding. Any result other than "1" leaves the list unchanged and
	 * the view unbound.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getMyMaterialCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				List<MyMaterialGroups> materials = (List<MyMaterialGroups>) paramObject
						.get("list");
				for (int i = 0; i < materials.size(); i++) {
					UserAddrPerfect ud = new UserAddrPerfect();
					MyMaterialGroups mm = materials.get(i);
					ud.setId(mm.getId());
					ud.setType(mm.getTpname());
					ud.setName(mm.getName());
					ud.setBrands(mm.getBrands());
					ud.setAddress(mm.getAddress());
					ud.setNativePlace(mm.getnativePplace());
					ud.setToken(mm.getToken());
					addrPerfects.add(ud);
				}

				SelectAddressBookAdapter addressBookAdapter = new SelectAddressBookAdapter(
						MaterialAddressActivity.this, addrPerfects);
				lvAddressBook.setAdapter(addressBookAdapter);
				return;
			}
			return;
		}
	};

	/**
	 * Replaces addrPerfects with the parsed users list, so the adapter and addInfo work on the
	 * same objects. Any other result leaves the list as it was.
	 */
	BaseActivity.DataCallback<Map<String, Object>> getAddressBookCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject.get("result").equals("1")) {
				addrPerfects = (List<UserAddrPerfect>) paramObject.get("users");
				SelectAddressBookAdapter addressBookAdapter = new SelectAddressBookAdapter(
						MaterialAddressActivity.this, addrPerfects);
				lvAddressBook.setAdapter(addressBookAdapter);
			}
		}
	};

	/**
	 * Shows each row with its type, brands, native place, address, login state and a checkbox
	 * bound to the row's selection flag. It keeps the caller's list reference, not a copy.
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
			// Views are reused through the Item holder stored as the tag, so the findViewById
			// lookups run only when a new row is inflated.
			Item item = null;
			if (convertView == null) {
				item = new Item();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.select_public_address_book_item, parent,
						false);
				item.tvName = (TextView) convertView
						.findViewById(R.id.textview_activity_public_address_book_item_name);
				item.tvbrands = (TextView) convertView
						.findViewById(R.id.textview_activity_public_address_book_item_brands);
				item.cbSelect = (CheckBox) convertView
						.findViewById(R.id.cb_select);
				item.tvaddress = (TextView) convertView
						.findViewById(R.id.textview_activity_public_address_book_item_address);
				item.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);

				item.nativePlace = (TextView) convertView
						.findViewById(R.id.textView_native_place);
				convertView.setTag(item);
			} else {
				item = (Item) convertView.getTag();
			}
			String nite = addrPerfects.get(position).getNativePlace();

			item.tvName.setText(addrPerfects.get(position).getType());
			item.tvbrands.setText("品牌："+addrPerfects.get(position).getBrands());
			item.nativePlace.setText("籍贯： " + nite);
			item.tvaddress.setText("地址："+addrPerfects.get(position).getAddress());
			// a recycled view still carries the listener of its previous row
			item.cbSelect.setOnCheckedChangeListener(null);
			// Without clearing the listener first, this setChecked would fire the old listener and
			// flip the selection flag of a different row.
			item.cbSelect.setChecked(addrPerfects.get(position).getBl());
			// Tapping the type text opens the goods detail screen by action, passing this row's
			// id.
			item.tvName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent("com.bravatia.materialgoods");
					Bundle bundle = new Bundle();
					bundle.putString("id", addrPerfects.get(position).getId());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});

			// An empty token shows the not-logged-in label; any other value shows the logged-in
			// label.
			if (addrPerfects.get(position).getToken().equals("")) {
				item.tv_state.setText("未登陆");
			} else {
				item.tv_state.setText("已登陆");
			}
			// Attached after setChecked, so binding the row does not toggle the flag. Each tick by
			// the user calls setBl on the row and redraws the list, so the checkbox follows the
			// flag.
			item.cbSelect
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean arg1) {
							addrPerfects.get(position).setBl();
							notifyDataSetChanged();
						}
					});
			return convertView;
		}

		/**
		 * View holder kept as the row's tag, so the row's views are looked up only once.
		 */
		private class Item {
			TextView tvName;
			CheckBox cbSelect;
			TextView tvaddress;
			TextView tv_state;
			TextView nativePlace;
			TextView tvbrands;
		}
	}
}
