/*
 * Draws one dot per adapter page and keeps the dots in step with the ViewPager. An observer on the
 * adapter rebuilds them when the data changes, and a page listener recolors them when a page is
 * selected. setViewPager must be called after the pager has its adapter, because it registers on
 * that adapter and builds the first set of dots.
 */
package com.jaltalin.mengda.views.slider.indicators;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 轮播的页码圆点：每页一个点，当前页的点为白色，其余半透明。
 */
public class PagerIndicator extends LinearLayout {

	public enum IndicatorVisibility {
		Visible, Invisible
	}

	private ViewPager viewPager;

	public PagerIndicator(Context context) {
		super(context);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraw();
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		redraw();
	}

	public void setIndicatorVisibility(IndicatorVisibility visibility) {
		setVisibility(visibility == IndicatorVisibility.Visible ? View.VISIBLE : View.INVISIBLE);
	}

	private void redraw() {
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// Each dot is 8 dp square with 4 dp of margin on each side, so neighbouring dots sit 8 dp
		// apart.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			View dot = new View(getContext());
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			addView(dot, params);
		}
		select(viewPager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// A new oval is made for every dot, so selected and unselected dots never share one
			// drawable's color.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
			getChildAt(i).setBackgroundDrawable(dot);
		}
	}
}
