/*
 * Passing a List<Material> to DialogGroupsAdapter requires Material to be a GroupsType; the rows
 * differ only by layout, which must hold tv_name and tv_num.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.Material;

import java.util.List;

/**
 * The kinds of material notices in the pop-up of the material hub, each with its count.
 */
public class DialogMaterialAdapter extends DialogGroupsAdapter {

	public DialogMaterialAdapter(Context context, List<Material> lt) {
		super(context, lt, R.layout.activity_dialog_material_css);
	}
}
