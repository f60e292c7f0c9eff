/*
 * Shows the current user's real-name verification status, taken from the stored user info without
 * asking the server. refreshData uses USER_INFO_BEAN.authResult to pick an icon, the status text,
 * two tip lines and whether the apply button shows. The apply button opens RealNameAuthActivity
 * with request code 104. A RESULT_OK for that code is passed back to this screen's caller, and
 * then this screen closes.
 */
package com.jaltalin.mengda.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.dravilia.core.utils.XJYStringTools;

public class AuthResultActivity extends BaseHasCallServerActivity implements View.OnClickListener {

    /** 认证结果的图标 */
    private ImageView authResultImg;
    /** 认证结果状态的TextView */
    private TextView authResultTv;
    private TextView topTipsTv, bottomTipsTv;
    private Button applyAuthBtn;

    /**
     * All three callbacks are empty, so no server response changes this screen.
     */
    private CustomResponseListener responseListener = new CustomResponseListener(this) {
        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {

        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String errorMsg) {

        }

        @Override
        protected void responseErrorListener(String url, VolleyError error) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initEvent and refreshData use the views it looks up.
        initView();
        initEvent();
        refreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 104 is the request code used for RealNameAuthActivity in onClick; any other result code
        // or request code leaves this screen open.
        if(resultCode == RESULT_OK && requestCode == 104){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initView(){
        authResultImg = (ImageView) findViewById(R.id.auth_result_img);
        authResultTv = (TextView) findViewById(R.id.auth_result_tv);
        topTipsTv = (TextView) findViewById(R.id.top_tips_tv);
        bottomTipsTv = (TextView) findViewById(R.id.bottom_tips_tv);
        applyAuthBtn = (Button) findViewById(R.id.apply_auth_btn);
    }

    private void initEvent(){
        applyAuthBtn.setOnClickListener(this);
    }
    private void refreshData(){
        // Nothing is set for a logged-out user, or when authResult is any value other than 2, -1
        // or 1; the layout's own content then shows.
        if (UserInfoConstant.isLogin()) {
            // 2 is the verified state: the real name and ID card number are filled into their
            // format strings, and the apply button is hidden.
            if (UserInfoConstant.USER_INFO_BEAN.authResult == 2) {
                authResultImg.setImageResource(R.drawable.auth_success_img);
                authResultTv.setText(R.string.auth_result_success_str);
                topTipsTv.setText(XJYStringTools.format(getString(R.string.auth_result_success_name_str),UserInfoConstant.USER_INFO_BEAN.realName));
                bottomTipsTv.setText(XJYStringTools.format(getString(R.string.auth_result_success_idcard_str),UserInfoConstant.USER_INFO_BEAN.idCard));
                applyAuthBtn.setVisibility(View.GONE);
            } else if (UserInfoConstant.USER_INFO_BEAN.authResult == -1) {
                authResultImg.setImageResource(R.drawable.auth_fail_result_img);
                authResultTv.setText(R.string.auth_fail_str);
                topTipsTv.setText(R.string.auth_fail_tips_str);
                bottomTipsTv.setText(R.string.consult_service_str);
                applyAuthBtn.setVisibility(View.VISIBLE);
            } else if (UserInfoConstant.USER_INFO_BEAN.authResult == 1) {
                authResultImg.setImageResource(R.drawable.auth_review_img);
                authResultTv.setText(R.string.auth_review_str);
                topTipsTv.setText(R.string.auth_review_tips_str);
                bottomTipsTv.setText(R.string.consult_service_str);
                applyAuthBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.apply_auth_btn:
                // This screen stays open, so onActivityResult can pass a successful re-auth on.
                startIntentForResult(RealNameAuthActivity.class, 104);
                break;
        }
    }

    @Override
    protected boolean isNeedBack() {
        return true;
    }

    @Override
    protected int activityTitleId() {
        return R.string.real_name_auth_str;
    }

    @Override
    protected int contentViewId() {
        return R.layout.auth_result_layout;
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }
}
