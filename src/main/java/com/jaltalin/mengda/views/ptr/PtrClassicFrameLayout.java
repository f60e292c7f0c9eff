package com.jaltalin.mengda.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带经典头部（PtrClassicDefaultHeader）的下拉刷新容器。
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

	private final PtrClassicDefaultHeader header;

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new PtrClassicDefaultHeader(context);
		setHeaderView(header);
		addPtrUIHandler(header);
	}

	/**
	 * The last update time is kept per class of the given object, so each screen shows its own.
	 */
	public void setLastUpdateTimeRelateObject(Object object) {
		header.setLastUpdateTimeKey(object.getClass().getName());
	}
}
