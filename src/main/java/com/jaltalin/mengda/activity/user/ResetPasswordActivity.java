/*
 * Lets the user set a new password, using the phone number and auth code passed in through the
 * launching intent's extras. onCreate reads those two extras, binds the views and wires the
 * button. A click checks the two password fields, sends the phone, code and new password through
 * RequestData, and shows a progress dialog. Results arrive at responseListener, which
 * initCustomResponseListener returns: a success goes back to the login screen and closes this one,
 * and a failure leaves the user here.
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
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

public class ResetPasswordActivity extends BaseHasCallServerActivity implements View.OnClickListener{
    private EditText newPasswordEditText;
    private EditText rePasswordEditText;
    private Button resetPasswordBtn;
    /**
     * Phone number and auth code come from the extras "phoneNumber" and "authCode" and are sent
     * unchanged with the new password.
     */
    private String phone;
    private String authCode;
    @Override
    protected boolean isNeedBack(){
        return true;
    }
    @Override
    protected int activityTitleId(){
        return R.string.reset_password_str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        phone=getIntent().getExtras().getString("phoneNumber");
        authCode=getIntent().getExtras().getString("authCode");
        initView();
        initEvent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int contentViewId(){
        return R.layout.reset_password_layout;
    }

    private void initView(){
        newPasswordEditText=(EditText)findViewById(R.id.new_password_edit_text);
        rePasswordEditText=(EditText)findViewById(R.id.re_password_edit_text);
        resetPasswordBtn=(Button)findViewById(R.id.reset_password_btn);
    }

    private void initEvent(){
        resetPasswordBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.reset_password_btn:
                // Both fields are trimmed before checking, so "  abc " and "abc" count as equal,
                // and an entry of only spaces trims to an empty string.
                String password=newPasswordEditText.getText().toString().trim();
                String rePassword=rePasswordEditText.getText().toString().trim();
                // The checks run in order: empty password, then empty confirmation, then mismatch.
                // The first one that fails shows its toast and breaks out before any request is
                // sent.
                if(XJYStringTools.isEmpty(password)){
                    XJYToastUtil.showMessage(this,R.string.password_input_hint_str);
                    break;
                }
                if(XJYStringTools.isEmpty(rePassword)){
                    XJYToastUtil.showMessage(this,R.string.re_password_null_str);
                    break;
                }
                if(!password.equals(rePassword)){
                    XJYToastUtil.showMessage(this,R.string.pwd_repwd_unequals_str);
                    break;
                }
                // The request goes out before the dialog is shown, and each listener branch below
                // dismisses the dialog again.
                RequestData.getIntanceof().requestGetPwd(this,phone,authCode,password);
                showLoadProgressDialog();
                break;
        }
    }

    private CustomResponseListener responseListener=new CustomResponseListener(this){
        @Override
        protected <T> void responseSuccessListener(String orderSignStr,String requestTag,T responBean){
            if ("getpwd".equals(requestTag)) {
                dismissLoadProgressDialog();
                XJYToastUtil.showMessage(ResetPasswordActivity.this,getString(R.string.reset_pwd_success_str));
                // startIntent is given FLAG_ACTIVITY_CLEAR_TOP, which on Android clears the
                // activities above an existing instance of the target. finish() also closes this
                // screen.
                startIntent(UserLoginActivity.class,Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
            }
        }

        @Override
        protected void responseFailListener(String orderSignStr,String requestTag,String errorMessage){
            if ("getpwd".equals(requestTag)) {
                // Shows the error text from the server as it is, then hides the dialog so the user
                // can edit the fields and retry.
                XJYToastUtil.showMessage(ResetPasswordActivity.this,errorMessage);
                dismissLoadProgressDialog();
            }
        }

        @Override
        protected void responseErrorListener(String requestTag,VolleyError error){
            // Unlike the other two branches, this one does not check the tag, so any transport
            // error dismisses the dialog and shows no message.
            dismissLoadProgressDialog();
        }
    };
    @Override
    protected CustomResponseListener initCustomResponseListener(){
        return responseListener;
    }
}
