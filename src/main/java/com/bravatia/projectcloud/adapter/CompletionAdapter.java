/*
 * Lists people to be evaluated for a task, one row each with name, type and an evaluated or
 * not-evaluated header. A row whose iscompletion is "0" expands to show a score field, filled from
 * a popup of fixed scores, a note field and a submit button; the expanded flag lives in the row's
 * CompletionUser, so it survives scrolling. TextWatchers copy typed scores and notes into maps
 * keyed by position and getView restores them, so recycled views neither lose nor swap text.
 * Submitting posts the row through getDataFromServer, and callBack marks it evaluated and redraws
 * the list on result "1".
 */
package com.bravatia.projectcloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.CompletionUser;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务完成情况adapter
 * 
 */
public class CompletionAdapter extends BaseMyAdapter {
	/**
	 * The caller's own list: callBack changes iscompletion and header clicks change bl on its
	 * elements in place.
	 */
	private List<CompletionUser> users;
	private Context context;
	/**
	 * layout, listView and popupWindow describe only the most recently opened score popup; each
	 * showPopupWindow call replaces them.
	 */
	private LinearLayout layout;
	private ListView listView;
	private PopupWindow popupWindow;
	/**
	 * Row whose note field was last touched; getView gives that row's note focus and clears it
	 * elsewhere. It starts at 0, so row 0 gets focus until another note is touched.
	 */
	int touchedPosition;
	/**
	 * Row whose header was last clicked or whose evaluation was last submitted. callBack marks
	 * this row as evaluated when the server
	 * reports success.
	 */
	int select;
	private User user;
	private String projectid;
	/**
	 * Typed text is keyed by list position rather than by view, because views move between
	 * positions while a position always names the same row.
	 */
	private Map<Integer, String> scores = new HashMap<Integer, String>();
	private Map<Integer, String> notes = new HashMap<Integer, String>();

