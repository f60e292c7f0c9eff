/*
 * Feedback form with three fields and a submit button. A click validates, in this order, the
 * feedback text, the phone number and the email or number. It shows a toast and stops at the first
 * field that fails. When all pass, it sends requestFeedback with the logged-in user's id, or 0 for
 * a guest. The listener thanks the user and closes the screen on a "feedback" success, and shows
 * the server's message on failure.
 */
package com.jaltalin.mengda.activity.other;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

public class FeedbackActivity extends BaseHasCallServerActivity implements View.OnClickListener {

	private EditText feedbackEditText;
	private EditText mobilePhoneNumberEditText;
	private EditText emailOrQQEditText;

	private Button commitFeedbackBtn;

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

	/**
	 * 获取控件
	 */
	private void initView() {
		feedbackEditText = (EditText) findViewById(R.id.feedback_edit_text);
		mobilePhoneNumberEditText = (EditText) findViewById(R.id.mobile_phone_number_edit_text);
		emailOrQQEditText = (EditText) findViewById(R.id.email_or_qq_edit_text);
		commitFeedbackBtn = (Button) findViewById(R.id.commit_feedback_btn);
	}

	/**
	 * 各种事件
	 */
	private void initEvent() {
		commitFeedbackBtn.setOnClickListener(this);
	}

	@Override
	protected boolean isNeedBack() {
		return true;
	}

	@Override
	protected int activityTitleId() {
		return R.string.feedback_str;
	}

	@Override
	protected int contentViewId() {
		return R.layout.feedback_layout;
	}

	@Override
	protected CustomResponseListener initCustomResponseListener() {
		return responseListener;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			// 提交反馈中心
			case R.id.commit_feedback_btn :
				// Trimmed first, so input made only of spaces counts as empty.
				String feedBack = feedbackEditText.getText().toString().trim();
				if (XJYStringTools.isEmpty(feedBack)) {
					XJYToastUtil.showMessage(this, "请输入您的建议和意见");
					return;
				}

				String mobilePhoneNumber = mobilePhoneNumberEditText.getText().toString().trim();
				// An empty phone number and a malformed one get different messages: the hint text,
				// then the format error.
				if (XJYStringTools.isEmpty(mobilePhoneNumber)) {
					XJYToastUtil.showMessage(this, R.string.mobile_phone_number_hint_str);
					return;
				}
				if (!XJYStringTools.checkCellPhone(mobilePhoneNumber)) {
					XJYToastUtil.showMessage(this, R.string.please_input_right_phone_str);
					return;
				}

				String emailOrQQ = emailOrQQEditText.getText().toString().trim();
				if (XJYStringTools.isEmpty(emailOrQQ)) {
					XJYToastUtil.showMessage(this, R.string.email_or_qq_hint_str);
					return;
				}
				// The value passes if either the email check or the number check accepts it.
				if (!(XJYStringTools.checkEmail(emailOrQQ) || XJYStringTools.checkNum(emailOrQQ))) {
					XJYToastUtil.showMessage(this, R.string.please_input_right_email_or_qq_str);
					return;
				}

				if (UserInfoConstant.isLogin()) {
					RequestData.getIntanceof().requestFeedback(this, mobilePhoneNumber, feedBack, emailOrQQ, UserInfoConstant.USER_INFO_BEAN.userId);

				} else {

					// A user who is not logged in is sent with user id 0.
					RequestData.getIntanceof().requestFeedback(this, mobilePhoneNumber, feedBack, emailOrQQ, 0);
				}

				break;
			default :
				break;
		}

	}

	private CustomResponseListener responseListener = new CustomResponseListener(this) {

		@Override
		protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
			if ("feedback".equals(url)) {
				XJYToastUtil.showMessage(FeedbackActivity.this, "吐槽成功，感谢您的建议和意见。");

				// The screen closes only after the server confirms; on failure the typed text
				// stays for another try.
				FeedbackActivity.this.finish();
			}

		}

		@Override
		protected void responseFailListener(String orderSignStr, String url, String message) {
			if ("feedback".equals(url)) {
				XJYToastUtil.showMessage(FeedbackActivity.this, message);
			}
		}

		// Transport errors show nothing, and the form stays open.
		@Override
		protected void responseErrorListener(String url, VolleyError error) {

		}
	};

}
