/*
 * Collects the fields of a new project, validates them and sends them to the server as a publish
 * request. Each row opens an editor screen, a city picker or a single-choice project type dialog,
 * and results come back through onActivityResult or the dialog's confirm button into the row text
 * views. A picked logo image is shown in place and Base64-encoded in the background into
 * imageBase64. On commit, checkProjectInfo turns the text views and saved selections into a fresh
 * ProjectBean, and the shared responseListener handles both the project type list loaded in
 * onCreate and the publish reply, closing the screen on success.
 */
package com.jaltalin.mengda.activity.project;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseLocalImageActivity;
import com.jaltalin.mengda.activity.other.ModifyInfoActivity;
import com.jaltalin.mengda.activity.other.SelectCityActivity;
import com.jaltalin.mengda.adapter.AttentionIndustryListAdapter;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.CityListBean;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.server.beans.ProjectTypeBean;
import com.jaltalin.mengda.utils.Common;
import com.jaltalin.mengda.utils.FileUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

import java.util.ArrayList;

/**
 * 发起项目界面
 */
public class InitiateProjectsActivity extends BaseLocalImageActivity implements View.OnClickListener {
    // 项目名称 layout
    private RelativeLayout projectNameLayout;
    // 项目名称 text view
    private TextView projectNameTv;
    // 项目亮点 layout
    private RelativeLayout highLightLayout;
    // 项目亮点 text view
    private TextView highLightTv;
    // 项目阶段 layout
    private RelativeLayout projectStageLayout;
    // 项目阶段 text view
    private TextView projectStageTv;
    // 团队人数 layout
    private RelativeLayout teamCountLayout;
    // 团队人数 text view
    private TextView teamCountTv;
    // 项目类型 layout
    private LinearLayout projectTypeLayout;
    // 项目类型 text view
    private TextView projectTypeTv;
    // 所在城市 layout
    private LinearLayout inCityLayout;
    // 所在城市 text view
    private TextView projectCityTv;
    // 项目logo
    private ImageView projectLogoImage;
    // 提交按钮
    private Button commitBtn;

    private AttentionIndustryListAdapter attentionIndustryListAdapter;
    /**
     * Holds null until the "get_project_type_list" response arrives, and is handed as is to the
     * adapter each time the type dialog opens.
     */
    private ArrayList<ProjectTypeBean> projectTypeBeans;
    /**
     * Set together with cityInfo only from the city picker's result; checkProjectInfo needs both
     * to be non-null and takes their id values.
     */
    private CityListBean provinceInfo;
    private CityListBean cityInfo;
    /**
     * Names of the types picked in the dialog, used only to build the project type row's text; the
     * type id sent to the server comes from the adapter.
     */
    private ArrayList<String> selectIndustry;

    // 发布项目
    private ProjectBean projectBean;

    // 图片的base64码
    private String imageBase64;

    /**
     * Hooks the base activity calls to decide whether a back control is shown, which title string
     * to show and which layout to inflate.
     */
    @Override
    protected boolean isNeedBack() {
        return true;
    }

    @Override
    protected int activityTitleId() {
        return R.string.create_project_str;
    }

