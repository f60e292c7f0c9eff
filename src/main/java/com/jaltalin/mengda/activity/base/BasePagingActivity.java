/*
 * Combines a pull-to-refresh frame with a paging list view for list screens loaded page by page.
 * onCreate looks up both views by ids from the subclass, then wires the refresh handler and the
 * load-more listener. currentPage is the state they share. A pull resets it to 1, turns load-more
 * off and calls onRefreshStart. The subclass loads data, moves currentPage forward, and reports
 * back through refreshComplete, refreshLoadFinish or refreshHasMoreItem with the total page count.
 * A failed page is reported through refreshFailed.
 */
package com.jaltalin.mengda.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.jaltalin.mengda.views.loadlistview.PagingListView;
import com.jaltalin.mengda.views.ptr.PtrClassicFrameLayout;
import com.jaltalin.mengda.views.ptr.PtrDefaultHandler;
import com.jaltalin.mengda.views.ptr.PtrFrameLayout;
import com.jaltalin.mengda.views.ptr.PtrHandler;

public abstract class BasePagingActivity extends BaseHasCallServerActivity {

	protected PtrClassicFrameLayout ptrFrame;
	protected PagingListView pagingListView;

	/**
	 * One-based page index, compared against the server's totalPage.
	 */
	protected int currentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Each view is looked up before its listener is attached, and the lookups need the content
		// view to be in place when they run.
		initRefreshView();
		initRefreshViewEvent();
		initPagingView();
		initPagingEvent();
	}
	
	@Override
    protected void onResume()
	{
		super.onResume();
	}
	
	/** 
	*方法说明：initPagingView <br/>
	*/ 
	private void initPagingView()
	{
		pagingListView = (PagingListView) findViewById(initPagingListViewResId());
	}
	
	/** 
	*方法说明：initPagingEvent <br/>
	*/ 
	private void initPagingEvent()
    {
		pagingListView.setPagingableListener(new PagingListView.Pagingable() {
    		@Override
    		public void onLoadMoreItems() {
    			onLoadMoreItem();
    		}
    	});
		// Load-more stays off until refreshHasMoreItem or refreshLoadFinish turns it on.
		pagingListView.setHasMoreItems(false);
    }
	
	protected void refreshHasMoreItem(int totalPage)
	{
		// For example, currentPage 2 with totalPage 3 turns load-more on, while 3 of 3 turns it
		// off.
		if(currentPage < totalPage)
    	{
    		pagingListView.setHasMoreItems(true);
    	}
    	else
    	{
    		pagingListView.setHasMoreItems(false);
    	}
	}
	
	protected void refreshLoadFinish(boolean hasMoreItem)
	{
		if(pagingListView != null)
		{
			pagingListView.onFinishLoading(hasMoreItem, null);
		}
	}
	
	/**
	 * A failed page request: page 1 ends the pull; a later page gives its number back and ends the
	 * load-more with more items on, so the next load-more asks for it again.
	 */
	protected void refreshFailed()
	{
		if(currentPage == 1)
		{
			refreshComplete();
		}
		else
		{
			currentPage--;
			refreshLoadFinish(true);
		}
	}
	
	protected void setPagingListItemClickListener(AdapterView.OnItemClickListener itemClickListener)
	{
		if(pagingListView != null)
		{
			pagingListView.setOnItemClickListener(itemClickListener);
		}
	}
	
	protected void setPagingListAdapter(BaseAdapter adapter)
	{
		if(pagingListView != null)
		{
			pagingListView.setAdapter(adapter);
		}
	}
	
	protected void refreshLoadFinish(int totalPage)
	{
    	// Same page rule as refreshHasMoreItem, but it also ends the list's current load through
    	// onFinishLoading.
    	if(currentPage >= totalPage)
    	{
    		pagingListView.onFinishLoading(false, null);
    	}
    	else
    	{
    		pagingListView.onFinishLoading(true, null);
    	}
	}
	
	/** 
	*方法说明：initRefreshView 下拉刷新初始化<br/>
	*/ 
	private void initRefreshView()
	{
		ptrFrame = (PtrClassicFrameLayout) findViewById(initPtrClassicFrameLayoutResId());
		ptrFrame.setLastUpdateTimeRelateObject(this);
	}
	
	/**
	 * 下拉刷新事件：刷新时重置到第一页
	 */
	private void initRefreshViewEvent()
	{
		ptrFrame.setPtrHandler(new PtrHandler(){

            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
            	// The pull restarts at page one and turns load-more off, so the list does not ask
            	// for a next page while the first is reloading.
            	currentPage = 1;
            	pagingListView.setHasMoreItems(false);
            	onRefreshStart();
            }

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) 
			{
				// A pull starts only when the list content itself can be pulled down, as judged by
				// PtrDefaultHandler.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, pagingListView, header);
			}
        });
	}
	
	protected void refreshComplete()
	{
		if(ptrFrame != null)
		{
			ptrFrame.refreshComplete();
		}
	}
	
	protected void autoRefreshList()
	{
		if(ptrFrame != null)
		{
			// autoRefresh is posted through the frame's queue with a 100 ms delay, so it runs
			// after the current UI work, such as onCreate, has finished.
			ptrFrame.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                ptrFrame.autoRefresh();
	            } 
	        }, 100);
		}
	}
	
	protected abstract int initPtrClassicFrameLayoutResId();
	protected abstract int initPagingListViewResId();
	protected abstract void onLoadMoreItem();
	protected abstract void onRefreshStart();
	
}
