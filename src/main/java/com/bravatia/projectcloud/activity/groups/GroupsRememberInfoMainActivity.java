/*
 * Shows one team member's work-hour records for the current project as a three-column table. The
 * caller passes a team id "tid" and a display name in the intent extras. getTeamUserInfo sends
 * that id with the signed-in user's id to the server, and getTeamUserInfoCallBack wraps the parsed
 * records in MyMaterialListAdapter. The adapter sizes each row's cells and the header cells from
 * windowWidth, so loadViewLayout must have set it before any row is drawn. Both the back button
 * and the break layout close the activity.
 */
package com.bravatia.projectcloud.activity.groups;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.SelManHourInfo;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.SelManHourInfoJson;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupsRememberInfoMainActivity extends BaseActivity{
    private TextView table_title_tv01,table_title_tv02,table_title_tv03;
    private TextView table_tv01, table_tv02,table_tv03;
    private List<SelManHourInfo> listSel = new ArrayList<SelManHourInfo>();
    private NoScrollListView table_row_lv;
    private int windowWidth;
    private String getProjectID;
    private String getProjectName;
    private User user;
    private TextView textView_groups_remember_dialog_twoo_title;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {    	
    	// These values are read from Utils before super.onCreate, so any hook that super.onCreate
    	// triggers can already use the project name and the user.
    	getProjectID = Utils.getProjectID(this);
    	getProjectName = Utils.getProjectName(this);
    	user = Utils.getUser(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_groups_remember_info_main);
        final Display display = getWindowManager().getDefaultDisplay();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Full display width in pixels; every column width in getView is a fraction of it.
        windowWidth = display.getWidth();

    }

    private ImageButton ib_back ;
    private ImageButton imageButton_activit_purchase_orders_black;
    private LinearLayout linearLayout_activity_break;
    @Override
    protected void findViewById() {
    	 table_row_lv = (NoScrollListView) findViewById(R.id.table_row_lv_dialog);
         table_title_tv01 = (TextView) findViewById(R.id.table_title_tv01_dialog);
         table_title_tv02 = (TextView) findViewById(R.id.table_title_tv02_dialog);
         table_title_tv03 = (TextView) findViewById(R.id.table_title_tv03_dialog);
         imageButton_activit_purchase_orders_black = (ImageButton) findViewById(R.id.imageButton_activit_purchase_orders_black);
         textView_groups_remember_dialog_twoo_title = (TextView) findViewById(R.id.textView_groups_remember_dialog_twoo_title);
         // setListener also registers the activity on this same button. A view keeps only its most
         // recent click listener, and both listeners call finish.
         imageButton_activit_purchase_orders_black.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
         textView_groups_remember_info_project_name = (TextView) findViewById(R.id.textView_groups_remember_info_project_name);
         linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
    }
    
    @Override
    protected void setListener() {
    	imageButton_activit_purchase_orders_black.setOnClickListener(this);
    	linearLayout_activity_break.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
    	switch (v.getId()) {
		case R.id.linearLayout_activity_break:
			finish();
			break;
		case R.id.imageButton_activit_purchase_orders_black:
			finish();
			break;

		default:
			break;
		}
    }

    private TextView textView_groups_remember_info_project_name;
    
    @Override
    protected void processLogic() {
    	getTeamUserInfo();
    	textView_groups_remember_info_project_name.setText(getProjectName);
    }
    
    BaseActivity.DataCallback<Map<String, Object>> getTeamUserInfoCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
        @Override
        public void processData(Map<String, Object> returnData) {
          // The server marks success with the string "1"; any other value shows errmsg in a toast
          // and leaves the table untouched.
          if(returnData.get("result").equals("1")){
              listSel = new ArrayList<SelManHourInfo>();
              // The parsed list replaces listSel entirely, and a new adapter is set so the list
              // view reads from that list.
              listSel = (List<SelManHourInfo>) returnData.get("list");              	
              table_row_lv.setAdapter(new MyMaterialListAdapter(listSel));
          }else{
             	Toast.makeText(GroupsRememberInfoMainActivity.this, "error:"
                     + returnData.get("errmsg"), 3000).show();
          } 
        }
    };
    
    private void getTeamUserInfo(){
    	Intent intent = getIntent();
    	Bundle bundle = intent.getExtras();
    	// Both extras are expected from the starting intent; the name only labels the dialog title
    	// and is not sent to the server.
    	String tid = bundle.getString("tid");
    	String name = bundle.getString("name");
    	textView_groups_remember_dialog_twoo_title.setText(name);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", user.getId());
        map.put("tid", tid);
        // SelManHourInfoJson parses the response, and getTeamUserInfoCallBack reads its "result",
        // "list" and "errmsg" entries.
        super.getDataFromServer(new RequestModel(R.string.url_selManHourInfo, GroupsRememberInfoMainActivity.this, map,
                new SelManHourInfoJson()), getTeamUserInfoCallBack);
    }

    /**
     * Table adapter over the work-hour records. getView reads rows straight from myrows, so
     * getItem and getItemId return placeholders.
     */
    class MyMaterialListAdapter extends BaseAdapter{
    	List<SelManHourInfo> myrows;
        public MyMaterialListAdapter(List<SelManHourInfo> realRows2) {
			this.myrows = realRows2;
		}
		@Override
		public int getCount() {
			return myrows.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and the table_tv fields are repointed to its
			// cells, so after a pass they refer to the last row drawn.
			TableRow tRow = (TableRow) getLayoutInflater().inflate(R.layout.table_row, null);
			table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
            table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
            table_tv03 = (TextView) tRow.findViewById(R.id.colum03);       
            
            table_tv01.setTextColor(Color.WHITE);
            table_tv02.setTextColor(Color.WHITE);
            table_tv03.setTextColor(Color.WHITE); 
            
            final SelManHourInfo rContent = (SelManHourInfo) myrows.get(position);    
            // The first column is a 1-based row number: position 0 shows "1".
            table_tv01.setText(position+1+"");
            table_tv02.setText(DateUtil.timesThree(rContent.getAddtime()));
            // The literal text "(null)" in the intro is treated as empty and replaced by the
            // placeholder 无; any other value, including an empty string, is shown as is.
            if("(null)".equals(rContent.getIntro())){
            	table_tv03.setText("无");
            }else{
            	table_tv03.setText(rContent.getIntro());
            }
            // Cells take 20%, 30% and 50% of windowWidth, truncated to int: at 1080 px that is
            // 216, 324 and 540 px.
            table_tv01.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));
            table_tv02.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.3), TableRow.LayoutParams.MATCH_PARENT));
            table_tv03.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.5), TableRow.LayoutParams.MATCH_PARENT));
            
            // The header cells get the same widths on every row draw, so the header columns line
            // up with the data columns.
            table_title_tv01.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.2), TableRow.LayoutParams.MATCH_PARENT));
            table_title_tv02.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.3), TableRow.LayoutParams.MATCH_PARENT));
            table_title_tv03.setLayoutParams(new TableRow.LayoutParams((int) (windowWidth * 0.5), TableRow.LayoutParams.MATCH_PARENT));
            
			return tRow;
		}
    }
}
