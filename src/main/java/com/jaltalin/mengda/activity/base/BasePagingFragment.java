/*
 * Pairs a pull-to-refresh frame with a paging list. After the view is created, it looks up both
 * widgets by the layout ids that subclasses supply, then routes a pull to onRefreshStart and a
 * load-more trigger to onLoadMoreItem. currentPage is the shared state: a pull resets it to 1 and
 * turns load-more off, and nothing here increments it, so advancing it after a page arrives is up
 * to subclasses. Subclasses then report the total page count through refreshHasMoreItem or
 * refreshLoadFinish and end a pull with refreshComplete, or report a failed page through
 * refreshFailed.
 */
package com.jaltalin.mengda.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.jaltalin.mengda.views.loadlistview.PagingListView;
import com.jaltalin.mengda.views.ptr.PtrClassicFrameLayout;
import com.jaltalin.mengda.views.ptr.PtrDefaultHandler;
import com.jaltalin.mengda.views.ptr.PtrFrameLayout;
import com.jaltalin.mengda.views.ptr.PtrHandler;

public abstract class BasePagingFragment extends BaseFragment {

    /** 当前获取的页码，默认从1开始 */
    protected int currentPage = 1;

    protected PtrClassicFrameLayout ptrFrame;
    protected PagingListView pagingListView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The refresh handler reads pagingListView only when a pull starts, by which time
        // initPagingView below has assigned it.
        initRefreshView(view);
        initRefreshViewEvent();
        initPagingView(view);
        initPagingEvent();
    }

    /**
     * 初始化加载控件
     *
     * @param view
     */
    private void initPagingView(View view) {
        // Cast without a check, so the id must name a PagingListView; an id missing from the
        // layout gives null and initPagingEvent then throws.
        pagingListView = (PagingListView)view.findViewById(initPagingListViewResId());
    }

    /**
     * 初始化分页控件事件
     */
    private void initPagingEvent() {
        // 设置监听
        pagingListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Delegates straight to the subclass; currentPage is left unchanged here.
                onLoadMoreItem();
            }
        });
    }

    /**
     * 刷新分页控件是否能有更多数据
     *
     * @param totalPage
     */
    protected void refreshHasMoreItem(int totalPage) {
        // Example: page 2 of 3 keeps load-more on; page 3 of 3, or a totalPage of 0 from an empty
        // result, turns it off.
        if (currentPage < totalPage) {
            pagingListView.setHasMoreItems(true);
        } else {
            pagingListView.setHasMoreItems(false);
        }
    }

    /**
     * Takes the decision directly instead of comparing pages, and does nothing before the list has
     * been looked up.
     */
    protected void refreshLoadFinish(boolean hasMoreItem) {
        if (pagingListView != null) {
            pagingListView.onFinishLoading(hasMoreItem, null);
        }
    }

    /**
     * A failed page request: page 1 ends the pull; a later page gives its number back and ends the
     * load-more with more items on, so the next load-more asks for it again.
     */
    protected void refreshFailed() {
        if (currentPage == 1) {
            refreshComplete();
        } else {
            currentPage--;
            refreshLoadFinish(true);
        }
    }

    protected void setPagingListItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        if (pagingListView != null) {
            pagingListView.setOnItemClickListener(itemClickListener);
        }
    }

    protected void setPagingListAdapter(BaseAdapter adapter) {
        if (pagingListView != null) {
            pagingListView.setAdapter(adapter);
        }
    }

    /**
     * 刷新分页加载完成
     *
     * @param totalPage
     */
    protected void refreshLoadFinish(int totalPage) {
        // Same comparison as refreshHasMoreItem, but also ends the list's loading state; unlike
        // the boolean overload it has no null check, so it must not run before onViewCreated.
        if (currentPage >= totalPage) {
            pagingListView.onFinishLoading(false, null);
        } else {
            pagingListView.onFinishLoading(true, null);
        }
    }

    /**
     * 初始化刷新控件
     *
     * @param view
     */
    private void initRefreshView(View view) {
        ptrFrame = (PtrClassicFrameLayout)view.findViewById(initPtrClassicFrameLayoutResId());
        ptrFrame.setLastUpdateTimeRelateObject(this);
    }

    /**
     * 初始化刷新控件事件
     */
    private void initRefreshViewEvent() {
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Going back to page 1 with load-more off keeps the list from requesting further
                // pages while the first page reloads.
                currentPage = 1;
                pagingListView.setHasMoreItems(false);
                onRefreshStart();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the list rather than the content view passed in, so a pull starts only
                // when the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pagingListView, header);
            }
        });
    }

    /**
     * 刷新列表完成
     */
    protected void refreshComplete() {
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
        }
    }

    /**
     * 自动刷新列表
     */
    protected void autoRefreshList() {
        if (ptrFrame != null) {
            // autoRefresh runs 100 ms later on the UI thread through the frame's queue; the null
            // check covers only the moment of posting.
            ptrFrame.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ptrFrame.autoRefresh();
                }
            }, 100);
        }
    }

    /**
     * 初始化
     *
     * @return
     */
    protected abstract int initPtrClassicFrameLayoutResId();

    /**
     * 初始化
     *
     * @return
     */
    protected abstract int initPagingListViewResId();

    /**
     * 开始刷新
     */
    protected abstract void onRefreshStart();

    /**
     * 加载更多列表数据
     */
    protected abstract void onLoadMoreItem();
}
