/*
 * Shows a paged list of loan entries for one of five categories, chosen by the "type" intent
 * extra, with a header image and title that match the category. Each page request sends uid, type,
 * page and num to the steward-list endpoint, and the shared callBack appends the parsed beans to
 * the adapter's list. Pull-to-refresh and load-more gestures only post a delayed message; mHandler
 * then either advances page and fetches the next page, or clears the list and fetches page 1.
 * Returning to the screen also reloads page 1. Item taps and the upload button open
 * category-specific screens keyed by the same type.
 */
package com.bravatia.projectcloud.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.LoanAdapter;
import com.bravatia.projectcloud.bean.LoanListBean;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.getStewardParser;
import com.bravatia.projectcloud.util.BitmapCacheUtils;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class ActivityProjectLoan extends BaseActivity {

    private XListView listview;
    private ImageView iv_img;
    private List<LoanListBean> beans;
    private LoanAdapter adapter;
    private Button bt_uplond;
    private User user;
    private BitmapCacheUtils bitmapCacheUtils;
    /**
     * Category string "1" to "5" read in processLogic; every switch parses it with
     * Integer.valueOf, and values outside 1 to 5 reach the default branch and do nothing.
     */
    private String type = "";
    private Handler mHandler;
    /**
     * Time of the last pull refresh in epoch milliseconds; while it is 0 no refresh time label is
     * set.
     */
    private long mPreUpdateTime;
    /**
     * Set by onLoadMore, then read and reset by mHandler to choose between the next-page branch
     * and the reload branch.
     */
    private boolean isLoadMore;
    /**
     * Header layout inflated in findViewById and attached to the list in processLogic.
     */
    private View view;
    private TextView title_tv;
    /**
     * String flag that stays "0" until the first onResume completes and is "1" from then on.
     */
    String ifresoum = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_project_loan);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload the first page when returning to this screen (skipped on the first resume)
        if (ifresoum.equals("1")){
            // Clearing before the request makes the reply's page 1 replace the old rows instead of
            // being appended after them.
            beans.clear();
            // Resetting page here means a later load-more continues from page 2.
            page=1;
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("uid", user.getId());
            map.put("type", type);
            map.put("page", String.valueOf(page));
            map.put("num", String.valueOf(num));
            super.getDataFromServer(new RequestModel(R.string.url_getStewardList, this, map, new getStewardParser()),
                    callBack);
            listview.stopRefresh();
        }
        ifresoum = "1";
    }

    @Override
    protected void findViewById() {
        // Inflated with no parent because it is attached to the list as a header later, not to
        // this activity's layout.
        view = View.inflate(this, R.layout.loan_head_list, null);
        iv_img = (ImageView) view.findViewById(R.id.iv_img);
        bt_uplond = (Button) findViewById(R.id.bt_uplond);
        listview = (XListView) findViewById(R.id.listview);
        title_tv = (TextView) findViewById(R.id.title_tv);
        ib_back = (ImageButton) findViewById(R.id.imageButton_activit_datum_css_black);

        ib_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    ImageButton ib_back;

    @Override
    protected void setListener() {
        // Upload clicks go to onClickEvent through the base class listener.
        bt_uplond.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 2) {
                    return;
                }
                // Positions 0 and 1 are header views, so list items start at position 2
                switch (Integer.valueOf(type)) {
                    case 1:
                        Intent intent = new Intent(ActivityProjectLoan.this, ActivityLoeanInfo.class);
                        // position - 2 turns the list position into a beans index, so position 2
                        // opens beans[0] and position 6 opens beans[4]; the entry's id travels as
                        // the "id" extra.
                        intent.putExtra("id", beans.get(position - 2).getId());
                        ActivityProjectLoan.this.startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(ActivityProjectLoan.this, ActivityLoeanInfo2.class);
                        intent2.putExtra("id", beans.get(position - 2).getId());
                        ActivityProjectLoan.this.startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(ActivityProjectLoan.this, ActivityLoeanInfo3.class);
                        intent3.putExtra("id", beans.get(position - 2).getId());
                        ActivityProjectLoan.this.startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(ActivityProjectLoan.this, ActivityLoeanInfo4.class);
                        intent4.putExtra("id", beans.get(position - 2).getId());
                        ActivityProjectLoan.this.startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(ActivityProjectLoan.this, ActivityLoeanInfo5.class);
                        intent5.putExtra("id", beans.get(position - 2).getId());
                        ActivityProjectLoan.this.startActivity(intent5);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.bt_uplond:
                // Opens the creation screen for the current category, using the same five type
                // values as the item taps.
                switch (Integer.valueOf(type)) {
                    case 1:
                        Intent intent = new Intent(this, ActivityLoeanFund.class);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(this, ActivityLoean2.class);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(this, ActivityLoean3.class);
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(this, ActivityLoean4.class);
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(this, ActivityLoean5.class);
                        startActivity(intent5);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void processLogic() {
        // Uses listview and view, so findViewById must have run before this method.
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.addHeaderView(view);
        listview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // The gesture does not fetch anything itself: an empty message reaches mHandler
                // after 2000 ms, and with isLoadMore false it takes the reload branch.
                mHandler.sendMessageDelayed(Message.obtain(), 2000);
                if (mPreUpdateTime != 0) {
                    // The label shows the time of the previous refresh; the next line then records
                    // the current time for the refresh after this one.
                    listview.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mPreUpdateTime)));
                }
                mPreUpdateTime = System.currentTimeMillis();
                System.out.println("--onRefresh---");
            }

            @Override
            public void onLoadMore() {
                // Must be set before the delayed message is handled so that mHandler takes the
                // next-page branch.
                isLoadMore = true;
                mHandler.sendMessageDelayed(Message.obtain(), 2000);
                System.out.println("--onLoadMore---");
            }
        });
        // Read before any request, since both the title switch and every request map depend on it.
        type = getIntent().getStringExtra("type");
        bitmapCacheUtils = new BitmapCacheUtils(this);
        switch (Integer.valueOf(type)) {
            case 1:
                title_tv.setText("工程贷");
                bitmapCacheUtils.display(iv_img, "http://app.example/Public/images/1.png");
                break;
            case 2:
                title_tv.setText("施工劳务");
                bitmapCacheUtils.display(iv_img, "http://app.example/Public/images/2.png");
                break;
            case 3:
                title_tv.setText("建材竞价");
                bitmapCacheUtils.display(iv_img, "http://app.example/Public/images/3.png");
                break;
            case 4:
                title_tv.setText("工程结算");
                bitmapCacheUtils.display(iv_img, "http://app.example/Public/images/4.png");
                break;
            case 5:
                title_tv.setText("工程财务");
                bitmapCacheUtils.display(iv_img, "http://app.example/Public/images/5.png");
                break;

            default:
                break;
        }
        // Every request map reads user.getId(), so user must be set before the first fetch below.
        user = Utils.getUser(this);
        beans = new ArrayList<LoanListBean>();
        adapter = new LoanAdapter(this, beans);
        listview.setAdapter(adapter);

        // First request of the screen, with page 1 and num 5 taken from the field initializers.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", user.getId());
        map.put("type", type);
        map.put("page", String.valueOf(page));
        map.put("num", String.valueOf(num));
        super.getDataFromServer(new RequestModel(R.string.url_getStewardList, this, map, new getStewardParser()),
                callBack);
    }

    /**
     * page is the 1-based page last requested and num is the page size, so each request asks for
     * five rows.
     */
    int page = 1;
    int num = 5;

    /**
     * Shared by every request; when "result" equals "1" it appends the parsed "beans" list and
     * refreshes the adapter, and any other result leaves the list unchanged.
     */
    BaseActivity.DataCallback<Map<String, Object>> callBack = new BaseActivity.DataCallback<Map<String, Object>>() {

        @Override
        public void processData(Map<String, Object> paramObject) {

            if (paramObject.get("result").equals("1")) {
                beans.addAll((List<LoanListBean>) paramObject.get("beans"));
                adapter.notifyDataSetChanged();

            }

        }

    };

    {
        // The instance initializer runs at construction, and the no-argument Handler binds to the
        // Looper of the thread that constructs the activity.
        mHandler = new Handler() {

            public void handleMessage(Message msg) {

                if (isLoadMore == true) {

                    isLoadMore = false;
                    // Example: after the first load page is 1, so a load-more makes it 2 and
                    // requests the second page of five rows, which callBack appends below the
                    // first.
                    page++;

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("uid", user.getId());
                    map.put("type", type);
                    map.put("page", String.valueOf(page));
                    map.put("num", String.valueOf(num));
                    ActivityProjectLoan.this.getDataFromServer(
                            new RequestModel(R.string.url_getStewardList, ActivityProjectLoan.this, map,
                                    new getStewardParser()), callBack);
                    listview.stopLoadMore();

                } else {

                    // Reload branch: mirrors onResume, dropping current rows and starting again
                    // from page 1.
                    beans.clear();
                    page = 1;
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("uid", user.getId());
                    map.put("type", type);
                    map.put("page", String.valueOf(page));
                    map.put("num", String.valueOf(num));
                    ActivityProjectLoan.this.getDataFromServer(
                            new RequestModel(R.string.url_getStewardList, ActivityProjectLoan.this, map,
                                    new getStewardParser()), callBack);
                    listview.stopRefresh();
                }
                // Redraws right away, which after a clear shows an empty list; the fetched rows
                // appear once callBack adds them.
                adapter.notifyDataSetChanged();
            }
        };
    }


}
