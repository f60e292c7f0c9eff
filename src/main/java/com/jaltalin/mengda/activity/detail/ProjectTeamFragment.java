/*
 * Shows a project's team members and development stages in two lists inside a MultiStateView, and
 * only to users who are logged in. In onViewCreated and isShowed, a logged-out user gets the
 * LOADING state used as a login prompt, a missing network gives ERROR, and otherwise the team
 * request is sent. The "project_team" response fills the team list and then requests the stages.
 * The "project_stage" response fills the stage list and picks CONTENT or EMPTY from the two lists.
 * projectBean is inherited, and isShowed loads it from the "projectObj" argument when it is still
 * null.
 */
package com.jaltalin.mengda.activity.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.user.UserLoginActivity;
import com.jaltalin.mengda.adapter.ProjectStageListAdapter;
import com.jaltalin.mengda.adapter.ProjectTeamListAdapter;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.BaseBean;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.server.beans.ProjectStageBean;
import com.jaltalin.mengda.server.beans.ProjectStageListBean;
import com.jaltalin.mengda.server.beans.ProjectTeamBean;
import com.jaltalin.mengda.server.beans.ProjectTeamListBean;
import com.jaltalin.mengda.views.InScrollListView;
import com.jaltalin.mengda.views.MultiStateView;

import java.util.ArrayList;

public class ProjectTeamFragment extends ProjectBaseFragment {
    private LinearLayout projectTeamLayout;
    private InScrollListView projectTeamListView;
    private ProjectTeamListAdapter projectTeamListAdapter;
    /**
     * Kept as a field because the later stage response checks it to decide between CONTENT and
     * EMPTY.
     */
    private ArrayList<ProjectTeamBean> projectTeamBeans;
    private LinearLayout projectStageLayout;
    private InScrollListView projectStageListView;
    private ProjectStageListAdapter projectStageListAdapter;
    private ArrayList<ProjectStageBean> projectStageBeans;

    private MultiStateView multiStateView;
    /**
     * Set in onViewCreated; isShowed only sends the team request once it is non-null.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.project_team_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initView(view);
        initAdapter();
        initEvent();
        // The login check comes before the network check, so a logged-out user sees the login
        // prompt even when offline, and no request is sent.
        if(checkMultiStateViewToUnLogin()){
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        }else if(!application.networkIsAvailable()){
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }else{
            // CONTENT is set before any data arrives; the stage response may later switch the view
            // to EMPTY.
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            // projectBean may still be null on first creation, in which case the request waits for
            // isShowed.
            if(projectBean!=null){
                RequestData.getIntanceof().requestProjectTeam(getActivity(), projectBean.pid);
                refreshInvestBtnEnable();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // The LOADING state view doubles as the "please log in" prompt.
    private boolean checkMultiStateViewToUnLogin(){
        boolean result=false;
        // Each call sets the prompt text and replaces the button listener, and it does so only for
        // logged-out users.
        View unLoginView = multiStateView.getView(MultiStateView.ViewState.LOADING);
        TextView unLoginTv = (TextView) unLoginView.findViewById(R.id.un_login_tv);
        Button unLoginBtn = (Button) unLoginView.findViewById(R.id.un_login_btn);
        if(!UserInfoConstant.isLogin()){
            unLoginTv.setText(R.string.show_more_detail_login_str);
            unLoginBtn.setText(R.string.login_str);
            unLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startIntent(UserLoginActivity.class);
                }
            });
            result = true;
        }
        return result;
    }

    @Override
    protected void responseSuccess(String orderSignStr, String url, BaseBean responBean) {
        if ("project_team".equals(url)) {
            ProjectTeamListBean projectTeamListBean = (ProjectTeamListBean) responBean;
            projectTeamBeans = projectTeamListBean.data;
            projectTeamListAdapter.update(projectTeamBeans);
            if(projectTeamBeans!=null && projectTeamBeans.size()>0){
                projectTeamLayout.setVisibility(View.VISIBLE);
            }else{
                projectTeamLayout.setVisibility(View.GONE);
            }
            // Stages are requested only after a team response succeeds, so the team and stage
            // requests never run in parallel.
            RequestData.getIntanceof().requestProjectStage(getActivity(),projectBean.pid);
        }else if ("project_stage".equals(url)) {
            ProjectStageListBean projectStageListBean = (ProjectStageListBean) responBean;
            projectStageBeans = projectStageListBean.data;
            projectStageListAdapter.update(projectStageBeans);
            if(projectStageBeans!=null && projectStageBeans.size()>0){
                projectStageLayout.setVisibility(View.VISIBLE);
            }else{
                projectStageLayout.setVisibility(View.GONE);
            }
            // Any non-empty list shows the content. For example, 0 team members and 2 stages give
            // CONTENT, while both lists null or empty give EMPTY.
            if((projectTeamBeans!=null && projectTeamBeans.size()>0)||
                    (projectStageBeans!=null && projectStageBeans.size()>0)){

                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }else{
                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }

        }
    }

    /**
     * Failures and errors are ignored, so the state set before the request stays on screen.
     */
    @Override
    protected void responseFail(String orderSignStr, String url, String message) {

    }

    @Override
    protected void responseError(String url, VolleyError error) {

    }
    @Override
    protected void isShowed() {
        if (projectBean == null) {
            projectBean = (ProjectBean) getArguments().getSerializable("projectObj");
        }
        // Same order of checks as onViewCreated, repeated each time the tab is shown so a login or
        // a restored network is picked up.
        if(checkMultiStateViewToUnLogin()){
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        }else if(!application.networkIsAvailable()){
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }else{
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            if (rootView != null) {
                RequestData.getIntanceof().requestProjectTeam(getActivity(), projectBean.pid);
            }
            // Runs even when the view is not created yet, but only after the login and network
            // checks have passed.
            refreshInvestBtnEnable();
        }
    }

    private void initView(View view) {
        multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view);
        projectTeamLayout = (LinearLayout) view.findViewById(R.id.project_team_layout);
        projectStageLayout = (LinearLayout) view.findViewById(R.id.project_stage_layout);
        projectTeamListView = (InScrollListView) view.findViewById(R.id.project_team_list);
        projectStageListView = (InScrollListView) view.findViewById(R.id.project_stage_list);
    }

    private void initAdapter() {
        projectTeamListAdapter = new ProjectTeamListAdapter(getActivity());
        projectTeamListView.setAdapter(projectTeamListAdapter);
        projectStageListAdapter = new ProjectStageListAdapter(getActivity());
        projectStageListView.setAdapter(projectStageListAdapter);
    }

    private void initEvent() {

    }
}
