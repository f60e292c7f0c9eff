/*
 * Builds one equal-width TextView tab per adapter page inside the TabStrip and listens to the
 * ViewPager. Scrolling moves the strip's underline, and selection marks the tab selected and
 * scrolls it toward the middle. Each of the three pager events is then forwarded to the listener
 * set by setOnPageChangeListener. Tabs are built from the adapter's count and titles only when
 * setViewPager is called, so later adapter changes add no tabs.
 */
package com.jaltalin.mengda.views.smarttab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签栏：按ViewPager适配器的页标题生成一排标签，点标签翻到对应页，当前标签高亮，下划线跟随滑动。
 * 页面变化会转给setOnPageChangeListener设置的监听。
 */
public class SmartTabLayout extends HorizontalScrollView {

	private static final int SELECTED_COLOR = 0xFFFF6600;
	private static final int NORMAL_COLOR = 0xFF666666;

	private final TabStrip tabStrip;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener onPageChangeListener;

	public SmartTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the strip to full width when the tabs together are narrower than
		// the screen.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabStrip = new TabStrip(context);
		addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		onPageChangeListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		tabStrip.removeAllViews();
		viewPager = pager;
		PagerAdapter adapter = pager.getAdapter();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		// The selected state takes SELECTED_COLOR and any other state NORMAL_COLOR, so setSelected
		// alone recolors a tab.
		ColorStateList textColor = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { SELECTED_COLOR, NORMAL_COLOR });
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied into a final local so each click listener keeps its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(textColor);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the strip.
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				tabStrip.scrolled(position, positionOffset);
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
		// Puts the underline wholly under the selected tab.
		tabStrip.scrolled(position, 0);
		// getChildAt returns null for a position with no tab, for example with an empty adapter,
		// and then nothing scrolls.
		View tab = tabStrip.getChildAt(position);
		if (tab != null) {
			// Brings the selected tab to the middle when the tabs are wider than the screen.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	/**
	 * The row of tabs, with an underline under the selected tab that slides along with the pager.
	 */
	private static class TabStrip extends LinearLayout {

		private final Paint indicatorPaint = new Paint();
		private final int indicatorHeight;
		/**
		 * Page index and the fraction of the way toward the next page, as last reported by the
		 * pager.
		 */
		private int position;
		private float offset;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default; this turns drawing on so the underline
			// appears.
			setWillNotDraw(false);
			indicatorPaint.setColor(SELECTED_COLOR);
			indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		}

		void scrolled(int position, float offset) {
			this.position = position;
			this.offset = offset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			View tab = getChildAt(position);
			if (tab == null) {
				return;
			}
			float left = tab.getLeft();
			float right = tab.getRight();
			View next = getChildAt(position + 1);
			if (next != null && offset > 0) {
				// Moves both edges toward the next tab. Halfway between a tab at 0 to 100 and one
				// at 100 to 250, the line spans 50 to 175.
				left += (next.getLeft() - left) * offset;
				right += (next.getRight() - right) * offset;
			}
			// Drawn across the bottom indicatorHeight pixels of the strip.
			canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
		}
	}
}
