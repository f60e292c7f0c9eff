/*
 * Shows and edits the signed-in user's profile: avatar, email, address, city of residence and
 * followed industries. onCreate requests the user info and shows a loading dialog. The "user_info"
 * reply fills the views and then requests project types, whose reply fills the industry grid.
 * Email and address are edited in ModifyInfoActivity and the city in SelectCityActivity, and their
 * results come back through onActivityResult, matched by request code. On save, checkModifyInfo
 * copies the form into userInfoBean, which is then sent; the "set_user_info" reply may update the
 * shared avatar URL and then closes the screen.
 */
package com.jaltalin.mengda.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseLocalImageActivity;
import com.jaltalin.mengda.activity.other.ModifyInfoActivity;
import com.jaltalin.mengda.activity.other.SelectCityActivity;
import com.jaltalin.mengda.adapter.AttentionIndustryGridAdapter;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.CityListBean;
import com.jaltalin.mengda.server.beans.IdentityBean;
import com.jaltalin.mengda.server.beans.ProjectTypeBean;
import com.jaltalin.mengda.server.beans.UserInfoBean;
import com.jaltalin.mengda.utils.Common;
import com.jaltalin.mengda.utils.FileUtil;
import com.jaltalin.mengda.views.InScrollGridView;
import com.jaltalin.mengda.views.imageview.CircleImageView;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

import java.util.ArrayList;

public class UserDataActivity extends BaseLocalImageActivity implements View.OnClickListener {
	private CircleImageView userHeadImage;
	private RelativeLayout emailLayout;
	private RelativeLayout addressLayout;
	private LinearLayout inCityLayout;
	private LinearLayout attentionIndustryLayout;

	private TextView emailTv;
	private TextView addressTv;
	private TextView userInCityTv;
	/**
	 * Base64 text of a newly picked avatar, empty until one is chosen; whether it is non-empty
	 * decides both the avatar check on save and whether the shared avatar URL is replaced after
	 * saving.
	 */
	protected String headBase64;

	private InScrollGridView attentionIndeustryGridView;

	/**
	 * Industry types from the server, minus the first entry whose id is 0; this is the list the
	 * grid adapter displays.
	 */
	private ArrayList<ProjectTypeBean> projectTypeBeans;

	private Button saveBtn;

