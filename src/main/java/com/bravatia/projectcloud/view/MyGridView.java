package com.bravatia.projectcloud.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 在 ScrollView 中完整展开、不自行滚动的 GridView（即 NoScrollGridView）。
 */
public class MyGridView extends NoScrollGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
