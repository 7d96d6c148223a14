/*
 * Shows the logged-in user's list of added people and lets them add more through a name-and-phone
 * dialog. processLogic binds the adapter to usersToAddListshow and fetches the existing entries by
 * the user's id. The add button opens the dialog, and its confirm button posts the person to the
 * server. The reply goes to AddStaffoneCallBack, which rejects a phone number already listed and
 * otherwise appends the person. The shared field user holds the person being edited, and
 * editText02/editText03 always point at the fields of the last dialog opened, which the name
 * lookup writes into.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.AddConstructionPeopleAdapter;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.bean.UserAddrPerfect;
import com.bravatia.projectcloud.parser.AddConstructionPeopleParson;
import com.bravatia.projectcloud.parser.getNamejsonParser;
import com.bravatia.projectcloud.parser.getUserHangListParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utility;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddConstructionPeopleActivity extends BaseActivity {
    private Button btAddCompany;
    private ListView lvUserAdd;
    /**
     * Rebound to the newest dialog's name and phone fields on every addPersonView call, so the
     * lookup reply and the touch listener act on the latest dialog.
     */
    EditText editText02;
    EditText editText03;
    private LinearLayout linearLayout_activity_break;
    private AddConstructionPeopleAdapter addPeopleAdapter;
    /**
     * Person being built by the open dialog; replaced with a fresh object each time addPersonView
     * runs, and AddStaffoneCallBack reads it to decide what to append.
     */
    private UserAddrPerfect user=new UserAddrPerfect();
    private List<UserAddrPerfect> record_company_site_list=new ArrayList<>();
    /**
     * Receives only people added on this screen after a successful add reply, not the entries
     * fetched at start.
     */
    public List<UserAddrPerfect>usersToAddList=new ArrayList<>();
    /**
     * Backing list of the adapter: the fetched entries plus each added person, and the list the
     * duplicate-phone check scans.
     */
    public List<UserAddrPerfect>usersToAddListshow=new ArrayList<>();
    ImageButton ib_back;
    /**
     * Logged-in user from Utils.getUser, whose id is sent as uid in both the list fetch and the
     * add request.
     */
    private User userPublic;
    private int dlepoistion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_add_constrution_people);
    }

    @Override
    protected void findViewById() {
        lvUserAdd = (ListView) findViewById(R.id.add_company_manager_lv);
        btAddCompany = (Button) findViewById(R.id.add_company_manager);
        ib_back=(ImageButton)findViewById(R.id.imageButton_activit_application_camera_black);
        linearLayout_activity_break= (LinearLayout) findViewById(R.id.linearLayout_activity_break);
    }

    @Override
    protected void setListener() {
        btAddCompany.setOnClickListener(this);
        // The back button finishes through its own listener, while the back row goes through
        // onClickEvent; both just close the screen.
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddConstructionPeopleActivity.this.finish();
            }
        });
        linearLayout_activity_break.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.linearLayout_activity_break:
                finish();
                break;
            case R.id.add_company_manager:
                getHistoryResearchers();
                break;
            default:
                break;
        }
    }
    @Override
    protected void processLogic() {
        userPublic= Utils.getUser(this);
        // The adapter is attached before the request is sent, because the reply callback calls
        // notifyDataSetChanged on it.
        addPeopleAdapter=new AddConstructionPeopleAdapter(usersToAddListshow,this);
        lvUserAdd.setAdapter(addPeopleAdapter);
        // Sizes the list for its current rows; this is repeated after every change to the list.
        Utility.setListViewHeightBasedOnChildren(lvUserAdd);
        Map<String, Object> map = new HashMap<>();
        map.put("uid",userPublic.getId());
        super.getDataFromServer(new RequestModel(R.string.url_getUserHangList, this, map,
                        new getUserHangListParser()),
                usersToAddListshowCallBack);
    }

    DataCallback<Map<String, Object>> usersToAddListshowCallBack = new DataCallback<Map<String, Object>>() {
        @Override
        public void processData(Map<String, Object> data) {
            // Only result "1" is handled; any other reply leaves the list as it was, with no
            // message. The users are appended, so existing rows are kept.
            if (data.get("result").equals("1")) {
                List<UserAddrPerfect> addrPerfects=(List<UserAddrPerfect>) data.get("users");
                usersToAddListshow.addAll(addrPerfects);
                addPeopleAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(lvUserAdd);
            }
        }
    };
    // Opens the dialog for adding a new person
    private void getHistoryResearchers() {
        // Role section on (id 1) and no person, so the dialog opens with empty fields.
        addPersonView((LinearLayout) findViewById(R.id.add_person_ll), 1,null);
    }

    /**
     * With id 1 the dialog shows the role section (layout0 and radioGroup01). A non-null person
     * pre-fills name, phone, id, parid and role. The summary row rlLayout's text views are filled
     * by the confirm handler.
     */
    void addPersonView(final LinearLayout parentLayout, final int id, final UserAddrPerfect person) {
        user=new UserAddrPerfect();
        final LinearLayout rlLayout = (LinearLayout) this.getLayoutInflater().inflate(
                R.layout.add_person_item, null, false);
        LinearLayout layout0 = (LinearLayout) rlLayout.findViewById(R.id.layout0);
        final TextView textView = (TextView) rlLayout.findViewById(R.id.role_tv);
        final TextView textView01 = (TextView) rlLayout.findViewById(R.id.position_tv);
        final TextView textView02 = (TextView) rlLayout.findViewById(R.id.name_tv);
        final TextView textView03 = (TextView) rlLayout.findViewById(R.id.phone_tv);
        final TextView textView04 = (TextView) rlLayout.findViewById(R.id.authority_tv);

        final View textEntryView = LayoutInflater.from(this).inflate(R.layout.add_person, null);
        final LinearLayout row0 = (LinearLayout) textEntryView.findViewById(R.id.row0);
        // Rows 0 and 4 of the dialog are always hidden; row0 is hidden again in both branches
        // below.
        row0.setVisibility(View.GONE);
        LinearLayout row4 = (LinearLayout) textEntryView.findViewById(R.id.row4);
        row4.setVisibility(View.GONE);
        final EditText editText01 = (EditText) textEntryView.findViewById(R.id.row1_et);
        editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);
        editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);
        // Touching the name field looks up the name for the entered phone number
        editText02.setOnTouchListener(new View.OnTouchListener() {
            int touch_flag = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onTouch fires for every touch event, such as down, move and up, so one tap can
                // send several lookups with the current phone text; returning false lets the field
                // still take focus.
                Map<String, Object> map = new HashMap<>();
                map.put("tel", editText03.getText().toString());
                getDataFromServer(new RequestModel(R.string.url_getTelUserName, context,
                                map, new getNamejsonParser()),
                        callBack);
                return false;
            }
        });
        final RadioGroup radioGroup01 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup01);
        final RadioGroup radioGroup04 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup04);
        if (id == 1) {
            row0.setVisibility(View.GONE);
            layout0.setVisibility(View.VISIBLE);
        } else {
            row0.setVisibility(View.GONE);
            layout0.setVisibility(View.GONE);
        }
        // A fresh object again, so the one filled below belongs to this dialog alone.
        user=new UserAddrPerfect();
        if (person != null) {
            user.setId(person.getId());
            user.setParid(person.getParid());
            editText02.setText(person.getName());
            editText03.setText(person.getTel());
            if (id == 1) {
                // Type "1" checks radiobtn01, "2" checks radiobtn02, and any other value leaves
                // the group unchecked.
                if (person.getType().equals(String.valueOf(1))) {
                    radioGroup01.check(R.id.radiobtn01);
                } else if (person.getType().equals(String.valueOf(2))) {
                    radioGroup01.check(R.id.radiobtn02);
                }
            }
        }
        // The dialog is shown first, then widened to the full display width, then given its
        // content.
        final Dialog dlg = new Dialog(this, R.style.mydialog);
        dlg.show();
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = m.getDefaultDisplay().getWidth();
        lp.width = width;
        dlg.getWindow().setAttributes(lp);
        dlg.setContentView(textEntryView); // 为当前对话框设置视图
        Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
        Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and phone must be non-blank after trimming; the position field may be
                // empty.
                if (!editText02.getText().toString().trim().equals("") && !editText03.getText().toString().trim().equals("")) {
                    String positionString = editText01.getText().toString().trim();
                    String nameString = editText02.getText().toString().trim();
                    String phoneString = editText03.getText().toString().trim();
                    user.setName(nameString);
                    user.setTel(phoneString);
                    textView01.setText(positionString);
                    textView02.setText(nameString);
                    textView03.setText(phoneString);
                    // Video permission: radiobtn41 gives is_cam "1", anything else, including no
                    // selection, gives "0".
                    if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
                        user.setIs_cam(String.valueOf(1));
                        textView04.setText("可查看视频");
                    } else {
                        user.setIs_cam(String.valueOf(0));
                        textView04.setText("不可查看视频");
                    }
                    // Role is only set when id is 1: radiobtn01 gives type "1", anything else,
                    // including nothing checked, gives type "2".
                    if (id == 1) {
                        if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
                            user.setType(String.valueOf(1));
                            textView.setText("施工公司管理人员");
                        } else {
                            user.setType(String.valueOf(2));
                            textView.setText("现场管理人员");
                        }
                    }
                    // Only uid, name and tel are sent; is_cam and type stay on the local object.
                    Map<String, Object> map = new HashMap<>();
                    map.put("uid",userPublic.getId());
                    map.put("name",user.getName());
                    map.put("tel",user.getTel());
                    // Opening another dialog before the reply arrives replaces user with a new
                    // empty object. For example, dialog A is submitted with phone 123, then dialog
                    // B opens. A's reply then swaps A's object back into user for the check and
                    // append, and restores B's object afterwards.
                    final UserAddrPerfect submitted = user;
                    getDataFromServer(new RequestModel(R.string.url_addUserHang, AddConstructionPeopleActivity.this,
                                    map, new AddConstructionPeopleParson()),
                            new DataCallback<Map<String, Object>>() {
                                @Override
                                public void processData(Map<String, Object> data) {
                                    UserAddrPerfect editing = user;
                                    user = submitted;
                                    AddStaffoneCallBack.processData(data);
                                    user = editing;
                                }
                            });
                    // The dialog closes as soon as the request is sent, so a failed add is
                    // reported only by the toast in AddStaffoneCallBack.
                    dlg.cancel();
                } else {
                    new AlertDialog.Builder(AddConstructionPeopleActivity.this)
                            .setIcon(
                                    getResources().getDrawable(
                                            R.drawable.login_error_icon))
                            .setTitle("Error").setMessage("所有项都不能为空！").create()
                            .show();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.cancel();
            }
        });
    }
    /**
     * Name lookup reply: on result "1" it writes the returned name into the most recent dialog's
     * name field; otherwise the typed name stays.
     */
    DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {
        @Override
        public void processData(Map<String, Object> paramObject) {
            if (paramObject.get("result").equals("1")) {
                editText02.setText(paramObject.get("name").toString());
            }
        }
    };
    DataCallback<Map<String, Object>> AddStaffoneCallBack = new DataCallback<Map<String, Object>>() {
        @Override
        public void processData(Map<String, Object> data) {
            // Phones are compared as exact strings, already trimmed on submit. If 123 is listed
            // and 123 is submitted, the toast shows and nothing is appended. This check runs only
            // after the server answers with success.
            if (data.get("result").equals("1")) {
                for (UserAddrPerfect u:usersToAddListshow){
                    // Checks against the person whose request this reply answers.
                    if(u.getTel().equals(user.getTel())){
                        Toast.makeText(AddConstructionPeopleActivity.this, "不能重复添加", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The same object goes into both lists, so a later change to it shows in each.
                usersToAddListshow.add(user);
                usersToAddList.add(user);
                addPeopleAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(lvUserAdd);
            }else{
                // Any result other than "1" shows the server's errmsg text.
                Toast.makeText(AddConstructionPeopleActivity.this, data.get("errmsg").toString(), Toast.LENGTH_LONG).show();
            }
        }
    };
}
