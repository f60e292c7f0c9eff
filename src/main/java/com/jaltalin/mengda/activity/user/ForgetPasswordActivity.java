/*
 * Starts password recovery by checking whether a typed phone number is already registered. A tap
 * on the commit button trims and validates the number locally, then sends a check_item request for
 * the field "phone" and shows a progress dialog. The responseListener, handed to the base class
 * through initCustomResponseListener, closes that dialog on every outcome. Only a number whose
 * check returns a status other than 0 moves on to VerificationCodeActivity, carrying the number
 * and pageType 1.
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
import com.jaltalin.mengda.activity.other.VerificationCodeActivity;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.CheckItemBean;
import com.jaltalin.mengda.utils.Common;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

/**
 * 用户可以进入忘记密码页面
 * 
 */
public class ForgetPasswordActivity extends BaseHasCallServerActivity implements View.OnClickListener {

    private EditText phoneEditText;
    private Button forgetPasswordBtn;
    /** The trimmed number that was validated and sent for the check */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        phoneEditText = (EditText) findViewById(R.id.input_box_edit_text);
        forgetPasswordBtn = (Button) findViewById(R.id.commit_btn);
        // The shared commit_btn id from the layout is relabelled here with the recovery text, the
        // same string used as the screen title.
        forgetPasswordBtn.setText(R.string.retrieve_password_str);
    }

    private void initEvent() {
        forgetPasswordBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.commit_btn:
            // The empty check runs before the format check, so an entry of only spaces trims to ""
            // and gets the enter-phone hint rather than the wrong-format message.
            phoneNumber = phoneEditText.getText().toString().trim();
            if (XJYStringTools.isEmpty(phoneNumber)) {
                XJYToastUtil.showMessage(this, R.string.phone_input_hint_str);
                return;
            }
            if (!XJYStringTools.checkCellPhone(phoneNumber)) {
                XJYToastUtil.showMessage(this, R.string.please_input_right_phone_str);
                return;
            }
            // The dialog is shown after the request is queued; each branch of responseListener
            // below is what dismisses it.
            RequestData.getIntanceof().requestCheckItem(this, "phone", phoneNumber);
            showLoadProgressDialog();
            break;
        default:
            break;
        }
    }

    private CustomResponseListener responseListener = new CustomResponseListener(ForgetPasswordActivity.this) {

        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
            // Callbacks for other request types reach this listener too and are ignored.
            if ("check_item".equals(url)) {// 判断手机号有没有注册过
                CheckItemBean checkItemBean = (CheckItemBean) responBean;
                dismissLoadProgressDialog();
                // Status 0 is treated as an unregistered number, so recovery stops with a toast;
                // any other value continues to code verification.
                if (checkItemBean.data.status == 0) {
                    XJYToastUtil.showMessage(ForgetPasswordActivity.this, R.string.phone_unregister_str);
                } else {
                    Bundle bundle = new Bundle();
                    // The number passed on is the one that was validated and checked.
                    bundle.putString("phoneNumber", phoneNumber);
                    // pageType 1 marks the recovery flow for VerificationCodeActivity;
                    // RegisterMemberActivity sends 0 for sign-up.
                    bundle.putInt("pageType", Common.PAGE_TYPE_FORGET_PASSWORD);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if a VerificationCodeActivity is already in
                    // the task, the activities above it are cleared instead of another copy being
                    // stacked.
                    startIntent(VerificationCodeActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP, bundle);
                }
            }
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String msg) {
            if ("check_item".equals(url)) {// 判断手机号有没有注册过
                // A server-side failure shows the server's own message text.
                XJYToastUtil.showMessage(ForgetPasswordActivity.this, msg);
                dismissLoadProgressDialog();
            }
        }

        @Override
        protected void responseErrorListener(String returnTtype, VolleyError error) {
            // Transport errors only close the dialog, whatever the request, and no message is
            // shown.
            dismissLoadProgressDialog();
        }

    };

    @Override
    protected boolean isNeedBack() {
        return true;
    }

    @Override
    protected int activityTitleId() {
        return R.string.retrieve_password_str;
    }

    @Override
    protected int contentViewId() {
        return R.layout.forget_password_layout;
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }
}
