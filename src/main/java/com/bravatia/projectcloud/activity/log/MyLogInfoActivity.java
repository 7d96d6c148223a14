/*
 * Shows one log entry with its replies. The entry's title, time, content, recipient and images go
 * in a header view above a list of replies. The log id comes from the launching intent.
 * processLogic and onResume both send a request with the current user id and that id, and they
 * share one callback. When the response's result is "1", that callback fills the header and builds
 * a new reply adapter. The reply button and each reply row's button open a reply screen with a
 * parent id, a target user id and the log's id.
 */
package com.bravatia.projectcloud.activity.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.ImageDatumAdapter;
import com.bravatia.projectcloud.adapter.ReplyImgAdapter;
import com.bravatia.projectcloud.bean.LogBean;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.getLogInfojsonParser;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLogInfoActivity extends BaseActivity {
	private View viewHead;
	private TextView tv_name,textView_manage_project_name;
	private Button btReply;
	private TextView title, time, content;
	private MyGridView gvImg;
	private ListView lvReply;
	private ImageDatumAdapter adapter;
	private LogBean logBean;
	private  String lid;
	private  List<LogBean> replays = new ArrayList<LogBean>();
	private User user;
	private ImageButton ib_back;
	String typeName;
	List<String> strings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The user is loaded before super.onCreate; processLogic and onResume both read
		// user.getId() and would fail on a null user.
		user = Utils.getUser(this);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_my_log);
		// The header is inflated with no parent because the ListView adopts it later through
		// addHeaderView. Header widgets are therefore looked up on viewHead, not on the activity
		// layout.
		viewHead = View.inflate(this, R.layout.log_head_list, null);
	}

	@Override
	protected void findViewById() {
		tv_name = (TextView) viewHead.findViewById(R.id.tv_name);
		title = (TextView) viewHead.findViewById(R.id.tv_mtitle);
		time = (TextView) viewHead.findViewById(R.id.tv_mtime);
		content = (TextView) viewHead.findViewById(R.id.tv_content);
		gvImg = (MyGridView) viewHead.findViewById(R.id.gv_mimg);
		btReply = (Button) findViewById(R.id.bt_reply);
		lvReply = (ListView) findViewById(R.id.lv_reply);
		ib_back= (ImageButton) findViewById(R.id.imageButton_activit_new_log_black);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textView_manage_project_name= (TextView) findViewById(R.id.textView_manage_project_name);

		gvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				Intent intent = new Intent("com.bravatia.showImgActivity");
				// strings is only set by the callback, but the grid has no adapter before then, so
				// a tap cannot come earlier. Example: upload base plus "a.jpg" gives the full path
				// passed as "path".
				String path=getString(R.string.app_image_uploads)+strings.get(index);
			    intent.putExtra("path", path);
				startActivity(intent);
			}
		});
		
		// The header is added here, before the callback calls setAdapter, which older ListView
		// versions require.
		lvReply.addHeaderView(viewHead);
	}

	@Override
	protected void setListener() {
		btReply.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bt_reply:				//回复
			intent = new Intent("com.jskj.projectcloud.replyLogActivity");
			// Before the first successful response logBean is null, so the tap does nothing
			// instead of opening an empty reply.
			if (logBean == null) {
				break;
			}
			// A top-level reply uses the log id as parent ("fid") and targets the log's author.
			intent.putExtra("fid", lid);
			intent.putExtra("uid", logBean.getUid());
			intent.putExtra("protoid", logBean.getId());
			startActivity(intent);
			break;
		}
	}
	
			@Override
	protected void onResume() {
		super.onResume();
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("uid", user.getId());
		map.put("lid", lid);
		// Fetches again each time the activity returns to the foreground, so the list shows
		// replies posted from the reply screen.
		super.getDataFromServer(new RequestModel(R.string.url_getLogInfo, this, map,new getLogInfojsonParser()), getLogInfoCallBack);
	}

	@Override
	protected void processLogic() {
		// lid is read here and kept in a field because onResume and the reply button reuse it.
		lid=getIntent().getStringExtra("lid");
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("uid", user.getId());
		map.put("lid", lid);
		super.getDataFromServer(new RequestModel(R.string.url_getLogInfo, this, map,new getLogInfojsonParser()), getLogInfoCallBack);
		textView_manage_project_name.setText(Utils.getProjectName(this));

	}
	
	DataCallback<Map<String,Object>> getLogInfoCallBack=new DataCallback<Map<String,Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			// Only a result of "1" updates the screen; any other result leaves the views as they
			// were.
			if(paramObject.get("result").equals("1")){
				logBean=(LogBean) paramObject.get("logBean");
				replays=(List<LogBean>) paramObject.get("replys");
				
				title.setText(logBean.getTitle().toString());
				time.setText(DateUtil.getTimeforSecsf(logBean.getAddtime()));
				content.setText(logBean.getContent().toString());
				// An empty recipient name hides the label but keeps its space, because INVISIBLE
				// is used rather than GONE. The text is still set below.
				if(logBean.getJname().equals(""))
				{tv_name.setVisibility(View.INVISIBLE);}
				tv_name.setText("接收人："+logBean.getJname());
				
				// Once any reply exists, the header reply button is hidden and replying goes
				// through the row buttons.
				if(replays.size()>0){
					btReply.setVisibility(View.GONE);
				}
				//图片显示操作
				String pic = logBean.getPic().toString();
				strings = new ArrayList<String>();
				// Splits the comma list into file names, e.g. "a.jpg,b.jpg" gives ["a.jpg",
				// "b.jpg"]. An empty string gives a single empty entry.
				for (int j = 0; j < pic.toString().split(",").length; j++) {
					System.out.println("uuuu"+pic.toString().split(",")[j]);
					strings.add(pic.toString().split(",")[j]);
				}//将穿过来的截取成String，添加到数组中去。
				// With no pictures the grid is given no adapter, so it stays empty.
				if(pic.equals("")){
				gvImg.setVisibility(View.VISIBLE);	
				}else{	
				adapter =new ImageDatumAdapter(MyLogInfoActivity.this, strings);
				gvImg.setAdapter(adapter);
				}
				// A new adapter is built on every successful response, so the list always matches
				// the latest data.
				ReplyLogAdapter replyLogAdapter=new ReplyLogAdapter(MyLogInfoActivity.this, replays);
				lvReply.setAdapter(replyLogAdapter);
			}
		}
	};
	
   /**
    * Binds each reply to a row with its text, author, recipient, time, image grid and a reply
    * button.
    */
   public class ReplyLogAdapter extends BaseAdapter{
	   private List<LogBean> logBeans;
	   private Context context;
	 
	public ReplyLogAdapter(Context context,List<LogBean> logBeans) {
		this.context = context;
		this.logBeans = logBeans;
	}
	@Override
	public int getCount() {
		return logBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return logBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Item item;
		// A new row's views are looked up once and kept in an Item tag; recycled rows reuse that
		// holder.
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(context).inflate(R.layout.reply_log_item,parent, false);
			item.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			item.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			item.gvImg = (MyGridView) convertView.findViewById(R.id.gv_img);
			item.button = (Button) convertView.findViewById(R.id.submit);
			item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(item);
		}else{
			item = (Item) convertView.getTag();
		}
		item.tvContent.setText(logBeans.get(position).getContent().toString());
		item.tvName.setText(logBeans.get(position).getName().toString()+" 回复  "+logBeans.get(position).getJname());
		item.tvTime.setText(new DateUtil().getTimeforSec(logBeans.get(position).getAddtime()));
		
		//图片显示操作
		String pic = logBeans.get(position).getPic().toString();
		// Hidden by default so that a recycled row from a reply with images does not keep showing
		// them. It is shown only when pic is non-empty.
		item.gvImg.setVisibility(View.GONE);
		if(!pic.equals("")){
		item.gvImg.setVisibility(View.VISIBLE);
		final List<String> stringsadapter=new ArrayList<String>();
		for (int j = 0; j < pic.toString().split(",").length; j++) {
			System.out.println("uuuu"+pic.toString().split(",")[j]);
			stringsadapter.add(pic.toString().split(",")[j]);
		}//将穿过来的截取成String，添加到数组中去。
		if(!pic.equals("")){
		ReplyImgAdapter replyImgAdapter=new ReplyImgAdapter(context, stringsadapter);
		item.gvImg.setAdapter(replyImgAdapter);
		item.gvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				Intent intent = new Intent("com.bravatia.showImgActivity");
				intent.putExtra("path", context.getString(R.string.app_image_uploads)+stringsadapter.get(index));
				startActivity(intent);
			}
		});
		}
		}
		// The listener is set again on every bind because recycled rows would otherwise keep an
		// older position.
		item.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("com.jskj.projectcloud.replyLogActivity");
				// The clicked reply becomes the parent. replays is the same list this adapter was
				// built with.
				intent.putExtra("fid", replays.get(position).getId());
				// The reply target depends on the current user. If the current user is not this
				// reply's author, the reply goes to its author; otherwise it goes to the recipient
				// id.
				if(!replays.get(position).getUid().equals(user.getId())){
				intent.putExtra("uid", replays.get(position).getUid());
				}else{
				intent.putExtra("uid", replays.get(position).getJid());
				}
				// protoid stays the top-level log's id however deep the reply goes.
				intent.putExtra("protoid", logBean.getId());
				startActivity(intent);
			}
		});

		return convertView;
	}
	/**
	 * Holder for a row's views, stored as the row's tag.
	 */
	private class Item {
		TextView tvContent,tvName, tvTime;
		MyGridView gvImg;
		Button button;
	}
   }
}
