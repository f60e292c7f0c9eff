/*
 * Lists the projects the logged-in user created, page by page, with the same refresh and load-more
 * flow as the followed-projects list. Requests go through RequestData.requestProjectBuild.
 * "project_build" responses are merged into the base class's projectBeans and pushed to the
 * adapter. Failures and network errors for that key both go to onPageRequestFailed. isShowed
 * chooses between a fresh load and redrawing the list already held.
 */
package com.jaltalin.mengda.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.adapter.CreateProjectListAdapter;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.ListProjectBean;
import com.jaltalin.mengda.views.MultiStateView;
import com.jaltalin.mengda.views.smarttab.utils.v4.FragmentPagerItem;

public class CreateProjectsFragment extends MyProjectBaseFragment {

    private CreateProjectListAdapter createProjectListAdapter;

    /** 列表对象 */
    private ListProjectBean listProjectBean;

    private CustomResponseListener responseListener = new CustomResponseListener(getActivity()) {
        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
            if ("project_build".equals(url)) {
                listProjectBean = (ListProjectBean) responBean;
                // A null list means a refresh has just cleared it, so page one replaces the list
                // and later pages are appended.
                if (projectBeans == null) {
                    projectBeans = listProjectBean.data;
                } else {
                    projectBeans.addAll(listProjectBean.data);
                }
                createProjectListAdapter.update(projectBeans);
                if (projectBeans != null && projectBeans.size() > 0) {
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                } else {
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }

                // Page one closes the refresh and reports pageCount; any later page closes the
                // load-more instead.
                if (currentPage == 1) {
                    refreshComplete();
                    refreshHasMoreItem(listProjectBean.pageCount);
                } else {
                    refreshLoadFinish(listProjectBean.pageCount);
                }
            }
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String errorMsg) {
            if ("project_build".equals(url)) {
                onPageRequestFailed();
            }
        }

        @Override
        protected void responseErrorListener(String url, VolleyError error) {
            if ("project_build".equals(url)) {
                onPageRequestFailed();
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentPagerItem.getPosition(getArguments());
        initAdapter();
        changeMultiStateViewEmptyTxt(getString(R.string.create_str));
    }

    @Override
    protected void onRefreshStart() {
        // Clearing the list makes the next success replace the rows rather than append to them.
        // currentPage is left as the caller set it, for example 1 from isShowed.
        projectBeans = null;
        if (!application.networkIsAvailable()) {
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            refreshComplete();
            return;
        }
        RequestData.getIntanceof().requestProjectBuild(getActivity(), UserInfoConstant.USER_INFO_BEAN.userId, currentPage);
    }

    @Override
    protected void onLoadMoreItem() {
        // Nothing happens before the first page arrives. Example: with pageCount 2 and currentPage
        // 1, page 2 is requested; at page 2, load-more just ends.
        if (listProjectBean != null) {
            if (currentPage >= listProjectBean.pageCount) {
                refreshLoadFinish(false);
                return;
            }
            currentPage++;
            RequestData.getIntanceof().requestProjectBuild(getActivity(), UserInfoConstant.USER_INFO_BEAN.userId, currentPage);
        }
    }

    private void initAdapter() {
        createProjectListAdapter = new CreateProjectListAdapter(getActivity());
        setPagingListAdapter(createProjectListAdapter);
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }

    @Override
    protected void isShowed() {
        if (!application.networkIsAvailable()) {
            // Skips setting the error state while multiStateView is not yet set.
            if (multiStateView != null) {
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
            return;
        }
        // With nothing held, loading restarts from page one; otherwise the held rows are redrawn
        // and the load-more state is restored from the last pageCount.
        if (projectBeans == null) {
            currentPage = 1;
            autoRefreshList();
        } else {
            createProjectListAdapter.update(projectBeans);
            if (listProjectBean != null) {
                refreshLoadFinish(listProjectBean.pageCount);
            }
        }
    }
}
