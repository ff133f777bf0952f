/*
 * A GridView that always measures itself tall enough for all of its rows.
 */
package com.nortaza.vcms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在 ScrollView 中完整显示所有行的 GridView
 */
public class ViewHistoryGridView extends GridView {
	public ViewHistoryGridView(Context context) {
		super(context);
	}

	public ViewHistoryGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec can hold (the size uses the low 30 bits,
		// hence >> 2) makes the grid report the full height of all rows, not a clipped height,
		// inside a scrolling parent.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
