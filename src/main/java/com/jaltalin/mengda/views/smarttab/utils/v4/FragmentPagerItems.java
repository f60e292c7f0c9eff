/*
 * An ordinary list of pager items that also keeps the Context the adapter needs to instantiate
 * each item's fragment.
 */
package com.jaltalin.mengda.views.smarttab.utils.v4;

import android.content.Context;

import java.util.ArrayList;

/**
 * 标签页列表，记着建Fragment要用的Context。
 */
public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {

	private final Context context;

	public FragmentPagerItems(Context context) {
		this.context = context;
	}

	Context getContext() {
		return context;
	}
}
