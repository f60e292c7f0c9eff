/*
 * The screen is rebuilt from UserInfoConstant on every resume. When logged out, the login layout
 * is hidden and the pager torn down. When logged in, the name is shown, the four list pages are
 * built once per user id, cached cash figures are drawn and cash_count is requested if the network
 * is up. pagerUserId ties the pager to the user it was built for, and clearPager also drops the
 * cached figures, so a new login never sees the last user's lists or numbers.
 */
package com.jaltalin.mengda.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerFragmentActivity;
import com.jaltalin.mengda.activity.other.SettingActivity;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.UserCashCountBean;
import com.jaltalin.mengda.utils.Common;
import com.jaltalin.mengda.views.smarttab.SmartTabLayout;
import com.jaltalin.mengda.views.smarttab.utils.v4.FragmentPagerItem;
import com.jaltalin.mengda.views.smarttab.utils.v4.FragmentPagerItemAdapter;
import com.jaltalin.mengda.views.smarttab.utils.v4.FragmentPagerItems;

/**
 * 个人中心：未登录时提供登录和注册；登录后显示资金和项目数(cash_count)，
 * 以及投资、发起、关注、预约四个项目列表，并可进入资金明细、个人资料和设置。
 * 每次回到本页都重新检查登录状态(设置页可以退出登录)。
 */
public class UserCenterActivity extends BaseHasCallServerFragmentActivity implements View.OnClickListener {

    private View unLoginLayout, loginLayout;
    private TextView userNameTv, moneyTv, countTv;
    private ViewPager viewPager;
    private SmartTabLayout viewPagerTab;

    /** 列表页所属的用户，-1为还没有列表页 */
    private int pagerUserId = -1;
    /**
     * Last cash_count data; null until the first response and again after clearPager.
     */
    private UserCashCountBean userCashCountBean;

    /**
     * Only cash_count is handled; failures and errors are ignored, so the figures already on
     * screen stay.
     */
    private CustomResponseListener responseListener = new CustomResponseListener(this) {
        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
            if ("cash_count".equals(url)) {
                // The response's data field, itself a UserCashCountBean, is what gets cached.
                userCashCountBean = ((UserCashCountBean) responBean).data;
                refreshCashCount();
            }
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String message) {
        }

