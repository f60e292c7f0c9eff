/*
 * Supplies the shared layout, view ids and MultiStateView handling for the personal-center project
 * lists built on BasePagingFragment. Subclasses call changeMultiStateViewEmptyTxt to label the
 * empty state and onPageRequestFailed when a list request fails; both need the view to exist
 * first.
 */
package com.jaltalin.mengda.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BasePagingFragment;
import com.jaltalin.mengda.activity.main.HomePageActivity;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.views.MultiStateView;
import com.dravilia.core.utils.XJYStringTools;

import java.util.ArrayList;

/**
 * 个人中心"我的项目"列表页的基类：下拉刷新、分页列表和空/错误状态
 */
public abstract class MyProjectBaseFragment extends BasePagingFragment {

    /** 已加载的项目，刷新时置为null */
    protected ArrayList<ProjectBean> projectBeans;

    /**
     * Set in onViewCreated, so it is null until the view has been created.
     */
    protected MultiStateView multiStateView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_my_project_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        multiStateView = (MultiStateView) view.findViewById(R.id.multi_state_view);
    }

    /**
     * 设置空列表的提示，点击提示去首页看项目
     * @param typeLabel 项目类别(投资、发起、关注、预约)
     */
    protected void changeMultiStateViewEmptyTxt(String typeLabel) {
        // The text view is looked up inside the view the EMPTY state shows.
        TextView projectEmptyTv = (TextView) multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.project_empty_tv);
        // The label fills the placeholder in the prompt string and the result is parsed as HTML,
        // so the prompt may carry markup.
        projectEmptyTv.setText(Html.fromHtml(XJYStringTools.format(getString(R.string.project_empty_prompt_str), typeLabel)));
        projectEmptyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HomePageActivity with no extras.
                startIntent(HomePageActivity.class);
            }
        });
    }

    /**
     * 列表请求失败：第1页结束下拉刷新并显示错误状态；后面的页退回页码，下次加载更多再请求这一页
     */
    protected void onPageRequestFailed() {
        if (currentPage == 1) {
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
        // Runs for every page, after the first page has switched to ERROR.
        refreshFailed();
    }

    @Override
    protected int initPtrClassicFrameLayoutResId() {
        // Id of the pull-to-refresh frame in fragment_my_project_list, handed to
        // BasePagingFragment.
        return R.id.ptr_frame;
    }

    @Override
    protected int initPagingListViewResId() {
        // The list is looked up by the platform list id.
        return android.R.id.list;
    }
}
