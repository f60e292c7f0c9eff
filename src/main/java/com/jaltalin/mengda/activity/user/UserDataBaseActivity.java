/*
 * Base screen for viewing and editing the signed-in user's profile, which subclasses finish by
 * supplying the save action and the three response hooks. onCreate binds the views, registers
 * clicks, fires the user-info and project-type requests and shows a progress dialog.
 * responseListener handles both replies: it stores the project types and the user info, fills the
 * views, then forwards every reply to the subclass hooks. Taps open a field editor, a picture
 * picker or a selection dialog, and their results come back into the views through
 * onActivityResult or dialog callbacks. checkModifyInfo then copies the view text into
 * userInfoBean for the subclass to send.
 */
package com.jaltalin.mengda.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.activity.other.GetPicDialogActivity;
import com.jaltalin.mengda.activity.other.ModifyInfoActivity;
import com.jaltalin.mengda.adapter.AttentionIndustryListAdapter;
import com.jaltalin.mengda.adapter.GenderListAdapter;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.BaseBean;
import com.jaltalin.mengda.server.beans.ProjectTypeBean;
import com.jaltalin.mengda.server.beans.UserInfoBean;
import com.jaltalin.mengda.utils.Common;
import com.jaltalin.mengda.utils.FileUtil;
import com.jaltalin.mengda.views.imageview.CircleImageView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class UserDataBaseActivity extends BaseHasCallServerActivity
		implements View.OnClickListener {

	private RelativeLayout userNameLayout;
	private RelativeLayout userMobileLayout;
	private RelativeLayout accountNameLayout;
	private RelativeLayout idCardNumberLayout;
	private LinearLayout userGenderLayout;
	private RelativeLayout companyNameLayout;
	private RelativeLayout jobInfoLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout addressLayout;
	private LinearLayout attentionIndustryLayout;

	private CircleImageView userHeadImage;
	private TextView userNameTv;
	private TextView userPhoneNumberTv;
	private TextView accountNameTv;
	private TextView idCardNumberTv;
	private TextView genderTv;
	private TextView companyNameTv;
	private TextView jobInfoTv;
	private TextView emailTv;
	private TextView addressTv;
	private TextView attentionIndeustryTv;

	private Button saveBtn;

	private GenderListAdapter genderListAdapter;
	private AttentionIndustryListAdapter attentionIndustryListAdapter;

	/**
	 * Names picked in the industry dialog; set only when its confirm button is pressed, and null
	 * before that.
	 */
	private ArrayList<String> selectIndustry;

	/**
	 * Industry list from the "get_project_type_list" reply; stays null until that reply arrives
	 * and is handed to the industry adapter each time the dialog opens.
	 */
	private ArrayList<ProjectTypeBean> projectTypeBeans;

	/**
	 * Base64 of the newly cropped avatar; stays empty until a picture comes back, and
	 * checkModifyInfo uses that to tell whether a new picture was chosen.
	 */
	protected String headBase64;

	/**
	 * Holds the profile from the "user_info" reply, so it is null until that reply succeeds;
	 * checkModifyInfo creates it if still null and overwrites its fields with view text.
	 */
	protected UserInfoBean userInfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before initBaseEvent attaches listeners to them, and both must run
		// before any reply can call refreshUserInfoData.
		initBaseView();
		initBaseEvent();
		RequestData.getIntanceof().requestUserInfo(this,
				UserInfoConstant.USER_INFO_BEAN.userId);
		RequestData.getIntanceof().requestProjectType(this);
		// The dialog is closed by a user-info success or failure, or by any network error, but not
		// by the project-type reply alone.
		showLoadProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Field edits are checked in the else branch only, so they arrive only when
		// Common.MODIFY_USER_INFO_RESULT_OK differs from RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Common.GET_PIC_DIALOG_REQUEST_CODE) {// 切图的页面
				String picpath = data.getStringExtra("picpath");
				// The picture is read twice: once as Base64 for upload and once as a bitmap for
				// the preview.
				headBase64 = FileUtil.filetoBase64(picpath);
				Bitmap bitmap = FileUtil.readBitmap(picpath);
				userHeadImage.setImageBitmap(bitmap);
			}
		} else if (resultCode == Common.MODIFY_USER_INFO_RESULT_OK) {
			String modifyContent = data.getStringExtra("modifyInfoContent");
			// The request code is the title string id passed by startModifyInfoActivity, so each
			// case routes the edited text back to the row that opened the editor.
			switch (requestCode) {
			case R.string.user_name_str:
				userNameTv.setText(modifyContent);
				break;
			case R.string.id_card_number_str:
				idCardNumberTv.setText(modifyContent);
				break;
			case R.string.company_name_str:
				companyNameTv.setText(modifyContent);
				break;
			case R.string.job_info_str:
				jobInfoTv.setText(modifyContent);
				break;
			case R.string.email_str:
				emailTv.setText(modifyContent);
				break;
			case R.string.address_str:
				addressTv.setText(modifyContent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean isNeedBack() {
		return true;
	}

	@Override
	protected int activityTitleId() {
		return R.string.user_data_str;
	}

	@Override
	protected CustomResponseListener initCustomResponseListener() {
		return responseListener;
	}

	private void initBaseView() {
		userNameLayout = (RelativeLayout) findViewById(R.id.user_name_layout);
		userMobileLayout = (RelativeLayout) findViewById(R.id.user_mobile_layout);
		accountNameLayout = (RelativeLayout) findViewById(R.id.account_name_layout);
		idCardNumberLayout = (RelativeLayout) findViewById(R.id.id_card_number_layout);
		userGenderLayout = (LinearLayout) findViewById(R.id.user_gender_layout);
		companyNameLayout = (RelativeLayout) findViewById(R.id.company_name_layout);
		jobInfoLayout = (RelativeLayout) findViewById(R.id.job_info_layout);
		emailLayout = (RelativeLayout) findViewById(R.id.email_layout);
		addressLayout = (RelativeLayout) findViewById(R.id.address_layout);
		attentionIndustryLayout = (LinearLayout) findViewById(R.id.attention_industry_layout);

		userHeadImage = (CircleImageView) findViewById(R.id.user_head_image);
		userNameTv = (TextView) findViewById(R.id.user_name_tv);
		userPhoneNumberTv = (TextView) findViewById(R.id.user_phone_number_tv);
		accountNameTv = (TextView) findViewById(R.id.account_name_tv);
		idCardNumberTv = (TextView) findViewById(R.id.id_card_number_tv);
		genderTv = (TextView) findViewById(R.id.gender_tv);
		companyNameTv = (TextView) findViewById(R.id.company_name_tv);
		jobInfoTv = (TextView) findViewById(R.id.job_info_tv);
		emailTv = (TextView) findViewById(R.id.email_tv);
		addressTv = (TextView) findViewById(R.id.address_tv);
		attentionIndeustryTv = (TextView) findViewById(R.id.attention_indeustry_tv);

		saveBtn = (Button) findViewById(R.id.save_btn);
	}

	private void initBaseEvent() {
		// Only these rows react to taps; the phone and account rows are bound but get no listener
		// here.
		userHeadImage.setOnClickListener(this);
		userNameLayout.setOnClickListener(this);
		idCardNumberLayout.setOnClickListener(this);
		companyNameLayout.setOnClickListener(this);
		jobInfoLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		userGenderLayout.setOnClickListener(this);
		attentionIndustryLayout.setOnClickListener(this);

		saveBtn.setOnClickListener(this);
	}

	/**
	 * The title resource id is also used as the request code, which is how onActivityResult knows
	 * which row to update; checkType is -1 for plain text and Common.CHECK_TYPE_IS_EMAIL for the
	 * email row.
	 */
	protected void startModifyInfoActivity(int titleResId,
			String currentContent, int checkType) {
		Bundle bundle = new Bundle();
		bundle.putInt("modifyTitleID", titleResId);
		bundle.putString("modifyContent", currentContent);
		bundle.putInt("checkType", checkType);
		startIntentForResult(ModifyInfoActivity.class, bundle, titleResId);
	}

	/**
	 * Turns editing on or off by enabling or disabling every tappable row and showing or hiding
	 * the save button; GONE also removes the button from the layout.
	 */
	protected void setCanModifyUserInfo(boolean canModify) {
		userHeadImage.setEnabled(canModify);
		userNameLayout.setEnabled(canModify);
		userMobileLayout.setEnabled(canModify);
		accountNameLayout.setEnabled(canModify);
		idCardNumberLayout.setEnabled(canModify);
		companyNameLayout.setEnabled(canModify);
		jobInfoLayout.setEnabled(canModify);
		emailLayout.setEnabled(canModify);
		addressLayout.setEnabled(canModify);
		userGenderLayout.setEnabled(canModify);
		attentionIndustryLayout.setEnabled(canModify);

		if (canModify) {
			saveBtn.setVisibility(View.VISIBLE);
		} else {
			saveBtn.setVisibility(View.GONE);
		}
	}

	protected abstract void responseSuccess(String orderSignStr,
			String requestTag, BaseBean responBean);

	protected abstract void responseFail(String orderSignStr,
			String requestTag, String errorMessage);

	protected abstract void responseError(String requestTag, VolleyError error);

	/**
	 * Shared by the base class and subclasses: it does the base-class bookkeeping for each reply
	 * first and then forwards it to the matching abstract hook, so subclasses see every tag.
	 */
	private CustomResponseListener responseListener = new CustomResponseListener(
			this) {

		@Override
		protected <T> void responseSuccessListener(String orderSignStr,
				String requestTag, T responBean) {
			if ("get_project_type_list".equals(requestTag)) {
				ProjectTypeBean projectTypeBean = (ProjectTypeBean) responBean;
				projectTypeBeans = projectTypeBean.data;
				// Only the first entry with id 0 is removed, since the loop stops right after
				// removing it; the list is edited in place before the adapter ever sees it.
				for (int i = 0; i < projectTypeBeans.size(); i++) {
					ProjectTypeBean prjTypeBean = projectTypeBeans.get(i);
					if (prjTypeBean.id == 0) {
						projectTypeBeans.remove(i);
						break;
					}
				}
			} else if ("user_info".equals(requestTag)) {
				UserInfoBean mUserInfoBean = (UserInfoBean) responBean;
				userInfoBean = mUserInfoBean.data;
				refreshUserInfoData(userInfoBean);
				dismissLoadProgressDialog();
			}
			// Reached for every tag, including ones the branches above ignore, so each reply type
			// must be a BaseBean.
			responseSuccess(orderSignStr, requestTag, (BaseBean) responBean);
		}

		@Override
		protected void responseFailListener(String orderSignStr,
				String requestTag, String errorMessage) {
			if ("user_info".equals(requestTag)) {
				dismissLoadProgressDialog();
			}
			responseFail(orderSignStr, requestTag, errorMessage);
		}

		@Override
		protected void responseErrorListener(String requestTag,
				VolleyError error) {
			// Dismissed for any failing tag, unlike the failure path, which dismisses only for
			// "user_info".
			dismissLoadProgressDialog();
			responseError(requestTag, error);
		}
	};

	/**
	 * A null bean leaves every view as it was. The industry text is parsed as HTML rather than set
	 * as plain text.
	 */
	protected void refreshUserInfoData(UserInfoBean userInfoBean) {
		if (userInfoBean != null) {
			loadImage(userInfoBean.avatarUrl, userHeadImage,
					R.drawable.add_img);
			userNameTv.setText(userInfoBean.realName);
			userPhoneNumberTv.setText(userInfoBean.phone);
			accountNameTv.setText(userInfoBean.userName);
			idCardNumberTv.setText(userInfoBean.idCard);
			genderTv.setText(userInfoBean.sex);
			companyNameTv.setText(userInfoBean.company);
			jobInfoTv.setText(userInfoBean.position);
			emailTv.setText(userInfoBean.email);
			addressTv.setText(userInfoBean.address);
			attentionIndeustryTv.setText(Html
					.fromHtml(userInfoBean.attentionType));
		}
	}

	/**
	 * Builds the dialog without showing it, so callers can attach listeners and adapter data first
	 * and then call show().
	 */
	protected DialogPlus showDialog(View headView, View contentView,
			View footerView, OnClickListener clickListener) {
		final DialogPlus dialogPlus = new DialogPlus.Builder(this)
				.setContentHolder(new ViewHolder(contentView))
				.setHeader(headView)
				.setFooter(footerView).setOnClickListener(clickListener)
				.setGravity(Gravity.CENTER).create();
		return dialogPlus;
	}

	protected void showGenderDialog() {
		// The adapter is reused across opens. Its select listener is replaced on every open so
		// that it dismisses the dialog built in this call.
		if (genderListAdapter == null) {
			genderListAdapter = new GenderListAdapter(this);
		}
		// 提示栏头布局
		View dialogHeadView = LayoutInflater.from(this).inflate(
				R.layout.dialog_head_layout, null);
		TextView titleTv = (TextView) dialogHeadView
				.findViewById(R.id.dialog_title_tv);
		titleTv.setText(R.string.select_gender_str);

		// 内容设置
		View dialogContentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_content_list_layout, null);
		ListView dialogContentListView = (ListView) dialogContentView
				.findViewById(R.id.dialog_content_list_view);
		dialogContentListView.setAdapter(genderListAdapter);
		dialogContentListView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		final DialogPlus dialogPlus = showDialog(dialogHeadView,
				dialogContentView, null, new OnClickListener() {

					@Override
					public void onClick(DialogPlus dialog, View view) {
						switch (view.getId()) {
						case R.id.close_dialog_img:
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				});

		genderListAdapter
				.setOnGenderSelectListener(new GenderListAdapter.OnGenderSelectListener() {
					@Override
					public void onGenderSelect(String gender) {
						genderTv.setText(gender);
						dialogPlus.dismiss();
					}
				});
		// Gender options are reloaded from resources on every open and pushed into the reused
		// adapter.
		List<String> genderArray = Arrays.asList(getResources()
				.getStringArray(R.array.gender_array));
		genderListAdapter.update(genderArray);
		dialogPlus.show();
	}

	protected void showAttentionIndustryDialog() {
		// The adapter is built once. Its preselection is seeded from the loaded profile only on
		// the first open, so later opens keep the user's in-dialog choices. This reads
		// userInfoBean, which is set by the "user_info" response; without it (the request
		// failed) nothing is preselected.
		if (attentionIndustryListAdapter == null) {
			attentionIndustryListAdapter = new AttentionIndustryListAdapter(
					this);
			if (userInfoBean != null) {
				attentionIndustryListAdapter.setSelectIndustry(userInfoBean
						.getAttentionTypes());
				attentionIndustryListAdapter.setSelectIndustryIds(userInfoBean
						.getAttentionIds());
			}
		}

		// 提示栏头布局
		View dialogHeadView = LayoutInflater.from(this).inflate(
				R.layout.dialog_head_layout, null);
		TextView titleTv = (TextView) dialogHeadView
				.findViewById(R.id.dialog_title_tv);
		titleTv.setText(R.string.attention_indeustry_str);

		// 内容设置
		View dialogContentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_content_list_layout, null);
		ListView dialogContentListView = (ListView) dialogContentView
				.findViewById(R.id.dialog_content_list_view);
		dialogContentListView.setAdapter(attentionIndustryListAdapter);
		// 尾布局
		View dialogFooterView = LayoutInflater.from(this).inflate(
				R.layout.dialog_footer_layout, null);
		final DialogPlus dialogPlus = showDialog(dialogHeadView,
				dialogContentView, dialogFooterView, new OnClickListener() {
					@Override
					public void onClick(DialogPlus dialog, View view) {
						switch (view.getId()) {
						case R.id.dialog_cancel_btn:
							dialog.dismiss();
							break;
						case R.id.close_dialog_img:
							dialog.dismiss();
							break;
						case R.id.dialog_sure_btn:
							// Only the confirm button copies the adapter's selection into
							// selectIndustry and the label; cancel and close leave the label as it
							// was. checkModifyInfo reads the ids from this same adapter, not from
							// selectIndustry.
							selectIndustry = attentionIndustryListAdapter
									.getSelectIndustry();
							refreshSelectIndustry();
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				});
		// Passes the current project types; if the type reply has not arrived yet, this is still
		// null.
		attentionIndustryListAdapter.update(projectTypeBeans);
		dialogPlus.show();
	}

	/**
	 * 刷新下 已经选择的行业
	 */
	private void refreshSelectIndustry() {
		if (selectIndustry != null) {
			StringBuffer industryStr = new StringBuffer();
			int size = selectIndustry.size();
			for (int i = 0; i < size; i++) {
				industryStr.append(selectIndustry.get(i)).append(" ");
			}
			attentionIndeustryTv.setText(industryStr);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_head_image:
			Intent addIntent = new Intent(this, GetPicDialogActivity.class);
			// The custom action asks the picker to crop the picture; the result comes back under
			// GET_PIC_DIALOG_REQUEST_CODE with a "picpath" extra.
			addIntent.setAction("com.jaltalin.mengda.IS_CUT_PICTURE_ACTION");
			startActivityForResult(addIntent, Common.GET_PIC_DIALOG_REQUEST_CODE);
			break;
		case R.id.save_btn:
			onSaveClick();
			break;
		case R.id.user_name_layout:
			// Each editor opens with the row's current trimmed text, so a cancelled edit leaves
			// the row unchanged.
			startModifyInfoActivity(R.string.user_name_str, userNameTv
					.getText().toString().trim(), -1);

			break;
		case R.id.id_card_number_layout:
			startModifyInfoActivity(R.string.id_card_number_str,
					idCardNumberTv.getText().toString().trim(), -1);
			break;
		case R.id.company_name_layout:
			startModifyInfoActivity(R.string.company_name_str, companyNameTv
					.getText().toString().trim(), -1);
			break;
		case R.id.job_info_layout:
			startModifyInfoActivity(R.string.job_info_str, jobInfoTv.getText()
					.toString().trim(), -1);
			break;
		case R.id.user_gender_layout:
			showGenderDialog();
			break;
		case R.id.email_layout:
			// Only the email row asks the editor for a format check; every other row passes -1.
			startModifyInfoActivity(R.string.email_str, emailTv.getText()
					.toString().trim(), Common.CHECK_TYPE_IS_EMAIL);

			break;
		case R.id.address_layout:
			startModifyInfoActivity(R.string.address_str, addressTv.getText()
					.toString().trim(), -1);

			break;
		case R.id.attention_industry_layout:
			showAttentionIndustryDialog();
			break;
		default:
			break;
		}
	}

	protected abstract void onSaveClick();

	/**
	 * Validates the fields in a fixed order: picture, name, ID card, gender, company, position,
	 * email, address, industry. The first empty one shows its prompt and returns false. Each field
	 * is written into userInfoBean before it is tested, so a failed check leaves the earlier
	 * fields and the empty one stored. Example: name and ID filled but gender blank stores
	 * realName, idCard and sex as an empty string, leaves company and the rest untouched, shows
	 * the gender prompt and returns false.
	 */
	protected boolean checkModifyInfo() {
		// 设置用户信息
		boolean isOkSetData = false;
		if (userInfoBean == null) {
			userInfoBean = new UserInfoBean();
		}
		// The id always comes from the global profile, whether the bean came from the server or
		// was created just above.
		userInfoBean.userId = UserInfoConstant.USER_INFO_BEAN.userId;
		// A picture counts as set when a new one was cropped in this session, or when the stored
		// avatar URL does not contain "/static/images"; a URL with that path and no new crop stops
		// at the picture prompt.
		if (!XJYStringTools.isEmpty(headBase64)
				|| UserInfoConstant.USER_INFO_BEAN.avatarUrl.indexOf("/static/images") < 0) {
			userInfoBean.headBase64 = headBase64;
			userInfoBean.realName = userNameTv.getText().toString().trim();
			if (!XJYStringTools.isEmpty(userInfoBean.realName)) {
				userInfoBean.idCard = idCardNumberTv.getText().toString()
						.trim();
				if (!XJYStringTools.isEmpty(userInfoBean.idCard)) {
					userInfoBean.sex = genderTv.getText().toString().trim();
					if (!XJYStringTools.isEmpty(userInfoBean.sex)) {
						userInfoBean.company = companyNameTv.getText()
								.toString().trim();
						if (!XJYStringTools.isEmpty(userInfoBean.company)) {
							userInfoBean.position = jobInfoTv.getText()
									.toString().trim();
							if (!XJYStringTools
									.isEmpty(userInfoBean.position)) {
								userInfoBean.email = emailTv.getText()
										.toString().trim();
								if (!XJYStringTools.isEmpty(userInfoBean.email)) {
									userInfoBean.address = addressTv.getText()
											.toString().trim();
									if (!XJYStringTools
											.isEmpty(userInfoBean.address)) {
										// If the industry dialog was never opened there is no
										// adapter, so attentionId keeps whatever value the bean
										// already held, such as the loaded profile's value or none
										// for a newly created bean.
										if (attentionIndustryListAdapter != null) {
											userInfoBean.attentionId = attentionIndustryListAdapter
													.getAttentionIdStr();
										}
										// The display text is taken from the label, which is
										// either the HTML text loaded from the server or the
										// space-joined names from the dialog.
										userInfoBean.attentionType = attentionIndeustryTv
												.getText().toString().trim();
										// Only the ids decide whether an industry is chosen; an
										// empty label with non-empty ids still passes.
										if (!XJYStringTools
												.isEmpty(userInfoBean.attentionId)) {
											isOkSetData = true;
										} else {
											XJYToastUtil
													.showMessage(this, "请选择您兴趣的行业");
										}
									} else {
										XJYToastUtil.showMessage(this, "请输入您的联系地址");
									}
								} else {
									XJYToastUtil.showMessage(this, "请输入您的邮箱");
								}
							} else {
								XJYToastUtil.showMessage(this, "请输入您的职位");
							}
						} else {
							XJYToastUtil.showMessage(this, "请输入公司名称");
						}
					} else {
						XJYToastUtil.showMessage(this, "请选择性别");
					}
				} else {
					XJYToastUtil.showMessage(this, "请输入身份证号");
				}
			} else {
				XJYToastUtil.showMessage(this, "请输入真实姓名");
			}
		} else {
			XJYToastUtil.showMessage(this, "请设置图片");
		}
		// A true result means every field above was non-empty and userInfoBean is fully filled for
		// the subclass's save request.
		return isOkSetData;
	}

}
