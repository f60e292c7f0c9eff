/*
 * Robolectric test of the tab strip tied to a ViewPager of four fragment pages. The pages are
 * built the way the project detail screen builds them, all sharing one arguments Bundle. Clicking
 * a tab must select its page, pass the change on to the page-change listener set on the tabs, mark
 * the tab selected, and show a page that read its own position.
 */
package com.jaltalin.mengda.views.smarttab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalin.mengda.views.smarttab.utils.v4.FragmentPagerItem;
import com.jaltalin.mengda.views.smarttab.utils.v4.FragmentPagerItemAdapter;
import com.jaltalin.mengda.views.smarttab.utils.v4.FragmentPagerItems;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartTabLayoutTest {

	/**
	 * Shows "page N", N being the position FragmentPagerItem reads from the fragment's arguments.
	 */
	public static class PageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			TextView text = new TextView(getActivity());
			// What the project tabs read from their arguments.
			text.setText("page " + FragmentPagerItem.getPosition(getArguments()));
			return text;
		}
	}

	@Test
	public void tabClickSelectsItsPageAndPassesTheChangeOn() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		SmartTabLayout tabs = new SmartTabLayout(activity, null);
		ViewPager pager = new ViewPager(activity);
		pager.setId(View.generateViewId());
		root.addView(tabs);
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
		activity.setContentView(root);

		// Wired as ProjectDetailActivity does, all pages sharing one Bundle.
		FragmentPagerItems pages = new FragmentPagerItems(activity);
		// Since every page receives this same Bundle, the check on "page 2" below shows each page
		// still gets its own position.
		Bundle shared = new Bundle();
		for (String title : new String[] { "概况", "介绍", "团队", "讨论" }) {
			pages.add(FragmentPagerItem.of(title, PageFragment.class, shared));
		}
		pager.setAdapter(new FragmentPagerItemAdapter(activity.getSupportFragmentManager(), pages));
		tabs.setViewPager(pager);
		// A limit of 5 covers all four pages, so every fragment's view is created and
		// pager.getChildAt(2) exists.
		pager.setOffscreenPageLimit(5);
		final int[] selected = { -1 };
		// The listener goes on the tabs rather than the pager; the test expects the tabs to
		// forward onPageSelected.
		tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected[0] = position;
			}
		});
		idle();

		// The strip's first child holds the tab views; index 2 is the third tab.
		TextView tab = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(2);
		assertEquals("团队", tab.getText().toString());
		tab.performClick();
		idle();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, selected[0]);
		assertTrue(tab.isSelected());
		assertEquals("page 2", ((TextView) pager.getChildAt(2)).getText().toString());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