	/**
	 * Holds the server's profile data once loaded and is reused as the request body for saving, so
	 * edits are written into it in place.
	 */
	protected UserInfoBean userInfoBean;
	private AttentionIndustryGridAdapter attentionIndustryGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
		// 获取用户信息
		RequestData.getIntanceof().requestUserInfo(this, UserInfoConstant.USER_INFO_BEAN.userId);
		// The dialog is closed by the listener on user_info success, on user_info failure, or on
		// any network error.
		showLoadProgressDialog();
	}

	/**
	 * Both stay null until the city picker returns; when set, checkModifyInfo copies their ids
	 * over the ids the server returned.
	 */
	private CityListBean provinceInfo, cityInfo;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Two result codes are handled: RESULT_OK comes from the city picker and
		// MODIFY_USER_INFO_RESULT_OK from ModifyInfoActivity.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Common.GET_PIC_DIALOG_REQUEST_CODE:
				break;
			case Common.SELECT_CITY_REQUEST_CODE:
				String cityInfoStr = data.getStringExtra("citySelectResult");
				provinceInfo = (CityListBean) data.getSerializableExtra("provinceSelectResultCode");
				cityInfo = (CityListBean) data.getSerializableExtra("citySelectResultCode");
				userInCityTv.setText(cityInfoStr);
				break;
			default:
				break;
			}
		} else if (resultCode == Common.MODIFY_USER_INFO_RESULT_OK) {
			String modifyContent = data.getStringExtra("modifyInfoContent");
			// The request code is the title string resource id passed by startModifyInfoActivity,
			// so the edited field is chosen by that id.
			switch (requestCode) {
			case R.string.email_str:
				emailTv.setText(modifyContent);
				break;
			case R.string.address_str:
				addressTv.setText(modifyContent);
				break;
			case R.string.in_city_str:
				userInCityTv.setText(modifyContent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected boolean initIsCutPicture() {
		// 需要是否裁剪图片，true是裁剪
		return true;
	}

	@Override
	protected void onTakeImageComplete(final String picPath) {
		// 转换成拼接字符串要求的格式
		new Thread(new Runnable() {
			@Override
			public void run() {
				// headBase64 is filled in on a background thread; the loading dialog is hidden only
				// after that, so save cannot read the previous value.
				headBase64 = FileUtil.filetoBase64(picPath);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 隐藏Loading
						dismissLoadProgressDialog();
					}
				});
			}
		}).start();

		loadLocalImage(picPath, userHeadImage);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		emailLayout = (RelativeLayout) findViewById(R.id.email_layout);
		addressLayout = (RelativeLayout) findViewById(R.id.address_layout);
		attentionIndustryLayout = (LinearLayout) findViewById(R.id.attention_industry_layout);
		inCityLayout = (LinearLayout) findViewById(R.id.in_city_layout);
		userHeadImage = (CircleImageView) findViewById(R.id.user_head_image);

		emailTv = (TextView) findViewById(R.id.email_tv);
		addressTv = (TextView) findViewById(R.id.address_tv);
		userInCityTv = (TextView) findViewById(R.id.user_in_city_tv);

		attentionIndeustryGridView = (InScrollGridView) findViewById(R.id.attention_indeustry_grid_view);

		saveBtn = (Button) findViewById(R.id.save_btn);
	}

	private void initEvent() {
		userHeadImage.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		inCityLayout.setOnClickListener(this);
		attentionIndustryLayout.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	/**
	 * The title resource id doubles as the request code that onActivityResult switches on; onClick
	 * passes CHECK_TYPE_IS_EMAIL as checkType for email and -1 for address.
	 */
	protected void startModifyInfoActivity(int titleResId, String currentContent, int checkType) {
		Bundle mBundle = new Bundle();
		mBundle.putInt("modifyTitleID", titleResId);
		mBundle.putString("modifyContent", currentContent);
		mBundle.putInt("checkType", checkType);
		startIntentForResult(ModifyInfoActivity.class, mBundle, titleResId);
	}

	@Override
	protected int activityTitleId() {
		return R.string.user_data_str;
	}

	@Override
	protected int contentViewId() {
		return R.layout.user_data_layout;
	}

	@Override
	protected CustomResponseListener initCustomResponseListener() {
		return responseListener;
	}

	@Override
	protected boolean isNeedBack() {
		return true;
	}

	/**
	 * Province and city are joined with no separator, and an empty part is skipped, so a province
	 * with no city shows the province alone.
	 */
	protected void refreshUserInfoData(UserInfoBean userInfoBean) {
		if (userInfoBean != null) {
			loadImage(userInfoBean.avatarUrl, userHeadImage, R.drawable.add_img);
			emailTv.setText(userInfoBean.email);
			addressTv.setText(userInfoBean.address);
			// 获取居住地
			StringBuffer citySb = new StringBuffer();
			if (XJYStringTools.isNotEmpty(userInfoBean.province)) {
				citySb.append(userInfoBean.province);
			}
			if (XJYStringTools.isNotEmpty(userInfoBean.city)) {
				citySb.append(userInfoBean.city);
			}
			userInCityTv.setText(citySb.toString());
		}
	}

	/**
	 * The adapter is built only once and seeded with the user's current attention types and ids;
	 * later calls only push the new list. It reads userInfoBean, which is set because project
	 * types are requested only after user_info arrives.
	 */
	protected void refreshAttentionIndustry() {
		if (attentionIndustryGridAdapter == null) {
			attentionIndustryGridAdapter = new AttentionIndustryGridAdapter(this);
			attentionIndustryGridAdapter.setSelectIndustry(userInfoBean.getAttentionTypes());
			attentionIndustryGridAdapter.setSelectIndustryIds(userInfoBean.getAttentionIds());
			attentionIndeustryGridView.setAdapter(attentionIndustryGridAdapter);
		}
		attentionIndustryGridAdapter.update(projectTypeBeans);
	}

	// 判断用户所输入的信息是否正确
	protected boolean checkModifyInfo() {
		// Checks run in order (avatar, email, city, address, industries), and the first failure
		// shows a toast and returns false. Fields are written into userInfoBean as each check
		// passes, so a failed save can leave earlier fields already changed.
		boolean isAllRight = false;
		if (userInfoBean == null) {
			userInfoBean = new UserInfoBean();
		}
		userInfoBean.userId = UserInfoConstant.USER_INFO_BEAN.userId;
		// A new image is required only when none was picked and the stored avatar URL contains
		// "/static/images"; otherwise headBase64 is sent as is, possibly empty.
		if (XJYStringTools.isEmpty(headBase64) && UserInfoConstant.USER_INFO_BEAN.avatarUrl.indexOf("/static/images") >= 0) {
			XJYToastUtil.showMessage(this, "请设置图片");
		} else {
			userInfoBean.headBase64 = headBase64;
			userInfoBean.email = emailTv.getText().toString().trim();
			if (XJYStringTools.isEmpty(userInfoBean.email)) {
				XJYToastUtil.showMessage(this, "请输入您的邮箱");
			} else if ((userInfoBean.provinceID <= 0 || userInfoBean.cityID <= 0) && (provinceInfo == null || cityInfo == null)) {
				XJYToastUtil.showMessage(this, R.string.city_unselect_str);
			} else {
				if (provinceInfo != null) {
					userInfoBean.provinceID = provinceInfo.id;
				}
				if (cityInfo != null) {
					userInfoBean.cityID = cityInfo.id;
				}
				userInfoBean.address = addressTv.getText().toString().trim();
				if (XJYStringTools.isEmpty(userInfoBean.address)) {
					XJYToastUtil.showMessage(this, "请输入您的地址");
				} else {
					// If the project types never loaded, there is no adapter and attentionId keeps
					// the value the server sent.
					if (attentionIndustryGridAdapter != null) {
						userInfoBean.attentionId = attentionIndustryGridAdapter.getAttentionIdStr();
					}
					if (XJYStringTools.isEmpty(userInfoBean.attentionId)) {
						XJYToastUtil.showMessage(this, "请选择您兴趣的行业");
					} else {
						isAllRight = true;
					}
				}
			}
		}
		return isAllRight;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_head_image:
			showSelectImageTypeDialog();
			break;
		case R.id.in_city_layout:
			startIntentForResult(SelectCityActivity.class, Common.SELECT_CITY_REQUEST_CODE);
			break;
		case R.id.save_btn:
			// The dialog shown after sending is closed in the set_user_info success and fail
			// branches or by the error callback.
			if (checkModifyInfo()) {
				RequestData.getIntanceof().requestSetUserInfo(this, userInfoBean);
				showLoadProgressDialog();
			}
			break;
		case R.id.email_layout:
			startModifyInfoActivity(R.string.email_str, emailTv.getText().toString().trim(), Common.CHECK_TYPE_IS_EMAIL);
			break;
		case R.id.address_layout:
			startModifyInfoActivity(R.string.address_str, addressTv.getText().toString().trim(), -1);
			break;
		default:
			break;
		}
	}

	private CustomResponseListener responseListener = new CustomResponseListener(this) {
		@Override
		protected <T> void responseSuccessListener(String orderSignStr, String requestTag, T responBean) {
			if ("get_project_type_list".equals(requestTag)) {
				ProjectTypeBean projectTypeBean = (ProjectTypeBean) responBean;
				projectTypeBeans = projectTypeBean.data;
				// 去掉 id 为 0 的类型
				for (int i = 0; i < projectTypeBeans.size(); i++) {
					ProjectTypeBean prjTypeBean = projectTypeBeans.get(i);
					if (prjTypeBean.id == 0) {
						projectTypeBeans.remove(i);
						break;
					}
				}
				refreshAttentionIndustry();
			} else if ("user_info".equals(requestTag)) {
				UserInfoBean mUserInfoBean = (UserInfoBean) responBean;
				// The reply's data object replaces the screen's bean; phone, userId and userName
				// are then copied from the shared login bean.
				userInfoBean = mUserInfoBean.data;
				userInfoBean.phone = UserInfoConstant.USER_INFO_BEAN.phone;
				userInfoBean.userId = UserInfoConstant.USER_INFO_BEAN.userId;
				userInfoBean.userName = UserInfoConstant.USER_INFO_BEAN.userName;
				refreshUserInfoData(userInfoBean);
				// 获取项目类型
				RequestData.getIntanceof().requestProjectType(UserDataActivity.this);
				// 隐藏 loading
				dismissLoadProgressDialog();
			} else if ("set_user_info".equals(requestTag)) {
				IdentityBean identityBean = (IdentityBean) responBean;
				// The shared avatar URL is replaced only when a new image was sent in this save.
				if (XJYStringTools.isNotEmpty(headBase64)) {
					UserInfoConstant.USER_INFO_BEAN.avatarUrl = identityBean.avatarUrl;
					setResult(RESULT_OK);
				}
				dismissLoadProgressDialog();
				XJYToastUtil.showMessage(UserDataActivity.this, R.string.modify_success_str);
				setResult(RESULT_OK);
				finish();
			}

		}

		@Override
		protected void responseFailListener(String orderSignStr, String requestTag, String message) {
			// Failures for other tags, such as the project type request, are not handled here.
			if ("user_info".equals(requestTag)) {
				// 隐藏 loading
				dismissLoadProgressDialog();
			} else if ("set_user_info".equals(requestTag)) {
				dismissLoadProgressDialog();
				XJYToastUtil.showMessage(UserDataActivity.this, message);
			}
		}

		@Override
		protected void responseErrorListener(String requestTag, VolleyError volleyError) {
			// Any network error, whatever the request, only closes the loading dialog.
			dismissLoadProgressDialog();
		}
	};
}
