/*
 * Serves pages from a FragmentPagerItems list, which supplies the page count, each page's title
 * and the context used to build its fragment.
 */
package com.jaltalin.mengda.views.smarttab.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 按FragmentPagerItems建页的适配器，页标题即各项的标题。
 */
public class FragmentPagerItemAdapter extends FragmentPagerAdapter {

	private final FragmentPagerItems pages;

	public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Fragment getItem(int position) {
		// The position passed on is stored in the new fragment's arguments, where
		// FragmentPagerItem.getPosition reads it back.
		return pages.get(position).instantiate(pages.getContext(), position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pages.get(position).getTitle();
	}
}