	public CompletionAdapter(List<CompletionUser> users, Context context) {
		super();
		this.users = users;
		this.context = context;
		// The user and project id are read once here and sent with every evaluation: the site
		// that the screen completes, not the one the home page shows.
		user = Utils.getUser(context);
		// The cast needs the adapter to be built with an Activity context; any other Context
		// throws ClassCastException here.
		projectid = ((android.app.Activity) context).getIntent().getStringExtra("projectID");
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		Item item;
		// Watchers are attached only when a view is first inflated; adding them on every bind
		// would stack several on one field.
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_completion_item, arg2, false);
			item.relativeLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout1);
			item.relativeLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout2);
			item.relativeLayout3 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout3);
			item.submit_btn = (Button) convertView
					.findViewById(R.id.submit_btn);
			item.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			item.et_intro = (EditText) convertView.findViewById(R.id.et_intro);
			item.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			item.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			item.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			item.ib_root = (ImageButton) convertView
					.findViewById(R.id.ib_root);
			item.tv_score.addTextChangedListener(rememberText(item, scores));
			item.et_intro.addTextChangedListener(rememberText(item, notes));
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		// A recycled view may keep the expanded arrow size, so the collapsed size (18 dp high, 10
		// wide) is restored first and only the expanded branch swaps it.
		LayoutParams laParams = (LayoutParams) item.ib_root.getLayoutParams();
		laParams.height = Utils.dip2px(context, 18);
		laParams.width = Utils.dip2px(context, 10);
		item.ib_root.setLayoutParams(laParams);
		// The holder still carries its old position while the fields are refilled, and setText
		// fires the watchers; with -1 they skip saving. Otherwise a view moved from row 2 to row 9
		// would store row 9's text under key 2.
		item.position = -1;
		item.tv_score.setText(scores.containsKey(position) ? scores.get(position) : "");
		item.et_intro.setText(notes.containsKey(position) ? notes.get(position) : "");
		// Set only after the text is restored, so later edits are saved under this row.
		item.position = position;
		item.tv_name.setText(users.get(position).getName());
		item.tv_type.setText(users.get(position).getType());
		item.et_intro.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				// Only the finger lifting records the row; returning false lets the EditText still
				// handle the touch, placing the cursor and opening the keyboard.
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					touchedPosition = position;
				}
				return false;
			}
		});
		if (touchedPosition == position) {
			item.et_intro.requestFocus();
		} else {
			item.et_intro.clearFocus();
		}
		// Only "0" counts as not evaluated; any other value takes the evaluated branch, and a null
		// iscompletion throws here.
		if (users.get(position).getIscompletion().equals("0")) {
			item.textView2.setText("未评价");
			item.relativeLayout1.setBackgroundColor(Color.parseColor("#5d5c5a"));
			// bl true means expanded: the arrow becomes the "under" image at 10 dp high and 18
			// wide, and the panel and submit button show.
			if (users.get(position).getBl()) {
				laParams.height = Utils.dip2px(context, 10);
				laParams.width = Utils.dip2px(context, 18);
				item.ib_root.setLayoutParams(laParams);
				item.ib_root.setBackground(context.getResources().getDrawable(R.drawable.under));
				item.relativeLayout2.setVisibility(View.VISIBLE);
				item.submit_btn.setVisibility(View.VISIBLE);
			} else {
				item.ib_root.setBackground(context.getResources().getDrawable(R.drawable.right));
				item.relativeLayout2.setVisibility(View.GONE);
				item.submit_btn.setVisibility(View.GONE);
			}
			final Item item1 = item;
			item.relativeLayout1.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View arg0) {
					select = position;

					// The click flips bl and redraws this holder's views directly instead of
					// refreshing the list; later binds of the row read the new bl.
					if (users.get(position).getBl()) {

						users.get(position).setBl(false);
						Drawable d = context.getResources().getDrawable(
								R.drawable.right);
						LayoutParams laParams = (LayoutParams) item1.ib_root
						.getLayoutParams();
						laParams.height = Utils.dip2px(context, 18);
						laParams.width = Utils.dip2px(context, 10);
						item1.ib_root
								.setLayoutParams(laParams);
						item1.ib_root
								.setBackground(d);
						item1.relativeLayout2.setVisibility(View.GONE);
						item1.submit_btn.setVisibility(View.GONE);

					} else {

						users.get(position).setBl(true);
						Drawable d = context.getResources().getDrawable(
								R.drawable.under);
						LayoutParams laParams = (LayoutParams) item1.ib_root
								.getLayoutParams();
						laParams.height = Utils.dip2px(context, 10);
						laParams.width = Utils.dip2px(context, 18);
						item1.ib_root
								.setLayoutParams(laParams);
						item1.ib_root
								.setBackground(d);
						item1.relativeLayout2.setVisibility(View.VISIBLE);
						item1.submit_btn.setVisibility(View.VISIBLE);

					}
				}
			});
		} else {

			item.textView2.setText("已评价");
			item.relativeLayout1.setBackgroundColor(Color.parseColor("#999999"));
			// A recycled view may still carry the header listener of an unevaluated row, so it is
			// removed and the header no longer toggles.
			item.relativeLayout1.setOnClickListener(null);
			item.relativeLayout2.setVisibility(View.GONE);
			item.submit_btn.setVisibility(View.GONE);
			Drawable d = context.getResources().getDrawable(R.drawable.right);
			item.ib_root.setBackground(d);

		}
		final Item item1 = item;
		item.relativeLayout3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The chosen score lands in tv_score, whose watcher then saves it in scores for
				// this row.
				showPopupWindow(item1.relativeLayout3, item1.tv_score);

			}
		});
		item.submit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only the score is required; an empty note is sent as an empty string.
				if (item1.tv_score.getText().toString().equals("")) {
					Toast.makeText(context, "请选择评价分数", Toast.LENGTH_LONG)
							.show();
				} else {
					// callBack applies the reply to whichever row select names when it arrives,
					// the one submitted or clicked last.
					select = position;
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("uid", user.getId());
					map.put("siteid", projectid);
					map.put("eid", users.get(position).getId());
					map.put("score", item1.tv_score.getText().toString());
					map.put("content", item1.et_intro.getText().toString());
					getDataFromServer(new RequestModel(R.string.url_setEvaluate,
							context, map, new JsonParser()), callBack);
				}
			}
		});
		return convertView;
	}

	public void showPopupWindow(RelativeLayout relativeLayout3,
			final TextView tv) {

		layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog, null);

		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		final List<String> lt = new ArrayList<String>();

		lt.add("50");
		lt.add("60");
		lt.add("70");
		lt.add("80");
		lt.add("90");
		lt.add("100");
		listView.setAdapter(new DialogAdapter(context, lt));
		popupWindow = new PopupWindow(layout, 300, 500);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// xpos is a tenth of the screen width and xposW eight tenths; on a 1080-pixel screen the
		// popup is 864 wide and shifted 108 right of the anchor's left edge.
		int xpos = manager.getDefaultDisplay().getWidth() / 10;
		int xposW = manager.getDefaultDisplay().getWidth() / 10 * 8;

		popupWindow = new PopupWindow(layout, xposW, LayoutParams.WRAP_CONTENT,
				true);
		popupWindow.showAsDropDown(relativeLayout3, xpos, 0);
		// Any touch reaching the popup's root view closes it; returning false lets the touch carry
		// on.
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Writing the text fires that field's watcher, so the score is saved as well as
				// shown.
				tv.setText(lt.get(position).toString());
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * The returned watcher saves the field's text under the holder's current position after each
	 * change, and ignores changes while the position is negative, as during a rebind.
	 */
	private TextWatcher rememberText(final Item holder, final Map<Integer, String> texts) {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (holder.position >= 0) {
					texts.put(holder.position, s.toString());
				}
			}
		};
	}

	private class Item {
		RelativeLayout relativeLayout1;
		RelativeLayout relativeLayout2;
		RelativeLayout relativeLayout3;
		Button submit_btn;
		TextView tv_score;
		EditText et_intro;
		TextView textView2;
		TextView tv_type;
		TextView tv_name;
		ImageButton ib_root;
		/**
		 * -1 marks a holder being refilled, whose watchers must not save.
		 */
		int position = -1;
	}

	/**
	 * On result "1" the row named by select gets iscompletion "1" and notifyDataSetChanged redraws
	 * it as evaluated with its panel hidden; any other result shows the server's errmsg.
	 */
	DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {

		@Override
		public boolean processData(Map<String, Object> object) {

			if (object.get("result").equals("1")) {

				Toast.makeText(context, "评价成功", Toast.LENGTH_LONG).show();
				users.get(select).setIscompletion("1");
				notifyDataSetChanged();

			} else {
				Toast.makeText(context, object.get("errmsg").toString(),
						Toast.LENGTH_LONG).show();
			}

			return false;
		}
	};

}
