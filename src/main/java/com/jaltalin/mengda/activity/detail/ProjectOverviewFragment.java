/*
 * Shows the overview tab of a project detail screen: the project's figures, its originator,
 * company facts, the lead investor and the investor list. The project comes from the inherited
 * projectBean, which isShowed loads from the "projectObj" argument when it is still null.
 * refreshProjectInfo fills the views from it and then requests the project's investors. The
 * "project_investor" response moves the lead to the front, fills the lead block and updates the
 * list adapter. A "project_info" response replaces projectBean and runs the refresh again. Login
 * state and the user's isIdentity flag decide which prompt and investor sections are visible.
 */
package com.jaltalin.mengda.activity.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.user.RealNameAuthActivity;
import com.jaltalin.mengda.activity.user.UserLoginActivity;
import com.jaltalin.mengda.adapter.FinancierListAdapter;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.BaseBean;
import com.jaltalin.mengda.server.beans.HotProjectBean;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.server.beans.UserInfoBean;
import com.jaltalin.mengda.server.beans.UserListBean;
import com.jaltalin.mengda.utils.Common;
import com.jaltalin.mengda.views.InScrollListView;
import com.jaltalin.mengda.views.imageview.CircleImageView;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProjectOverviewFragment extends ProjectBaseFragment {
    private ImageView projectCoverImg;
    private TextView projectStateTxt;
    private TextView projectNameTxt;
    private TextView projectInfoTxt;
    private TextView subscribeHotTv;
    private TextView targetPriceTxt;
    private TextView overPriceTxt;
    private TextView financingPercentageTxt;
    private TextView remainTimeTxt;
    private TextView originatorNameTxt;
    private TextView originateDateTxt;
    private ProgressBar projectFinancingProgressBar;
    private TextView sellSharesTxt;
    private TextView investPeopleNumTxt;
    private TextView companyNameTxt;
    private TextView setUpTimeTxt;
    private TextView teamNumTxt;
    private TextView companyCityTxt;
    private TextView projectTypeTxt;
    private TextView projectStageTxt;
    private InScrollListView financierListView;
    private FinancierListAdapter financierListAdapter;
    /**
     * Investor list from the last response, with the lead first; null until the first
     * "project_investor" response arrives, and handed to the adapter again by initAdapter.
     */
    private ArrayList<UserInfoBean> userInfoBeans;
    private CircleImageView originatorHeadImg;
    private TextView overPriceTitleTxt;
    private TextView investPeopleNumTipsTv;
    private TextView shareholderReturnTxt;
    private LinearLayout shareholderReturnLayout;

    private TextView unloginTipstv;
    private TextView loginBtn;
    private LinearLayout userIsLoginLayut;
    private LinearLayout userUnLoginLayout;
    private LinearLayout ledInvestLayout;
    private CircleImageView financierHeadImage;
    private TextView financierNameTxt;
    private TextView investPriceTitleTxt;
    private TextView investDateTxt;
    private LinearLayout financierInfoLayout;
    /**
     * Set in onViewCreated; isShowed checks it so the view fields are only touched once initView
     * has assigned them.
     */
    private View rootView;
    private TextView ledInvestReasonTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.project_overview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        // initView must run first, because initEvent uses loginBtn, initAdapter uses
        // financierListView and refreshProjectInfo touches every view field.
        initView(view);
        initEvent();
        initAdapter();

        // If projectBean is still null, refreshProjectInfo does nothing and sends no request; the
        // first fill then comes from isShowed.
        refreshProjectInfo();
        refreshInvestBtnEnable();

    }

    @Override
    protected void responseSuccess(String orderSignStr, String url, BaseBean responBean) {
        if ("project_info".equals(url)) {
            HotProjectBean mProjectBean = (HotProjectBean) responBean;
            // The new project replaces the inherited one, so any later refresh, including one from
            // isShowed, shows the server copy.
            projectBean =mProjectBean.data;
            refreshProjectInfo();
        } else if ("project_investor".equals(url)) {
            UserListBean userListBean = (UserListBean) responBean;

            financierListAdapter.setLeadId(userListBean.leadId);
            // Reorders so the lead comes first. Example: userIds [5, 9, 7] with leadId 9 become
            // [9, 5, 7], and the check below then passes because element 0 has id 9.
            userInfoBeans = extractLedInvest(userListBean.data,userListBean.leadId);
            // With no lead (leadId zero or negative), an empty list or no investor whose userId
            // matches leadId, the lead block is hidden. Otherwise element 0 is the lead, because
            // extractLedInvest puts a matching entry first.
            if(userListBean.leadId<=0||userInfoBeans==null||userInfoBeans.isEmpty()||userInfoBeans.get(0).userId!=userListBean.leadId){
                refreshLedInvestInfo(null,null);
            }else{
                String leadRason = userListBean.leadReason;
                refreshLedInvestInfo(userInfoBeans.get(0),leadRason);
            }

            financierListAdapter.update(userInfoBeans);
            // Returns the inherited scroll view to the top after the list has been refilled.
            notifyingScrollView.scrollTo(0, 0);
            // The list section is shown only when there are investors and the user is both logged
            // in and marked isIdentity; otherwise it is hidden, including for a null list.
            if(userInfoBeans!=null&&userInfoBeans.size()>0){
                if(UserInfoConstant.isLogin()&&UserInfoConstant.USER_INFO_BEAN.isIdentity){
                    financierInfoLayout.setVisibility(View.VISIBLE);
                }else{
                    financierInfoLayout.setVisibility(View.GONE);
                }
            }else{
                financierInfoLayout.setVisibility(View.GONE);
            }

        }
    }

    // Returns a copy of the list with the lead investor moved to the front.
    private  ArrayList<UserInfoBean> extractLedInvest(ArrayList<UserInfoBean>oldUserInfos,int leadId){
        ArrayList<UserInfoBean> newUserInfos;
        if(oldUserInfos!=null){
            newUserInfos= new ArrayList<>();
            int size = oldUserInfos.size();
            // First pass copies at most one entry whose userId equals leadId and stops at the
            // first match.
            for(int i=0;i<size;i++){
                if(oldUserInfos.get(i).userId==leadId){
                    newUserInfos.add(oldUserInfos.get(i));
                    break;
                }
            }
            // Second pass appends every other entry in its original order, so extra entries
            // carrying the lead's id are dropped. Example: ids [5, 9, 7, 9] with leadId 9 give [9,
            // 5, 7]. With leadId 3 the order stays [5, 9, 7, 9].
            for(int i=0;i<size;i++){
                if(oldUserInfos.get(i).userId!=leadId){
                    newUserInfos.add(oldUserInfos.get(i));
                }
            }
            return newUserInfos;
        }
        // A null input comes back as null, which the caller treats as "no lead" and the visibility
        // check treats as empty.
        return oldUserInfos;
    }

    /**
     * Failures and errors are ignored here and in responseError, so the views keep whatever they
     * showed before.
     */
    @Override
    protected void responseFail(String orderSignStr, String url, String message) {

    }

    @Override
    protected void responseError(String url, VolleyError error) {

    }

    @Override
    protected void isShowed() {
        // Loads the project from the fragment arguments only when no project has been set yet, for
        // example by a "project_info" response.
        if (projectBean == null) {
            projectBean = (ProjectBean) getArguments().getSerializable("projectObj");
        }
        // Before onViewCreated the view fields are null, so the refresh is skipped; onViewCreated
        // will run it later.
        if(rootView!=null){
            refreshProjectInfo();
        }
        // Called whether or not the view exists yet.
        refreshInvestBtnEnable();

    }

    private void initView(View view) {
        projectCoverImg = (ImageView) view.findViewById(R.id.project_cover_img);
        projectStateTxt = (TextView) view.findViewById(R.id.project_state_txt);
        projectNameTxt = (TextView) view.findViewById(R.id.project_name_txt);
        projectInfoTxt = (TextView) view.findViewById(R.id.project_info_txt);
        subscribeHotTv = (TextView) view.findViewById(R.id.subscribe_hot_tv);
        targetPriceTxt = (TextView) view.findViewById(R.id.target_price_txt);
        overPriceTitleTxt = (TextView) view.findViewById(R.id.over_price_title_txt);
        overPriceTxt = (TextView) view.findViewById(R.id.over_price_txt);
        financingPercentageTxt = (TextView) view.findViewById(R.id.financing_percentage_txt);
        remainTimeTxt = (TextView) view.findViewById(R.id.remain_time_txt);
        userUnLoginLayout = (LinearLayout) view.findViewById(R.id.user_unlogin_layout);
        userIsLoginLayut = (LinearLayout) view.findViewById(R.id.user_islogin_layout);
        unloginTipstv = (TextView) view.findViewById(R.id.unlogin_tips_tv);
        loginBtn = (TextView) view.findViewById(R.id.login_btn);
        originatorHeadImg = (CircleImageView) view.findViewById(R.id.originator_head_img);
        originatorNameTxt = (TextView) view.findViewById(R.id.originator_name_txt);
        originateDateTxt = (TextView) view.findViewById(R.id.originate_date_txt);
        projectFinancingProgressBar = (ProgressBar) view.findViewById(R.id.project_financing_progress_bar);
        sellSharesTxt = (TextView) view.findViewById(R.id.sell_shares_txt);

        investPeopleNumTxt = (TextView) view.findViewById(R.id.invest_people_num_txt);
        investPeopleNumTipsTv = (TextView) view.findViewById(R.id.invest_people_num_tips_tv);
        shareholderReturnLayout = (LinearLayout) view.findViewById(R.id.shareholder_return_layout);
        shareholderReturnTxt = (TextView) view.findViewById(R.id.shareholder_return_txt);
        companyNameTxt = (TextView) view.findViewById(R.id.company_name_txt);
        setUpTimeTxt = (TextView) view.findViewById(R.id.set_up_time_txt);
        teamNumTxt = (TextView) view.findViewById(R.id.team_num_txt);
        companyCityTxt = (TextView) view.findViewById(R.id.company_city_txt);
        projectTypeTxt = (TextView) view.findViewById(R.id.project_type_txt);
        projectStageTxt = (TextView) view.findViewById(R.id.project_stage_txt);
        ledInvestLayout = (LinearLayout) view.findViewById(R.id.led_invest_layout);
        financierHeadImage = (CircleImageView) view.findViewById(R.id.financier_head_image);
        financierNameTxt = (TextView) view.findViewById(R.id.financier_name_txt);
        investPriceTitleTxt = (TextView) view.findViewById(R.id.invest_price_title_txt);
        investDateTxt = (TextView) view.findViewById(R.id.invest_date_txt);
        ledInvestReasonTv = (TextView) view.findViewById(R.id.led_invest_reason_tv);
        financierInfoLayout = (LinearLayout) view.findViewById(R.id.financier_info_layout);
        financierListView = (InScrollListView) view.findViewById(R.id.financier_list);
    }
    private void refreshLedInvestInfo(UserInfoBean ledInvestUserInfo, String leadReason){
        // A null user hides the whole lead block; the caller passes null when there is no lead or
        // no matching investor.
        if(ledInvestUserInfo == null){
            ledInvestLayout.setVisibility(View.GONE);
        }else{
            ledInvestLayout.setVisibility(View.VISIBLE);
            loadImage(ledInvestUserInfo.suotu,
                    financierHeadImage);
            financierNameTxt.setText(ledInvestUserInfo.userName);
            // The money amount goes through Common.formatMoney and is inserted into the
            // invest_price_str format.
            investPriceTitleTxt.setText(XJYStringTools.format(getString(R.string.invest_price_str), Common.formatMoney(ledInvestUserInfo.money)));
            // payTime is converted by dateFormat, so an empty value shows as an empty date in the
            // format.
            investDateTxt.setText(XJYStringTools.format(getString(R.string.invest_date_str), dateFormat(ledInvestUserInfo.payTime)));
            ledInvestReasonTv.setText(leadReason);
        }

    }

    private void initEvent() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users are routed by authResult, and users who are not logged in go to
                // the login screen.
                if (UserInfoConstant.isLogin()) {
                    if (UserInfoConstant.USER_INFO_BEAN.authResult == 1) {
                        XJYToastUtil.showMessage(getActivity(), "您的投资人认证正在审核中");
                    } else if (UserInfoConstant.USER_INFO_BEAN.authResult == 0 || UserInfoConstant.USER_INFO_BEAN.authResult == -1) {
                        startIntent(RealNameAuthActivity.class);
                    }
                } else {
                    startIntent(UserLoginActivity.class);
                }
            }
        });
    }

    private void initAdapter() {
        financierListAdapter = new FinancierListAdapter(getActivity());
        financierListView.setAdapter(financierListAdapter);
        // Fills the adapter with whatever list the field already holds, which is null until the
        // first investor response.
        financierListAdapter.update(userInfoBeans);
    }

    private void refreshProjectInfo() {
        // Without a project nothing is drawn and no investor request is sent.
        if (projectBean != null) {
            loadImage(projectBean.logoAndroid,
                    projectCoverImg,
                    R.drawable.big_default_img,
                    false);
            projectStateTxt.setText(projectBean.status);
            projectNameTxt.setText(projectBean.title);
            projectInfoTxt.setText(projectBean.highLights);
            targetPriceTxt.setText(
                    XJYStringTools.format(getString(R.string.wan_unit_str,
                            Common.formatMoney(projectBean.targetMoney))));
            overPriceTxt.setText(XJYStringTools.format(getString(R.string.wan_unit_str,
                    Common.formatMoney(projectBean.hasMoney))));
            // percent is shown as is with "%" appended; the progress bar uses getProjectPercent
            // instead.
            financingPercentageTxt.setText(projectBean.percent + "%");
            // Zero or negative remaining days show the "is over" text instead of a day count.
            if (projectBean.restDays <= 0) {
                remainTimeTxt.setText(R.string.is_over_str);
            } else {
                remainTimeTxt.setText(XJYStringTools.format(getString(R.string.day_unit_str, projectBean.restDays)));
            }

            loadImage(projectBean.toux,
                    originatorHeadImg,
                    R.drawable.default_user_head,
                    false);
            originatorNameTxt.setText(projectBean.name);
            originateDateTxt.setText(
                    XJYStringTools.format(getString(R.string.originate_date_str), projectBean.releaseTime));
            sellSharesTxt.setText(projectBean.sell + "%");
            investPeopleNumTxt.setText(XJYStringTools.format(getString(R.string.number_of_people_format_str), projectBean.investNum));
            companyNameTxt.setText(XJYStringTools.format(getString(R.string.company_name_format_str), projectBean.company));
            setUpTimeTxt.setText(XJYStringTools.format(getString(R.string.set_up_time_format_str), projectBean.buildTime));
            teamNumTxt.setText(XJYStringTools.format(getString(R.string.team_num_format_str), projectBean.teamNum));
            // Province and city are joined with no separator before they are formatted.
            companyCityTxt.setText(XJYStringTools.format(getString(R.string.in_city_format_str), projectBean.province+projectBean.city));
            projectTypeTxt.setText(XJYStringTools.format(getString(R.string.project_type_format_str), projectBean.type));
            projectStageTxt.setText(XJYStringTools.format(getString(R.string.project_stage_format_str), projectBean.stage));
            // This visibility is provisional: the login block below hides the dividend row again
            // for users without isIdentity or not logged in.
            if (XJYStringTools.isEmpty(projectBean.dividend)) {
                shareholderReturnLayout.setVisibility(View.GONE);
            } else {
                shareholderReturnTxt.setText(projectBean.dividend);
                shareholderReturnLayout.setVisibility(View.VISIBLE);
            }
            // Set before the status branches, which set it to 0 for status 6.
            projectFinancingProgressBar.setProgress(projectBean.getProjectPercent());

            // Labels, the hot tag and the bar drawable are reset to their defaults on every
            // refresh, so a change to the status 3 wording or orange bar does not stay once the
            // status changes.
            overPriceTitleTxt.setText(R.string.over_price_str);
            investPeopleNumTipsTv.setText(R.string.invest_people_num_str);
            subscribeHotTv.setVisibility(View.GONE);
            projectFinancingProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.project_detail_progress_bar));
            // Status 6 hides the percentage, empties the bar and uses the gray tag; every other
            // status uses the green tag and shows the percentage.
            if (projectBean.statusId == 6) {
                financingPercentageTxt.setVisibility(View.GONE);
                projectStateTxt.setVisibility(View.VISIBLE);
                if (projectBean.statusId == 6) {
                    projectFinancingProgressBar.setProgress(0);
                    projectStateTxt.setBackgroundResource(R.drawable.project_state_tag_gray);
                } else {
                    projectStateTxt.setBackgroundResource(R.drawable.project_state_tag_green);
                }
            } else {
                // For status 4 the hot tag appears only when Common.calculatePercent, given
                // targetMoney and bookMoney, returns more than 80, and it then shows the formatted
                // bookMoney.
                if(projectBean.statusId == 4) {
                    if (Common.calculatePercent(projectBean.targetMoney, projectBean.bookMoney) > 80) {
                        subscribeHotTv.setText(XJYStringTools.format(getString(R.string.subscribe_hot_str), Common.formatMoney(projectBean.bookMoney)));
                        subscribeHotTv.setVisibility(View.VISIBLE);
                    } else {
                        subscribeHotTv.setVisibility(View.GONE);
                    }
                }else if(projectBean.statusId == 3){
                    // Status 3 switches to the orange bar and the subscribe wording, and
                    // overwrites the amount with bookMoney in place of hasMoney.
                    projectFinancingProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.project_detail_orange_progress_bar));
                    overPriceTitleTxt.setText(R.string.subscribe_price_str);
                    investPeopleNumTipsTv.setText(R.string.subscribe_people_num_str);
                    overPriceTxt.setText(XJYStringTools.format(getString(R.string.wan_unit_str,
                            Common.formatMoney(projectBean.bookMoney))));
                }
                projectStateTxt.setBackgroundResource(R.drawable.project_state_tag_green);
                financingPercentageTxt.setVisibility(View.VISIBLE);
            }

            // Three cases: logged in with isIdentity shows the logged-in layout; logged in without
            // it shows an apply-as-investor prompt; logged out shows a login prompt. Only the
            // first case leaves the investor list visible.
            if (UserInfoConstant.isLogin()) {
                if (UserInfoConstant.USER_INFO_BEAN.isIdentity) {
                    userIsLoginLayut.setVisibility(View.VISIBLE);
                    userUnLoginLayout.setVisibility(View.GONE);
                    financierInfoLayout.setVisibility(View.VISIBLE);
                    // The dividend row returns only when a dividend text exists, which matches the
                    // check made above.
                    if(XJYStringTools.isNotEmpty(projectBean.dividend)){
                        shareholderReturnLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    userUnLoginLayout.setVisibility(View.VISIBLE);
                    userIsLoginLayut.setVisibility(View.GONE);
                    financierInfoLayout.setVisibility(View.GONE);
                    shareholderReturnLayout.setVisibility(View.GONE);
                    loginBtn.setText(R.string.apply_invester_str);
                    unloginTipstv.setText(R.string.project_overview_unauth_str);
                }
            } else {
                userUnLoginLayout.setVisibility(View.VISIBLE);
                userIsLoginLayut.setVisibility(View.GONE);
                financierInfoLayout.setVisibility(View.GONE);
                shareholderReturnLayout.setVisibility(View.GONE);
                loginBtn.setText(R.string.login_str);
                unloginTipstv.setText(R.string.project_overview_unlogin_str);
            }
            // Every refresh requests the investor list again; its "project_investor" response is
            // handled in responseSuccess.
            RequestData.getIntanceof().requestProjectInvestor(getActivity(), projectBean.pid);
        }
    }

    // payTime is a Unix timestamp in seconds.
    private String dateFormat(String payTime){
        String payTimeStr;
        // A null or empty payTime gives an empty string instead of a parse.
        if(XJYStringTools.isEmpty(payTime)){
            payTimeStr="";
        }else{
            // Seconds are multiplied by 1000 to get the milliseconds Date expects, and the result
            // is formatted in the device's default time zone; a non-numeric string throws
            // NumberFormatException.
            long payTimeL = Long.valueOf(payTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            payTimeStr =sdf.format(new Date(payTimeL*1000));
        }
        return payTimeStr;
    }
}
