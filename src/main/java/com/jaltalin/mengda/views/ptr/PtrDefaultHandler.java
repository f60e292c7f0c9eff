package com.jaltalin.mengda.views.ptr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 默认的下拉判断：内容不能再向上滚动时才可以下拉。
 */
public abstract class PtrDefaultHandler {

	/**
	 * True when the content shows its top: a plain view, an empty group, or a list or scrolling
	 * view that cannot scroll further up.
	 */
	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		if (!(content instanceof ViewGroup) || ((ViewGroup) content).getChildCount() == 0) {
			return true;
		}
		if (content instanceof AbsListView && ((AbsListView) content).getFirstVisiblePosition() > 0) {
			return false;
		}
		return !content.canScrollVertically(-1);
	}
}
