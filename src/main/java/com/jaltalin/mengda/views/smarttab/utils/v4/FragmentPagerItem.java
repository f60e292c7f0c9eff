package com.jaltalin.mengda.views.smarttab.utils.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 标签页的一项：标题、Fragment类和参数。建Fragment时把页序号放进参数的副本里，getPosition读回来。
 */
public class FragmentPagerItem {

	private static final String KEY_POSITION = "FragmentPagerItem:Position";

	private final CharSequence title;
	private final String className;
	private final Bundle args;

	private FragmentPagerItem(CharSequence title, String className, Bundle args) {
		this.title = title;
		this.className = className;
		this.args = args;
	}

	public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
		return new FragmentPagerItem(title, clazz.getName(), args);
	}

	/**
	 * The page position stored in a fragment's arguments, or 0 when there is none.
	 */
	public static int getPosition(Bundle args) {
		return args == null ? 0 : args.getInt(KEY_POSITION, 0);
	}

	CharSequence getTitle() {
		return title;
	}

	Fragment instantiate(Context context, int position) {
		// Each fragment gets its own copy, so items sharing one Bundle keep their own positions.
		Bundle fragmentArgs = args == null ? new Bundle() : new Bundle(args);
		fragmentArgs.putInt(KEY_POSITION, position);
		return Fragment.instantiate(context, className, fragmentArgs);
	}
}
