/*
 * Shows one project's detail screen. It takes the ProjectBean passed as "projectObj" and requests
 * the full project info; only after that reply does it request the luyan info. Only when the luyan
 * reply arrives does it build four tab fragments, all sharing one bundle that holds the merged
 * project and the luyan flag. For logged-in users an attention check sets isAttention, which
 * drives the options-menu icon and decides whether the menu sends a follow or an unfollow. Tab
 * fragments also report follow changes through updateAttentionStatus. The progress dialog shown in
 * onCreate stays until the luyan reply, a failed project-info or luyan request or a transport error.
 */
package com.jaltalin.mengda.activity.detail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerFragmentActivity;
import com.jaltalin.mengda.activity.user.UserLoginActivity;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.CheckItemBean;
import com.jaltalin.mengda.server.beans.HotProjectBean;
import com.jaltalin.mengda.server.beans.LuYanBean;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.views.MultiStateView;
import com.jaltalin.mengda.views.smarttab.SmartTabLayout;
import com.jaltalin.mengda.views.smarttab.utils.v4.FragmentPagerItem;
import com.jaltalin.mengda.views.smarttab.utils.v4.FragmentPagerItemAdapter;
import com.jaltalin.mengda.views.smarttab.utils.v4.FragmentPagerItems;
import com.dravilia.core.utils.XJYToastUtil;

public class ProjectDetailActivity extends BaseHasCallServerFragmentActivity implements View.OnClickListener {

    /**
     * Read by onPrepareOptionsMenu and changed only through updateAttentionStatus; it stays false
     * until an attention check or toggle reports otherwise.
     */
    private boolean isAttention;

    /**
     * Starts as the object from the intent and is replaced by the server's fuller record once
     * project_info succeeds.
     */
    private ProjectBean projectBean;
    private LuYanBean luYanBean;

    private MultiStateView multiStateView;

