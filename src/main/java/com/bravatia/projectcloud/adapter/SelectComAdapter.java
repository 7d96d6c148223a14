/*
 * Hands the ComCat list and context straight to SelectProvinceAdapter, which does all the row
 * drawing; nothing here adds state.
 */
package com.bravatia.projectcloud.adapter;

import android.content.Context;

import com.bravatia.projectcloud.bean.ComCat;

import java.util.List;

/**
 * The company categories in the sign-up and first-profile pick lists, drawn as the provinces are.
 */
public class SelectComAdapter extends SelectProvinceAdapter {

	public SelectComAdapter(Context context, List<ComCat> cats) {
		super(context, cats);
	}
}
