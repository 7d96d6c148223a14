/*
 * Shows the signed-in user's QR card and lets the user save or share it. processLogic puts the
 * stored user's name and phone into the views and asks the server for the card. callBack then
 * fills the company fields, keeps pwdid and the image URL in path, and loads the image into
 * erweima through BitmapCacheUtils. The save button looks the bitmap up in the cache by path and
 * writes it to external storage and the media store. The share icon opens a bottom popup whose
 * buttons send a web link built from pwdid through the WeChat SDK. Saving and sharing both depend
 * on the server response having arrived.
 */
package com.bravatia.projectcloud.activity.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.ErWeiMaPars;
import com.bravatia.projectcloud.util.BitmapCacheUtils;
import com.bravatia.projectcloud.util.RGBLuminanceSource;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ErWeiMaActivity extends BaseActivity {
    private TextView comName;
    private TextView comType;
    private TextView name;
    private TextView tel;
    private ImageView erweima;
    private LinearLayout linearLayout_activity_break;
    private LinearLayout linearLayout;
    private EditText etTitle;
    /**
     * Full image URL of the card. It is set only by callBack and stays null until a successful
     * response, which the save button checks before reading the cache.
     */
    private String path;
    private ImageView share;
    private View shareView;
    private PopupWindow sharePopupWindow;
    /**
     * Last bitmap taken from the cache. It is reassigned on every save click and also by
     * parseQRcodeBitmap.
     */
    private Bitmap bitmap;
    private Button bt_submit;
    private User user;
    /**
     * Id from the server response that shareToWeiXin appends to the shared link.
     */
    private String pwdid;
    /**
     * Receives the map built by ErWeiMaPars. Only a result of "1" updates the card; any other
     * result leaves the views as they were.
     */
    BaseActivity.DataCallback<Map<String, Object>> callBack = new BaseActivity.DataCallback<Map<String, Object>>() {

        @Override
        public void processData(Map<String, Object> paramObject) {
            if (paramObject.get("result").equals("1")) {
                comType.setText(String.valueOf(paramObject.get("goodtp_name")));
                comName.setText(String.valueOf(paramObject.get("com")));
                BitmapCacheUtils bitmapUtils = new BitmapCacheUtils(ErWeiMaActivity.this);
                pwdid = (String) paramObject.get("pwdid");
                // The URL is the app_image string resource followed by the returned pic value. The
                // same string is used for display and for cache lookups, so the later
                // getBitmap(path) in onClickEvent finds the entry that display() stored.
                path = context.getString(R.string.app_image) + String.valueOf(paramObject.get("pic"));
                System.out.println(">>>>><<<<<<<" + context.getString(R.string.app_image)
                    + paramObject.get("pic"));
                bitmapUtils.display(erweima, context.getString(R.string.app_image)
                    + String.valueOf(paramObject.get("pic")));
                // bt_submit reads this again from the cache, which display() fills.
                bitmap = bitmapUtils.getBitmap(context.getString(R.string.app_image)
                    + String.valueOf(paramObject.get("pic")));
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.er_wei_ma);
    }

    @Override
    protected void findViewById() {
        linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
        comName = (TextView) findViewById(R.id.TextView04);
        comType = (TextView) findViewById(R.id.TextView05);
        name = (TextView) findViewById(R.id.TextView06);
        tel = (TextView) findViewById(R.id.TextView07);
        erweima = (ImageView) findViewById(R.id.imageView1);
        share = (ImageView) findViewById(R.id.imageView2);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        bt_submit = (Button) findViewById(R.id.bt_submit);
    }

    @Override
    protected void setListener() {
        // onClickEvent switches on these views' ids. linearLayout has no case there, so its clicks
        // reach default and do nothing.
        bt_submit.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        linearLayout_activity_break.setOnClickListener(this);
        share.setOnClickListener(this);
        erweima.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the image view's normal touch
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.linearLayout_activity_break:
                finish();
                break;
            case R.id.bt_submit:

                // The card is read from the cache that display() fills once its download ends.
                bitmap = path == null ? null : new BitmapCacheUtils(this).getBitmap(path);
                // With no cached bitmap yet, because the download has not finished or no response
                // came, nothing is saved and no message is shown.
                if (bitmap == null) {
                    break;
                }
                saveImageToGallery(this, bitmap);
                break;
            case R.id.imageView2:
                showShareWindow();
                break;
            default:
                break;
        }

    }

    /**
     * Writes bmp as a quality-100 JPEG into a folder under the external storage root, inserts that
     * file into MediaStore, then broadcasts a media scan for it. A failed write is only printed,
     * and the insert step still runs on the same path.
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
        if (!appDir.exists()) {
            // mkdir creates just this one level, which is enough because the parent is the storage
            // root.
            appDir.mkdir();
        }
        // The name comes from the current time in milliseconds, so saves made at different moments
        // do not overwrite each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库
        try {
            // insertImage adds the file to the media store as a new entry. The success toast
            // appears only when this call does not throw FileNotFoundException.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                file.getAbsolutePath(), fileName, null);
            Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
            + file.getAbsolutePath())));
    }

    @Override
    protected void processLogic() {
        // The name and phone come from the locally stored user at once; the rest of the card waits
        // for callBack.
        user = Utils.getUser(this);
        name.setText(user.getName());
        tel.setText(user.getTel());
        Map<String, Object> map = new HashMap<String, Object>();
        // The request carries only the user id.
        map.put("uid", user.getId());
        super.getDataFromServer(new RequestModel(R.string.url_getQrCode, this,
            map, new ErWeiMaPars()), callBack);
    }

    /**
     * 展示底部分享筐
     */
    private void showShareWindow() {
        // Each tap on the share icon inflates a new view and builds a new PopupWindow, replacing
        // the previous sharePopupWindow.
        shareView = LayoutInflater.from(this).inflate(R.layout.popup_window_share, null);
        ImageButton popup_window_share_wechat = (ImageButton) shareView
            .findViewById(R.id.popup_window_share_wechat);
        ImageButton popup_window_share_wechatmoment = (ImageButton) shareView
            .findViewById(R.id.popup_window_share_wechatmoment);
        LinearLayout linearLayout_tongxunlu = (LinearLayout) shareView
            .findViewById(R.id.linearLayout_tongxunlu);
        // The contacts row is hidden, leaving the three image buttons.
        linearLayout_tongxunlu.setVisibility(View.GONE);
        ImageButton popup_window_share_qq = (ImageButton) shareView
            .findViewById(R.id.popup_window_share_qq);
        popup_window_share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 sends to a single chat and 1 to moments, and the window closes after sending.
                // sharePopupWindow is assigned further down, before the popup is shown, so it is
                // set by the time any button can be tapped.
                shareToWeiXin(0);
                sharePopupWindow.dismiss();
            }

        });

        popup_window_share_wechatmoment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareToWeiXin(1);
                sharePopupWindow.dismiss();
            }
        });
        popup_window_share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.jskj.projectcloud.shareActivity");
                startActivity(intent);
                sharePopupWindow.dismiss();
            }

        });
        // The popup is full width and is anchored at the bottom of linearLayout's window.
        sharePopupWindow = new PopupWindow(shareView, LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT, true);
        sharePopupWindow.setBackgroundDrawable(new ColorDrawable(
            Color.parseColor("#ffffffff")));
        sharePopupWindow.showAtLocation(linearLayout, Gravity.BOTTOM, 0, 0);
        // The animation, outside-touch and focus settings are applied after showAtLocation, so
        // update() is called to push them to the popup already on screen.
        sharePopupWindow.setAnimationStyle(R.style.app_pop);
        sharePopupWindow.setOutsideTouchable(true);
        sharePopupWindow.setFocusable(true);
        sharePopupWindow.update();

    }

    /**
     * 分享到微信（0 好友，1 朋友圈）
     * 
     * @param t
     */
    private void shareToWeiXin(int t) {
        System.out.println("分享" + t);
        // A new API object is created and registered with the app id on every share.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        // The link ends with pwdid, so it takes its value from the last successful callBack.
        webpage.webpageUrl = "http://share.example/Forgd/User/share/id/" + pwdid;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (t == 0) {
            msg.title = user.getName() + "的二维码";
        } else {
            msg.title = user.getName() + "的二维码";
        }
        msg.description = "工程云是一款提供工程管理及工程服务结合的移动app，致力打造中国工程领域领先的建筑工程O2O平台，向用户提供更方便的工程管理、工程服务。";
        try {

            // The thumbnail is a 150x150 scaled copy of a bundled drawable, not the QR image. The
            // source bitmap is recycled once the copy exists. Any failure here is printed, and the
            // message is then sent without a thumbnail.
            Bitmap bmp = BitmapFactory.decodeResource(ErWeiMaActivity.this.getResources(),
                R.drawable.cailiao);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            bmp.recycle();
            msg.setThumbImage(thumbBmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the transaction id that tells requests
        // apart.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only 1 selects moments (the timeline); every other value, including 0, goes to a single
        // chat.
        if (t == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    /**
     * 解析二维码
     * 
     * @param qrBitmap
     */
    private Result parseQRcodeBitmap(Bitmap qrBitmap) {

        // Decodes a QR code from qrBitmap with ZXing, using UTF-8 for the text content. It returns
        // null when no code is found or decoding throws. It also replaces the bitmap field with
        // qrBitmap.
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
        bitmap = qrBitmap;
        RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(bitmap);
        // HybridBinarizer converts the luminance to black and white region by region before
        // QRCodeReader scans it.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));

        QRCodeReader reader = new QRCodeReader();
        try {
            Result result = reader.decode(binaryBitmap, hints);
            return result;
        } catch (Exception e) {

            return null;
        }

    }

}
