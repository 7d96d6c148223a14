package com.bravatia.projectcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.Material;

import java.util.List;

/**
 * The kinds of material notices in the pop-up of the material hub, each with its count.
 */
public class DialogMaterialAdapter extends BaseAdapter {

	private Context context;
	private List<Material> lt;

	public DialogMaterialAdapter(Context context, List<Material> lt) {
		super();
		this.context = context;
		this.lt = lt;
	}

	@Override
	public int getCount() {
		return lt.size();
	}

	@Override
	public Object getItem(int position) {
		return lt.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_dialog_material_css, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tvNum = (TextView) convertView.findViewById(R.id.tv_num);
		tvName.setText(lt.get(position).getName());
		// The count is shown only when there is one.
		String num = lt.get(position).getNum();
		tvNum.setText("0".equals(num) || "".equals(num) ? "" : "(" + num + ")");
		return convertView;
	}

}
