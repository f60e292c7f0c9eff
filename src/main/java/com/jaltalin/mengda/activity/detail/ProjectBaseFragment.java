/*
 * Base for the project-detail tab fragments. It reads the "luyanState" flag from its arguments,
 * attaches a footer button that the quick-return listener moves as the scroll view scrolls, and
 * decides whether that button is enabled and where a tap leads. Every network result passes
 * through one listener: it first keeps the host activity's follow status in step for the three
 * attention requests, then hands the result to the subclass's responseSuccess, responseFail or
 * responseError. The host must be a ProjectDetailActivity, and the layout must contain scroll_view
 * and quick_return_footer_tv; projectBean is left for subclasses to set before
 * refreshInvestBtnEnable runs.
 */
package com.jaltalin.mengda.activity.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnScrollViewOnScrollChangedListener;
import com.etiennelawlor.quickreturn.library.views.NotifyingScrollView;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseFragment;
import com.jaltalin.mengda.activity.invest.InvestApplyActivity;
import com.jaltalin.mengda.activity.invest.SubscribeApplyActivity;
import com.jaltalin.mengda.activity.user.UserLoginActivity;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.server.beans.BaseBean;
import com.jaltalin.mengda.server.beans.CheckItemBean;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.dravilia.core.utils.XJYToastUtil;

public abstract class ProjectBaseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned by casting getActivity() in onViewCreated, so any other host activity throws
     * ClassCastException there.
     */
    protected ProjectDetailActivity projectDetailActivity;

    protected NotifyingScrollView notifyingScrollView;

    private TextView mQuickReturnFooterTextView;

    /**
     * Never assigned in this class; while it is null the footer stays disabled.
     */
    protected ProjectBean projectBean;

    /**
     * getInt yields 0 when the argument is absent; onClick treats only 1 as set.
     */
    protected int isLuyan;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        projectDetailActivity = (ProjectDetailActivity) getActivity();
        // getArguments() must not be null here, or this line throws.
        isLuyan = getArguments().getInt("luyanState");

        // initView must run first, because the two calls after it dereference the footer and the
        // scroll view it looks up.
        initView(view);
        initQuickReturn();
        initEvent();
    }

    /**
     * Returned by initCustomResponseListener, so it receives results for requests made through
     * this fragment; the url argument is the request key that the branches below match.
     */
    private CustomResponseListener responseListener = new CustomResponseListener(getActivity()) {

        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {

            if ("attention_check".equals(url)) {
                CheckItemBean checkItemBean = (CheckItemBean) responBean;
                // A status of 1 means the project is followed; any other value marks it as not
                // followed.
                if (checkItemBean.data.status == 1) {
                    projectDetailActivity.updateAttentionStatus(true);
                } else {
                    projectDetailActivity.updateAttentionStatus(false);
                }
            } else if ("attention_on".equals(url)) {
                projectDetailActivity.updateAttentionStatus(true);
            } else if ("attention_cancel".equals(url)) {
                projectDetailActivity.updateAttentionStatus(false);
            }

            // Runs for every key, after the attention handling; each success bean must be a
            // BaseBean or this cast throws.
            responseSuccess(orderSignStr, url, (BaseBean) responBean);
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String errorMsg) {
            if ("attention_on".equals(url) || "attention_cancel".equals(url)) {
                // Only follow and unfollow failures show a toast; a failed attention_check and all
                // other failures are left to responseFail.
                XJYToastUtil.showMessage(getActivity(), errorMsg);
            }
            responseFail(orderSignStr, url, errorMsg);
        }

        @Override
        protected void responseErrorListener(String url, VolleyError e) {
            responseError(url, e);
        }
    };

    private void initView(View view) {

        notifyingScrollView = (NotifyingScrollView) view.findViewById(R.id.scroll_view);
        mQuickReturnFooterTextView = (TextView) view.findViewById(R.id.quick_return_footer_tv);
    }

    /**
     * 底部投资按钮隐藏
     */
    private void initQuickReturn() {

        // The footer_height dimension in pixels is the translation handed to the quick-return
        // listener for the footer.
        int footerTranslation = getResources().getDimensionPixelSize(R.dimen.footer_height);

        QuickReturnScrollViewOnScrollChangedListener scrollListener = new QuickReturnScrollViewOnScrollChangedListener.Builder(
                QuickReturnViewType.FOOTER)
                .footer(mQuickReturnFooterTextView)
                .minFooterTranslation(footerTranslation)
                .build();

        notifyingScrollView.setOnScrollChangedListener(scrollListener);
        notifyingScrollView.setOverScrollEnabled(false);
    }

    private void initEvent() {
        mQuickReturnFooterTextView.setOnClickListener(this);
    }

    /**
     * 刷新投资按钮是否可点击
     */
    protected void refreshInvestBtnEnable() {
        if (mQuickReturnFooterTextView != null) {
            if (projectBean != null) {
                mQuickReturnFooterTextView.setVisibility(View.VISIBLE);

                // Reset on every call, so a button that showed the subscribe label reverts to the
                // invest label once statusId is no longer 3.
                mQuickReturnFooterTextView.setText(R.string.invest_apply_str);

                // Example: statusId 3 enables the subscribe label; 5 or 6 disables the button; any
                // other status enables it unless the logged-in user's userId equals buildId.
                if (projectBean.statusId == 3) {
                    mQuickReturnFooterTextView.setText(R.string.subscribe_apply_str);
                    mQuickReturnFooterTextView.setEnabled(true);
                } else if (projectBean.statusId == 5 || projectBean.statusId == 6) {
                    mQuickReturnFooterTextView.setEnabled(false);
                } else {
                    if (UserInfoConstant.isLogin() && UserInfoConstant.USER_INFO_BEAN.userId == projectBean.buildId) {
                        mQuickReturnFooterTextView.setEnabled(false);
                    } else {
                        mQuickReturnFooterTextView.setEnabled(true);
                    }
                }
            } else {
                // Visibility is left as it was; only clicks are blocked.
                mQuickReturnFooterTextView.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_return_footer_tv:
                // A logged-out user is always sent to the login screen, whatever the project
                // state.
                if (UserInfoConstant.isLogin()) {
                    // Reduces to: the user is not identity-verified and either statusId is not 3
                    // or isLuyan is not 1. Example: an unverified user on a status-3 project with
                    // isLuyan 1 passes through to the subscribe form; a verified user always
                    // passes.
                    if ((UserInfoConstant.USER_INFO_BEAN.isIdentity == false && projectBean.statusId != 3) || (UserInfoConstant.USER_INFO_BEAN.isIdentity
                            == false && projectBean.statusId == 3 && isLuyan != 1)) {
                        XJYToastUtil.showMessage(getActivity(), R.string.un_real_name_str);
                    } else {
                        // 投资申请
                        if (projectBean != null) {

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("projectObj", projectBean);

                            // Both forms receive the same project under the "projectObj" key; only
                            // status 3 opens the subscribe form.
                            if (projectBean.statusId == 3) {
                                startIntent(SubscribeApplyActivity.class, bundle);
                            } else {
                                startIntent(InvestApplyActivity.class, bundle);
                            }
                        }
                    }
                } else {
                    startIntent(UserLoginActivity.class);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }

    /**
     * Called after the shared attention handling, with the url key that identifies the request.
     */
    protected abstract void responseSuccess(String orderSignStr, String url, BaseBean responBean);

    protected abstract void responseFail(String orderSignStr, String url, String errorMsg);

    protected abstract void responseError(String url, VolleyError e);
}
