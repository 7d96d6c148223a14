/*
 * Lists users five per page in a pull-to-refresh XListView. processLogic binds an adapter whose
 * list is still null and requests page 1. callBack replaces the list on page 1 and appends to it
 * on later pages, sharing the same list object with the adapter. Pulling down or up posts a
 * message that mHandler handles two seconds later: it either requests the next page or clears the
 * list and requests page 1 again. isLoadMore tells the handler which gesture fired. page, shared
 * by the handler and callBack, decides whether a response replaces or extends the list.
 */
package com.bravatia.projectcloud.activity.set;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.User;
import com.bravatia.projectcloud.parser.peopleParse;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class GetAddfailListActivity extends BaseActivity {
    private LinearLayout linearLayout_activity_break;
    private XListView lv_people;
    UserAdapter userAdapter;
    private List<User> users;
    private User user;
    /**
     * Page number sent with each request, starting at 1. callBack reads it when the response
     * arrives to choose between replacing and appending.
     */
    private int page = 1;
    /**
     * Number of items requested per page.
     */
    private int num = 5;
    DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {

        @Override
        public void processData(Map<String, Object> paramObject) {
            // The first page replaces the adapter's list; later pages are appended to it.
            if (paramObject.get("result").equals("1")) {
                List<User> received = (List<User>) paramObject.get("users");
                // For example, after page 1 returns five users, a load-more raises page to 2, and
                // the next five are added to make ten. On page 1, or while users is still null,
                // the received list becomes users directly.
                if (page > 1 && users != null) {
                    users.addAll(received);
                } else {
                    users = received;
                }
                // The adapter keeps its own reference, so it is pointed at users every time; page
                // 1 swaps in a new list object.
                userAdapter.users = users;
                userAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Time of the previous pull-down refresh, 0 until the first one.
     */
    private long mPreUpdateTime;
    /**
     * Set by onLoadMore and cleared by the handler. It is false for every pull-down.
     */
    private boolean isLoadMore;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.get_add_fail_list);

    }

    @Override
    protected void findViewById() {
        lv_people = (XListView) findViewById(R.id.lv_people);
        linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);

    }

    @Override
    protected void setListener() {
        linearLayout_activity_break.setOnClickListener(this);
        lv_people.setPullLoadEnable(true);
        lv_people.setPullRefreshEnable(true);
        lv_people.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // The empty message reaches mHandler after 2000 ms. isLoadMore is false here, so
                // the handler takes the refresh branch.
                mHandler.sendMessageDelayed(Message.obtain(), 2000);
                // The label shows when the previous refresh happened, not this one; the first pull
                // shows no time.
                if (mPreUpdateTime != 0) {
                    lv_people.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date(mPreUpdateTime)));
                }
                mPreUpdateTime = System.currentTimeMillis();
                System.out.println("--onRefresh---");
            }

            @Override
            public void onLoadMore() {
                // Set before the message is posted so that the handler takes the load-more branch.
                isLoadMore = true;
                mHandler.sendMessageDelayed(Message.obtain(), 2000);
                System.out.println("--onLoadMore---");
            }
        });
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.linearLayout_activity_break:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void processLogic() {
        user = Utils.getUser(this);
        // users is still null here, so the adapter reports zero rows until callBack supplies a
        // list.
        userAdapter = new UserAdapter(users);
        lv_people.setAdapter(userAdapter);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", user.getId());
        map.put("page", String.valueOf(page));
        map.put("num", String.valueOf(num));
        super.getDataFromServer(new RequestModel(R.string.url_getAddfailList, this,
            map, new peopleParse()), callBack);
    }

    private class UserAdapter extends BaseAdapter {
        private List<User> users;

        public UserAdapter(List<User> users) {
            this.users = users;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return null == users ? 0 : users.size();
        }

        @Override
        public Object getItem(int position) {
            return null == users ? null : users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused. A new row inflates fail_people_item and stores its TextViews in the
            // tag, and a recycled row reads them back.
            Item item;
            if (null == convertView) {
                item = new Item();
                convertView = LayoutInflater.from(context).inflate(R.layout.fail_people_item,
                    parent, false);
                item.tvRole = (TextView) convertView.findViewById(R.id.role_tv);
                item.tvName = (TextView) convertView.findViewById(R.id.name_tv);
                item.tvPhone = (TextView) convertView.findViewById(R.id.phone_tv);
                convertView.setTag(item);
            } else {
                item = (Item) convertView.getTag();
            }
            item.tvRole.setText(users.get(position).getIden_name());
            item.tvName.setText(users.get(position).getName());
            item.tvPhone.setText(users.get(position).getTel());
            return convertView;
        }

        private class Item {
            TextView tvName;
            TextView tvRole;
            TextView tvPhone;
            TextView tvAuthority;

        }
    }

    /**
     * Created with no looper argument while the activity is being constructed, so it handles
     * messages on the main thread and can touch lv_people directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 上拉加载更多
            if (isLoadMore) {

                isLoadMore = false;
                // page is raised before the request, so callBack sees page > 1 and appends.
                page++;
                {// 请求下一页数据
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("uid", user.getId());
                    map.put("num", String.valueOf(num));
                    map.put("page", String.valueOf(page));
                    getDataFromServer(new RequestModel(R.string.url_getAddfailList,
                        GetAddfailListActivity.this, map, new peopleParse()), callBack);
                }

                // stopLoadMore and stopRefresh run as soon as the request is sent, not when its
                // response arrives.
                lv_people.stopLoadMore();
            } else { // 下拉刷新
                if (users != null) {
                    // After the first response, the adapter holds this same list, so clearing it
                    // also empties the adapter. The list view is notified right away.
                    users.clear();
                    userAdapter.notifyDataSetChanged();
                }
                // Reset to 1 so that callBack replaces the list rather than appending to it.
                page = 1;
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("uid", user.getId());
                map.put("num", String.valueOf(num));
                map.put("page", String.valueOf(page));
                getDataFromServer(new RequestModel(R.string.url_getAddfailList,
                    GetAddfailListActivity.this, map, new peopleParse()), callBack);
                lv_people.stopRefresh();
            }
        };
    };
}
