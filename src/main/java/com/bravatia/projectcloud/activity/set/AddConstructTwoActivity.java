/*
 * Shows the colleagues the signed-in user has already added and lets them add more through a
 * pop-up form. processLogic reads the stored user, binds usersToAddListshow to the list adapter
 * and asks the server for the existing entries with type "6". The add button opens a form dialog.
 * Confirming the form posts name, phone and identity to the add-staff endpoint.
 * AddStaffoneCallBack then appends the returned person unless the same phone is already listed.
 * The user, editText02 and editText03 fields are shared between the form, its listeners and the
 * callbacks, and each new dialog replaces them.
 */
package com.bravatia.projectcloud.activity.set;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.bravatia.projectcloud.parser.getUserListParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utility;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddConstructTwoActivity extends BaseActivity {
    private String typeName = "施工公司";
    /**
     * Sent as type1 in every add-staff request; it matches the type "6" used when loading the
     * existing list.
     */
    private  String iden_id = "6";
    private Button btAddCompany;

    private  String title = "添加同事";
    ImageButton ib_back;

    /**
     * Reassigned each time a form dialog opens, so these always refer to the name and phone inputs
     * of the newest dialog; the name lookup callback writes into editText02.
     */
    EditText editText02;
    EditText editText03;

    private TextView title_tv;

    private LinearLayout linearLayout_activity_break;

    /**
     * Holds the person being built by the most recent dialog. While AddStaffoneCallBack runs, it
     * holds the person that the response's request sent.
     */
    private UserAddrPerfect user = new UserAddrPerfect();
    //填写过的记录列表
    private List<UserAddrPerfect> record_company_site_list = new ArrayList<UserAddrPerfect>();
    // 新增的管理人员
    public List<UserAddrPerfect> usersToAddList=new ArrayList<UserAddrPerfect>();
    // 显示的管理人员
    public List<UserAddrPerfect> usersToAddListshow=new ArrayList<UserAddrPerfect>();
    /**
     * Filled in processLogic; its id goes out as uid in the list and add-staff requests, so it
     * must be set before a form is confirmed.
     */
    private User userPublic;
    private ListView  lvUserAdd;
    private int dlepoistion;
    private AddConstructionPeopleAdapter addPeopleAdapter;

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
        lvUserAdd=(ListView)findViewById(R.id.add_company_manager_lv);
        btAddCompany = (Button) findViewById(R.id.add_company_manager);
        btAddCompany.setText("添加同事");
        ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
        linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
    }




    @Override
    protected void setListener() {
        // The activity itself is the click listener for the add button and the break area; both
        // are routed through onClickEvent.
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
        // Dispatches on view id: the break area closes the screen and the add button opens an
        // empty add form.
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
        userPublic = Utils.getUser(this);

        // The adapter holds usersToAddListshow itself, so later additions to that list show up
        // once notifyDataSetChanged is called.
        addPeopleAdapter=new AddConstructionPeopleAdapter(usersToAddListshow,this);
        lvUserAdd.setAdapter(addPeopleAdapter);
        // Sizes the list view from its current rows; it is called again after every change to the
        // shown list.
        Utility.setListViewHeightBasedOnChildren(lvUserAdd);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", userPublic.getId());
        map.put("type", "6");
        super.getDataFromServer(new RequestModel(R.string.url_getUserAddUsers, this, map, new getUserListParser()), usersToAddListshowCallBack);

    }
    DataCallback<Map<String, Object>>  usersToAddListshowCallBack = new DataCallback<Map<String, Object>>() {
        @Override
        public void processData(Map<String, Object> paramObject) {
            // Only a result of "1" fills the list; any other result leaves it unchanged and shows
            // nothing.
            if (paramObject.get("result").equals("1")) {
                List<UserAddrPerfect> addrPerfects = (List<UserAddrPerfect>) paramObject.get("users");
                // Appends to what is already shown rather than replacing it.
                for (int i =0; i < addrPerfects.size(); i++) {
                   usersToAddListshow.add(addrPerfects.get(i));
                }
                addPeopleAdapter.notifyDataSetChanged();
                Utility. setListViewHeightBasedOnChildren(lvUserAdd);
            } else {
                return;
            }
        }
    };




    /**
     * Opens the form in role mode (id 1, which shows the role row) with no person, so every input
     * starts empty.
     */
    private void getHistoryResearchers() {
                addPersonView((LinearLayout) findViewById(R.id.add_person_ll),
                        Integer.parseInt("1"), null);

    }
    // view添加负责人
    void addPersonView(final LinearLayout parentLayout,
                       final int id, UserAddrPerfect person) {

        // Resetting here and again below means each dialog gets its own UserAddrPerfect instance,
        // which the confirm handler later captures.
        user = new UserAddrPerfect();
        // Item row whose text views are filled with the entered position, name, phone, access and
        // role when the form is confirmed.
        LinearLayout rlLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.add_person_item, null, false);
        LinearLayout layout0 = (LinearLayout) rlLayout.findViewById(R.id.layout0);
        final TextView textView = (TextView) rlLayout.findViewById(R.id.role_tv);
        final TextView textView01 = (TextView) rlLayout.findViewById(R.id.position_tv);
        final TextView textView02 = (TextView) rlLayout.findViewById(R.id.name_tv);
        final TextView textView03 = (TextView) rlLayout.findViewById(R.id.phone_tv);
        final TextView textView04 = (TextView) rlLayout.findViewById(R.id.authority_tv);

        View textEntryView = LayoutInflater.from(this).inflate(R.layout.add_person, null);
        LinearLayout row0 = (LinearLayout) textEntryView.findViewById(R.id.row0);
        // Rows 0 and 4 of the form are always hidden on this screen.
        row0.setVisibility(View.GONE);
        LinearLayout row4 = (LinearLayout) textEntryView.findViewById(R.id.row4);
        row4.setVisibility(View.GONE);
        final EditText editText01 = (EditText) textEntryView.findViewById(R.id.row1_et);
        editText02 = (EditText) textEntryView.findViewById(R.id.row2_et);
        editText03 = (EditText) textEntryView.findViewById(R.id.row3_et);
        // Every touch event on the name input, including each down, move and up, sends the phone
        // currently typed in editText03 to the name lookup; callBack then writes the returned name
        // into the name input. Returning false lets the touch continue to focus and edit the field
        // as usual.
        editText02.setOnTouchListener(new View.OnTouchListener() {
            int touch_flag = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("tel", editText03.getText().toString());
                getDataFromServer(new RequestModel(R.string.url_getTelUserName,
                        context, map, new getNamejsonParser()), callBack);
                return false;
            }
        });

        final RadioGroup radioGroup01 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup01);
        final RadioGroup radioGroup04 = (RadioGroup) textEntryView.findViewById(R.id.radiogroup04);

        // In role mode, layout0 in the item row shows the role text; otherwise it stays hidden.
        if (id == 1) {
            row0.setVisibility(View.GONE);
            layout0.setVisibility(View.VISIBLE);
        } else {
            row0.setVisibility(View.GONE);
            layout0.setVisibility(View.GONE);
        }
        user = new UserAddrPerfect();

        // When editing an existing person, its id, parid, name and phone are copied in. In role
        // mode a type of "1" or "2" preselects the matching role button, and any other type leaves
        // the group unchecked.
        if (person != null) {

            user.setId(person.getId());
            user.setParid(person.getParid());
            editText02.setText(person.getName());
            editText03.setText(person.getTel());


            if (id == 1) {
                if (person.getType().equals(String.valueOf(1))) {
                    radioGroup01.check(R.id.radiobtn01);

                } else if (person.getType().equals(String.valueOf(2))) {
                    radioGroup01.check(R.id.radiobtn02);
                }
            }
        }

        // 对话框
        final Dialog dlg = new Dialog(this, R.style.mydialog);
        // The dialog is shown first and then widened to the full screen width in pixels, so the
        // form spans the display.
        dlg.show();

        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        WindowManager m = (WindowManager) getSystemService(WINDOW_SERVICE);
        int screenWidth=m.getDefaultDisplay().getWidth();
        lp.width = screenWidth;      // 对话框的宽度
        dlg.getWindow().setAttributes(lp);
        dlg.setContentView(textEntryView);

        Button sureButton = (Button) textEntryView
                .findViewById(R.id.sure_btn);
        Button cancelButton = (Button) textEntryView
                .findViewById(R.id.cancel_btn);

        // 确定
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only name and phone are required after trimming; the position text may be empty.
                if (editText02.getText().toString().trim().equals("")
                        || editText03.getText().toString().trim().equals("")) {
                    new AlertDialog.Builder(AddConstructTwoActivity.this)
                            .setIcon(
                                    getResources().getDrawable(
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

                    // Video access is stored as "1" only when radiobtn41 is checked; any other
                    // choice, including none, gives "0".
                    if (radioGroup04.getCheckedRadioButtonId() == R.id.radiobtn41) {
                        user.setIs_cam(String.valueOf(1));
                        textView04.setText("可查看视频");
                    } else {
                        user.setIs_cam(String.valueOf(0));
                        textView04.setText("不可查看视频");
                    }

                    // The type is set only in role mode: radiobtn01 gives type "1", and anything
                    // else gives "2".
                    if (id == 1) {
                        if (radioGroup01.getCheckedRadioButtonId() == R.id.radiobtn01) {
                            user.setType(String.valueOf(1));
                            textView.setText("施工公司管理人员");
                        } else {
                            user.setType(String.valueOf(2));
                            textView.setText("现场管理人员");
                        }
                    }

                    // The request carries only uid, name, phone, type1 and status "1"; the chosen
                    // video access and role stay local to the user object.
                    Map<String, Object> map = new HashMap<String, Object>();

                    map.put("uid", userPublic.getId());
                    map.put("name", user.getName());
                    map.put("tel", user.getTel());

                    map.put("type1", iden_id);
                    map.put("status", "1");
                    // Captures this dialog's person. If another dialog opens before the reply
                    // arrives, the user field already holds the new person. The callback below
                    // swaps the captured person in while AddStaffoneCallBack runs, because that
                    // callback reads the user field, and then puts the newer one back. For
                    // example, confirm dialog A, then open dialog B: the reply for A is processed
                    // with user set to A, and user is B again afterwards.
                    final UserAddrPerfect submitted = user;
                    getDataFromServer(new RequestModel(R.string.url_addStaff,
                            AddConstructTwoActivity.this, map,
                            new AddConstructionPeopleParson()), new DataCallback<Map<String, Object>>() {
                        @Override
                        public void processData(Map<String, Object> paramObject) {
                            UserAddrPerfect editing = user;
                            user = submitted;
                            AddStaffoneCallBack.processData(paramObject);
                            user = editing;
                        }
                    });
                    // The dialog closes as soon as the request is sent, without waiting for the
                    // server's answer.
                    dlg.cancel();
                }
            }
        });

        // 取消
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dlg.cancel();
            }
        });

    }


    // 回调函数
    DataCallback<Map<String, Object>> AddStaffoneCallBack = new DataCallback<Map<String, Object>>() {
        @Override
        public void processData(Map<String, Object> paramObject) {

            // On success the phone is checked against every shown entry. If any entry has the same
            // phone, a toast is shown and nothing is added. Otherwise the person goes into both
            // the shown list and the new-additions list. For example, if an entry with phone "123"
            // is listed, adding "123" again is refused, while "124" is added.
            if (paramObject.get("result").equals("1")) {
                for (UserAddrPerfect u : usersToAddListshow) {
                    if (u.getTel().equals(user.getTel())) {
                        Toast.makeText(AddConstructTwoActivity.this, "不能重复添加", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                usersToAddListshow.add(user);
                usersToAddList.add(user);
                addPeopleAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(lvUserAdd);
            } else {
                // On failure the server's errmsg is shown as a toast and both lists stay
                // unchanged.
                Toast.makeText(AddConstructTwoActivity.this, paramObject.get("errmsg").toString(), Toast.LENGTH_LONG).show();
                return;
            }
        }
    };

    // 回调函数
    DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {
        @Override
        public void processData(Map<String, Object> paramObject) {

            // Only a successful lookup changes the name input; on any other result the text typed
            // by the user stays as it is.
            if (paramObject.get("result").equals("1")) {

                editText02.setText(paramObject.get("name").toString());

            }
        }
    };

}
