/*
 * Lists the investors of one project with a single, unpaged request. onCreate reads projectId from
 * the intent, attaches FinancierListAdapter to the ListView, then either shows the error state
 * when offline or requests project_investor. On success the adapter receives the response's leadId
 * and user list, and the MultiStateView switches to content or empty.
 */
package com.jaltalin.mengda.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.adapter.FinancierListAdapter;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.UserInfoBean;
import com.jaltalin.mengda.server.beans.UserListBean;
import com.jaltalin.mengda.views.MultiStateView;

import java.util.ArrayList;

/**
 * 项目投资者列表页面
 *
 */
public class ProjectInvestorsActivity extends BaseHasCallServerActivity implements View.OnClickListener {

    private MultiStateView multiStateView;
    private ListView projectInvestorsListView;
    private FinancierListAdapter financierListAdapter;
    /**
     * 0 when the intent lacks a "projectId" extra; that 0 is then sent as is.
     */
    private long projectId;

    private ArrayList<UserInfoBean> userInfoBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getIntent().getLongExtra("projectId", 0);
        initView();
        initEvent();
        // The adapter is attached before any request, so the success handler always has one to
        // update.
        initAdapter();
        // Offline, the error state is shown and no request is made; nothing here retries later.
        if (!application.networkIsAvailable()){
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            return;
        }
        RequestData.getIntanceof().requestProjectInvestor(this, projectId);
    }

    private void initView() {
        multiStateView = (MultiStateView) findViewById(R.id.multi_state_view);
        // The list uses the framework id android.R.id.list.
        projectInvestorsListView = (ListView) findViewById(android.R.id.list);
    }

    private void initEvent() {
    }

    private void initAdapter() {
        financierListAdapter = new FinancierListAdapter(this);
        projectInvestorsListView.setAdapter(financierListAdapter);
    }

    private CustomResponseListener responseListener = new CustomResponseListener(ProjectInvestorsActivity.this) {

        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
            if ("project_investor".equals(url)) {// 获取项目投资者接口
                UserListBean userListBean = (UserListBean) responBean;
                // A null list still reaches the adapter and leads to the empty state below.
                userInfoBeans = userListBean.data;
                // The lead id is set before the list update, so the rows drawn by update see the
                // current value.
                financierListAdapter.setLeadId(userListBean.leadId);
                financierListAdapter.update(userInfoBeans);
                if(userInfoBeans != null && userInfoBeans.size() > 0){
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }else{
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }
        }

        // Failures and transport errors show the error state in place of the loading one.
        @Override
        protected void responseFailListener(String orderSignStr, String url, String msg) {
            if ("project_investor".equals(url)) {
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        }

        @Override
        protected void responseErrorListener(String returnTtype, VolleyError error) {
            if ("project_investor".equals(returnTtype)) {
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        }

    };

    @Override
    protected boolean isNeedBack() {
        return true;
    }

    @Override
    protected int activityTitleId() {
        return R.string.investor_str;
    }

    @Override
    protected int contentViewId() {
        return R.layout.project_investors_layout;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }
}
