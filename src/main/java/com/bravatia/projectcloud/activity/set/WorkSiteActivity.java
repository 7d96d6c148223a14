/*
 * Lets the user choose the work site a camera is assigned to. The camera ID comes from the
 * launching intent, and the user's site list is fetched from the server and shown through
 * WorkSiteAdapter. Tapping a row stores that site's id in siteid and asks for confirmation.
 * Confirming sends uid, siteid and cameraid to the allot endpoint, and a result of "1" shows the
 * server message and closes the screen.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.WorkSiteAdapter;
import com.bravatia.projectcloud.bean.HomePageProject;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.HomePageProjectJson;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @Description 选择摄像机分配工地界面
 */
public class WorkSiteActivity extends BaseActivity {

    private User user;
    private ListView listView_activity_work_site_info;
    private List<HomePageProject> listProjecct = new ArrayList<HomePageProject>();
    private String  getProjectName,getProjectID;
    private ImageButton ib_back;
    private TextView  textView_manage_project_name ;
    /**
     * cameraId comes from the intent extras; siteid is set by the last tapped row and read when
     * the allot request is built.
     */
    private String cameraId,siteid;//摄像机ID
    private AlertDialog.Builder builder;

    @Override
    protected void loadViewLayout() {
    	// Project name and user are read from stored values before the layout is set; the name
    	// fills the header in processLogic.
    	getProjectID = Utils.getProjectID(this);
    	getProjectName = Utils.getProjectName(this);
        setContentView(R.layout.activity_work_site);
        user = Utils.getUser(this);
    }

    @Override
    protected void findViewById() {
        ib_back = (ImageButton) findViewById(R.id.imageButton_activit_datum_css_black);
        ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
        listView_activity_work_site_info = (ListView) findViewById(R.id.listView_activity_work_site_info);
        listView_activity_work_site_info.setOnItemClickListener(new ListSite());
        textView_manage_project_name = (TextView) findViewById(R.id.textView_manage_project_name);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onClickEvent(View v) {
    }

    @Override
    protected void processLogic() {
    	Intent intent = getIntent();
    	Bundle bundle = intent.getExtras();
    	// The intent must carry extras with "cameraId"; a missing bundle makes this line throw.
    	cameraId = bundle.getString("cameraId");
    	getProjectInfo();
        textView_manage_project_name.setText(getProjectName);
    }

    private void getProjectInfo(){
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("uid", user.getId());
        super.getDataFromServer(new RequestModel(R.string.url_GetWorkSiteList,
                this, param, new HomePageProjectJson()), getProjectCallBack);
    }

    DataCallback<Map<String, Object>> getProjectCallBack = new DataCallback<Map<String, Object>>() {
        @SuppressWarnings("unchecked")
        @Override
        public void processData(Map<String, Object> paramObject) {
            // On success the list field is replaced by the parsed one, so positions from
            // onItemClick index the same list the adapter shows. Otherwise the server's errmsg is
            // toasted and the list gets no adapter.
            if (paramObject.get("result").equals("1")) {
                listProjecct = (List<HomePageProject>) paramObject
                        .get("list");
                listView_activity_work_site_info.setAdapter(new WorkSiteAdapter(WorkSiteActivity.this,listProjecct));
            } else {
                Toast.makeText(context, paramObject.get("errmsg").toString(),
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    //分配摄像机
    private void distributionCamera(){
    	 Map<String, Object> param = new HashMap<String, Object>();
         param.put("uid", user.getId());
         param.put("siteid", siteid);
         // Both IDs are set by the time this runs, because a row tap assigns siteid and is the
         // only path to this call.
         param.put("cameraid", cameraId); 
         super.getDataFromServer(new RequestModel(R.string.url_allotCamera,
                 this, param, new JsonParser()), getDistributioncameraBack);
    }
    
    DataCallback<Map<String, Object>> getDistributioncameraBack = new DataCallback<Map<String, Object>>() {
        @Override
        public void processData(Map<String, Object> paramObject) {
            // Both outcomes show the server's errmsg; only result "1" also finishes, returning to
            // the previous screen.
            if (paramObject.get("result").equals("1")) {
            	Toast.makeText(context, paramObject.get("errmsg").toString(),
                        Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(context, paramObject.get("errmsg").toString(),
                        Toast.LENGTH_LONG).show();
            }
        }
    };
    
    class ListSite implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
        	// The site id is captured before the dialog opens, so the confirmation applies to this
        	// row; the negative button just dismisses.
        	siteid  =  listProjecct.get(position).getId();
        	builder = new AlertDialog.Builder(WorkSiteActivity.this);
            builder.setTitle("提示");
            builder.setMessage("确定将该摄像机分配到该工地吗？");
            builder.setPositiveButton("确定", new OkDialog());
            builder.setNegativeButton("否", null);
            builder.create().show();
        }

    }
    
    class OkDialog implements DialogInterface.OnClickListener{
        @Override
		public void onClick(DialogInterface dialog, int which) {
			distributionCamera();
		}
    }
}
