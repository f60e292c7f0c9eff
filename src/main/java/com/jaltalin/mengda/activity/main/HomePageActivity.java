/*
 * Runs the app's home screen: a pull-to-refresh list whose header holds a banner slider and two
 * action buttons, whose rows are hot and recommended projects under section rows, and whose footer
 * lists the newest articles. With the network up, it checks for a new release and logs in again
 * from saved credentials. Otherwise it starts a refresh at once. A refresh runs one chain of
 * requests: banners, then hot projects, then recommended projects, then articles. Each response
 * handler starts the next request, and the article step ends the refresh. It also shows the update
 * dialog, downloads the new APK through DownloadManager, and exits only on a second back press
 * within two seconds.
 */
package com.jaltalin.mengda.activity.main;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.activity.detail.ProjectDetailActivity;
import com.jaltalin.mengda.activity.dynamic.DynamicDetailActivity;
import com.jaltalin.mengda.activity.dynamic.MoreDynamicsActivity;
import com.jaltalin.mengda.activity.other.WebDetailActivity;
import com.jaltalin.mengda.activity.project.InitiateProjectsActivity;
import com.jaltalin.mengda.activity.user.AuthResultActivity;
import com.jaltalin.mengda.activity.user.RealNameAuthActivity;
import com.jaltalin.mengda.activity.user.UserCenterActivity;
import com.jaltalin.mengda.activity.user.UserLoginActivity;
import com.jaltalin.mengda.adapter.HomeProjectListAdapter;
import com.jaltalin.mengda.adapter.NewestDynamicListAdapter;
import com.jaltalin.mengda.application.MengDaApplication;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.NetworkCommon;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.network.VolleyErrorHelper;
import com.jaltalin.mengda.server.beans.ArticleBean;
import com.jaltalin.mengda.server.beans.ArticleListBean;
import com.jaltalin.mengda.server.beans.BannerBean;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.server.beans.RecommendProjectBean;
import com.jaltalin.mengda.server.beans.ReleaseBean;
import com.jaltalin.mengda.utils.Common;
import com.dravilia.core.utils.XJYVersionUtils;
import com.jaltalin.mengda.views.InScrollListView;
import com.jaltalin.mengda.views.ptr.PtrClassicFrameLayout;
import com.jaltalin.mengda.views.ptr.PtrDefaultHandler;
import com.jaltalin.mengda.views.ptr.PtrFrameLayout;
import com.jaltalin.mengda.views.ptr.PtrHandler;
import com.jaltalin.mengda.views.slider.SliderLayout;
import com.jaltalin.mengda.views.slider.animations.DescriptionAnimation;
import com.jaltalin.mengda.views.slider.indicators.PagerIndicator;
import com.jaltalin.mengda.views.slider.slidertypes.BaseSliderView;
import com.jaltalin.mengda.views.slider.slidertypes.DefaultSliderView;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.dravilia.core.dialog.XJYDialogTool;
import com.dravilia.core.thread.XJYThreadPool;
import com.dravilia.core.utils.XJYShareDataUtils;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends BaseHasCallServerActivity implements BaseSliderView.OnSliderClickListener, View.OnClickListener{

    /**
     * Banner entries from the latest "get_banner" response; refreshBannerData builds one slide per
     * entry.
     */
    private ArrayList<BannerBean> bannerBeans;
    //banner
    private SliderLayout bannerSliderLayout;
    private ListView projectListView;
    private PtrClassicFrameLayout ptrClassicFrameLayout;
    private View headerView, footerView;
    private HomeProjectListAdapter homeProjectListAdapter;
    /**
     * Rows shown by the project list: section rows (viewType SECTION) mixed with project rows.
     * List position p maps to index p - 1 here, because the header view takes position 0.
     */
    private ArrayList<ProjectBean> projectBeans;
    private ScaleInAnimationAdapter scaleInAnimationAdapter;
    private InScrollListView newestDynamicListView;
    private TextView showMoreDynamicTv;
    private NewestDynamicListAdapter newestDynamicListAdapter;
    /**
     * Articles from the latest "get_article_index" response. Footer row positions index this list
     * directly, and its size decides whether the footer is shown.
     */
    private ArrayList<ArticleBean> articleBeans;
    private TextView realNameAuthBtn;
    private TextView createProjectBtn;
    private XJYDialogTool dialogTool;
    private List<GridView> mGridViewList;


    /**
     * These four overrides supply the base activity's hooks: no back navigation, the app name as
     * title, home_page_layout as content, and the response listener defined below.
     */
    @Override
    protected boolean isNeedBack() {
        return false;
    }

    @Override
    protected int activityTitleId() {
        return R.string.app_name;
    }

    @Override
    protected int contentViewId() {
        return R.layout.home_page_layout;
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run first so the content layout exists before initView looks up
        // its views. initView must then run before initEvent and initAdapter, which use the views
        // it stores.
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initAdapter();
        // Without a network, the release check and login are skipped, and a refresh starts after
        // 100 ms, once the layout has been posted. With a network, the refresh starts only after
        // the "release" response in responseListener.
        if(!application.networkIsAvailable()){
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.autoRefresh();
                    return;
                }
            }, 100);
        }else {
            RequestData.getIntanceof().requestRelease(HomePageActivity.this, XJYVersionUtils.getCurrentVersionCode(HomePageActivity.this));
            // Auto-login runs only when both a saved user name and a saved password are non-empty.
            String accountName = XJYShareDataUtils.getSharedStringData(this, "userName");
            String password = XJYShareDataUtils.getSharedStringData(this, "upwd");
            if(XJYStringTools.isNotEmpty(accountName) && XJYStringTools.isNotEmpty(password)){
                RequestData.getIntanceof().requestUserLogin(this, accountName, password);
            }
        }

    }

    /**
     * 更新数据
     */
    private void updateData() {
        // The toast only warns. The refresh still goes ahead, and the request chain's failure
        // handlers finish it.
        if(!application.networkIsAvailable()){
            XJYToastUtil.showMessage(this, R.string.network_error_str);
        }
            // Clears the rows before the chain refills them. The hot-project step clears the list
            // again, so rows from a failed earlier run don't linger.
            if(projectBeans != null){
                projectBeans.clear();
            }
            // Resets the animation adapter so reloaded rows play their scale-in animation again.
            scaleInAnimationAdapter.reset();
            // The first link of the refresh chain; responseListener issues each following request.
            RequestData.getIntanceof().requestBanners(this);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        // Styles the action bar once the menu is inflated: the app logo appears in place of the
        // title text.
        super.onCreateOptionsMenu(menu);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.home_actionbar_bg_color));
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setLogo(R.drawable.mengda_big_logo);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            // The user item opens the user center. The call still falls through to super for the
            // default handling.
            case R.id.user_action_item:
                startIntent(UserCenterActivity.class);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        ptrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.home_page_ptr_frame);
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        LayoutInflater inflater = LayoutInflater.from(this);

        // The header holds the banner slider and the real-name-auth and create-project buttons. It
        // is added to the list as its position 0.
        headerView = inflater.inflate(R.layout.home_head_layout, projectListView, false);
        realNameAuthBtn = (TextView) headerView.findViewById(R.id.real_name_auth_btn);
        createProjectBtn = (TextView) headerView.findViewById(R.id.create_project_btn);
        bannerSliderLayout = (SliderLayout) headerView.findViewById(R.id.banner_slider);
        bannerSliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        bannerSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        bannerSliderLayout.setCustomAnimation(new DescriptionAnimation());

        projectListView = (ListView) findViewById(android.R.id.list);
        // The header and footer are added here, before initAdapter calls setAdapter. Older
        // ListView versions reject addHeaderView once an adapter is set.
        projectListView.addHeaderView(headerView);

        footerView = inflater.inflate(R.layout.home_footer_layout, projectListView, false);
        newestDynamicListView = (InScrollListView) footerView.findViewById(R.id.newest_dynamic_list);
        showMoreDynamicTv = (TextView) footerView.findViewById(R.id.show_more_dynamic_tv);

        // The footer stays hidden until articles arrive; refreshFooterView toggles it.
        footerView.setVisibility(View.GONE);
        projectListView.addFooterView(footerView);
    }

    private void initEvent() {
        realNameAuthBtn.setOnClickListener(this);
        createProjectBtn.setOnClickListener(this);

        ptrClassicFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull, or autoRefresh call, starts the request chain through updateData.
                updateData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // header and footer rows have no project behind them
                if(projectBeans == null || position - 1 < 0 || position - 1 >= projectBeans.size()){
                    return;
                }
                ProjectBean projectBean = projectBeans.get(position - 1);
                // Section title rows are not clickable; only project rows open the detail screen.
                if(projectBean != null && projectBean.viewType != ProjectBean.SECTION){
                    Bundle projectBundle = new Bundle();
                    projectBundle.putSerializable("projectObj", projectBeans.get(position - 1));
                    startIntent(ProjectDetailActivity.class, projectBundle);
                }
            }
        });

        newestDynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // This inner list has no header, so position indexes articleBeans directly.
                bundle.putInt("dynamicId", articleBeans.get(position).id);
                startIntent(DynamicDetailActivity.class, bundle);
            }
        });


        showMoreDynamicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(MoreDynamicsActivity.class);
            }
        });

    }

    private void initAdapter() {
        homeProjectListAdapter = new HomeProjectListAdapter(this);
        // Wraps the project adapter so rows scale in as they appear. The wrapper needs the list
        // view set before it is used as the list's adapter.
        scaleInAnimationAdapter = new ScaleInAnimationAdapter(homeProjectListAdapter);
        scaleInAnimationAdapter.setAbsListView(projectListView);
        // Each row animates for 500 ms, after an initial delay of 100 ms.
        if(scaleInAnimationAdapter.getViewAnimator() != null){
            scaleInAnimationAdapter.getViewAnimator().setAnimationDurationMillis(500);
            scaleInAnimationAdapter.getViewAnimator().setInitialDelayMillis(100);
        }
        projectListView.setAdapter(scaleInAnimationAdapter);

        newestDynamicListAdapter = new NewestDynamicListAdapter(this);
        newestDynamicListView.setAdapter(newestDynamicListAdapter);
    }


    /**
     * Drives the refresh chain by request name. Success and plain failure both move on to the next
     * step: banners lead to hot projects, which lead to recommended projects, which lead to
     * articles. Only the article step calls refreshComplete and updates the footer.
     */
    private CustomResponseListener responseListener = new CustomResponseListener(this) {
        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
            if("release".equals(url)){
                ReleaseBean releaseBean = (ReleaseBean) responBean;
                if(releaseBean.data != null){
                    // update == 1 marks a forced update. Then no refresh starts, and the dialog's
                    // cancel button exits the app. Any other value refreshes and still shows the
                    // dialog.
                    if(releaseBean.data.update != 1){
                        ptrClassicFrameLayout.autoRefresh();
                    }
                    showUpdateDialog(releaseBean.data);
                }else {
                    // No release data means there is nothing to offer, so the home content loads
                    // directly.
                    ptrClassicFrameLayout.autoRefresh();
                }
            }else if("get_banner".equals(url)){
                BannerBean bannerBean = (BannerBean) responBean;
                bannerBeans = bannerBean.data;
                // Requests hot projects before rebuilding the slider, so the chain continues even
                // while the banners redraw.
                RequestData.getIntanceof().requestIndexHotProject(HomePageActivity.this);
                refreshBannerData();
            }else if("get_project_type_list".equals(url)){
            }else if("index_hot_project".equals(url)){
                RecommendProjectBean hotProjectBean = (RecommendProjectBean) responBean;
                // Hot projects begin the project rows, so any existing rows are cleared here.
                if(projectBeans == null){
                    projectBeans = new ArrayList<>();
                }else {
                    projectBeans.clear();
                }
                // A non-empty result adds one section row and then the projects. With 3 hot
                // projects the list becomes [SECTION, h1, h2, h3]. With none, no section row is
                // added and the adapter is not updated here.
                if(hotProjectBean.data != null && hotProjectBean.data.size() > 0){
                    ProjectBean projectBean = new ProjectBean();
                    projectBean.viewType = ProjectBean.SECTION;
                    projectBean.viewName = "热门项目";
                    projectBeans.add(projectBean);
                    projectBeans.addAll(hotProjectBean.data);

                    homeProjectListAdapter.update(projectBeans);
                }
                RequestData.getIntanceof().requestIndexRecommendProject(HomePageActivity.this);
            }else if("index_recommend_project".equals(url)){
                RecommendProjectBean recommendProjectBean = (RecommendProjectBean) responBean;
                // Recommended projects are appended after the hot ones, so nothing is cleared.
                // With 2 more, the list becomes [SECTION, h1, h2, h3, SECTION, r1, r2], list
                // positions 1 to 7.
                if(projectBeans == null){
                    projectBeans = new ArrayList<>();
                }
                if(recommendProjectBean.data != null && recommendProjectBean.data.size() > 0){
                    ProjectBean projectBean = new ProjectBean();
                    projectBean.viewType = ProjectBean.SECTION;
                    projectBean.viewName = "推荐项目";
                    projectBeans.add(projectBean);
                    projectBeans.addAll(recommendProjectBean.data);

                    homeProjectListAdapter.update(projectBeans);
                }
                RequestData.getIntanceof().requestGetArticleIndex(HomePageActivity.this);
            }else if("get_article_index".equals(url)){
                ArticleListBean articleListBean = (ArticleListBean) responBean;
                articleBeans = articleListBean.data;
                newestDynamicListAdapter.update(articleBeans);
                // The last link: stops the refresh indicator, then shows or hides the footer for
                // the new articles.
                ptrClassicFrameLayout.refreshComplete();
                refreshFooterView();
            }
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String message) {
            if("release".equals(url)){
                ptrClassicFrameLayout.autoRefresh();
            }else if("get_banner".equals(url)){
                RequestData.getIntanceof().requestIndexHotProject(HomePageActivity.this);
            }else if("get_project_type_list".equals(url)){
                RequestData.getIntanceof().requestIndexHotProject(HomePageActivity.this);
            }else if("index_hot_project".equals(url)){
                RequestData.getIntanceof().requestIndexRecommendProject(HomePageActivity.this);
            }else if("index_recommend_project".equals(url)){
                RequestData.getIntanceof().requestGetArticleIndex(HomePageActivity.this);
            }else if("get_article_index".equals(url)){
                ptrClassicFrameLayout.refreshComplete();
                refreshFooterView();
            }
        }

        @Override
        protected void responseErrorListener(String url, VolleyError error) {
            // Timeouts, server errors and network errors end the whole chain: a toast, then the
            // refresh indicator stops. The footer keeps its previous visibility. Other errors
            // continue the chain like responseFailListener.
            if(VolleyErrorHelper.isTimeOut(error) || VolleyErrorHelper.isServerProblem(error) || VolleyErrorHelper.isNetworkProblem(error)){
                XJYToastUtil.showMessage(HomePageActivity.this, "数据请求失败，请稍后重试");
                ptrClassicFrameLayout.refreshComplete();
            }else {
                if("release".equals(url)){
                    ptrClassicFrameLayout.autoRefresh();
                }else if("get_banner".equals(url)){
                    RequestData.getIntanceof().requestIndexHotProject(HomePageActivity.this);
                }else if("get_project_type_list".equals(url)){
                    RequestData.getIntanceof().requestIndexHotProject(HomePageActivity.this);
                }else if("index_hot_project".equals(url)){
                    RequestData.getIntanceof().requestIndexRecommendProject(HomePageActivity.this);
                }else if("index_recommend_project".equals(url)){
                    RequestData.getIntanceof().requestGetArticleIndex(HomePageActivity.this);
                }else if("get_article_index".equals(url)){
                    ptrClassicFrameLayout.refreshComplete();
                    refreshFooterView();
                }
            }
        }
    };

    private void refreshFooterView(){
        // A null or empty article list hides the whole footer, including the "show more" link.
        if(articleBeans != null && articleBeans.size() > 0){
            footerView.setVisibility(View.VISIBLE);
        }else {
            footerView.setVisibility(View.GONE);
        }
    }
    /**
     * Last page selected, as reported by PageTypeOnPageChanger.onPageSelected.
     */
    private int index = 0;

    private void refreshBannerData() {
        // Old slides are removed first, so a refresh never duplicates banners. A null list leaves
        // the slider empty.
        bannerSliderLayout.removeAllSliders();
        if(bannerBeans != null){
            for (int i = 0; i < bannerBeans.size(); i++) {
                DefaultSliderView defaultSliderView = new DefaultSliderView(this);
                BannerBean bannerBean = bannerBeans.get(i);
                // The image path is joined onto the server base URL. The slide's bundle carries
                // the link and title that onSliderClick passes on.
                defaultSliderView.image(NetworkCommon.getServerUrl()+bannerBean.image);
                defaultSliderView.getBundle().putSerializable("webUrl", bannerBean.url);
                defaultSliderView.getBundle().putString("webDetailTitle", bannerBean.title);
                defaultSliderView.setOnSliderClickListener(this);
                bannerSliderLayout.addSlider(defaultSliderView);
            }
            // With zero or one slide, auto-cycling stops and the page indicator is hidden. Two or
            // more slides cycle with a visible indicator.
            if(bannerBeans.size() <= 1){
                bannerSliderLayout.stopAutoCycle();
                bannerSliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            }else {
                bannerSliderLayout.startAutoCycle();
                bannerSliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            }
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Passes the slide's bundle, holding "webUrl" and "webDetailTitle", straight to the web
        // detail screen.
        startIntent(WebDetailActivity.class, slider.getBundle());
    }

    class PageTypeOnPageChanger implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            index = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }



    /**
     * 退出应用
     */
    private long touchTime = 0;
    /**
     * touchTime is the time of the last back press that showed the hint; waitTime is the 2000 ms
     * window for a second press.
     */
    private long waitTime = 2000;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // touchTime starts at 0, so the first press always shows the hint. For example,
            // presses at 10000 and 11500 differ by 1500, which is under 2000, so the app exits. A
            // second press at 12500 differs by 2500, so the hint shows again and resets the timer.
            if((currentTime - touchTime) >= waitTime) {
                XJYToastUtil.showMessage(HomePageActivity.this, R.string.back_agin_str);
                touchTime = currentTime;
            }else {
                exitApplicaion();
                return super.onKeyDown(keyCode, event);
            }
            // Consumes the back press so the activity stays open while only the hint is shown.
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 退出app
     */
    private void exitApplicaion(){
        // Sends the analytics kill notice, then shuts down the shared thread pool, then asks the
        // application to exit.
        MobclickAgent.onKillProcess(this);
        XJYThreadPool.getInstance().shutdownAllThread();
        MengDaApplication.getInstance().exit();
    }

    @Override
    public void onClick(View v) {
        // Both header buttons need a logged-in user. Otherwise the login screen opens for a
        // result.
        if(UserInfoConstant.isLogin()){
            switch (v.getId()) {
                case R.id.real_name_auth_btn:
                    // authResult values 2, -1 and 1 all open the auth result screen. Any other
                    // value opens the real-name form. Both use request code 104.
                    if(UserInfoConstant.USER_INFO_BEAN.authResult == 2){
                        startIntentForResult(AuthResultActivity.class, 104);
                    }else if(UserInfoConstant.USER_INFO_BEAN.authResult == -1){
                        startIntentForResult(AuthResultActivity.class, 104);
                    }else if(UserInfoConstant.USER_INFO_BEAN.authResult == 1){
                        startIntentForResult(AuthResultActivity.class, 104);
                    }else {
                        startIntentForResult(RealNameAuthActivity.class, 104);
                    }
                    break;
                case R.id.create_project_btn:
                    startIntent(InitiateProjectsActivity.class);
                    break;
            }
        }else {
            startIntentForResult(UserLoginActivity.class, Common.USER_LOGIN_REQUEST_CODE);
        }
    }

    /**
     * Builds the update dialog from three inflated views. The header's close icon is hidden, and
     * the dialog can't be cancelled, so one of the two buttons has to be pressed.
     */
    protected void showUpdateDialog(ReleaseBean checkUpdateEntity) {
        if(checkUpdateEntity != null){
            //header
            View dialogHeadView = LayoutInflater.from(this).inflate(R.layout.dialog_head_layout, null);
            ((TextView)dialogHeadView.findViewById(R.id.dialog_title_tv)).setText(R.string.version_update_str);
            ((ImageView)dialogHeadView.findViewById(R.id.close_dialog_img)).setVisibility(View.INVISIBLE);
            //content
            View dialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_content_tv_layout, null);
            TextView dialogContentTv = (TextView) dialogContentView.findViewById(R.id.dialog_content_tv);
            // The text shows the new version's name, then its update notes.
            dialogContentTv.setText("最新版本号：" + checkUpdateEntity.name + "\n\n更新说明：\n" + checkUpdateEntity.description);
            //footer
            View dialogFooterView = LayoutInflater.from(this).inflate(R.layout.dialog_footer_layout, null);
            Button dialogCancelBtn = (Button) dialogFooterView.findViewById(R.id.dialog_cancel_btn);
            Button dialogSureBtn = (Button) dialogFooterView.findViewById(R.id.dialog_sure_btn);
            // On a forced update the cancel button's text changes and, when pressed, the button
            // exits the app instead of dismissing the dialog.
            if(checkUpdateEntity.update == 1){
                dialogCancelBtn.setText(R.string.force_update_exit_str);
            }else {
                dialogCancelBtn.setText(R.string.cancel_update_str);
            }
            dialogSureBtn.setText(R.string.update_now_str);

            DialogPlus dialogPlus = showDialog(dialogHeadView, dialogContentView, dialogFooterView, new OnClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    switch (view.getId()) {
                        case R.id.dialog_cancel_btn:
                            if(checkUpdateEntity.update == 1){
                                exitApplicaion();
                            }else {
                                dialog.dismiss();
                            }
                            break;
                        case R.id.dialog_sure_btn:
                            // Queues the APK download and then closes the dialog. In the forced
                            // case the app stays open while the download runs.
                            download(checkUpdateEntity.url);
                            dialog.dismiss();
                            break;
                    }
                }
            });
            dialogPlus.show();
        }
    }

    private DialogPlus showDialog(View headView, View contentView, View footerView, OnClickListener clickListener){
        // Builds a centered dialog that the back key and outside taps can't dismiss. clickListener
        // receives clicks on the header, content and footer views.
        DialogPlus dialogPlus = new DialogPlus.Builder(this)
                .setContentHolder(new ViewHolder(contentView))
                .setHeader(headView)
                .setFooter(footerView)
                .setCancelable(false)
                .setOnClickListener(clickListener)
                .setGravity(Gravity.CENTER)
                .create();
        return dialogPlus;
    }

    /**
     * 下载apk
     * @param url
     */
    private void download(String url){
        // A null or empty URL does nothing.
        if(XJYStringTools.isNotEmpty(url)){
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);
            // Creates the download directory when it is missing, so DownloadManager has a folder
            // to write into.
            File folder = new File(application.getDownloadPath());
            if (!folder.exists()) {
                folder.mkdirs();//创建文件夹
            }
            // The APK always goes to the same file name. An old copy is deleted first, so the new
            // file takes its name.
            File file = new File(application.getDownloadPath() + "mengda.apk");
            if(file.exists()){
                file.delete();
            }
            request.setDestinationUri(Uri.fromFile(file));
            request.setTitle(getString(R.string.app_name));
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type comes from the URL's file extension. A URL without a recognized
            // extension passes null.
            request.setMimeType(mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
            //将下载请求enqueue进队列,并返回一个唯一的id
            downloadManager.enqueue(request);
        }
    }
}