    /**
     * Drives the loading sequence: project_info success triggers the luyan request and, if logged
     * in, the attention check; luyan success builds the tabs.
     */
    private CustomResponseListener responseListener = new CustomResponseListener(this) {
        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {

            if ("project_info".equals(url)) {
                // 项目详情
                HotProjectBean hotProjectBean = (HotProjectBean) responBean;
                // The pid of the passed-in object is copied onto the reply before it replaces
                // projectBean, so later requests and the share link keep the id this screen was
                // opened with.
                hotProjectBean.data.pid = projectBean.pid;
                projectBean = hotProjectBean.data;

                // 是否路演
                RequestData.getIntanceof().requestLuYan(ProjectDetailActivity.this);

                // 是否登录
                if (UserInfoConstant.isLogin()) {
                    // 关注
                    RequestData.getIntanceof().requestAttentionCheck(ProjectDetailActivity.this, UserInfoConstant.USER_INFO_BEAN.userId, projectBean.pid);
                }
            } else if ("luyan".equals(url)) {
                // 路演
                luYanBean = (LuYanBean) responBean;

                // Tabs are built only here, after both replies, because initView reads
                // luYanBean.data and the merged projectBean.
                initView();
                initEvent();

                dismissLoadProgressDialog();
            } else if ("attention_check".equals(url)) {
                CheckItemBean checkItemBean = (CheckItemBean) responBean;
                // Status 1 means followed, any other value not followed; the call also refreshes
                // the menu icon.
                if (checkItemBean.data.status == 1) {
                    updateAttentionStatus(true);
                } else {
                    updateAttentionStatus(false);
                }
            } else if ("attention_on".equals(url)) {
                updateAttentionStatus(true);
            } else if ("attention_cancel".equals(url)) {
                updateAttentionStatus(false);
            }
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String errorMsg) {
            // Only a failed project_info or luyan request shows a toast and closes the dialog;
            // failures for other keys are ignored here.
            if ("project_info".equals(url) || "luyan".equals(url)) {
                XJYToastUtil.showMessage(ProjectDetailActivity.this, errorMsg);
                dismissLoadProgressDialog();
            }
        }

        @Override
        protected void responseErrorListener(String url, VolleyError e) {
            // Any transport error closes the dialog, whichever request it came from.
            dismissLoadProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取传递过来的对象
        projectBean = (ProjectBean) getIntent().getSerializableExtra("projectObj");

        multiStateView = (MultiStateView) findViewById(R.id.multi_state_view);

        // Without a network the error state is shown and nothing is requested; with no passed
        // project, no request is made and no dialog appears.
        if (!application.networkIsAvailable()) {
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        } else {
            if (projectBean != null) {
                RequestData.getIntanceof().requestProjectInfo(this, projectBean.pid);
                showLoadProgressDialog();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.project_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after every invalidatePanelMenu in updateAttentionStatus, so the icon follows
        // isAttention.
        if (isAttention) {
            menu.findItem(R.id.attention_action_item).setIcon(R.drawable.attention_item_img);
        } else {
            menu.findItem(R.id.attention_action_item).setIcon(R.drawable.un_attention_item);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share_action_item:
                if (!application.networkIsAvailable()) {
                    // 无网络情况, 分享功能无法使用
                    XJYToastUtil.showMessage(this, R.string.network_error_str);
                } else {
                    // Sharing needs the project loaded; the title is the project title, a dash and
                    // the app name, and the link and image are built from pid and logo.
                    if (projectBean != null) {
                        ShareSDK.initSDK(this);
                        OnekeyShare oks = new OnekeyShare();
                        oks.setTitle(projectBean.title + " - " + getString(R.string.app_name));
                        oks.setText(projectBean.highLights);
                        oks.setUrl("http://www.project-share.example/project/index/info/" + projectBean.pid);
                        oks.setImageUrl("http://www.project-share.example/" + projectBean.logo);
                        oks.setSilent(true);
                        // 启动分享GUI
                        oks.show(this);
                    }
                }
                break;
            case R.id.attention_action_item:
                // 关注
                if (!application.networkIsAvailable()) {
                    // 无网络情况, 关注功能无法使用
                    XJYToastUtil.showMessage(this, R.string.network_error_str);
                } else if (UserInfoConstant.isLogin()) {
                    // Sends the opposite of the current state; the dialog shown after it stays up
                    // until updateAttentionStatus dismisses it.
                    if (isAttention) {
                        RequestData.getIntanceof().requestAttentionCancel(this, projectBean.pid, UserInfoConstant.USER_INFO_BEAN.userId);
                    } else {
                        RequestData.getIntanceof().requestAttentionAdd(this, projectBean.pid, UserInfoConstant.USER_INFO_BEAN.userId);
                    }
                    showLoadProgressDialog();
                } else {
                    startIntent(UserLoginActivity.class);
                }
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean isNeedBack() {
        return true;
    }

    @Override
    protected int activityTitleId() {
        return R.string.project_detail_str;
    }

    @Override
    protected int contentViewId() {
        return R.layout.tab_layout;
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView() {
        // Fragment适配器
        ViewGroup tab = (ViewGroup)findViewById(R.id.tab);
        // Added before the view lookups below run, so any view ids it contributes can be found by
        // them.
        tab.addView(LayoutInflater.from(this).inflate(R.layout.smart_tab_layout, tab, false));

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);

        FragmentPagerItems pages = new FragmentPagerItems(this);

        // Reuses the launching intent's extras and overwrites "projectObj" with the merged bean;
        // all four tabs receive this same bundle.
        Bundle bundle = getIntent().getExtras();

        bundle.putSerializable("projectObj", projectBean);

        // ProjectBaseFragment reads this value as isLuyan when deciding who may open the subscribe
        // form.
        bundle.putInt("luyanState", luYanBean.data.luyan);
        // Fragment添加
        pages.add(FragmentPagerItem.of(getString(R.string.project_overview_str), ProjectOverviewFragment.class, bundle));
        pages.add(FragmentPagerItem.of(getString(R.string.project_intro_str), ProjectIntroFragment.class, bundle));
        pages.add(FragmentPagerItem.of(getString(R.string.project_team_str), ProjectTeamFragment.class, bundle));
        pages.add(FragmentPagerItem.of(getString(R.string.project_discuss_str), ProjectDiscussFragment.class, bundle));

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);

        viewPagerTab.setViewPager(viewPager);

        // With four pages, a limit of 5 keeps every tab attached, so switching tabs never
        // recreates a fragment or repeats its requests.
        viewPager.setOffscreenPageLimit(5);

        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page 0 leaves slidrInterface unlocked; moving to any later tab locks it,
                // and coming back to page 0 unlocks it again.
                if (position == 0) {
                    // 允许右滑滑动
                    slidrInterface.unlock();
                } else {
                    // 不允许右滑
                    slidrInterface.lock();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initEvent() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 更改是否关注
     * @param isAttention
     */
    protected void updateAttentionStatus(boolean isAttention) {
        // Invalidating the options panel makes onPrepareOptionsMenu swap the icon, and dismissing
        // the dialog ends the wait started by a follow toggle or the loading sequence.
        this.isAttention = isAttention;
        getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        dismissLoadProgressDialog();
    }
}
