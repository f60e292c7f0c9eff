/*
 * Shows a paged, pull-to-refresh list of news articles and opens the detail screen for a tapped
 * one. Loading starts on creation; each refresh clears the held list and asks for a page, and
 * load-more asks for the next until the reported total is reached. Pages returned as
 * get_article_list are merged into articleBeans, which feeds the adapter and decides whether the
 * state view shows content, an empty notice or, when offline, an error.
 */
package com.jaltalin.mengda.activity.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BasePagingActivity;
import com.jaltalin.mengda.adapter.NewestDynamicListAdapter;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.ArticleBean;
import com.jaltalin.mengda.server.beans.ArticleListBean;
import com.jaltalin.mengda.views.MultiStateView;

import java.util.ArrayList;

/**
 * 动态列表
 * 
 */
public class MoreDynamicsActivity extends BasePagingActivity implements
		View.OnClickListener {

	/**
	 * Switches between content, empty and error displays around the list.
	 */
	private MultiStateView multiStateView;
	private NewestDynamicListAdapter newestDynamicListAdapter;

	/**
	 * The articles loaded so far, in page order; null between a refresh and its first page.
	 */
	private ArrayList<ArticleBean> articleBeans;
	/**
	 * The last page response; its totalPage bounds load-more.
	 */
	private ArticleListBean articleListBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		initAdapter();
		autoRefreshList();
	}

	private void initView() {
		multiStateView = (MultiStateView) findViewById(R.id.multi_state_view);
	}

	private void initEvent() {
		setPagingListItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Bundle bundle = new Bundle();
				// position is used as an index into articleBeans, and that article's id becomes
				// the dynamicId extra DynamicDetailActivity reads.
				bundle.putInt("dynamicId", articleBeans.get(position).id);
				startIntent(DynamicDetailActivity.class, bundle);
			}
		});
	}

	private void initAdapter(){
		newestDynamicListAdapter = new NewestDynamicListAdapter(this);
		setPagingListAdapter(newestDynamicListAdapter);
	}

	@Override
	protected int initPtrClassicFrameLayoutResId() {
		return R.id.ptr_frame;
	}

	@Override
	protected int initPagingListViewResId() {
		return android.R.id.list;
	}

	@Override
	protected void onRefreshStart() {
		articleBeans = null;
		// Without a network no request is sent: the error state is shown and the pull ends at
		// once.
		if (!application.networkIsAvailable()) {
			multiStateView.setViewState(MultiStateView.ViewState.ERROR);
			refreshComplete();
			return;
		}
		RequestData.getIntanceof().requestGetArticleList(this, currentPage);
	}

	@Override
	protected void onLoadMoreItem() {
		// Null before the first page arrives, so load-more does nothing until then.
		if (articleListBean != null) {
			// E.g. totalPage 4: on page 4 the list is told there is nothing more; on page 3
			// currentPage becomes 4 and page 4 is requested.
			if (currentPage >= articleListBean.totalPage) {
				refreshLoadFinish(false);
			} else {
				currentPage++;
				RequestData.getIntanceof().requestGetArticleList(this, currentPage);
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected boolean isNeedBack() {
		return true;
	}

	@Override
	protected int activityTitleId() {
		return R.string.dynamic_str;
	}

	@Override
	protected int contentViewId() {
		return R.layout.more_dynamics_layout;
	}

	@Override
	protected CustomResponseListener initCustomResponseListener() {
		return responseListener;
	}

	private CustomResponseListener responseListener = new CustomResponseListener(
			this) {

		@Override
		protected <T> void responseSuccessListener(String orderSignStr, String url,
				T responBean) {
			if ("get_article_list".equals(url)) {
				// 最新资讯数据
				articleListBean = (ArticleListBean) responBean;
				// A null list means the first page after a refresh, so that page's list is kept
				// and later pages are appended to it.
				if (articleBeans == null) {
					articleBeans = articleListBean.data;
				} else {
					articleBeans.addAll(articleListBean.data);
				}
				newestDynamicListAdapter.update(articleBeans);
				// articleBeans can still be null when the first page carries no data list, which
				// is shown as empty too.
				if (articleBeans != null && articleBeans.size() > 0) {
					multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				} else {
					multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
				// Page 1 ends the pull and sets whether more pages exist from totalPage; later
				// pages end the load-more footer.
				if (currentPage == 1) {
					refreshComplete();
					refreshHasMoreItem(articleListBean.totalPage);
				} else {
					refreshLoadFinish(articleListBean.totalPage);
				}
			}
		}

		@Override
		protected void responseFailListener(String orderSignStr, String url,
				String message) {
			if ("get_article_list".equals(url)) {
				// Failed or errored list requests only end the refresh or load-more state; the
				// state view keeps what it showed.
				refreshFailed();
			}
		}

		@Override
		protected void responseErrorListener(String url, VolleyError error) {
			if ("get_article_list".equals(url)) {
				refreshFailed();
			}
		}
	};

}