    @Override
    protected int contentViewId() {
        return R.layout.initiate_projects_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initAdapter();
        // Starts the asynchronous type list fetch; its reply is handled by responseListener, which
        // is already assigned because field initializers run before onCreate.
        RequestData.getIntanceof().requestProjectType(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The city picker returns a display string for the row plus the province and city
            // beans whose ids go into the published project.
            if (requestCode == Common.SELECT_CITY_REQUEST_CODE) { // 返回城市选择结果
                String cityInfoStr = data.getStringExtra("citySelectResult");
                provinceInfo = (CityListBean) data.getSerializableExtra("provinceSelectResultCode");
                cityInfo = (CityListBean) data.getSerializableExtra("citySelectResultCode");
                projectCityTv.setText(cityInfoStr);
            }
        } else if (resultCode == Common.MODIFY_USER_INFO_RESULT_OK) { // 信息修改返回码
            // requestCode here is the title string resource id, because startModifyInfoActivity
            // uses that id as the request code. So each case maps one editor back to its row, e.g.
            // R.string.team_count_str writes into teamCountTv.
            String modifyContent = data.getStringExtra("modifyInfoContent");
            switch (requestCode) {
                case R.string.project_name_str: // 项目名称修改页返回
                    projectNameTv.setText(modifyContent);
                    break;
                case R.string.high_light_str: // 项目亮点修改页返回
                    highLightTv.setText(modifyContent);
                    break;
                case R.string.project_stage_str: // 项目阶段修改页返回
                    projectStageTv.setText(modifyContent);
                    break;
                case R.string.team_count_str: // 团队人数修改页返回
                    teamCountTv.setText(modifyContent);
                    break;
                case R.string.project_type_title_str: // 项目类型修改页返回
                    projectTypeTv.setText(modifyContent);
                    break;
                case R.string.in_city_str: // 所在城市修改页返回
                    projectCityTv.setText(modifyContent);
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        projectNameLayout = (RelativeLayout) findViewById(R.id.project_name_layout);
        highLightLayout = (RelativeLayout) findViewById(R.id.high_light_layout);
        projectStageLayout = (RelativeLayout) findViewById(R.id.project_stage_layout);
        teamCountLayout = (RelativeLayout) findViewById(R.id.team_count_layout);
        projectTypeLayout = (LinearLayout) findViewById(R.id.project_type_layout);
        inCityLayout = (LinearLayout) findViewById(R.id.in_city_layout);
        projectLogoImage = (ImageView) findViewById(R.id.project_logo_image);
        projectNameTv = (TextView) findViewById(R.id.project_name_tv);
        highLightTv = (TextView) findViewById(R.id.high_light_tv);
        projectStageTv = (TextView) findViewById(R.id.project_stage_tv);
        teamCountTv = (TextView) findViewById(R.id.team_count_tv);
        projectTypeTv = (TextView) findViewById(R.id.project_type_tv);
        projectCityTv = (TextView) findViewById(R.id.project_city_tv);
        commitBtn = (Button) findViewById(R.id.commit_btn);
    }

    private void initEvent() {
        projectLogoImage.setOnClickListener(this);
        projectNameLayout.setOnClickListener(this);
        highLightLayout.setOnClickListener(this);
        projectStageLayout.setOnClickListener(this);
        teamCountLayout.setOnClickListener(this);
        projectTypeLayout.setOnClickListener(this);
        inCityLayout.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
    }

    private void initAdapter() {

    }

    /**
     * Opens the shared editor screen, passing the row's title, its current trimmed text and a
     * checkType that is -1 for free text or Common.CHECK_TYPE_IS_NUMBER for team count. The title
     * id doubles as the request code so onActivityResult can tell which row to update.
     */
    protected void startModifyInfoActivity(int activityTitleId, String modifyContent, int checkType) {
        Bundle bundle = new Bundle();
        bundle.putInt("modifyTitleID", activityTitleId);
        bundle.putString("modifyContent", modifyContent);
        bundle.putInt("checkType", checkType);
        startIntentForResult(ModifyInfoActivity.class, bundle, activityTitleId);
    }

    protected void showAttentionIndustryDialog() {
        // The adapter is created once and kept, so a selection made earlier is still there when
        // the dialog opens again and when checkProjectInfo reads it. Until this first runs, the
        // adapter is null and commit is refused.
        if (attentionIndustryListAdapter == null) {
            attentionIndustryListAdapter = new AttentionIndustryListAdapter(this);
            // 关注行业最多只能选择1个
            attentionIndustryListAdapter.setMaxCount(1);
        }
        // Header, list and footer views are inflated anew on each call, so every opening builds a
        // new dialog around the same adapter.
        View dialogHeadView = LayoutInflater.from(this).inflate(R.layout.dialog_head_layout, null);
        TextView headTv = (TextView) dialogHeadView.findViewById(R.id.dialog_title_tv);
        headTv.setText(R.string.attention_indeustry_str);
        View dialogContentView = LayoutInflater.from(this).inflate(R.layout.dialog_content_list_layout, null);
        ListView dialogContentListView = (ListView) dialogContentView.findViewById(R.id.dialog_content_list_view);
        dialogContentListView.setAdapter(attentionIndustryListAdapter);
        View dialogFooterView = LayoutInflater.from(this).inflate(R.layout.dialog_footer_layout, null);
        DialogPlus dialogPlus = showDialog(dialogHeadView, dialogContentView, dialogFooterView, new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                switch (view.getId()) {
                    // No break after the confirm case: confirming saves the selection, refreshes
                    // the row, then falls through to the same dismiss as cancel and close.
                    case R.id.dialog_sure_btn:
                        selectIndustry = attentionIndustryListAdapter.getSelectIndustry();
                        refreshProjectType();
                    case R.id.dialog_cancel_btn:
                    case R.id.close_dialog_img:
                        dialog.dismiss();
                        break;
                }
            }
        });
        // Fills the list only after the dialog is built and just before it is shown; if the type
        // list has not loaded yet, projectTypeBeans is still null here.
        attentionIndustryListAdapter.update(projectTypeBeans);
        dialogPlus.show();
    }

