package com.bravatia.projectcloud.activity.projectservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.adapter.DeisgnAdapter;
import com.bravatia.projectcloud.bean.GetDesignList;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.GetDesignListJson;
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

/**
 * 设计
 */
public class DesignMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView textViewShenqing;
    private XListView mXlv;
    private ImageButton imageButtonBlack;
    private ImageView imageView1;
    private User user;
    private View viewHead;
    private LinearLayout linearLayoutBreak;
    private boolean isLoadMore;
    private DeisgnAdapter deisgnAdapter;
    private long mPreUpdateTime;
    private int ones = 0;
    private int page = 1;
    private int  num = 5;
    private List<GetDesignList> deisgn = new ArrayList<GetDesignList>();

    /**
     * Runs 2000 ms after a pull gesture. Load-more appends the next page to deisgn. Refresh
     * empties deisgn first, so page 1 replaces the old rows instead of repeating them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isLoadMore) {
                // Reset before the request so the next message counts as a refresh, unless another
                // load-more sets the flag again.
                isLoadMore = false;
                MyMaterialTow();
                mXlv.stopLoadMore();
            } else {
                deisgn.clear();
                if (deisgnAdapter != null) {
                    deisgnAdapter.notifyDataSetChanged();
                }
                MyMaterialTow();
                mXlv.stopRefresh();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so anything the base class triggers from there already finds
        // user. MyMaterialTow calls user.getId().
        user = Utils.getUser(DesignMainActivity.this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_design_main);
        viewHead = View.inflate(DesignMainActivity.this, R.layout.fuwu_css, null);
    }

    @Override
    protected void findViewById() {
        textViewShenqing = (TextView) findViewById(R.id.textView_shenqing);
        imageView1 = (ImageView) viewHead.findViewById(R.id.imageView1);
        BitmapCacheUtils bie = new BitmapCacheUtils(DesignMainActivity.this);
        bie.display(imageView1, "http://app.example/Public/images/6.png");
        mXlv = (XListView) findViewById(R.id.xlv_activity_groups_main);
        mXlv.setPullRefreshEnable(true);
        mXlv.setPullLoadEnable(true);
        // The header is added here, before setAdapter runs in processData. Older ListView versions
        // throw if a header is added after an adapter is set.
        mXlv.addHeaderView(viewHead);
        // 下拉刷新、上拉加载的监听
        mXlv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                page=1;
                // 延时加载数据并停止刷新
                mHandler.sendMessageDelayed(Message.obtain(), 2000);
                // Shows the time of the previous refresh. The first refresh finds 0 and leaves the
                // label as it is.
                if (mPreUpdateTime != 0)
                {
                    mXlv.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(
                            mPreUpdateTime)));
                }
                mPreUpdateTime = System.currentTimeMillis();
                System.out.println("--onRefresh---");
            }

            @Override
            public void onLoadMore() {
                // Pages start at 1 and hold num items each. After two load-mores, page is 3.
                page=page+1;
                isLoadMore = true;
                mHandler.sendMessageDelayed(Message.obtain(), 2000);
                System.out.println("--onLoadMore---");
            }
        });
        imageButtonBlack = (ImageButton) findViewById(R.id.imageButton_activity_attached_perfectinfo_black);
        linearLayoutBreak = (LinearLayout) findViewById(R.id.linearLayout_activity_break);
    }

    @Override
    protected void setListener() {
        textViewShenqing.setOnClickListener(this);
        mXlv.setOnItemClickListener(this);
        imageButtonBlack.setOnClickListener(this);
        linearLayoutBreak.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        Intent intent=new Intent();
        switch (v.getId()) {
        case R.id.linearLayout_activity_break:
            finish();
            break;
        case R.id.imageButton_activity_attached_perfectinfo_black:
            finish();
            break;
        case R.id.textView_shenqing:
            Bundle bundle=new Bundle();
            // Same type value, "1", as the list query in MyMaterialTow, so the apply screen and
            // this list use one type.
            bundle.putString("type", "1");
            intent.putExtras(bundle);
            intent.setAction("com.bravatia.project.applyfor");
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void processLogic() {
        MyMaterialTow();
    }
    /**
     * Requests page number page, num items, of type "1" for this user. The parsed result goes to
     * noticeListCallBack.
     */
    private void MyMaterialTow(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid",user.getId());
        map.put("type","1");
        map.put("page",String.valueOf(page));
        map.put("num",String.valueOf(num));
        super.getDataFromServer(new RequestModel(R.string.url_getDesignList,DesignMainActivity.this, map,
                new GetDesignListJson()), noticeListCallBack);
    }
    DataCallback<Map<String, Object>> noticeListCallBack = new DataCallback<Map<String, Object>>()
    {

        @Override
        public void processData(Map<String, Object> paramObject)
        {
            List<GetDesignList> notic = (List<GetDesignList>) paramObject.get("list");

            for (int i = 0; i < notic.size(); i++)
            {
                deisgn.add(notic.get(i));
            }

            // ones lets only the first response create the adapter. deisgn is never reassigned, so
            // later pages and clears only need a notify.
            if (ones == 0)
            {
                ones = 1;
                deisgnAdapter = new DeisgnAdapter(DesignMainActivity.this, deisgn);
                mXlv.setAdapter(deisgnAdapter);
            } else
            {
                deisgnAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 is viewHead and list items start at position 2. Position 2 maps to
        // deisgn.get(0).
        if (position !=1) {
            Intent intent=new Intent("com.bravatia.serviceinfo");
            Bundle bundle=new Bundle();
            bundle.putString("id", deisgn.get(position-2).getId());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
