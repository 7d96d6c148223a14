/*
 * Abstract base for home screens that adds a sliding left menu of service entries and a background
 * request helper. onCreate fixes the order of the subclass hooks: layout first, then the menu,
 * then view lookup, listeners and finally processLogic. getDataFromServer runs a BaseTask on the
 * shared thread pool, and the task posts a coded Message to a BaseHandler. The handler either
 * passes the parsed result to the given DataCallback or toasts a network or server error. Clicks
 * on views that use this class as listener are forwarded to onClickEvent.
 */
package com.bravatia.projectcloud.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.FirstPerfectActivity;
import com.bravatia.projectcloud.bean.SetBean;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.util.ExitApplication;
import com.bravatia.projectcloud.util.NetUtil;
import com.bravatia.projectcloud.util.PreferenceService;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.ThreadPoolManager;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseHomeActivity extends SlidingFragmentActivity
		implements View.OnClickListener {
	/**
	 * Application context, set in onCreate; menu clicks start activities through it.
	 */
	protected Context context;
	private ListView listView;
	private List<SetBean> setBeans = new ArrayList<SetBean>();
	private LinearLayout layout;
	private Myadapter myadapter;
	private User user;

	/**
	 * Receives a parsed response on the thread that created the BaseHandler.
	 */
	public interface DataCallback<T> {

		void processData(T data);
	}

	private ThreadPoolManager threadPoolManager = ThreadPoolManager
			.getInstance();

	/**
	 * 跳转设置界面
	 */
	DataCallback<Map<String, Object>> checkUserCallBack = new DataCallback<Map<String, Object>>() {

		// Opens the settings screen only when the request succeeded and isdata is anything other
		// than "0".
		@Override
		public void processData(Map<String, Object> data) {
			if (data.get("result").equals("1")) {
				if (!data.get("isdata").equals("0")) {
					Intent intent = new Intent("com.jskj.projectcloud.setActivity");
					startActivity(intent);
				}
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setLeft, which reads the user and inflates the menu with this context.
		context = getApplicationContext();
		// 将创建的Activity加入集合中，便于统一退出
		ExitApplication.getInstance().addActivity(this);
		// The hooks run in this fixed order; setLeft runs between layout and view lookup, so the
		// menu is built before subclasses look up their views.
		loadViewLayout();
		setLeft();
		findViewById();
		setListener();
		processLogic();
	}

	private class Myadapter extends BaseAdapter {


		@Override
		public int getCount() {
			return setBeans.size();
		}

		@Override
		public Object getItem(int arg0) {
			return setBeans.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {

			// View holder: the three child views are looked up once per inflated row and reused
			// when the row is recycled.
			Item item = null;
			if (convertView == null) {
				item = new Item();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.set_item, arg2, false);
				item.title = (TextView) convertView.findViewById(R.id.title);
				item.img = (ImageView) convertView.findViewById(R.id.img);
				item.view=convertView.findViewById(R.id.view);
				convertView.setTag(item);
			} else {
				item = (Item) convertView.getTag();
			}
			// Rows at positions 0, 3 and 6 show the separator view and every other row hides it.
			// Both branches are needed because recycled rows keep their last visibility.
			if(arg0==0||arg0==3||arg0==6){
				item.view.setVisibility(View.VISIBLE);
			}else{
				item.view.setVisibility(View.GONE);
			}
			item.img.setImageResource(setBeans.get(arg0).getImg());
			item.title.setText(setBeans.get(arg0).getTitle());
			return convertView;
		}
		private class Item {
			ImageView img;
			TextView title;
			View view;
		}
	}

	public void setLeft() {
		user = Utils.getUser(context);
		setBehindContentView(R.layout.activity_left);
		layout = (LinearLayout) findViewById(R.id.ll_add);
		// The menu holds nine entries whose ids skip 4 and 5, so a row's position and its id
		// differ from the fifth row on.
		SetBean setBean0 = new SetBean(0, R.drawable.data, "工艺标准库");
		setBeans.add(setBean0);
		SetBean setBean1 = new SetBean(1, R.drawable.xinxiku, "本地招标库");
		setBeans.add(setBean1);
		SetBean setBean2 = new SetBean(2, R.drawable.banzu, "本地班组库");
		setBeans.add(setBean2);
		SetBean setBean3 = new SetBean(3, R.drawable.jiancai, "本地材料商库");
		setBeans.add(setBean3);
		SetBean setBean6 = new SetBean(6, R.drawable.sheji, "设计画图服务中心");
		setBeans.add(setBean6);
		SetBean setBean7 = new SetBean(7, R.drawable.yusuan, "预算编制服务中心");
		setBeans.add(setBean7);
		SetBean setBean8 = new SetBean(8, R.drawable.biaoshu, "标书制作服务中心");
		setBeans.add(setBean8);
		SetBean setBean9 = new SetBean(9, R.drawable.ditu, "本地工程地图");
		setBeans.add(setBean9);
		SetBean setBean10 = new SetBean(10, R.drawable.gongchenqun, "本地工程群");
		setBeans.add(setBean10);
		listView = new ListView(context);
		// Top padding of 180 pixels pushes the first entry down in the menu.
		listView.setPadding(0, 180, 0, 0);
		listView.setDividerHeight(0);
		myadapter = new Myadapter();
		listView.setAdapter(myadapter);
		layout.addView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				PreferenceService service = new PreferenceService(
						BaseHomeActivity.this.context);
				// While isfirst is "1", every entry leads to FirstPerfectActivity, marked as
				// coming from home, instead of its own screen.
				if (((String) service.getPreferences().get("isfirst")).equals("1")) {
					Intent intent = new Intent(BaseHomeActivity.this.context,
							FirstPerfectActivity.class);
					intent.putExtra("come", "home");
					startActivity(intent);
				} else {
					boolean tage = false;
					Intent intent = new Intent();
					// Needed because the intent is started from the application context, not from
					// an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// The switch keys on the entry id, not the row: tapping the fifth row
					// (position 4) gives id 6 and opens the com.bravatia.document action.
					int select = setBeans.get(arg2).getId();
					switch (select) {
					case 0:
						getSlidingMenu().clearFocus();
						intent.setAction("com.bravatia.overalldatum");
						break;
					case 1:
						intent.setAction("com.bravatia.inforstorerooms");
						break;
					case 2:
						intent.setAction("com.bravatia.groupsstorehouse");
						break;
					case 3:
						intent.setAction("com.bravatia.materialbusinessstorehouse");
						break;
					case 4:
						if(!Utils.getProjectID(context).equals("-1")){
							intent.setAction("com.bravatia.addressBookActivity");	
						}else{
							// tage marks cases that only show a toast, so no activity is started
							// for them.
							tage=true;
							Toast.makeText(context, "请选择工地", Toast.LENGTH_LONG).show();
						}
						break;
					case 5:
						intent.setAction("com.jskj.projectcloud.setActivity");
						break;
					case 6:
						intent.setAction("com.bravatia.document");
						break;
					case 7:
						intent.setAction("com.bravatia.project.budget");
						break;
					case 8:
						intent.setAction("com.bravatia.project.biddocument");
						break;
					case 9:
						intent.setAction("com.bravatia.mapActivity");
						break;
					case 10:
						Toast.makeText(context, "尚在开发中！", 3000).show();
						tage = true;
						break;
					}
					if (tage == false) {
						BaseHomeActivity.this.context.startActivity(intent);
					}
				}
			}
		});

		// The menu leaves 30% of the screen width uncovered: on a 1080-pixel display the behind
		// offset is 324, so the menu is 756 pixels wide.
		SlidingMenu menu = getSlidingMenu();

		// 设置左边滑动菜单的的滑动模式
		menu.setMode(SlidingMenu.LEFT);
		// 设置滑动菜单的阴影图片
		menu.setSecondaryShadowDrawable(R.drawable.popinbtnone);
		// 设置滑动菜单宽度占屏幕宽度的比例
		menu.setBehindOffset((int) (getWindowManager().getDefaultDisplay()
				.getWidth() * 0.3));
	}

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void processLogic();

	/**
	 * 点击事件处理方法
	 */
	protected abstract void onClickEvent(View v);

	/**
	 * The handler is created on the calling thread, so the callback runs there; only the network
	 * work runs on a pool thread.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void getDataFromServer(RequestModel reqVo, DataCallback callBack) {
		BaseHandler handler = new BaseHandler(this, callBack);
		BaseTask taskThread = new BaseTask(this, reqVo, handler);
		threadPoolManager.addTask(taskThread);
	}

	class BaseTask implements Runnable {

		private Context context;
		private RequestModel reqVo;
		private Handler handler;

		public BaseTask(Context context, RequestModel reqVo, Handler handler) {
			super();
			this.context = context;
			this.reqVo = reqVo;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Result codes: 1 carries the parsed response, -1 means NetUtil.post returned "-1",
			// and 0 means there is no network and carries null.
			Message msg = new Message();
			Object obj = null;
			if (NetUtil.hasNetwork(context)) {
				// 发送post请求，并获取返回结果
				obj = NetUtil.post(this.reqVo);
				if (obj.equals("-1")) {
					msg.what = -1;
					msg.obj = obj;
					handler.sendMessage(msg);
				} else {
					msg.what = 1;
					msg.obj = obj;
					handler.sendMessage(msg);
				}
			} else {
				msg.what = 0;
				msg.obj = obj;
				handler.sendMessage(msg);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	class BaseHandler extends Handler {
		private Context context;
		@SuppressWarnings("rawtypes")
		private DataCallback callBack;

		@SuppressWarnings("rawtypes")
		public BaseHandler(Context context, DataCallback callBack) {
			this.context = context;
			this.callBack = callBack;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Code 1 passes msg.obj to the callback. Codes 0 and -1 toast a network or server
			// error without calling it, and any other code is ignored.
			if (msg.what == 1) {
				callBack.processData(msg.obj);
			} else if (msg.what == 0) {
				Toast.makeText(context,
						"请检查网络", Toast.LENGTH_SHORT).show();
			} else if (msg.what == -1) {
				Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Every view that uses this class as listener is routed to the subclass's onClickEvent.
	 */
	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

}
