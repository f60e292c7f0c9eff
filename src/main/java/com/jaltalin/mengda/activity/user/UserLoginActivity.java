/*
 * Shows the login form, checks that both fields are non-empty and sends the account name with an
 * MD5 hash of the password to the server. Replies arrive in the responseListener registered
 * through initCustomResponseListener. A successful "user_login" saves the credentials and chains a
 * "check_identity" request, and only that second success copies identity fields into
 * UserInfoConstant.USER_INFO_BEAN, shows a toast and finishes with RESULT_OK. The progress dialog
 * is shown when the login request is sent and stays up across both requests until a success,
 * failure or error closes it.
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
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.CheckItemBean;
import com.jaltalin.mengda.utils.Common;
import com.jaltalin.mengda.utils.MD5;
import com.dravilia.core.utils.XJYShareDataUtils;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

public class UserLoginActivity extends BaseHasCallServerActivity implements View.OnClickListener {
	
	private Button loginBtn;
	private TextView registerTxt;
	private TextView forgetPasswordTxt;
	private EditText accountEditText;
	private EditText passwordEditText;
	private String accountName;
	private String password;
	
	/**
	 * Set from the launching intent; when true, onCreate opens the registration screen at once, on
	 * top of this one.
	 */
	private boolean isRegister = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRegister = getIntent().getBooleanExtra("isRegister", false);
		initView();
		initEvent();
		if (isRegister) {
			// Started for a result with a request code; onActivityResult here only calls super, so
			// any handling of that code is left to the base class.
			startIntentForResult(RegisterMemberActivity.class, Common.USER_CENTER_TO_REGISTER_REQUEST_CODE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		loginBtn = (Button) findViewById(R.id.login_btn);
		registerTxt = (TextView) findViewById(R.id.register_txt);
		forgetPasswordTxt = (TextView) findViewById(R.id.forget_password_txt);
		accountEditText = (EditText) findViewById(R.id.account_edit_text);
		passwordEditText = (EditText) findViewById(R.id.password_edit_text);
	}

	private void initEvent() {
		loginBtn.setOnClickListener(this);
		registerTxt.setOnClickListener(this);
		forgetPasswordTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// Both values are trimmed, so an input such as " abc " is checked, hashed and stored
			// as "abc".
			accountName = accountEditText.getText().toString().trim();
			password = passwordEditText.getText().toString().trim();
			if (XJYStringTools.isEmpty(accountName)) {
				XJYToastUtil.showMessage(this, R.string.user_name_input_hint_str);
				return ;
			}
			if (XJYStringTools.isEmpty(password)) {
				XJYToastUtil.showMessage(this, R.string.password_input_hint_str);
				return ;
			}
			// Only the hash is sent, and the response handler hashes the same field again before
			// saving it, so the stored value matches the one sent.
			RequestData.getIntanceof().requestUserLogin(this,
					accountName, MD5.getMd5(password));
			// Shown after the request is issued; the listener must dismiss it on every outcome or
			// the dialog stays on screen.
			showLoadProgressDialog();
			break;
		case R.id.register_txt:
			startIntent(RegisterMemberActivity.class);
			break;
		case R.id.forget_password_txt:
			startIntent(ForgetPasswordActivity.class);
			break;
		}
	}

	@Override
	protected boolean isNeedBack() {
		return true;
	}

	@Override
	protected int activityTitleId() {
		return R.string.login_str;
	}

	@Override
	protected int contentViewId() {
		return R.layout.user_login_layout;
	}

	@Override
	protected CustomResponseListener initCustomResponseListener() {
		return responseListener;
	}
	
	private CustomResponseListener responseListener = new CustomResponseListener(this) {

		@Override
		protected <T> void responseSuccessListener(String orderSignStr, String cmd, T responBean) {
			if ("user_login".equals(cmd)) {
				XJYShareDataUtils.setSharedStringData(UserLoginActivity.this, "userName", accountName);
				XJYShareDataUtils.setSharedStringData(UserLoginActivity.this, "upwd", MD5.getMd5(password));
				// Reads userId from USER_INFO_BEAN, so that bean must already hold the logged-in
				// user when the login success arrives; the dialog stays open while this second
				// request runs.
				RequestData.getIntanceof().requestCheckIdentity(UserLoginActivity.this, UserInfoConstant.USER_INFO_BEAN.userId);
			} else if ("check_identity".equals(cmd)) {
				CheckItemBean checkItemBean = (CheckItemBean)responBean;
				// Guarded because the identity reply only updates the shared user bean while a
				// user counts as logged in; the screen still closes either way.
				if (UserInfoConstant.isLogin()) {
					UserInfoConstant.USER_INFO_BEAN.authResult = checkItemBean.data.status;
					UserInfoConstant.USER_INFO_BEAN.realName = checkItemBean.data.realName;
					UserInfoConstant.USER_INFO_BEAN.idCard = checkItemBean.data.idCard;
				}
				dismissLoadProgressDialog();
				XJYToastUtil.showMessage(UserLoginActivity.this, getString(R.string.login_success_str));
				// RESULT_OK tells the caller that both requests succeeded.
				setResult(RESULT_OK);
				finish();
			}
		}

		@Override
		protected void responseFailListener(String orderSignStr, String cmd,
				String message) {
			// Only failures of the two requests made here show the server message and close the
			// dialog; other commands are ignored.
			if ("user_login".equals(cmd) || "check_identity".equals(cmd)) {
				XJYToastUtil.showMessage(UserLoginActivity.this, message);
				dismissLoadProgressDialog();
			}
		}

		@Override
		protected void responseErrorListener(String cmd, VolleyError error) {
			// Errors close the dialog for any command and show no message.
			dismissLoadProgressDialog();
		}
	};


}
