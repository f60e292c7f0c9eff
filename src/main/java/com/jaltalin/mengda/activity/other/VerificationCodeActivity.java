/*
 * One CustomResponseListener, registered on the shared request object by the base class, handles
 * both requests, telling them apart by the url string. Each send disables the resend button for 60
 * seconds through a CountDownTimer. A send failure or error stops the timer early and re-enables
 * the button, while a check failure or error only closes the progress dialog. The code typed when
 * Next is tapped is kept and passed on with the phone number.
 */
package com.jaltalin.mengda.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.activity.user.PerfectInformationActivity;
import com.jaltalin.mengda.activity.user.ResetPasswordActivity;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.CheckItemBean;
import com.jaltalin.mengda.utils.Common;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

/**
 * 短信验证码：进入时向"phoneNumber"发送验证码(send_phone_code)，60秒后可重发；
 * 填写的验证码经check_phone_code验证后，注册(pageType 0)去完善信息页，找回密码(pageType 1)去重置密码页，
 * 两者都带上手机号和验证码。注册完成时把RESULT_OK传回注册页。
 */
public class VerificationCodeActivity extends BaseHasCallServerActivity implements View.OnClickListener {

    /**
     * 60,000 ms; with 1,000 ms ticks the button counts the seconds down.
     */
    private static final long RESEND_MILLIS = 60 * 1000;

    private EditText codeEditText;
    private Button sendCodeBtn;
    private String phoneNumber;
    private int pageType;
    /**
     * Set from the trimmed input on each Next tap; read when check_phone_code succeeds.
     */
    private String authCode;
    /**
     * Replaced by each sendCode; cancelled by stopCountDown and onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * Built during field setup; initCustomResponseListener hands it to the base onCreate, which
     * registers it.
     */
    private CustomResponseListener responseListener = new CustomResponseListener(this) {
        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
            if ("send_phone_code".equals(url)) {
                // Only a toast; the button stays disabled until the countdown ends.
                XJYToastUtil.showMessage(VerificationCodeActivity.this, R.string.verification_code_sent_str);
            } else if ("check_phone_code".equals(url)) {
                // onClick showed this dialog for the check, so it is closed on success as well as
                // on failure.
                dismissLoadProgressDialog();
                // status 1为验证码正确
                if (((CheckItemBean) responBean).data.status != 1) {
                    XJYToastUtil.showMessage(VerificationCodeActivity.this, R.string.verification_code_error_str);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString(Common.PHONE_NUMBER, phoneNumber);
                bundle.putString(Common.AUTH_CODE, authCode);
                // Any pageType other than register goes to the reset page. Registration waits for
                // a result so onActivityResult can close this page too.
                if (pageType == Common.PAGE_TYPE_REGISTER) {
                    startIntentForResult(PerfectInformationActivity.class, bundle, Common.USER_CENTER_TO_REGISTER_REQUEST_CODE);
                } else {
                    // No result is awaited here, so this page stays under the reset page.
                    startIntent(ResetPasswordActivity.class, bundle);
                }
            }
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String message) {
            // Shows the server's message, then undoes what the failed request started.
            XJYToastUtil.showMessage(VerificationCodeActivity.this, message);
            if ("send_phone_code".equals(url)) {
                // The send failed, so the button is re-enabled at once for another try.
                stopCountDown();
            } else {
                dismissLoadProgressDialog();
            }
        }

        @Override
        protected void responseErrorListener(String url, VolleyError error) {
            // Same split as failures, without a toast.
            if ("send_phone_code".equals(url)) {
                stopCountDown();
            } else {
                dismissLoadProgressDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pageType决定标题，要在父类onCreate之前读出
        pageType = getIntent().getIntExtra(Common.PAGE_TYPE, Common.PAGE_TYPE_REGISTER);
        // Read before super.onCreate along with pageType; it is used for the label and both
        // requests.
        phoneNumber = getIntent().getStringExtra(Common.PHONE_NUMBER);
        // Sets the layout, action bar and listener, so the view lookups below need to come after
        // it.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.verification_phone_tv)).setText(getString(R.string.verification_phone_str, phoneNumber));
        codeEditText = (EditText) findViewById(R.id.verification_code_edit_text);
        sendCodeBtn = (Button) findViewById(R.id.verification_send_btn);
        sendCodeBtn.setOnClickListener(this);
        findViewById(R.id.verification_next_btn).setOnClickListener(this);
        // The code is sent as soon as the page opens, which also starts the countdown.
        sendCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册完成，交给注册页关闭
        if (requestCode == Common.USER_CENTER_TO_REGISTER_REQUEST_CODE && resultCode == RESULT_OK) {
            // RESULT_OK passes the registration result on to the page that opened this one.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further onTick and onFinish calls from changing the button after the page is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void sendCode() {
        // Offline, the toast shows and the method returns before the button is disabled, so it
        // stays usable.
        if (!application.networkIsAvailable()) {
            XJYToastUtil.showMessage(this, R.string.network_error_str);
            return;
        }
        // pageType goes to the server as text, for example "0" for register.
        RequestData.getIntanceof().requestSendPhoneCode(this, phoneNumber, String.valueOf(pageType));
        sendCodeBtn.setEnabled(false);
        // Integer division of the time left: a tick with 59,400 ms left shows 59.
        countDownTimer = new CountDownTimer(RESEND_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeBtn.setText(getString(R.string.verification_resend_str, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        }.start();
    }

    /**
     * Used on send failure or error and when the countdown finishes; resets the button to its
     * first label.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        sendCodeBtn.setEnabled(true);
        sendCodeBtn.setText(R.string.verification_send_str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verification_send_btn:
                sendCode();
                break;
            case R.id.verification_next_btn:
                // Trimmed, so input that is only spaces counts as empty.
                authCode = codeEditText.getText().toString().trim();
                if (XJYStringTools.isEmpty(authCode)) {
                    XJYToastUtil.showMessage(this, R.string.verification_code_hint_str);
                    return;
                }
                RequestData.getIntanceof().requestCheckPhoneCode(this, phoneNumber, authCode, String.valueOf(pageType));
                // Closed again by the listener, whatever the check returns.
                showLoadProgressDialog();
                break;
        }
    }

    @Override
    protected boolean isNeedBack() {
        return true;
    }

    @Override
    protected int activityTitleId() {
        // Any pageType except forget-password gets the register title; the base onCreate reads
        // this, hence the early read of pageType.
        return pageType == Common.PAGE_TYPE_FORGET_PASSWORD ? R.string.retrieve_password_str : R.string.register_str;
    }

    @Override
    protected int contentViewId() {
        return R.layout.activity_verification_code;
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }
}
