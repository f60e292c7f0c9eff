/*
 * Shows the current user's invested projects as a paged, pull-to-refresh list. isShowed decides on
 * each display whether to start a fresh load or redisplay the cached projectBeans. onRefreshStart
 * and onLoadMoreItem request project_invest for currentPage, and the success handler appends each
 * page to projectBeans, feeds the adapter and switches the MultiStateView between content and
 * empty. listProjectBean keeps the latest page response, whose pageCount decides whether more
 * pages can be loaded. Tapping a row's detail opens TradingDetailActivity for a logged-in user.
 */
package com.jaltalin.mengda.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.adapter.InvestProjectListAdapter;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.ListProjectBean;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.views.MultiStateView;
import com.jaltalin.mengda.views.smarttab.utils.v4.FragmentPagerItem;

/**
 * 投资项目页面
 * 
 */
public class InvestProjectFragment extends MyProjectBaseFragment implements InvestProjectListAdapter.TradingDetailEvent {

    /**
     * Latest page response; null until the first success, and read by onLoadMoreItem and isShowed
     * for pageCount.
     */
    private ListProjectBean listProjectBean;

    private InvestProjectListAdapter investProjectListAdapter;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentPagerItem.getPosition(getArguments());
        initAdapter();
        changeMultiStateViewEmptyTxt(getString(R.string.invest_str));
    }
    
    @Override
    protected void onRefreshStart() {
        // Dropping the cache makes the success handler replace the list instead of appending to
        // it.
        projectBeans = null;
        // When offline the error state is shown and the refresh indicator is closed at once, since
        // no response will arrive to close it.
        if (!application.networkIsAvailable()){
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            refreshComplete();
            return;
        }
        RequestData.getIntanceof().requestProjectInvest(getActivity(), UserInfoConstant.USER_INFO_BEAN.userId, currentPage);
    }

    @Override
    protected void onLoadMoreItem() {
        // Before any page has arrived this does nothing. With pageCount 3: at currentPage 3
        // loading ends with no more items; at currentPage 2 it becomes 3 and page 3 is requested.
        if (listProjectBean != null) {
            if (currentPage >= listProjectBean.pageCount) {
                refreshLoadFinish(false);
            } else {
                currentPage++;
                RequestData.getIntanceof()
                        .requestProjectInvest(getActivity(), UserInfoConstant.USER_INFO_BEAN.userId, currentPage);
            }
        }
    }

    private void initAdapter(){
        investProjectListAdapter = new InvestProjectListAdapter(getActivity());
        setPagingListAdapter(investProjectListAdapter);
        investProjectListAdapter.setmTradingDetailEvent(this);
    }
    
    private CustomResponseListener responseListener = new CustomResponseListener(getActivity()) {

        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
            if ("project_invest".equals(url)) {
                listProjectBean = (ListProjectBean) responBean;
                if (projectBeans == null) {
                    // The first page's list is adopted directly; later pages are appended to it.
                    projectBeans = listProjectBean.data;
                } else {
                    projectBeans.addAll(listProjectBean.data);
                }
                investProjectListAdapter.update(projectBeans);
                // A null or empty list after the update shows the empty state with the invest text
                // set in onViewCreated.
                if (projectBeans != null && projectBeans.size() > 0) {
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                } else {
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
                // Page 1 counts as a refresh: the pull indicator closes and pageCount sets whether
                // more exists; later pages close the load-more footer instead.
                if (currentPage == 1) {
                    refreshComplete();
                    refreshHasMoreItem(listProjectBean.pageCount);
                } else {
                    refreshLoadFinish(listProjectBean.pageCount);
                }
            }
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String msg) {
            if ("project_invest".equals(url)) {
                onPageRequestFailed();
            }
        }
        @Override
        protected void responseErrorListener(String returnTtype, VolleyError error) {
            if ("project_invest".equals(returnTtype)) {
                onPageRequestFailed();
            }
        }
    };

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }

    @Override
    protected void isShowed() {
        if(!application.networkIsAvailable()){
            // The view may not exist yet when this is called, hence the null check.
            if (multiStateView!=null){
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        }else{
            // With no cached list, loading restarts from page 1; otherwise the cache is shown
            // again and the load-more state restored from the last pageCount.
            if (null == projectBeans){
                currentPage = 1;
                autoRefreshList();
            }else{
                investProjectListAdapter.update(projectBeans);
                if (listProjectBean != null) {
                    refreshLoadFinish(listProjectBean.pageCount);
                }
            }
            
        }
    }

    @Override
    public void onDetailClick(ProjectBean projectBean, int position) {
        // The tap is ignored when the project is null or no user is logged in.
        if (projectBean != null && UserInfoConstant.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("projectObj", projectBean);
            startIntent(TradingDetailActivity.class, bundle);
        }
    }
}