    /**
     * Answers the base class's crop query with false for the logo picture.
     */
    @Override
    protected boolean initIsCutPicture() {
        return false;
    }

    @Override
    protected void onTakeImageComplete(final String picPath) {
        // Shows the chosen file in the logo view. Each of the failed, complete and cancelled
        // callbacks closes the progress dialog.
        loadLocalImage(picPath, projectLogoImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                dismissLoadProgressDialog();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The Base64 encoding runs on a new thread, so imageBase64 stays at its old value
                // until that thread finishes. A commit before then fails the logo check when no
                // earlier logo was encoded.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        imageBase64 = FileUtil.filetoBase64(picPath);
                    }
                }).start();
                dismissLoadProgressDialog();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                dismissLoadProgressDialog();
            }
        });
    }

    // 显示Dialog
    private DialogPlus showDialog(View headView, View contentView, View footerView,
                                  OnClickListener onClickListener) {
        // Builds a centered dialog with the given header, content and footer, routing their clicks
        // to the listener. The dialog is created but not shown; the caller calls show().
        DialogPlus dialogPlus = new DialogPlus.Builder(this)
                .setContentHolder(new ViewHolder(contentView))
                .setHeader(headView)
                .setFooter(footerView)
                .setOnClickListener(onClickListener)
                .setGravity(Gravity.CENTER)
                .create();
        return dialogPlus;
    }

    private void refreshProjectType() {
        // Joins the names with a trailing space after each, e.g. ["A"] gives "A " and ["A","B"]
        // gives "A B ". The row is left as is while nothing has been confirmed.
        if (selectIndustry != null) {
            StringBuffer industryStr = new StringBuffer();
            for (int i = 0, size = selectIndustry.size(); i < size; i++) {
                industryStr.append(selectIndustry.get(i)).append(" ");
            }
            projectTypeTv.setText(industryStr);
        }
    }

    @Override
    public void onClick(View view) {
        // Every tappable row and the logo and commit views are wired to this one handler in
        // initEvent, and the view id picks the action.
        switch (view.getId()) {
            case R.id.project_logo_image:
                showSelectImageTypeDialog();
                break;
            case R.id.project_name_layout: // 项目名称
                startModifyInfoActivity(R.string.project_name_str,
                        projectNameTv.getText().toString().trim(), -1);
                break;
            case R.id.high_light_layout: // 项目亮点
                startModifyInfoActivity(R.string.high_light_str,
                        highLightTv.getText().toString().trim(), -1);
                break;
            case R.id.project_stage_layout: // 项目阶段
                startModifyInfoActivity(R.string.project_stage_str,
                        projectStageTv.getText().toString().trim(), -1);
                break;
            case R.id.team_count_layout: // 团队人数
                startModifyInfoActivity(R.string.team_count_str,
                        teamCountTv.getText().toString().trim(), Common.CHECK_TYPE_IS_NUMBER);
                break;
            case R.id.project_type_layout: // 项目类型
                showAttentionIndustryDialog();
                break;
            case R.id.in_city_layout: // 所在城市
                startIntentForResult(SelectCityActivity.class, Common.SELECT_CITY_REQUEST_CODE);
                break;
            case R.id.commit_btn:
                // The request is sent only when validation succeeds, and the progress dialog
                // opened here is closed by responseListener on success, failure or error for
                // publish.
                if (checkProjectInfo()) {
                    RequestData.getIntanceof().requestPublish(this, UserInfoConstant.USER_INFO_BEAN.userId, projectBean);
                    showLoadProgressDialog();
                }
                break;
        }
    }

    // 验证输入的各个项目是否合理
    private boolean checkProjectInfo() {
        // A new bean is built on every commit attempt, so values from a failed attempt are not
        // reused. Checks run in a fixed order (logo, name, highlights, stage, team count, type,
        // city), and the first failure shows its own toast and stops.
        projectBean = new ProjectBean();
        projectBean.title = projectNameTv.getText().toString().trim();
        projectBean.logo = imageBase64;
        if (XJYStringTools.isEmpty(projectBean.logo)) {
            XJYToastUtil.showMessage(this, R.string.project_logo_null_str);
            return false;
        }
        if (XJYStringTools.isEmpty(projectBean.title)) {
            XJYToastUtil.showMessage(this, R.string.project_input_hint_str);
            return false;
        }
        projectBean.highLights = highLightTv.getText().toString().trim();
        if (XJYStringTools.isEmpty(projectBean.highLights)) {
            XJYToastUtil.showMessage(this, R.string.high_light_null_str);
            return false;
        }
        projectBean.stage = projectStageTv.getText().toString().trim();
        if (XJYStringTools.isEmpty(projectBean.stage)) {
            XJYToastUtil.showMessage(this, R.string.project_stage_null_str);
            return false;
        }
        String teamNum = teamCountTv.getText().toString().trim();
        if (XJYStringTools.isEmpty(teamNum)) {
            XJYToastUtil.showMessage(this, R.string.team_count_null_str);
            return false;
        }
        // The trimmed text is parsed to a number, e.g. "5" gives 5, and "0" is then refused by the
        // next check.
        projectBean.teamNum = Integer.valueOf(teamNum);
        if (projectBean.teamNum <= 0) {
            XJYToastUtil.showMessage(this, R.string.team_count_error_str);
            return false;
        }
        // A project type counts as chosen only if the dialog has been opened at least once and its
        // adapter reports a non-empty id list.
        if ((attentionIndustryListAdapter == null) || (attentionIndustryListAdapter.getSelectIndustryIds() == null)
                || (attentionIndustryListAdapter.getSelectIndustryIds().size() <= 0)) {
            XJYToastUtil.showMessage(this, R.string.project_type_unselect_str);
            return false;
        }
        // Only the first selected id is sent; the adapter is limited to one selection in
        // showAttentionIndustryDialog.
        projectBean.typeId = attentionIndustryListAdapter.getSelectIndustryIds().get(0);
        if ((provinceInfo == null) || (cityInfo == null)) {
            XJYToastUtil.showMessage(this, R.string.city_unselect_str);
            return false;
        }
        projectBean.provinceId = provinceInfo.id;
        projectBean.cityId = cityInfo.id;
        return true;
    }

    /**
     * Routes every reply by its url string: "get_project_type_list" for the list requested in
     * onCreate and "publish" for the commit.
     */
    private CustomResponseListener responseListener = new CustomResponseListener(this) {
        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responseData) {
            if ("get_project_type_list".equals(url)) {
                ProjectTypeBean projectTypeBean = (ProjectTypeBean) responseData;
                projectTypeBeans = projectTypeBean.data;
                ProjectTypeBean prjTypeBean;
                // Removes only the first entry whose id is 0, then stops looping, so the index
                // shift from remove() never reaches a later iteration.
                for (int i = 0, size = projectTypeBeans.size(); i < size; i++) {
                    prjTypeBean = projectTypeBeans.get(i);
                    if (prjTypeBean.id == 0) {
                        projectTypeBeans.remove(i);
                        break;
                    }
                }
            } else if ("publish".equals(url)) {
                // Publish succeeded: close the progress dialog, show a toast and finish, which
                // ends this screen.
                dismissLoadProgressDialog();
                XJYToastUtil.showMessage(InitiateProjectsActivity.this, "项目发布成功");
                finish();
            }
        }

        @Override
        protected void responseErrorListener(String url, VolleyError volleyError) {
            dismissLoadProgressDialog();
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String message) {
            // A failure reply is shown to the user only for publish, as the server's message text;
            // a failed type list request leaves projectTypeBeans unchanged.
            if ("publish".equals(url)) {
                XJYToastUtil.showMessage(InitiateProjectsActivity.this, message);
                dismissLoadProgressDialog();
            }
        }
    };

    /**
     * The base activity obtains this screen's listener through this hook, returning the single
     * instance that handles both requests.
     */
    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }
}
