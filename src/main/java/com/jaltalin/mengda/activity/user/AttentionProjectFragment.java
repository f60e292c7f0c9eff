/*
 * Lists the projects the logged-in user follows, page by page, and lets the user unfollow one.
 * Refresh and load-more requests go out through RequestData. The single response listener routes
 * answers by url key: "project_attention" pages are merged into the base class's projectBeans, and
 * "attention_cancel" removes the row held in attentionCancelPosition. The adapter calls back into
 * onAttentionCancel, which asks for confirmation in a dialog before it sends the cancel request.
 * isShowed chooses between a fresh load and redrawing the list already held.
 */
package com.jaltalin.mengda.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.adapter.AttentionProjectListAdapter;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.ListProjectBean;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.views.MultiStateView;
import com.jaltalin.mengda.views.smarttab.utils.v4.FragmentPagerItem;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

public class AttentionProjectFragment extends MyProjectBaseFragment implements AttentionProjectListAdapter.AttentionProjectEvent {

    /**
     * Null until onViewCreated runs initAdapter; the response listener and isShowed both call
     * update on it.
     */
    private AttentionProjectListAdapter attentionProjectListAdapter;
    /** 列表对象 */
    private ListProjectBean listProjectBean;
    /** 取消关注的项目位置 */
    private int attentionCancelPosition = -1;

    /**
     * Responses are told apart by url key, so one listener serves both list paging and
     * unfollowing.
     */
    private CustomResponseListener responseListener = new CustomResponseListener(getActivity()) {
        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
            if ("project_attention".equals(url)) {
                listProjectBean = (ListProjectBean) responBean;
                // A null list means a refresh has just started, since onRefreshStart clears it, so
                // page one replaces the list and later pages are appended. Example: with two pages
                // of 10 rows, the list holds 20 rows after page 2.
                if (projectBeans == null) {
                    projectBeans = listProjectBean.data;
                } else {
                    projectBeans.addAll(listProjectBean.data);
                }
                attentionProjectListAdapter.update(projectBeans);
                if (projectBeans != null && projectBeans.size() > 0) {
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                } else {
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }

                // Page one ends the pull-to-refresh and reports the page count; any later page
                // ends the load-more instead.
                if (currentPage == 1) {
                    refreshComplete();
                    refreshHasMoreItem(listProjectBean.pageCount);
                } else {
                    refreshLoadFinish(listProjectBean.pageCount);
                }
            } else if ("attention_cancel".equals(url)) {
                // This guard stops a cancel response from removing anything when no row has been
                // confirmed in the dialog.
                if (attentionCancelPosition >= 0) {
                    projectBeans.remove(attentionCancelPosition);
                    attentionProjectListAdapter.update(projectBeans);
                    if (projectBeans != null && projectBeans.size() > 0) {
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    } else {
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                }
            }
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String errorMsg) {
            // Only paging failures are handled here; a failed unfollow leaves the list as it is.
            if ("project_attention".equals(url)) {
                onPageRequestFailed();
            }
        }

        @Override
        protected void responseErrorListener(String url, VolleyError error) {
            if ("project_attention".equals(url)) {
                onPageRequestFailed();
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentPagerItem.getPosition(getArguments());
        initAdapter();
        changeMultiStateViewEmptyTxt(getString(R.string.attention_str));
    }

    @Override
    protected void onRefreshStart() {
        // Clearing the list makes the next "project_attention" success replace the rows rather
        // than append to them. The request uses currentPage as it stands; isShowed sets it to 1
        // before an automatic refresh.
        projectBeans = null;
        if (!application.networkIsAvailable()) {
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            refreshComplete();
            return;
        }
        RequestData.getIntanceof().requestProjectAttention(getActivity(), UserInfoConstant.USER_INFO_BEAN.userId, currentPage);
    }

    @Override
    protected void onLoadMoreItem() {
        // Does nothing until a first page has arrived. Example: with pageCount 3 and currentPage
        // 1, currentPage becomes 2 and page 2 is requested; at page 3, load-more ends through
        // refreshLoadFinish(false).
        if (listProjectBean != null) {
            if (currentPage >= listProjectBean.pageCount) {
                refreshLoadFinish(false);
                return;
            }
            currentPage++;
            RequestData.getIntanceof().requestProjectAttention(getActivity(), UserInfoConstant.USER_INFO_BEAN.userId, currentPage);
        }
    }

    private void initAdapter() {
        attentionProjectListAdapter = new AttentionProjectListAdapter(getActivity());
        setPagingListAdapter(attentionProjectListAdapter);
        // Registering this fragment routes the adapter's unfollow taps to onAttentionCancel.
        attentionProjectListAdapter.setmAttentionProjectEvent(this);
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }

    @Override
    protected void isShowed() {
        if (!application.networkIsAvailable()) {
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            return;
        }
        // A null list means nothing is loaded yet, so loading starts at page one. Otherwise the
        // held rows are redrawn and the load-more state is restored from the last page count.
        if (projectBeans == null) {
            currentPage = 1;
            autoRefreshList();
        } else {
            attentionProjectListAdapter.update(projectBeans);
            if (listProjectBean != null) {
                refreshLoadFinish(listProjectBean.pageCount);
            }
        }
    }

    @Override
    public void onAttentionCancel(final ProjectBean projectBean, final int position) {
        // Returns without a dialog for a null row or a logged-out user, because the request needs
        // USER_INFO_BEAN.userId.
        if (projectBean == null || !UserInfoConstant.isLogin()) {
            return;
        }
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_head_layout, null);
        TextView titleTv = (TextView) headView.findViewById(R.id.dialog_title_tv);
        titleTv.setText(R.string.cancel_attention_str);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_content_tv_layout, null);
        TextView contentTv = (TextView) contentView.findViewById(R.id.dialog_content_tv);
        contentTv.setText(R.string.attention_cancel_ask_str);

        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_footer_layout, null);
        final DialogPlus dialogPlus = new DialogPlus.Builder(getActivity())
                .setContentHolder(new ViewHolder(contentView))
                .setHeader(headView)
                .setFooter(footerView)
                .setBackgroundColorResourceId(R.color.actionbar_bg_color)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View v) {
                        switch (v.getId()) {
                            case R.id.dialog_cancel_btn:
                            case R.id.close_dialog_img:
                                dialog.dismiss();
                                break;
                            case R.id.dialog_sure_btn:
                                // The position is saved before the request so that the success
                                // branch knows which row to drop.
                                attentionCancelPosition = position;
                                RequestData.getIntanceof().requestAttentionCancel(getActivity(), projectBean.pid, UserInfoConstant.USER_INFO_BEAN.userId);
                                dialog.dismiss();
                                break;
                        }
                    }
                })
                .setGravity(Gravity.CENTER)
                .create();
        dialogPlus.show();
    }
}
