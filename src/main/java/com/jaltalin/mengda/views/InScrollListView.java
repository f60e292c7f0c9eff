/*
 * List that measures to the full height of all its rows, for use inside a scrolling parent.
 */
package com.jaltalin.mengda.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView（或另一个列表的头尾）里的ListView：不自己滚动，高度撑开到所有行。
 */
public class InScrollListView extends ListView {

	public InScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the list grow to all rows; the value fits in the size bits
		// of a MeasureSpec, whose top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
