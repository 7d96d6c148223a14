/*
 * Lists the help entries for the category id passed in the cid extra. Tapping a title opens
 * HelpInfoImgActivity with that entry's content. processLogic requests up to 111 entries of page
 * 1. callBack stores the parsed beans in idens and sets a new helpAdapter, which reads idens each
 * time it binds a row. The back button is wired in findViewById, so setListener and onClickEvent
 * are left empty.
 */
package com.bravatia.projectcloud.activity.set;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.BaseActivity;
import com.bravatia.projectcloud.bean.HelpBean;
import com.bravatia.projectcloud.parser.HelpListParser;
import com.bravatia.projectcloud.util.RequestModel;
import com.bravatia.projectcloud.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpInfoActivity extends BaseActivity {

    private ListView lv_help_info;
    private ImageButton ib_back;
    private LinearLayout linearLayout_activity_break;
    /**
     * Starts empty and is replaced by the server list in callBack.
     */
    private List<HelpBean> idens = new ArrayList<HelpBean>(); // xinxi
    DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {

        @Override
        public void processData(Map<String, Object> paramObject) {
            if (paramObject.get("result").equals("1")) {
                idens = (List<HelpBean>) paramObject.get("beans");
                // A new adapter is set on each successful response rather than notifying an
                // existing one.
                helpAdapter adapter = new helpAdapter();
                lv_help_info.setAdapter(adapter);
            }
        }
    };

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_help_info);
    }

    @Override
    protected void findViewById() {
        lv_help_info = (ListView) findViewById(R.id.lv_help_info);
        ib_back = (ImageButton) findViewById(R.id.imageButton_activit_application_camera_black);
        ib_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                HelpInfoActivity.this.finish();
            }
        });
        linearLayout_activity_break = (LinearLayout) findViewById(R.id.linearLayout_activity_break);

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
        String cid = intent.getStringExtra("cid");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", Utils.getUser(this).getId());
        map.put("cid", cid);
        map.put("page", "1");
        // Only this one request is made; no further pages are fetched.
        map.put("num", "111");
        super.getDataFromServer(new RequestModel(R.string.url_getHelpList, this,
            map, new HelpListParser()), callBack);

    }

    public class helpAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return idens == null ? 0 : idens.size();
        }

        @Override
        public Object getItem(int position) {
            return idens.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Item item;
            if (null == convertView) {
                // A new row inflates help_info_item and keeps its TextView in the tag; a recycled
                // row reads it back.
                convertView = LayoutInflater.from(context).inflate(R.layout.help_info_item, parent,
                    false);
                item = new Item();
                item.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(item);
            } else {
                item = (Item) convertView.getTag();
            }
            // The <p> and </p> tags are removed. For example, "<p><xxmg>a</p>" becomes "<xxmg>a"
            // and is kept, while "<p>text</p>" fails the check below and is passed on unchanged.
            String url = idens.get(position).getContent().replace("<p>", "").replace("</p>", "");

            // 图片内容用去掉 <p> 的文本，其余用原内容
            if (url.startsWith("<xxmg>")) {
                System.out.println("照片" + url);
            } else {
                url = idens.get(position).getContent();
            }
            final String strurl = url;
            item.tv_name.setText(idens.get(position).getTitle());
            // The listener is set again on every bind, so a recycled row always opens the entry it
            // currently shows.
            item.tv_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(HelpInfoActivity.this, HelpInfoImgActivity.class);
                    intent.putExtra("url", strurl);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        private class Item {
            TextView tv_name, tv_answer;

        }
    }
}
