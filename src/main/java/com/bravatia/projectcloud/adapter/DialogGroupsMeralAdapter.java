/*
 * Reuses DialogGroupsAdapter's row drawing for a GroupsType list and changes only the row layout,
 * which must contain tv_name and tv_num.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.GroupsType;

import java.util.List;

/**
 * The work types in the pop-up of the team directory, each with its number of teams.
 */
public class DialogGroupsMeralAdapter extends DialogGroupsAdapter {

	public DialogGroupsMeralAdapter(Context context, List<GroupsType> lt) {
		super(context, lt, R.layout.activity_dialog_groups_material_css);
	}
}
