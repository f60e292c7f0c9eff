/*
 * Final sign-up step: collects a user name and password for the phone number and auth code passed
 * in the intent, checks them, and sends user_register. The checks run in a fixed order and stop at
 * the first failure with a toast. On success the activity reports RESULT_OK to its caller, brings
 * UserLoginActivity forward and finishes. A server failure shows the server's message, and a
 * transport error only closes the progress dialog.
 */
package com.jaltalin.mengda.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.UserInfoBean;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

/**
 * 注册时填写用户登录的用户名和密码
 * 
 */
public class PerfectInformationActivity extends BaseHasCallServerActivity implements View.OnClickListener {

    private EditText userNameEditText;
    private EditText passwordEditText;
    private EditText rePasswordEditText;
    private Button completeRegisterBtn;

    /**
     * Taken from the "phoneNumber" and "authCode" extras and sent unchanged with the register
     * request.
     */
    private String phone;
    private String authCode;
    /**
     * Holds the trimmed name from the last submit attempt.
     */
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting intent must carry extras; getExtras() returns null otherwise and this line
        // throws.
        phone = getIntent().getExtras().getString("phoneNumber");
        authCode = getIntent().getExtras().getString("authCode");
        initView();
        initEvent();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        userNameEditText = (EditText) findViewById(R.id.user_name_edit_text);
        passwordEditText = (EditText) findViewById(R.id.password_edit_text);
        rePasswordEditText = (EditText) findViewById(R.id.re_password_edit_text);
        completeRegisterBtn = (Button) findViewById(R.id.complete_register_btn);
    }

    private void initEvent() {
        completeRegisterBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.complete_register_btn:
            // All three inputs are trimmed, so spaces around a password are dropped before the
            // length checks and before it is sent.
            userName = userNameEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString().trim();
            String rePassword = rePasswordEditText.getText().toString().trim();
            if (XJYStringTools.isEmpty(userName)) {
                XJYToastUtil.showMessage(this, R.string.user_name_input_hint_str);
                return;
            }
            // Length in UTF-16 units must be 2 to 20: "A" (1) is rejected, "Al" (2) passes, a
            // 21-character name is rejected.
            if (userName.length() < 2 || userName.length() > 20) {
                XJYToastUtil.showMessage(this, R.string.user_name_length_str);
                return;
            }
            if (XJYStringTools.isEmpty(password)) {
                XJYToastUtil.showMessage(this, R.string.password_input_hint_str);
                return;
            }
            // Six characters minimum; no upper limit is checked.
            if (password.length() < 6) {
                XJYToastUtil.showMessage(this, R.string.password_length_str);
                return;
            }
            if (XJYStringTools.isEmpty(rePassword)) {
                XJYToastUtil.showMessage(this, R.string.re_password_null_str);
                return;
            }
            // Exact, case-sensitive comparison of the two trimmed strings.
            if (!password.equals(rePassword)) {
                XJYToastUtil.showMessage(this, R.string.pwd_repwd_unequals_str);
                return;
            }
            RequestData.getIntanceof().requestUserRegister(this, phone, userName, password, authCode);
            // Dismissed again by whichever listener callback answers the request.
            showLoadProgressDialog();
            break;
        default:
            break;
        }
    }

    private CustomResponseListener responseListener = new CustomResponseListener(PerfectInformationActivity.this) {

        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
            if ("user_register".equals(url)) {
                UserInfoBean userInfoBean = (UserInfoBean) responBean;
                dismissLoadProgressDialog();
                XJYToastUtil.showMessage(PerfectInformationActivity.this,
                        getString(R.string.register_success_str));
                // Reported to the activity that started this one for a result, before this one
                // finishes.
                setResult(RESULT_OK);
                // CLEAR_TOP with SINGLE_TOP: if a login screen is already in the task, the
                // activities above it are removed and that instance receives the intent instead of
                // a new one being created.
                startIntent(UserLoginActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Finishing also removes this screen when no login screen was found below it to
                // clear down to.
                finish();
            }
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String msg) {
            if ("user_register".equals(url)) {
                XJYToastUtil.showMessage(PerfectInformationActivity.this, msg);
                dismissLoadProgressDialog();
            }
        }

        @Override
        protected void responseErrorListener(String returnTtype, VolleyError error) {
            // Any transport error closes the dialog, whatever the request.
            dismissLoadProgressDialog();
        }

    };

    @Override
    protected boolean isNeedBack() {
        return true;
    }

    @Override
    protected int activityTitleId() {
        return R.string.perfect_info_str;
    }

    @Override
    protected int contentViewId() {
        return R.layout.perfect_information_layout;
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }
}
