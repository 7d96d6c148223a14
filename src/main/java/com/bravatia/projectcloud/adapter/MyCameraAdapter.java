/*
 * Shows each MyCamera as a row with its id, equipment id, phone, flow, entry time, a shortened
 * worksite name, its title, a usage state and a wifi flag. Each row offers two actions. The assign
 * button starts the action com.bravatia.worksites with the camera id. The rename button stores the
 * row position in the field one and opens the addOrEdit dialog. Confirming that dialog sends uid,
 * cameraid and title through the host BaseActivity's getDataFromServer, and getMyCamerasCallBack
 * handles the reply. The context is cast to BaseActivity and to Activity along this path, so it
 * must be one.
 */
package com.bravatia.projectcloud.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.activity.BaseActivity.DataCallback;
import com.bravatia.projectcloud.bean.MyCamera;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.util.RequestModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCameraAdapter extends BaseAdapter {
	private String name;
	// 当前编辑的条目位置
	private int one;

	/**
	 * Dialog from the latest addOrEdit call. Both the cancel button and the success callback close
	 * whatever this field holds at that moment.
	 */
	private Dialog dlg;
	private List<MyCamera> list;
	/**
	 * Pixel width given to the rename dialog window.
	 */
	private int windowWidth;
	private Context context;
	/**
	 * Sent as uid with every rename request.
	 */
	private String userId;

	public MyCameraAdapter(Context context, List<MyCamera> list,
			int windowWidth, String userId) {
		this.context = context;
		this.list = list;
		this.windowWidth = windowWidth;
		this.userId = userId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The placeholder is replaced on both branches: by a fresh inflation when nothing is
		// recycled, otherwise by the recycled row. The child views are looked up again on every
		// call because no holder is kept.
		View view = new View(context);
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.activity_my_camera_css, parent, false);
		} else {
			view = convertView;
		}
		TextView number = (TextView) view
				.findViewById(R.id.textView_activity_my_camera_number);
		TextView equipmentNumber = (TextView) view
				.findViewById(R.id.textView_activity_my_camera_equipment_number);
		TextView construction = (TextView) view
				.findViewById(R.id.textView_activity_my_camera_construction);
		TextView cameraConstruction = (TextView) view
				.findViewById(R.id.textView_activity_my_camera_phone_number);
		TextView surplusTime = (TextView) view
				.findViewById(R.id.textView_activity_my_camera_surplus_time);
		TextView overplusTime = (TextView) view
				.findViewById(R.id.textView_activity_my_overplus_time);
		TextView wifi = (TextView) view
				.findViewById(R.id.textView_activity_my_camera_css_wifi);
		TextView start = (TextView) view
				.findViewById(R.id.textView_activity_my_camera_css_zhuangtai);
		TextView name = (TextView) view
				.findViewById(R.id.textView_activity_my_camera_equipment_name);
		Button updateName = (Button) view
				.findViewById(R.id.Button_update_name);
		updateName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is saved in a shared field first, because addOrEdit and its confirm
				// handler read the camera from one rather than from a parameter.
				one = position;
				addOrEdit();
			}
		});
		Button bt_fenpei = (Button) view.findViewById(R.id.bt_fenpei);
		// A name equal to the text "null" marks a camera with no worksite, and only those rows
		// show the assign button. Visibility is set on both branches because a recycled row keeps
		// the previous row's state.
		if(!"null".equals(list.get(position).getName())){
			bt_fenpei.setVisibility(View.GONE);
		} else {
			bt_fenpei.setVisibility(View.VISIBLE);
		}
		bt_fenpei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					// Opens the screen by implicit action "com.bravatia.worksites" and passes the
					// camera id under key "cameraId".
					Intent intent = new Intent("com.bravatia.worksites");
					Bundle bundle = new Bundle();
					bundle.putString("cameraId", list.get(position).getId());
					intent.putExtras(bundle);
					context.startActivity(intent);
			}
		});
		number.setText(list.get(position).getId());
		equipmentNumber.setText(list.get(position).getEquid());
		cameraConstruction.setText(list.get(position).getTel());
		surplusTime.setText(list.get(position).getFlow());
		overplusTime.setText(list.get(position).getEntrytime());
		String strname = list.get(position).getName();
		// A name longer than 10 characters keeps its first 5 and last 4 characters around "...".
		// For example, the 12-character "ABCDEFGHIJKL" becomes "ABCDE...IJKL".
		if (strname.length() > 10) {
			String jie = strname.substring(0, 5);
			jie += "...";
			jie += strname.substring(strname.length() - 4, strname.length());
			construction.setText(jie);
		} else {
			construction.setText(list.get(position).getName());
		}
		String ste = list.get(position).getName();
		if (!"".equals(list.get(position).getTitle())) {
			name.setText(list.get(position).getTitle());
		} else {
			name.setText("");
		}
		// This overrides the shortened name set above. A "null" name shows the state 空闲 (idle) and
		// 暂无工地 (no worksite yet); any other name shows 使用中 (in use).
		if ("null".equals(ste)) {
			start.setText("空闲");
			construction.setText("暂无工地");
		} else {
			start.setText("使用中");
		}
		// Only the exact string "1" counts as having wifi (有); any other value, including null,
		// shows 无.
		if ("1".equals(list.get(position).getWifi())) {
			wifi.setText("有");
		} else {
			wifi.setText("无");
		}

		return view;
	}

	// 修改或添加
	public void addOrEdit() {

		// 获取自定义布局
		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.activity_my_camer_update_css, null);
		// The field is pre-filled from the camera at position one, so one must be set before this
		// method runs.
		final EditText editText01 = (EditText) textEntryView
				.findViewById(R.id.row_name);
		editText01.setText(list.get(one).getTitle());

		dlg = new Dialog(context, R.style.mydialog);
		// The dialog is shown first. Its window width is then set from windowWidth, and the custom
		// layout is set as its content.
		dlg.show();
		// /加载自定义dialogUi
		WindowManager.LayoutParams lp = dlg.getWindow()
				.getAttributes();
		lp.width = windowWidth;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);

		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// 获取布局控件中的数值
				String rowname = editText01.getText().toString();
				// Blank or whitespace-only input is rejected with a toast and the dialog stays
				// open. Otherwise the trimmed text is sent as the title.
				if ("".equals(rowname.trim())) {
					Toast.makeText(context, "不允许为空！", Toast.LENGTH_LONG).show();
				} else {
					// The request carries uid, cameraid and title. The context is cast to
					// BaseActivity to send it, and the reply is routed to getMyCamerasCallBack.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", userId);
					map.put("cameraid", list.get(one).getId());
					map.put("title", editText01.getText().toString().trim());
					((BaseActivity) context).getDataFromServer(
							new RequestModel(R.string.url_setCameraTitle, context, map,
									new JsonParser()), getMyCamerasCallBack);
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancel only closes the dialog; no request is sent.
				dlg.cancel();
			}
		});
	}

	/**
	 * On result "1", the host activity is finished and the camera list is relaunched by action
	 * "com.bravatia.mycamera". Any other result shows errmsg and keeps the dialog open.
	 */
	DataCallback<Map<String, Object>> getMyCamerasCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// The reply must contain a result entry, because its value is dereferenced directly.
			if (paramObject.get("result").equals("1")) {
				((Activity) context).finish();
				// The host activity is finished and the camera list reopened by its action. The
				// updated title therefore comes from a new screen, not from this adapter's list.
				Intent intent=new Intent("com.bravatia.mycamera");
				context.startActivity(intent);
				dlg.cancel();
				
			} else {
				// The errmsg entry must be present, because toString is called on it.
				Toast.makeText(context, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG)
						.show();
			}
		}
	};

}
