/*
 * One-field edit screen that returns the edited text to its caller. The caller passes a title
 * resource id, the current value and a check type. The title id sets both the action bar title and
 * the "请输入…" hint. A number check type switches the keyboard to digits. Save trims the text and
 * rejects it when empty. Depending on the check type, it then checks for an email or a phone
 * number. It returns the text in "modifyInfoContent" with result code MODIFY_USER_INFO_RESULT_OK.
 */
package com.jaltalin.mengda.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.utils.Common;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

public class ModifyInfoActivity extends BaseHasCallServerActivity implements View.OnClickListener {

	private EditText modifyInfoEditText;
	private Button saveBtn;

	private int titleResId;
	private int checkType;

	private String modifyContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent must carry extras, and modifyTitleID must be a string resource id, because it
		// feeds getString and activityTitleId.
		titleResId = getIntent().getExtras().getInt("modifyTitleID", -1);
		modifyContent = getIntent().getExtras().getString("modifyContent");
		checkType = getIntent().getExtras().getInt("checkType", -1);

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
		modifyInfoEditText = (EditText) findViewById(R.id.modify_info_edit_text);
		saveBtn = (Button) findViewById(R.id.save_btn);

		modifyInfoEditText.setHint("请输入" + getString(titleResId));

		if (XJYStringTools.isNotEmpty(modifyContent)) {
			modifyInfoEditText.setText(modifyContent);
			// Puts the cursor after the prefilled text.
			modifyInfoEditText.setSelection(modifyContent.length());
		}
		
		// Only the number type changes the keyboard; the email and phone types are checked only
		// when saving.
		if(checkType == Common.CHECK_TYPE_IS_NUMBER) {
			modifyInfoEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}

	/**
	 * 各种事件
	 */
	private void initEvent() {
		saveBtn.setOnClickListener(this);
	}

	@Override
	protected boolean isNeedBack() {
		return true;
	}

	@Override
	protected int activityTitleId() {
		return titleResId;
	}

	@Override
	protected int contentViewId() {
		return R.layout.modify_info_layout;
	}

	@Override
	protected CustomResponseListener initCustomResponseListener() {
		return null;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.save_btn :
				// Trimmed, so a value made only of spaces is rejected as empty.
				String modifyInfo = modifyInfoEditText.getText().toString().trim();
				if (XJYStringTools.isEmpty(modifyInfo)) {
					XJYToastUtil.showMessage(this, "请输入" + getString(titleResId));
					return;
				}

				// Check types other than email and phone, including the default -1, skip format
				// checks entirely.
				if (Common.CHECK_TYPE_IS_EMAIL == checkType) {
					if (!XJYStringTools.checkEmail(modifyInfo)) {
						XJYToastUtil.showMessage(this, R.string.email_check_error_str);
						return;
					}
				}

				if (Common.CHECK_TYPE_IS_PHONE == checkType) {
					if (!XJYStringTools.checkCellPhone(modifyInfo)) {
						XJYToastUtil.showMessage(this, R.string.please_input_right_phone_str);
						return;
					}
				}

				Intent intent = new Intent();
				intent.putExtra("modifyInfoContent", modifyInfo);

				// Uses the app's own result code rather than RESULT_OK, so the caller must compare
				// against MODIFY_USER_INFO_RESULT_OK; leaving with back sends no text.
				setResult(Common.MODIFY_USER_INFO_RESULT_OK, intent);
				finish();

				break;
			default :
				break;
		}

	}
}
