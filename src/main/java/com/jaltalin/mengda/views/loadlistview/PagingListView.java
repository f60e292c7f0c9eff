/*
 * Turns a ListView into a paged list. The caller sets a Pagingable listener and calls
 * setHasMoreItems(true), which adds a footer with a spinner and text. When the scroll listener
 * sees the last row, it sets isLoading and asks the listener once for more items. Each load must
 * end with onFinishLoading, which clears isLoading and, through setHasMoreItems, keeps or removes
 * the footer; no second request can start before then.
 */
package com.jaltalin.mengda.views.loadlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltalin.mengda.R;

import java.util.List;

/**
 * 分页列表：还有更多数据时在底部显示"正在加载更多"，滚到最后一行就通过Pagingable要下一页，
 * 直到onFinishLoading结束这次加载。默认没有更多数据。
 */
public class PagingListView extends ListView {

	public interface Pagingable {
		void onLoadMoreItems();
	}

	/**
	 * Built once in the constructor; afterwards it is only added or removed as a footer, never
	 * rebuilt.
	 */
	private final LinearLayout loadingView;
	private Pagingable pagingableListener;
	private boolean hasMoreItems;
	private boolean isLoading;
	/**
	 * Tracks whether loadingView is attached as a footer, so setHasMoreItems adds or removes it
	 * only on a change and never adds it twice.
	 */
	private boolean footerShown;

	public PagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		loadingView = new LinearLayout(context);
		loadingView.setGravity(Gravity.CENTER);
		loadingView.setPadding(padding, padding, padding, padding);
		loadingView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView loadingText = new TextView(context);
		loadingText.setText(R.string.paging_loading_str);
		loadingText.setPadding(padding, 0, 0, 0);
		loadingView.addView(loadingText);

		// The paging check runs on every scroll callback; the scroll-state callback is left empty
		// on purpose.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row is in sight: ask once for the next page.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& hasMoreItems && !isLoading && pagingableListener != null) {
					// Set before the call, so scroll callbacks during or after the request do not
					// ask again until onFinishLoading clears it.
					isLoading = true;
					pagingableListener.onLoadMoreItems();
				}
			}
		});
	}

	public void setPagingableListener(Pagingable pagingableListener) {
		this.pagingableListener = pagingableListener;
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
		if (hasMoreItems && !footerShown) {
			// Not selectable, so a tap on it reaches no item click listener.
			addFooterView(loadingView, null, false);
		} else if (!hasMoreItems && footerShown) {
			removeFooterView(loadingView);
		}
		footerShown = hasMoreItems;
	}

	public void onFinishLoading(boolean hasMoreItems, List<? extends Object> newItems) {
		// Clears the guard first, so a later scroll to the end can request the next page if
		// hasMoreItems stays true.
		isLoading = false;
		setHasMoreItems(hasMoreItems);
	}
}
