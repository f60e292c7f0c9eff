/*
 * Opens sign-up by taking a phone number, checking it locally, then asking the server through
 * check_item whether it is already registered. Only an unused number (status 0) goes on to
 * VerificationCodeActivity with pageType 0, started for a result with request code 105. When that
 * returns RESULT_OK this activity finishes, so the user does not come back to it. The
 * service-agreement text opens the terms page in AboutListDetailActivity.
 */
package com.jaltalin.mengda.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.activity.other.AboutListDetailActivity;
import com.jaltalin.mengda.activity.other.VerificationCodeActivity;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.CheckItemBean;
import com.jaltalin.mengda.utils.Common;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

/**
 * 注册页面
 * 
 */
public class RegisterMemberActivity extends BaseHasCallServerActivity implements View.OnClickListener {

    private EditText accountEditText;
    private Button registerBtn;
    /** The trimmed number that was validated and sent for the check */
    private String phoneNumber;
    private TextView serviceAgreementTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 105 matches the code used in startIntentForResult below; any other code, or a cancelled
        // result, keeps this screen open so the user can try again.
        if (requestCode == Common.USER_CENTER_TO_REGISTER_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        accountEditText = (EditText) findViewById(R.id.input_box_edit_text);
        registerBtn = (Button) findViewById(R.id.commit_btn);
        serviceAgreementTxt = (TextView) findViewById(R.id.service_agreement_txt);
    }

    private void initEvent() {
        registerBtn.setOnClickListener(this);
        serviceAgreementTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.commit_btn:
            // Empty is checked before format, so an entry of only spaces gets the enter-phone
            // hint.
            phoneNumber = accountEditText.getText().toString().trim();
            if (XJYStringTools.isEmpty(phoneNumber)) {
                XJYToastUtil.showMessage(this, R.string.phone_input_hint_str);
                return;
            }
            if (!XJYStringTools.checkCellPhone(phoneNumber)) {
                XJYToastUtil.showMessage(this, R.string.please_input_right_phone_str);
                return;
            }
            RequestData.getIntanceof().requestCheckItem(this, "phone", phoneNumber);
            // The dialog is closed by each branch of responseListener.
            showLoadProgressDialog();
            break;
        case R.id.service_agreement_txt:
            // The terms page needs no network check here and is opened with its id and title in
            // the bundle.
            Bundle bundle = new Bundle();
            bundle.putInt("aboutListAid", 28);
            bundle.putString("webDetailTitle", getString(R.string.terms_of_service_str));
            startIntent(AboutListDetailActivity.class, bundle);
            break;
        default:
            break;
        }
    }

    private CustomResponseListener responseListener = new CustomResponseListener(RegisterMemberActivity.this) {

        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
            if ("check_item".equals(url)) {// 判断手机号有没有注册过
                CheckItemBean checkItemBean = (CheckItemBean) responBean;
                dismissLoadProgressDialog();
                // The opposite of the recovery screen: here status 0 is required to continue, and
                // any other value means the number is taken.
                if (checkItemBean.data.status == 0) {
                    Bundle bundle = new Bundle();
                    // The number passed on is the one that was validated and checked.
                    bundle.putString("phoneNumber", phoneNumber);
                    bundle.putInt("pageType", Common.PAGE_TYPE_REGISTER);
                    // Request code 105 ties this launch to onActivityResult above.
                    startIntentForResult(VerificationCodeActivity.class, bundle, Common.USER_CENTER_TO_REGISTER_REQUEST_CODE);
                } else {
                    XJYToastUtil.showMessage(RegisterMemberActivity.this, R.string.phone_is_exist_str);
                }
            }
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String msg) {
            if ("check_item".equals(url)) {// 判断手机号有没有注册过
                // A server-side failure shows the server's message text.
                XJYToastUtil.showMessage(RegisterMemberActivity.this, msg);
                dismissLoadProgressDialog();
            }
        }

        @Override
        protected void responseErrorListener(String returnTtype, VolleyError error) {
            // Transport errors only close the dialog, whatever the request.
            dismissLoadProgressDialog();
        }

    };

    @Override
    protected boolean isNeedBack() {
        return true;
    }
    
    @Override
    protected int activityTitleId() {
        return R.string.register_str;
    }

    @Override
    protected int contentViewId() {
        return R.layout.register_member_layout;
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }
}
