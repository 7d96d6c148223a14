/*
 * Runs a two-step dialog flow for adding a person to a project. The first dialog lists earlier
 * entries from pAddeds. Tapping an entry, or the new-person button, closes that dialog and opens
 * an entry form, filled from the chosen entry in the first case and empty in the second. The user
 * field links the two methods: addRecordedPersonView resets it and returns it at once,
 * addPersonView captures that same object, and the form's confirm handler writes the entered
 * values into it later. The form also copies the accepted values into the text views of a person
 * item layout it inflates.
 */
package com.bravatia.projectcloud.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.PersonAdded;
import com.bravatia.projectcloud.bean.UserAddrPerfect;

import java.util.ArrayList;
import java.util.List;

public class AddPeople extends Activity {
	/**
	 * Shared result object; each addRecordedPersonView call replaces it, so a form opened earlier
	 * keeps writing to the object it captured, not to a newer one.
	 */
	UserAddrPerfect user = new UserAddrPerfect();
	/**
	 * Returns at once, before any button is pressed. The result is a new person that the form
	 * fills in when the user confirms it, and that stays empty if the user cancels.
	 */
	public UserAddrPerfect addRecordedPersonView(final Context context,
			final LinearLayout parentLayout, final int id,final List<PersonAdded> pAddeds) {
		// A fresh object per call keeps values confirmed in an earlier flow out of this result;
		// any form opened from this dialog captures this object.
		user = new UserAddrPerfect();
		final Dialog dlg = new Dialog(context, R.style.mydialog);
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(
				R.layout.dialog_add_history, null);
		ListView record_list = (ListView) textEntryView
				.findViewById(R.id.record_list);
		// The adapter holds pAddeds itself rather than a copy, so list positions in the click
		// handler index the same entries the rows show.
		final RecordListAdapter recordListAdapter = new RecordListAdapter(
				pAddeds);
		record_list.setAdapter(recordListAdapter);
		record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Picking a history entry closes this dialog and opens the form filled with the
				// chosen person.
				dlg.cancel();
				// Positions match pAddeds directly because getItem and getView read that list in
				// order.
				PersonAdded person = pAddeds.get(position);
				user = addPersonView(context, parentLayout, id, person);
			}
		});

		dlg.show();

		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		// The width is set in pixels on the window attributes after show, and the content view is
		// set afterwards.
		lp.width = 300;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		Button new_Person_Button = (Button) textEntryView
				.findViewById(R.id.new_person_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);
		new_Person_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();				
				// Passing a null person opens an empty form, which fills the person already returned.
				user = addPersonView(context, parentLayout, id, null);
			}

		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		return user;
	}

	/**
	 * Returns the same object the confirm handler fills in later: the one addRecordedPersonView
	 * returned. Name, phone, camera flag and type are empty until the user confirms valid input.
	 */
	private UserAddrPerfect addPersonView(final Context context,
			final LinearLayout parentLayout, final int id, PersonAdded person) {
		// Copying the field into a final local lets the confirm handler write into the object that
		// was handed back, even if another call later replaces the field.
		final UserAddrPerfect user = this.user;
		LinearLayout rlLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.add_person_item, null, false);
		final LinearLayout layout0 = (LinearLayout) rlLayout
				.findViewById(R.id.layout0);
		final TextView textView = (TextView) rlLayout
				.findViewById(R.id.role_tv);
		final TextView textView01 = (TextView) rlLayout
				.findViewById(R.id.position_tv);
		final TextView textView02 = (TextView) rlLayout
				.findViewById(R.id.name_tv);
		final TextView textView03 = (TextView) rlLayout
				.findViewById(R.id.phone_tv);
		final TextView textView04 = (TextView) rlLayout
				.findViewById(R.id.authority_tv);
		LayoutInflater factory = LayoutInflater.from(context);
		final View textEntryView = factory.inflate(R.layout.add_person, null);
		final LinearLayout row0 = (LinearLayout) textEntryView
				.findViewById(R.id.row0);
		final EditText editText01 = (EditText) textEntryView
				.findViewById(R.id.row1_et);
		final EditText editText02 = (EditText) textEntryView
				.findViewById(R.id.row2_et);
		final EditText editText03 = (EditText) textEntryView
				.findViewById(R.id.row3_et);
		final RadioGroup radioGroup01 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup01);
		final RadioGroup radioGroup04 = (RadioGroup) textEntryView
				.findViewById(R.id.radiogroup04);
		// Only id 1 shows the role row in the form and the item; for other ids the type is never
		// set on confirm.
		if (id == 1) {
			row0.setVisibility(View.VISIBLE);
			layout0.setVisibility(View.VISIBLE);
		} else {
			row0.setVisibility(View.GONE);
			layout0.setVisibility(View.GONE);
		}
		// Prefill from a history entry sets name and phone; role 1 or 2 checks the matching
		// button, and any other role leaves the group as the layout sets it.
		if (person != null) {
			editText02.setText(person.getAddedPersonName());
			editText03.setText(person.getAddedPersonPhone());
			if (id == 1) {
				if (person.getAddedPersonRole() == 1) {
					radioGroup01.check(R.id.radiobtn01);
				} else if (person.getAddedPersonRole() == 2) {
					radioGroup01.check(R.id.radiobtn02);
				}
			}
		}

		final Dialog dlg = new Dialog(context, R.style.mydialog);

		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		// The form uses a wider window (800 pixels) than the 300-pixel history dialog.
		lp.width = 800;
		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(textEntryView);
		Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
		Button cancelButton = (Button) textEntryView
				.findViewById(R.id.cancel_btn);
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only name and phone are required, and text that is all spaces counts as empty;
				// position may stay blank. On failure an alert appears, the form stays open and
				// the user object is left unchanged.
				if (editText02.getText().toString().trim().equals("")
						|| editText03.getText().toString().trim().equals("")) {
					new AlertDialog.Builder(context)
							.setIcon(
									context.getResources().getDrawable(
											R.drawable.login_error_icon))
							.setTitle("Error").setMessage("所有项都不能为空！")
							.create().show();
				} else {
					String positionString = editText01.getText().toString()
							.trim();
					String nameString = editText02.getText().toString().trim();
					String phoneString = editText03.getText().toString().trim();
					user.setName(nameString);
					user.setTel(phoneString);
					textView01.setText(positionString);
					textView02.setText(nameString);
					textView03.setText(phoneString);
					// The camera flag is the string "1" only when radiobtn41 is checked; any other
					// state, including no choice, stores "0".
					if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
						user.setIs_cam(String.valueOf(1));
						textView04.setText("可查看视频");
					} else {
						user.setIs_cam(String.valueOf(0));
						textView04.setText("不可查看视频");
					}
					if (id == 1) {
						// The type is "1" for radiobtn01 and "2" otherwise, so with no role chosen
						// the person becomes type 2.
						if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
							user.setType(String.valueOf(1));
							textView.setText("施工公司管理人员");
						} else {
							user.setType(String.valueOf(2));
							textView.setText("现场管理人员");
						}
					}
					// The form closes only after valid input has been stored.
					dlg.cancel();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		return user;

	}

	// 历史
	public class RecordListAdapter extends BaseAdapter {

		/**
		 * The empty list is replaced by the constructor's argument.
		 */
		List<PersonAdded> recordList = new ArrayList<PersonAdded>();

		public RecordListAdapter(List<PersonAdded> recordList) {
			this.recordList = recordList;
		}

		@Override
		public int getCount() {
			return this.recordList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return this.recordList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position doubles as the item id.
			return arg0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// Inflates a new row with the enclosing activity's inflater for every position; arg1
			// is not reused.
			RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.material_list_item, null, false);
			TextView title_tv = (TextView) rl.findViewById(R.id.title_tv);
			TextView sender_tv = (TextView) rl.findViewById(R.id.sender_tv);
			TextView date_tv = (TextView) rl.findViewById(R.id.date_tv);
			// Only the name (title) and phone (sender line) are shown; the date field is hidden.
			date_tv.setVisibility(View.GONE);

			PersonAdded personAdded = this.recordList.get(position);

			title_tv.setText(personAdded.getAddedPersonName());
			sender_tv.setText(personAdded.getAddedPersonPhone());

			return rl;
		}
	}
}
