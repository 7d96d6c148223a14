/*
 * Binds a list of offer records to list rows, one row per record. getView writes each record's
 * name and native place, phone, amount, city and address, and add time into the row's text views.
 * It then colors all eight text views white when the record's status is "1" and red otherwise. The
 * constructor keeps the caller's list by reference, so changes the caller makes to that list show
 * up the next time the list view asks for rows.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.GetOfferList;
import com.bravatia.projectcloud.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OfferListAdapter extends BaseAdapter{

	private Context context;
	 /**
	  * The constructor always replaces this empty starting list with the caller's list.
	  */
	 private List<GetOfferList> offerList = new ArrayList<GetOfferList>();
	public OfferListAdapter(Context context,
			List<GetOfferList> offerList) {
		super();
		this.context = context;
		this.offerList = offerList;
	}

	@Override
	public int getCount() {
		return offerList.size();
	}

	@Override
	public Object getItem(int position) {
		return offerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewjsj = new View(context);
		// A recycled row is reused as it is. Every view is looked up again and every text and
		// color below is rewritten, so nothing from the record the row showed before remains.
		if (convertView == null) { 
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.activity_offer_list_css, parent, false);
		}
		TextView nameJsj = (TextView) convertView.findViewById(R.id.textView_offer_list_name);
		TextView telJsj = (TextView) convertView.findViewById(R.id.textView_offer_list_tel);
		TextView numsJsj = (TextView) convertView.findViewById(R.id.textView_offer_list_nums);
		TextView addressJsj = (TextView) convertView.findViewById(R.id.textView_offer_list_address);
		TextView addTimeJsj = (TextView) convertView.findViewById(R.id.textView_offer_list_addtime);
		TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
		TextView textView3 = (TextView) convertView.findViewById(R.id.textView3);
		TextView textView4 = (TextView) convertView.findViewById(R.id.tv_money);
		
		String strse = offerList.get(position).getNativePlace();
		// An empty native place shows the name alone. Otherwise the place follows the name in
		// full-width parentheses, so name "A" and place "B" give "A（B）".
		if ("".equals(strse)) {
			nameJsj.setText(offerList.get(position).getName());
		}else{
			nameJsj.setText(offerList.get(position).getName()+"（"+offerList.get(position).getNativePlace()+"）");
		}
		telJsj.setText(offerList.get(position).getTel());
		DecimalFormat df = new DecimalFormat("#.00");
		// The amount is divided by 100 and formatted with two decimals, so 12345 shows as
		// "123.45￥". The "#" pattern prints no leading zero, so 5 shows as ".05￥".
		String strs = df.format(Double.valueOf(offerList.get(position).getNums()) / 100);
		numsJsj.setText(strs+"￥");
		// The city name and the address are joined with no separator between them.
		addressJsj.setText(offerList.get(position).getCityname()+offerList.get(position).getAddress());
		String str = DateUtil.timesThree(offerList.get(position).getAddtime());
		addTimeJsj.setText(str);
		// Both branches set all eight colors, so a recycled row never keeps the color of the
		// record it last showed.
		if ("1".equals(offerList.get(position).getStatus())) {
			nameJsj.setTextColor(Color.WHITE);
			telJsj.setTextColor(Color.WHITE);
			numsJsj.setTextColor(Color.WHITE);
			addressJsj.setTextColor(Color.WHITE);
			addTimeJsj.setTextColor(Color.WHITE);
			textView1.setTextColor(Color.WHITE);
			textView3.setTextColor(Color.WHITE);
			textView4.setTextColor(Color.WHITE);
		}else {
			nameJsj.setTextColor(Color.RED);
			telJsj.setTextColor(Color.RED);
			numsJsj.setTextColor(Color.RED);
			addressJsj.setTextColor(Color.RED);
			addTimeJsj.setTextColor(Color.RED);
			textView1.setTextColor(Color.RED);
			textView3.setTextColor(Color.RED);
			textView4.setTextColor(Color.RED);
		}
		return convertView;
	}

}
