/*
 * Lets the user keep a list of people of one type (iden_id "6", filtered by iden name typeName).
 * It loads them from the server and adds new ones through a dialog. processLogic binds
 * usersToAddListshow to the ListView and requests the user's existing people.
 * usersToAddListshowCallBack keeps only those whose iden name equals typeName. The add button
 * opens addPersonView's dialog, which posts the name and phone, then AddStaffoneCallBack appends
 * the shared user field to the list. Touching the dialog's name field asks the server for the name
 * registered to the typed phone, and callBack writes it back into that field.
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
import java.util.List;
import java.util.Map;

public class AddSetMaterialActivity extends BaseActivity {
    private TextView title_tv;
    private ListView lvUserAdd;
    private Button btAddCompany;
    /**
     * Server-loaded people are kept only when their iden name matches this value exactly; any
     * other type is dropped in usersToAddListshowCallBack.
     */
    private String typeName = "材料商";//人员类型  材料商
    /**
     * Sent with every add request, so all people created here get this identity.
     */
    private String iden_id = "6";//身份ID
    /**
     * The title only asks for five; no count is checked anywhere before finishing.
     */
    private String title = "添加材料商(至少五个)";
    /**
     * Shared between the dialog and AddStaffoneCallBack: the callback appends whatever object this
     * field holds when the response arrives, so it must still be the one just submitted.
     */
    private UserAddrPerfect user = new UserAddrPerfect();//添加的人员
    private List<UserAddrPerfect> record_company_site_list = new ArrayList<>();
    /**
     * Receives only people added in this session, while usersToAddListshow also holds the ones
     * loaded from the server.
     */
    public List<UserAddrPerfect> usersToAddList = new ArrayList<>();//要添加的人员
    public List<UserAddrPerfect> usersToAddListshow = new ArrayList<>();//显示的人员
    private int dlepoistion;
    private AddConstructionPeopleAdapter addPeopleAdapter;
    private User userPublic;
    ImageButton ib_back;
    private LinearLayout linearLayout_activity_break;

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
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(title);
        lvUserAdd = (ListView) findViewById(R.id.add_company_manager_lv);
        btAddCompany = (Button) findViewById(R.id.add_company_manager);
        ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
        linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
    }

    @Override
    protected void setListener() {
        btAddCompany.setOnClickListener(this);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
        }
    }

    @Override
    protected void processLogic() {
        // uid for both the list request and every add request comes from this user, so it must be
        // set before the add dialog can be confirmed.
        userPublic = Utils.getUser(this);

        // The adapter shares the usersToAddListshow list itself, so callbacks change the rows by
        // editing that list and calling notifyDataSetChanged.
        addPeopleAdapter = new AddConstructionPeopleAdapter(usersToAddListshow, this);
        lvUserAdd.setAdapter(addPeopleAdapter);

        // Sizes the ListView for the current, still empty list; each callback calls it again after
        // rows change.
        Utility.setListViewHeightBasedOnChildren(lvUserAdd);

        Map<String, Object> map = new HashMap<>();
        map.put("uid", userPublic.getId());
        // The response is handled asynchronously by usersToAddListshowCallBack, which appends to
        // the list rather than replacing it.
        super.getDataFromServer(new RequestModel(R.string.url_getUserHangList, this, map, new getUserHangListParser()), usersToAddListshowCallBack);
    }

    private void getHistoryResearchers() {
        LinearLayout llt = (LinearLayout) findViewById(R.id.add_person_ll);
        // Always opens the dialog in flag 1 mode with no person to prefill, so the role radio
        // group's choice is read on confirm.
        addPersonView(llt, 1, null);
    }

    //弹出添加人员的对话框，确定后提交到服务器
    void addPersonView(final LinearLayout linear, int flag, UserAddrPerfect rUser) {
        user = new UserAddrPerfect();
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.add_person_item, null, false);
        LinearLayout layout0 = (LinearLayout) layout.findViewById(R.id.layout0);
        TextView roleManager = (TextView) layout.findViewById(R.id.role_tv);
        TextView tvPositon = (TextView) layout.findViewById(R.id.position_tv);
        TextView tvName = (TextView) layout.findViewById(R.id.name_tv);
        TextView tvPhone = (TextView) layout.findViewById(R.id.phone_tv);
        TextView cameraText = (TextView) layout.findViewById(R.id.authority_tv);

        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.add_person, null);
        final LinearLayout row0 = (LinearLayout) textEntryView.findViewById(R.id.row0);
        // Rows 0 and 4 of the dialog stay hidden in every mode.
        row0.setVisibility(View.GONE);
        LinearLayout row4 = (LinearLayout) textEntryView.findViewById(R.id.row4);
        row4.setVisibility(View.GONE);
        final EditText editText01 = (EditText) textEntryView.findViewById(R.id.row1_et);
        // Kept in fields, not locals, so callBack can fill the name field of the dialog opened
        // most recently.
        editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);
        editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);

        editText02.setOnTouchListener(new View.OnTouchListener() {
            int touch_flag = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Map<String, Object> map = new HashMap<>();
                map.put("tel", editText03.getText().toString());
                getDataFromServer(new RequestModel(R.string.url_getTelUserName, context, map, new getNamejsonParser()), callBack);
                return false;
            }
        });

        final RadioGroup radioGroup01 = (RadioGroup) textEntryView
                .findViewById(R.id.radiogroup01);
        final RadioGroup radioGroup04 = (RadioGroup) textEntryView
                .findViewById(R.id.radiogroup04);
        if (flag == 1) {
            row0.setVisibility(View.GONE);
            layout0.setVisibility(View.VISIBLE);
        } else {
            row0.setVisibility(View.GONE);
            layout0.setVisibility(View.GONE);
        }
        user = new UserAddrPerfect();
        // Prefills the dialog from an existing person, keeping its id and parid. A type of "1"
        // selects radiobtn01 and "2" selects radiobtn02; any other type leaves the group
        // unchecked.
        if (rUser != null) {
            user.setId(rUser.getId());
            user.setParid(rUser.getParid());
            editText02.setText(rUser.getName());
            editText03.setText(rUser.getTel());
            if (flag == 1) {
                if (rUser.getType().equals(String.valueOf(1))) {
                    radioGroup01.check(R.id.radiobtn01);
                } else if (rUser.getType().equals(String.valueOf(2))) {
                    radioGroup01.check(R.id.radiobtn02);
                }
            }
        }


        // The dialog is shown before its content is set, and its window width is set to the full
        // screen width.
        final Dialog dlg = new Dialog(this, R.style.mydialog);//创建自定义对话框
        dlg.show();
        WindowManager.LayoutParams layoutParams = dlg.getWindow().getAttributes();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();// 屏幕宽度
        layoutParams.width = width;
        dlg.getWindow().setAttributes(layoutParams);
        dlg.setContentView(textEntryView);
        Button sureButton = (Button) textEntryView.findViewById(R.id.sure_btn);
        Button cancelButton = (Button) textEntryView.findViewById(R.id.cancel_btn);
        sureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only name and phone are required; the first row's text is read but not checked,
                // and blank input after trimming counts as empty.
                if (editText02.getText().toString().trim().equals("")
                        || editText03.getText().toString().trim().equals("")) {
                    AlertDialog alert = new AlertDialog.Builder(AddSetMaterialActivity.this).setIcon(getResources().getDrawable(R.drawable.login_error_icon)).setTitle("Error").setMessage("所有项都不能为空！").create();
                    alert.show();
                    return;
                }
                String stringBuilder = editText01.getText().toString().trim();
                String string02 = editText02.getText().toString().trim();
                String string03 = editText03.getText().toString().trim();
                user.setName(string02);
                user.setTel(string03);

                tvPositon.setText(stringBuilder);
                tvName.setText(string02);
                tvPhone.setText(string03);


                // Camera access becomes "1" only when radiobtn41 is checked and "0" otherwise,
                // including when nothing is checked.
                if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
                    user.setIs_cam(String.valueOf(1));
                    cameraText.setText("可查看视频");
                } else {
                    user.setIs_cam(String.valueOf(0));
                    cameraText.setText("不可查看视频");
                }
                // In flag 1 mode any state other than radiobtn01, including no selection, sets
                // type "2".
                if (flag == 1) {
                    if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
                        user.setType(String.valueOf(1));
                        roleManager.setText("施工公司管理人员");
                    } else {
                        user.setType(String.valueOf(2));
                        roleManager.setText("现场管理人员");
                    }
                }
                // Only uid, name, tel and iden_id are sent; the camera and role choices stay on
                // the local user object.
                Map<String, Object> map = new HashMap<>();
                map.put("uid", userPublic.getId());
                map.put("name", user.getName());
                map.put("tel", user.getTel());
                map.put("iden_id", iden_id);

                // The dialog closes right after the request is sent, without waiting for the
                // result.
                getDataFromServer(new RequestModel(R.string.url_addUserHang, AddSetMaterialActivity.this, map, new AddConstructionPeopleParson()), AddStaffoneCallBack);
                dlg.cancel();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    BaseActivity.DataCallback<Map<String, Object>> callBack = new BaseActivity.DataCallback<Map<String, Object>>() {
        @Override
        public void processData(Map<String, Object> paramObject) {
            // The response map must hold "result"; a missing key throws here. Only a result of "1"
            // overwrites the name field.
            if (paramObject.get("result").equals("1")) {
                editText02.setText(paramObject.get("name").toString());
            }
        }
    };
    EditText editText02;
    EditText editText03;
    /**
     * 添加人员
     */
    BaseActivity.DataCallback<Map<String, Object>> AddStaffoneCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
        @Override
        public void processData(Map<String, Object> paramObject) {
            // The phone check runs only after the server reports success. For example, if the list
            // holds phones 111 and 222 and user has 222, a toast shows and neither list changes;
            // with 333 the user is appended to both lists.
            if (paramObject.get("result").equals("1")) {
                for (UserAddrPerfect addedUser : usersToAddListshow) {
                    if ((addedUser.getTel()).equals(user.getTel())) {
                        Toast.makeText(AddSetMaterialActivity.this, "不能重复添加", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                usersToAddListshow.add(user);
                usersToAddList.add(user);
                // The list is resized after the adapter learns of the new row, so the row is
                // included in the measured height.
                addPeopleAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(lvUserAdd);
            } else {
                Toast.makeText(AddSetMaterialActivity.this, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * 获取人员
     */
    BaseActivity.DataCallback<Map<String, Object>> usersToAddListshowCallBack = new BaseActivity.DataCallback<Map<String, Object>>() {
        @Override
        public void processData(Map<String, Object> paramObject) {
            if (paramObject.get("result").equals("1")) {
                // Assumes the parser put a List of UserAddrPerfect under "users"; the cast is
                // unchecked.
                List<UserAddrPerfect> newUsersToAddList = (List<UserAddrPerfect>) paramObject.get("users");
                for (int i = 0; i < newUsersToAddList.size(); i++) {
                    // Example: with three users whose iden names are typeName, another name and
                    // typeName, the first and third are appended. A null iden name throws here.
                    if (newUsersToAddList.get(i).getIden_name().equals(typeName)) {
                        usersToAddListshow.add(newUsersToAddList.get(i));
                    }
                }
                // Runs only on success, after the loop, so the adapter and the height refresh see
                // every appended row at once.
                addPeopleAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(lvUserAdd);
            }
        }
    };
}