        @Override
        protected void responseErrorListener(String url, VolleyError error) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unLoginLayout = findViewById(R.id.user_center_unlogin_layout);
        loginLayout = findViewById(R.id.user_center_login_layout);
        userNameTv = (TextView) findViewById(R.id.user_center_name_tv);
        moneyTv = (TextView) findViewById(R.id.user_center_money_tv);
        countTv = (TextView) findViewById(R.id.user_center_count_tv);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ViewGroup tab = (ViewGroup) findViewById(R.id.tab);
        // Inflated without attaching, then added to the tab container by hand.
        tab.addView(LayoutInflater.from(this).inflate(R.layout.smart_tab_layout, tab, false));
        viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 只在第一页允许右滑返回
                if (slidrInterface != null) {
                    if (position == 0) {
                        slidrInterface.unlock();
                    } else {
                        slidrInterface.lock();
                    }
                }
            }
        });

        findViewById(R.id.user_center_login_btn).setOnClickListener(this);
        findViewById(R.id.user_center_register_btn).setOnClickListener(this);
        findViewById(R.id.user_center_capital_tv).setOnClickListener(this);
        findViewById(R.id.user_center_user_data_tv).setOnClickListener(this);
        findViewById(R.id.user_center_setting_tv).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // 父类先把本页的listener放到VOLLEY_REQUEST上，cash_count的结果才会回到本页
        super.onResume();
        // Runs on every return, including from login and settings, so the layout follows the
        // current login state.
        refreshUser();
    }

    private void refreshUser() {
        if (!UserInfoConstant.isLogin()) {
            unLoginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            // A no-op when no pages were built.
            clearPager();
            return;
        }
        unLoginLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        userNameTv.setText(UserInfoConstant.USER_INFO_BEAN.userName);
        // pagerUserId is -1 when no pages exist, which differs from a real user id, so the first
        // login builds them; the same user on later resumes keeps the existing pages.
        if (pagerUserId != UserInfoConstant.USER_INFO_BEAN.userId) {
            // 换了用户，旧列表页的数据作废
            clearPager();
            initPager();
            // Recorded after clearPager, which resets it to -1.
            pagerUserId = UserInfoConstant.USER_INFO_BEAN.userId;
        }
        // Draws the cached figures (or an empty bean's) at once, before the request returns.
        refreshCashCount();
        if (application.networkIsAvailable()) {
            // The result comes back through responseListener and redraws the figures.
            RequestData.getIntanceof().requestCashCount(this, UserInfoConstant.USER_INFO_BEAN.userId);
        }
    }

    private void initPager() {
        FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of(getString(R.string.invest_str), InvestProjectFragment.class, new Bundle()));
        pages.add(FragmentPagerItem.of(getString(R.string.create_str), CreateProjectsFragment.class, new Bundle()));
        pages.add(FragmentPagerItem.of(getString(R.string.attention_str), AttentionProjectFragment.class, new Bundle()));
        pages.add(FragmentPagerItem.of(getString(R.string.subscribe_str), SubscribeProjectFragment.class, new Bundle()));
        viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pages));
        // A limit of 4 across four pages keeps every page's fragment alive when tabs change.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPagerTab.setViewPager(viewPager);
    }

    /**
     * 去掉列表页及其fragment
     */
    private void clearPager() {
        // Nothing built yet, so the fragment manager is left alone.
        if (pagerUserId == -1) {
            return;
        }
        // Detaches the pager before its fragments are removed.
        viewPager.setAdapter(null);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Removes every fragment the support manager holds, not only the pager's.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }
        // Runs at once rather than later, so the fragments are gone before initPager installs a
        // new adapter, and it does not throw after state has been saved.
        transaction.commitNowAllowingStateLoss();
        pagerUserId = -1;
        // Cleared so the next user's screen starts from empty figures, not the previous user's.
        userCashCountBean = null;
    }

    private void refreshCashCount() {
        // Before any data arrives, a new bean supplies the values shown.
        UserCashCountBean count = userCashCountBean != null ? userCashCountBean : new UserCashCountBean();
        // Two formatted amounts, then four counts in the order invested, built, followed, booked.
        moneyTv.setText(getString(R.string.user_center_money_str, Common.formatMoney(count.moneyNiSum), Common.formatMoney(count.moneyInvested)));
        countTv.setText(getString(R.string.user_center_count_str, count.projectInvest, count.projectBuild, count.projectAttention, count.bookInvest));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_center_login_btn:
                // Login and register open the same activity with the same request code; register
                // only adds isRegister=true.
                startActivityForResult(new Intent(this, UserLoginActivity.class), Common.USER_LOGIN_REQUEST_CODE);
                break;
            case R.id.user_center_register_btn:
                Intent registerIntent = new Intent(this, UserLoginActivity.class);
                registerIntent.putExtra("isRegister", true);
                startActivityForResult(registerIntent, Common.USER_LOGIN_REQUEST_CODE);
                break;
            case R.id.user_center_capital_tv:
                Bundle bundle = new Bundle();
                // May carry null when cash_count has not returned yet.
                bundle.putSerializable(Common.USER_CASH_COUNT, userCashCountBean);
                startIntent(CapitalDetailActivity.class, bundle);
                break;
            case R.id.user_center_user_data_tv:
                startActivityForResult(new Intent(this, UserDataActivity.class), Common.USER_INFO_MODIFY_REQUEST_CODE);
                break;
            case R.id.user_center_setting_tv:
                startIntent(SettingActivity.class);
                break;
        }
    }

    @Override
    protected boolean isNeedBack() {
        return true;
    }

    @Override
    protected int activityTitleId() {
        return R.string.user_center_str;
    }

    @Override
    protected int contentViewId() {
        return R.layout.activity_user_center;
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }
}
