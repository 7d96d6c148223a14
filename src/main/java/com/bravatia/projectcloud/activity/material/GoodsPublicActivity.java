/*
 * Shows a purchase notice to a material supplier, lets the supplier enter a unit price for each
 * requested item, and submits the quotes. processLogic reads noticeId and siteid from the
 * launching Intent and starts two server requests. One fills the site details and keeps matepro
 * for the checkout screen. The other fills the notice terms, stores notice for sharing, and turns
 * its item list into rowcontentlist, shown through MyMaterialListAdapter. Tapping a row toggles
 * selectedrow, the edit button opens a dialog that writes a rounded price into that row and
 * recomputes the total, and the submit button sends every price in hundredths only when no row is
 * zero.
 */
package com.bravatia.projectcloud.activity.material;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.activity.CheckoutActivity;
import com.bravatia.projectcloud.bean.MaterialProjectInfo;
import com.bravatia.projectcloud.bean.Notice;
import com.bravatia.projectcloud.bean.NoticeInfo;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.entity.MaterialTableRow;
import com.bravatia.projectcloud.parser.JsonParser;
import com.bravatia.projectcloud.parser.MaterialProjectInfoJson;
import com.bravatia.projectcloud.parser.NoticeInfoParser;
import com.bravatia.projectcloud.util.DateUtil;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;
import com.bravatia.projectcloud.view.NoScrollGridView;
import com.bravatia.projectcloud.view.NoScrollListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GoodsPublicActivity extends BaseActivity {
    private TextView materialAddreesProject, materialNameProject, materialDateProject,
    materialDayProject, table_tv01, table_tv02, table_tv03, table_tv04,
    table_tv05, addMaterialTime, materialType, addMaterialTitle, textView_activity_goods_public_oe;


    private NoScrollListView table_row_lv;
    private int add_edit = 0;
    private Button addButton, editButton, deleteButton, addMaterialPingmian, bt_share, 
                    button_activity_add_material_stim;
    private TextView table_title_tv01, table_title_tv02, table_title_tv03,
    table_title_tv04, table_title_tv05,textView_good_public_project_name, 
    textView_zhifu, textView_yueding, textView_daohuoshij;
    /**
     * Read in onCreate; its id is sent as uid in both the notice request and the quote submission.
     */
    User user;
    /**
     * One entry per requested item, in server order. noticeCallBack replaces the whole list;
     * getView and the edit dialog fill in prices.
     */
    private List<MaterialTableRow> rowcontentlist = new ArrayList<MaterialTableRow>();
    int rownum = 0;
    /**
     * -1 means no row is selected; otherwise it is an index into rowcontentlist, set and cleared
     * only by tapping a table row.
     */
    int selectedrow = -1;// 是否有选中的行
    private List<TableRow> rowlist = new LinkedList<TableRow>();
    /**
     * noticeId is sent as pid in both getNoticeInfo and sendInfo; siteid keys the site request.
     */
    private String getProjectID, getProjectName, noticeId, siteid;
    private NoScrollGridView reply_myGridView;
    public Handler handler;
    private ProgressDialog progressDialog;// 滚动框
    /**
     * The row click listener calls notifyDataSetChanged on whichever adapter is current, so this
     * must point at the one set on table_row_lv.
     */
    private BaseAdapter listAdapter;// 临时适配器
    private TextView total_price_tv;// 总计：
    private PopupWindow sharePopupWindow;
    private View shareView;
    private double conprice;
    /**
     * Screen width in pixels, used for the table column widths and the edit dialog width.
     */
    private int windowWidth;

    private ImageButton ib_back;

    /**
     * Null until getProjectInfoCallBack succeeds; it is handed to CheckoutActivity as is.
     */
    private MaterialProjectInfo matepro;

    private LinearLayout linearLayout_activity_break;

    private NoScrollListView reply_lv;


    @Override
    protected void onCreate(Bundle paramBundle) {
        // These values are read from Utils before the superclass onCreate call; getProjectName is
        // later shown in processLogic.
        getProjectID = Utils.getProjectID(this);
        getProjectName = Utils.getProjectName(this);
        user = Utils.getUser(this);
        super.onCreate(paramBundle);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_goods_public);

        Display display = getWindowManager().getDefaultDisplay();
        Rect frame = new Rect();
        GoodsPublicActivity.this.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        // Only the display width is kept; the table and the dialog are sized from it.
        windowWidth = display.getWidth();

    }

    @Override
    protected void findViewById() {
        materialAddreesProject = (TextView) findViewById(R.id.textView_activity_add_material_address);
        materialNameProject = (TextView) findViewById(R.id.textView_activity_add_material_name);
        materialDateProject = (TextView) findViewById(R.id.textView_activity_add_material_date);
        materialDayProject = (TextView) findViewById(R.id.textView_activity_add_material_day);
        table_row_lv = (NoScrollListView) findViewById(R.id.table_row_lv);
        reply_myGridView = (NoScrollGridView) findViewById(R.id.reply_gridview);

        addButton = (Button) findViewById(R.id.add_row);
        table_title_tv01 = (TextView) findViewById(R.id.table_title_tv01);
        table_title_tv02 = (TextView) findViewById(R.id.table_title_tv02);
        table_title_tv03 = (TextView) findViewById(R.id.table_title_tv03);
        table_title_tv04 = (TextView) findViewById(R.id.table_title_tv04);
        table_title_tv05 = (TextView) findViewById(R.id.table_title_tv05);
        editButton = (Button) findViewById(R.id.edit_row);
        deleteButton = (Button) findViewById(R.id.delete_row);
        addMaterialPingmian = (Button) findViewById(R.id.button_activity_add_material_pingmian);
        total_price_tv = (TextView) findViewById(R.id.total_price_tv);
        addMaterialTime = (TextView) findViewById(R.id.textView_activity_add_material_time);
        materialType = (TextView) findViewById(R.id.textView_activity_add_material_type);
        addMaterialTitle = (TextView) findViewById(R.id.textView_activity_add_material_title);
        addMaterialPingmian = (Button) findViewById(R.id.button_activity_add_material_pingmian);
        textView_activity_goods_public_oe= (TextView) findViewById(R.id.textView_activity_goods_public_oe);
        button_activity_add_material_stim = (Button) findViewById(R.id.button_activity_add_material_stim);

        ib_back = (ImageButton) findViewById(R.id.imageButton_activit_add_material_black);
        // The back arrow just closes this screen, with no confirmation.
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                finish();
            }
        });

        textView_good_public_project_name = (TextView) findViewById(R.id.textView_good_public_project_name);
        textView_zhifu = (TextView) findViewById(R.id.textView_zhifu);
        textView_yueding = (TextView) findViewById(R.id.textView_yueding);
        textView_daohuoshij = (TextView) findViewById(R.id.textView_daohuoshij);
        bt_share = (Button) findViewById(R.id.share);
        linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
    }

    @Override
    protected void setListener() {
        // These views pass the activity itself as listener, so their clicks arrive in
        // onClickEvent, switched on the view id; the share button uses its own handler.
        addMaterialPingmian.setOnClickListener(this);
        editButton.setOnClickListener(this);
        button_activity_add_material_stim.setOnClickListener(this);
        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                showShareWindow();
            }
        });
        linearLayout_activity_break.setOnClickListener(this);
        
    }

    /**
     * 弹出分享窗口
     */
    private void showShareWindow(){
        // notice is set only by a successful noticeCallBack, so tapping share before that does
        // nothing.
        if (notice == null) {
            return;
        }
        // This link is only printed to the console; the page that is actually shared is built
        // again in shareToWeiXin.
        String url = getString(R.string.app_host) + "/Forgd/Share/AfficheShare?id="
            + notice.getEncryptID() + "&type=" + 2;
        System.out.println("分享地址新消息" + url);
        shareView = LayoutInflater.from(this).inflate(
                R.layout.popup_window_share, null);
        ImageButton popup_window_share_wechat = (ImageButton) shareView
                .findViewById(R.id.popup_window_share_wechat);
        ImageButton popup_window_share_wechatmoment = (ImageButton) shareView
                .findViewById(R.id.popup_window_share_wechatmoment);
        ImageButton popup_window_share_qq = (ImageButton) shareView
                .findViewById(R.id.popup_window_share_qq);
        LinearLayout linearLayout_tongxunlu = (LinearLayout) shareView
                .findViewById(R.id.linearLayout_tongxunlu);
        // The contacts row and the QQ button are hidden, so the popup offers only the two WeChat
        // choices.
        linearLayout_tongxunlu.setVisibility(View.GONE);

        // Each choice sends the share and then dismisses the popup; 0 goes to a chat and 1 to
        // Moments.
        popup_window_share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                shareToWeiXin(0);
                sharePopupWindow.dismiss();
            }
        });
        popup_window_share_wechatmoment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                shareToWeiXin(1);
                sharePopupWindow.dismiss();
            }
        });
        popup_window_share_qq.setVisibility(View.GONE);
        // The popup spans the full width, is as tall as its content, and is focusable so that it
        // can take input.
        sharePopupWindow = new PopupWindow(shareView,ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sharePopupWindow.setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#ffffffff")));
        // addMaterialTime only supplies the window to attach to; the popup sits at the bottom of
        // the screen.
        sharePopupWindow.showAtLocation(addMaterialTime, Gravity.BOTTOM,
                0, 0);
        sharePopupWindow.setAnimationStyle(R.style.app_pop);
        sharePopupWindow.setOutsideTouchable(true);
        sharePopupWindow.setFocusable(true);
        sharePopupWindow.update();
    }

    /**
     * 分享到微信
     *
     * @param seletType
     *            0：消息 1：朋友圈
     */
    private void shareToWeiXin(int seletType) {
        System.out.println("分享" + seletType);
        // A WeChat API instance is created and registered on every share rather than kept in a
        // field.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        // notice is non-null here because the popup that calls this method is built only after the
        // null check in showShareWindow.
        String url = getString(R.string.app_host) + "/Forgd/Share/AfficheShare?id="
            + notice.getEncryptID() + "&type=" + 1;
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = notice.getTitle();
        msg.description = "材料商公告分享";
        try {
            // The app icon is scaled to a 150x150 thumbnail and the full bitmap is recycled. If
            // this fails, the exception is printed and the message is sent without a thumbnail.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            bmp.recycle();
            msg.setThumbImage(thumbBmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only 1 selects Moments; 0 or any other value sends to a chat.
        if (seletType == 1) {// 朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {// 消息
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    @Override
    protected void onClickEvent(View paramView) {
        Intent intent;
        switch (paramView.getId()) {
        // Passes matepro as loaded by getProjectInfoCallBack, which is still null if that request
        // has not succeeded.
        case R.id.button_activity_add_material_pingmian:// 评面
            intent = new Intent(this, CheckoutActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("matepro", matepro);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        case R.id.edit_row:// 编辑
            // Editing needs a selected row; with none selected, only a hint is shown.
            if (selectedrow != -1) {
                addOrEdit();
            } else {
                Toast.makeText(this, "请选择需要编辑的行", 3000).show();
            }
            break;
        case R.id.linearLayout_activity_break:
        	finish();
        	break;
        case R.id.button_activity_add_material_stim:
        	sendInfo();
        	break;
        }
    }

    /**
     * On result "1", the server message is shown and the screen closes; on any other result, the
     * message is shown and the screen stays open so the user can retry.
     */
    DataCallback<Map<String, Object>> getSendInfoBack = new DataCallback<Map<String, Object>>(){

        @Override
        public void processData(Map<String, Object> data) {
            if(data.get("result").equals("1")){
                Toast.makeText(context, data.get("errmsg").toString(), Toast.LENGTH_LONG).show();
                finish();
                
            }else{
                Toast.makeText(context, data.get("errmsg").toString(), Toast.LENGTH_LONG).show();
            }
        }  
    };
    /**
     * Builds a JSON array of item ids and prices by hand and posts it with the user id and notice
     * id, but only when every row has a non-zero price.
     */
    private void sendInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", user.getId());
        map.put("pid", noticeId);
        StringBuffer sb = new StringBuffer();
        List<MaterialTableRow> contentlist = new ArrayList<MaterialTableRow>();
        for (int i=0;i<rowcontentlist.size();i++) {
            // A price of "0" marks a row that was never priced, because getView writes "0" into
            // any row whose price is null. Submission goes ahead only when no row has a zero price.
            if (Double.parseDouble(rowcontentlist.get(i).getMaterialPrice()) != 0) {
                contentlist.add(rowcontentlist.get(i));
            }
        }
        // Equal sizes mean no row was dropped, so none is zero. An empty table also passes and
        // sends "[]".
        if (contentlist.size() == rowcontentlist.size()) {
            // one counts the objects written, so a comma goes between objects and none after the
            // last.
            int one = 0;
            sb.append("[");
            for (int i=0;i<contentlist.size();i++) {
                sb.append("{");
                // Both id and price are written as JSON strings, not numbers.
                sb.append("\"id\":\""+contentlist.get(i).getHeadId()+"\",");
                String price = contentlist.get(i).getMaterialPrice();
                    // Prices are sent as whole hundredths, rounded to the nearest one. For
                    // example, "12.50" is sent as 1250.
                    int prices = (int) Math.round(Double.parseDouble(price)*100);
                sb.append("\"price\":\""+prices+"\"");
                sb.append("}");
                if (one < contentlist.size()-1) {
                    
                    sb.append(",");
                }
                one++;
            }
            sb.append("]");
            // Example: row id 7 at "12.50" and row id 9 at "3.00" give
            // [{"id":"7","price":"1250"},{"id":"9","price":"300"}].
            map.put("pinfo",sb.toString());
            super.getDataFromServer(new RequestModel(R.string.url_purchaseOffer, context,
                map, new JsonParser()), getSendInfoBack);
        }else {
            // A single unpriced row blocks the whole submission; nothing is sent.
            Toast.makeText(this, "报价不允许为0（需全部报价）！", 3000).show();
        }
        
    }

    @Override
    protected void processLogic() {
        Intent mintent = getIntent();
        // Both ids come from the launching Intent; nothing else in this file sets them.
        noticeId = mintent.getStringExtra("noticeId");
        siteid = mintent.getStringExtra("siteid");
        // Both requests are started here, and each callback fills only its own views, so neither
        // depends on the other.
        getProjectInfo();
        getNoticeInfo();
        textView_good_public_project_name.setText(getProjectName);
    }

    /**
     * 调用接口，根据工地ID获取工地信息
     */
    private void getProjectInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The site lookup is keyed only by the siteid extra.
        map.put("siteid", siteid);
        super.getDataFromServer(new RequestModel(R.string.url_GetWorkSiteInfo, context,
                map, new MaterialProjectInfoJson()), getProjectInfoCallBack);
    }
    /**
     * 接口回调,显示工地信息
     */
    DataCallback<Map<String, Object>> getProjectInfoCallBack = new DataCallback<Map<String, Object>>() {

        @Override
        public void processData(Map<String, Object> data) {
            // On failure, matepro keeps its earlier value (null on first load) and the server
            // message is shown.
            if (data.get("result").equals("1")) {
                matepro = new MaterialProjectInfo();
                matepro = (MaterialProjectInfo)data.get("matepro");
                // City and address are joined with no separator.
                materialAddreesProject.setText(matepro.getCity()+matepro.getAddress());
                materialNameProject.setText(matepro.getOwnerName());
                // worktime is turned into a string before it is formatted as a date.
                materialDateProject.setText(DateUtil.timesOne(matepro.getWorktime()+""));
                materialDayProject.setText(matepro.getDays());
            }else{
                Toast.makeText(context, data.get("errmsg").toString(), Toast.LENGTH_LONG).show();
                
            }
        }
    };


    private void getNoticeInfo(){
    	   Map<String, Object> map = new HashMap<String, Object>();
           // The notice is requested for this user and the noticeId extra.
           map.put("uid", user.getId());
           map.put("pid", noticeId);
           super.getDataFromServer(new RequestModel(R.string.url_getPurchaseInfo, context,
                   map, new NoticeInfoParser()), noticeCallBack);
    }
    private Notice notice;
    /**
     * 接口回调,采购需求信息
     */
    DataCallback<Map<String, Object>> noticeCallBack = new DataCallback<Map<String, Object>>() {

        @Override
        public void processData(Map<String, Object> data) {
            // On any result other than "1", nothing is shown; notice stays null, so sharing stays
            // disabled and the table stays as it was.
            if (data.get("result").equals("1")) {
                // Setting notice here is what lets showShareWindow and shareToWeiXin run.
                notice = (Notice)data.get("notice");
                addMaterialTime.setText(DateUtil.timesOne(notice.getEndtime()));
                materialType.setText(notice.getTypeName());
                addMaterialTitle.setText(notice.getTitle());
             // 支付方式 1:现金
                if ("1".equals(notice.getPaymode())) {
                	textView_zhifu.setText("货到现金支付！");
                }else {
					textView_zhifu.setText("货到支票转账");
				}
                // 是否有账期 1：有 
                if ("1".equals(notice.getPostpone())) {
                    textView_yueding.setText("30天内货款免息");
    			}else{
    			    textView_yueding.setText("延期货款每日计息千分之一");
                }
                String daohuo = notice.getArrivaltime(); //预计时间
                // 是否要发票
                if ("2".equals(notice.getInvoice())) {
                	
                	// The text is hidden when the invoice flag is "2".
                	textView_activity_goods_public_oe.setVisibility(View.GONE);
				}
                // The arrival time is formatted the same way as the end time above.
                textView_daohuoshij.setText(DateUtil.timesOne(notice.getArrivaltime()));
                //采购需求物资列表
                List<NoticeInfo> noticeInfos = notice.getNoticeInfos();
                
                // A fresh list gets id, name, quantity, brand and units from each notice item.
                // Price is left unset, so getView later stores "0" for it.
                rowcontentlist = new ArrayList<MaterialTableRow>();
                for(int i=0;i<noticeInfos.size();i++){
                	MaterialTableRow row = new MaterialTableRow();
                    row.setHeadId(Integer.valueOf(noticeInfos.get(i).getId()));
        			row.setMaterialName(noticeInfos.get(i).getName());
        			row.setMaterialNum(Integer.valueOf(noticeInfos.get(i).getNum()));
        			row.setMaterialRand(noticeInfos.get(i).getBrand());
        			row.setUnits(noticeInfos.get(i).getUnits());
                    rowcontentlist.add(row);
                }

    			// A new adapter is needed because the old one still wraps the previous list
    			// object.
    			listAdapter = new MyMaterialListAdapter(rowcontentlist);
    			table_row_lv.setAdapter(listAdapter);

    			
            } 

            
        }
    };


    // 添加或编辑弹出框的函数
    public void addOrEdit() {
        // Opens a dialog showing the selected row's name, brand and quantity/units, and lets the
        // user type a unit price for that row.
        LayoutInflater factory = LayoutInflater.from(GoodsPublicActivity.this);
        final View textEntryView = factory.inflate(
                R.layout.activity_goods_public_dialog, null);

        final TextView editText01 = (TextView) textEntryView
                .findViewById(R.id.row1_et);
        final TextView editText02 = (TextView) textEntryView
                .findViewById(R.id.row2_et);
        final TextView editText03 = (TextView) textEntryView
		        .findViewById(R.id.row3_et);
        final EditText editTextPrice = (EditText) textEntryView
		        .findViewById(R.id.editText_price);
        

        // selectedrow is set only by tapping a rendered row, and getView has already stored "0"
        // for any null price, so the price shown is never null.
        final MaterialTableRow row = rowcontentlist.get(selectedrow);
        // A null quantity becomes 0, so the dialog text and the total multiplication work.
        if (row.getMaterialNum() ==null) {
            row.setMaterialNum(0);
        }
        editText01.setText(row.getMaterialName());
        editText02.setText(row.getMaterialRand());
        editText03.setText(String.valueOf(row.getMaterialNum())+"/"+row.getUnits());
        //该输入框中 ，接收修改后的值
        editTextPrice.setText(String.valueOf(row.getMaterialPrice()));
        
        // The dialog is shown before its content is set, and its width is forced to the full
        // screen width.
        final Dialog dlg = new Dialog(this, R.style.mydialog);
        dlg.show();
        WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.width = windowWidth; // 宽度
        dlg.getWindow().setAttributes(lp);
        dlg.setContentView(textEntryView);
        Button sureButton = (Button) textEntryView
                .findViewById(R.id.sure_btn);
        Button cancelButton = (Button) textEntryView
                .findViewById(R.id.cancel_btn);
        
        //点击修改以后  确认按钮
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
			    // US symbols keep '.' as the decimal separator on any device locale, so
			    // Double.parseDouble can read the formatted text back. Rounding is half-even:
			    // 0.125 becomes "0.12" and 12.5 becomes "12.50".
			    DecimalFormat df=new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));//设置其小数点后两位有效
                //先取出该输入框中的值，进行四舍六入然后在设置为单价
			    String str = editTextPrice.getText().toString().trim();
			    // Blank input leaves the dialog open and the row unchanged.
			    if (str.length() == 0) {
			        return;
			    }
                double dan = Double.parseDouble(str);//单价---小数点后两位
                String doe = df.format(dan);
                double doePrice = Double
                        .parseDouble(doe);
                // The price is stored as the two-decimal string; sendInfo later parses it and
                // multiplies it by 100.
                rowcontentlist.get(selectedrow).setMaterialPrice(doe);
                //循环原本数据，在循环中进行总计;
                listAdapter = new MyMaterialListAdapter(rowcontentlist);
                table_row_lv.setAdapter(listAdapter);
                double number = 0;
                // The total is recomputed over all rows, not adjusted. For example, 10 × 2.50 plus
                // 4 × 1.00 gives 29.00.
                for (int i = 0; i < rowcontentlist.size(); i++) {//重新计算总计
                    double price = Double.valueOf(rowcontentlist.get(i)
                            .getMaterialPrice());
                    int num = Integer.valueOf(rowcontentlist.get(i).getMaterialNum());
                    number += (num*price);

                }
                // This is the only place the total label is written, so it stays blank until the
                // first price is saved.
                total_price_tv.setText("总计："+df.format(number));
                dlg.cancel();
            }
        });
        //点击修改以后  取消按钮
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel discards the typed price; the row keeps its old value.
                dlg.cancel();
            }
        });
    }

	/**
	 * Wraps the list it is given; a new instance is created whenever rowcontentlist is rebuilt or
	 * a price changes.
	 */
	class MyMaterialListAdapter extends BaseAdapter {

		List<MaterialTableRow> myrows;

		public MyMaterialListAdapter(List<MaterialTableRow> myrows) {
			this.myrows = myrows;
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
		public long getItemId(int arg0) {
			return 0;
		}
		// 每次创建行的时候都涉及列宽设置
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {

			// A new row is inflated on every call and convertView is ignored, so each row gets
			// fresh views and a fresh click listener bound to its position.
			TableRow tRow = (TableRow) getLayoutInflater().inflate(
					R.layout.table_row, null);

			// These are activity fields, so each call overwrites them; afterwards they refer to
			// the last row built.
			table_tv01 = (TextView) tRow.findViewById(R.id.colum01);
			table_tv02 = (TextView) tRow.findViewById(R.id.colum02);
			table_tv03 = (TextView) tRow.findViewById(R.id.colum03);
			table_tv04 = (TextView) tRow.findViewById(R.id.colum04);
			table_tv05 = (TextView) tRow.findViewById(R.id.colum05);
			table_tv01.setTextColor(Color.WHITE);
			table_tv02.setTextColor(Color.WHITE);
			table_tv03.setTextColor(Color.WHITE);
			table_tv04.setTextColor(Color.WHITE);
			table_tv05.setTextColor(Color.WHITE);

			MaterialTableRow rContent = myrows.get(position);
			// Null quantity is stored as 0 in the model itself, which addOrEdit and the total rely
			// on.
			if (rContent.getMaterialNum() ==null) {
                rContent.setMaterialNum(0);
            }
			// Row numbers shown are 1-based.
			table_tv01.setText(position+1 + "");
			table_tv02.setText(rContent.getMaterialName());
			table_tv03.setText(rContent.getMaterialRand());
			table_tv04.setText(rContent.getMaterialNum()+"/"+rContent.getUnits());
			// A null price is stored as "0" in the model; sendInfo treats that value as unpriced.
			if (rContent.getMaterialPrice() == null) {
                rContent.setMaterialPrice("0");
            }
		    table_tv05.setText(rContent.getMaterialPrice());

			// 列宽
			table_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), ViewGroup.LayoutParams.FILL_PARENT));
			table_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.4), ViewGroup.LayoutParams.FILL_PARENT));
			table_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15), ViewGroup.LayoutParams.FILL_PARENT));
			table_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), ViewGroup.LayoutParams.FILL_PARENT));
			table_tv05.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15), ViewGroup.LayoutParams.FILL_PARENT));

			// The header columns get the same widths on every call so they line up with the data
			// rows.
			table_title_tv01.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.1), ViewGroup.LayoutParams.FILL_PARENT));
			table_title_tv02.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.4), ViewGroup.LayoutParams.FILL_PARENT));
			table_title_tv03.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15), ViewGroup.LayoutParams.FILL_PARENT));
			table_title_tv04.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.2), ViewGroup.LayoutParams.FILL_PARENT));
			table_title_tv05.setLayoutParams(new TableRow.LayoutParams(
					(int) (windowWidth * 0.15), ViewGroup.LayoutParams.FILL_PARENT));

			// Only the selected row is highlighted green.
			if (selectedrow == position) {
				tRow.setBackgroundColor(Color.GREEN);
			} else {
				// Color.alpha(0) evaluates to 0, which is a fully transparent background.
				tRow.setBackgroundColor(Color.alpha(0));
			}

			tRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the selected row clears the selection, and tapping any other row
					// moves it there; for example, tapping row index 2 twice gives 2 and then -1.
					if (selectedrow != position) {
						selectedrow = position;
					} else {
						selectedrow = -1;
					}
					// Redrawing all rows clears the old highlight, so at most one row is green.
					listAdapter.notifyDataSetChanged();
				}
			});
			return tRow;
		}

	}
}
