/*
 * Lets a user fill in and submit real-name identity details, either as an individual (checkbox
 * unchecked) or as an institution (checkbox checked), with supporting photos. onCreate builds the
 * views, grid adapters and listeners, then requests the user's stored info so the text rows can be
 * prefilled. Each text row is edited in ModifyInfoActivity, and the result is routed back by
 * request code. Photos go into one of five lists, chosen by currentImageType, which must be set
 * before the picker opens. Saving validates the form, packs the photos as a JSON array of Base64
 * strings and submits it, and a successful submit triggers a status check whose success closes the
 * screen.
 */
package com.jaltalin.mengda.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseLocalImageActivity;
import com.jaltalin.mengda.activity.other.AboutListDetailActivity;
import com.jaltalin.mengda.activity.other.ModifyInfoActivity;
import com.jaltalin.mengda.activity.other.PreviewImageActivity;
import com.jaltalin.mengda.adapter.AuthTypeListAdapter;
import com.jaltalin.mengda.adapter.ImageGridAdapter;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.CheckItemBean;
import com.jaltalin.mengda.server.beans.IdentityBean;
import com.jaltalin.mengda.server.beans.ImageBean;
import com.jaltalin.mengda.server.beans.UserInfoBean;
import com.jaltalin.mengda.utils.Common;
import com.jaltalin.mengda.utils.FileUtil;
import com.jaltalin.mengda.views.TooltipLayout;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * <p>
 * 个人认证与机构认证都通过 requestIdentity 提交，type 为 1 代表个人，2 代表公司
 * </p>
 */
public class RealNameAuthActivity extends BaseLocalImageActivity implements View.OnClickListener{

	/**
	 * These five values tell the image lists apart. An add tap stores one in currentImageType, and
	 * a preview request carries one as an extra so the returned removal hits the right list. They
	 * must stay distinct and non-negative, because onActivityResult treats a negative type as
	 * missing.
	 */
	private static final int IMAGE_TYPE_IS_PERSON_ID_CARD = 0;
	private static final int IMAGE_TYPE_IS_ASSET_PROOF = 1;
	private static final int IMAGE_TYPE_IS_BUSINESS_LICENSE = 2;
	private static final int IMAGE_TYPE_IS_BUSINESS_CARD_SCAN = 3;
	private static final int IMAGE_TYPE_IS_INSTITUTION_ID_CARD_SCAN = 4;
	
	private RelativeLayout userNameLayout;   // 真实姓名行布局
	private RelativeLayout userMobileLayout;  // 手机号码行布局
	private RelativeLayout idCardNumberLayout;  // 身份证号码行布局
	private RelativeLayout companyNameLayout;
	private RelativeLayout jobInfoLayout;   //职业信息行布局
	private RelativeLayout personalOrOrganizationLayout;  // 个人或机构选择布局
	private LinearLayout selfDescriptionLayout;
	private TooltipLayout personalOrOrganizationTipLayout;
	private LinearLayout assetsLayout;
	private RelativeLayout assetProofLayout;  // 资产证明布局
	private RelativeLayout idCardScanLayout;  // 身份证影印件布局
	private RelativeLayout businessLicenseLayout;
	private RelativeLayout businessCardScanLayout;
	private RelativeLayout institutionIdCardScanLayout;
	private GridView assetProofGridView;
	private GridView idCardScanGridView;
	private GridView businessLicenseGridView;
	private GridView businessCardScanGridView;
	private GridView institutionIdCardScanGridView;
	private TextView userNameTv;
	private TextView userPhoneNumberTv;
	private TextView idCardNumberTv;
	private CheckBox personalOrOrganizationTogBtn;  // 个人还是机构选择按钮
	private TextView personalOrOrganizationTipsTxt;   // 个人或机构提示框
	private RadioGroup personalTypeRadioGroup;
	private TextView companyMandatoryTv;
	private TextView companyNameTv;
	private TextView jobInfoTv;   // 职业信息
	private TextView clauseTxt;
	private TextView selfDescriptionTv;
	private Button saveBtn;       // 确认信息
	
	
	/**
	 * The image lists start as null and are created on the first picked image. getUploadImageStr
	 * skips any list that is still null, so a null list counts as having no images.
	 */
	private ImageGridAdapter idCardScanGridAdapter;
	private ImageGridAdapter assetProofGridAdapter;
	private ArrayList<ImageBean> personIdCardImageBeans;  // 身份证影印件列表
	private ArrayList<ImageBean> assetProofImageBeans;    // 资产证明列表
	private ImageGridAdapter businessLicenseGridAdapter;
	private ArrayList<ImageBean> businessLicenseImageBeans;  // 营业执照列表
	private ImageGridAdapter businessCardScanGridAdapter;
	private ArrayList<ImageBean> businessCardScanImageBeans;  // 名片列表
	private ImageGridAdapter institutionIdCardScanGridAdapter;
	private ArrayList<ImageBean> institutionIdCardScanImageBeans;  // 机构证件列表
	/**
	 * Stays -1 until a grid's add cell is tapped. While it is -1, onTakeImageComplete puts the
	 * picked image into no list.
	 */
	private int currentImageType = -1;
	private List<String> authTypeArray;  // 用户类型
	private AuthTypeListAdapter authTypeListAdapter;// 用户类型列表视图
	/**
	 * Holds the value taken from the user_info response, or a fresh bean that checkModifyInfo
	 * creates when no response has arrived. checkModifyInfo writes the form into it, and this
	 * object is what the save request sends.
	 */
	protected UserInfoBean userInfoBean;  // 用户信息实体类对象
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		
		authTypeArray = Arrays.asList(getResources().getStringArray(R.array.auth_type_array));  // 从资源中获取用户类型数组
		// The order matters: initAdapter needs the grid views that initView finds, and initEvent
		// attaches events to the adapters that initAdapter creates.
		initView();  // 下面定义的各控件的初始化
		initAdapter();
		initEvent();
		String clauseTxtStr = "我已阅读并同意签署《萌达众筹用户服务协议》、《投资人规则》、《风险提示书》";
		SpannableString sp = new SpannableString(clauseTxtStr);
		// The span offsets are character indexes into the text above, and each range includes its
		// brackets. The first title's opening bracket is at index 9 and its closing bracket at 20,
		// so the end is 21. The next titles cover 22–29 and 30–37. Changing the wording means
		// recounting all three ranges.
		sp.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				Bundle bundle = new Bundle();
				// Each link opens AboutListDetailActivity with its own article id and page title.
				// The three spans differ only in these values and their offsets.
				bundle.putInt("aboutListAid", 28);
				bundle.putString("webDetailTitle", getString(R.string.terms_of_service_str));
				startIntent(AboutListDetailActivity.class, bundle);
			}
			// Draws the link in the clause colour with no underline, instead of the default link
			// styling.
			public void updateDrawState(android.text.TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.clause_txt_color));
				ds.setUnderlineText(false);
			}
		}, 9, 21, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				Bundle bundle = new Bundle();
				bundle.putInt("aboutListAid", 23);
				bundle.putString("webDetailTitle", getString(R.string.invest_rule_str));
				startIntent(AboutListDetailActivity.class, bundle);
			}
			public void updateDrawState(android.text.TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.clause_txt_color));
				ds.setUnderlineText(false);
			}
		}, 22, 29, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		sp.setSpan(new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				Bundle bundle = new Bundle();
				bundle.putInt("aboutListAid", 20);
				bundle.putString("webDetailTitle", getString(R.string.risk_prompt_str));
				startIntent(AboutListDetailActivity.class, bundle);
			}
			public void updateDrawState(android.text.TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.clause_txt_color));
				ds.setUnderlineText(false);
			}
		}, 30, 37, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, and
		// the links would do nothing.
		clauseTxt.setMovementMethod(LinkMovementMethod.getInstance());
		clauseTxt.setText(sp);	
		
		// The reply arrives in responseListener under "user_info", which fills the rows and closes
		// the dialog shown next. A failure or network error also closes it.
		RequestData.getIntanceof().requestUserInfo(this, UserInfoConstant.USER_INFO_BEAN.userId);
		showLoadProgressDialog();  // 加载数据
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Common.GET_PIC_DIALOG_REQUEST_CODE:  // 拍照
				break;
				
			// The preview screen returns the image's list position and type. A RESULT_OK from it
			// deletes that image. For example, removing the second asset proof returns position 1
			// with type 1, so assetProofImageBeans.remove(1) runs and the grid redraws.
			case Common.SHOW_LOCAL_IMAGE_REQUEST_CODE:  // 预览图片所对应的requestCode
				int position = data.getIntExtra("inListPosition", -1);
				int imageType = data.getIntExtra("currentImageType", -1);
				// The -1 defaults catch missing extras, and the size checks skip a position that
				// no longer exists in the list.
				if (position >= 0 && imageType >= 0) {
					if (imageType == IMAGE_TYPE_IS_PERSON_ID_CARD) {
						if (position < personIdCardImageBeans.size()) {
							personIdCardImageBeans.remove(position);
							idCardScanGridAdapter.update(personIdCardImageBeans);
						}
					}else if (imageType == IMAGE_TYPE_IS_ASSET_PROOF) {
						if (position < assetProofImageBeans.size()) {
							assetProofImageBeans.remove(position);
							assetProofGridAdapter.update(assetProofImageBeans);
						}
					}else if (imageType == IMAGE_TYPE_IS_BUSINESS_LICENSE) {
						if (position < businessLicenseImageBeans.size()) {
							businessLicenseImageBeans.remove(position);
							businessLicenseGridAdapter.update(businessLicenseImageBeans);
						}
					}else if (imageType == IMAGE_TYPE_IS_BUSINESS_CARD_SCAN) {
						if (position < businessCardScanImageBeans.size()) {
							businessCardScanImageBeans.remove(position);
							businessCardScanGridAdapter.update(businessCardScanImageBeans);
						}
					}else if (imageType == IMAGE_TYPE_IS_INSTITUTION_ID_CARD_SCAN) {
						if (position < institutionIdCardScanImageBeans.size()) {
							institutionIdCardScanImageBeans.remove(position);
							institutionIdCardScanGridAdapter.update(institutionIdCardScanImageBeans);
						}
					}
				}
				break;
			}
		}else if(resultCode == Common.MODIFY_USER_INFO_RESULT_OK){   // 这里面是处理修改信息之后所做的逻辑
			String modifyContent = data.getStringExtra("modifyInfoContent");
			switch (requestCode) {
			case R.string.user_name_str:      // 真实姓名
				userNameTv.setText(modifyContent);
				
				break;
			case R.string.id_card_number_str:   // 身份证号码
				idCardNumberTv.setText(modifyContent);
				break;
			case R.string.company_name_str:     // 公司名称
				companyNameTv.setText(modifyContent);
				break;
			case R.string.job_info_str:         //职业信息
				jobInfoTv.setText(modifyContent);
				break;
			case R.string.self_description_str:
				selfDescriptionTv.setText(modifyContent);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 初始化是否剪裁图片信息，（true会进入剪裁流程，false直接进行下一步）
	 * @return 是否剪裁
	 */
	@Override
	protected boolean initIsCutPicture() {
		// Returning false tells the base image flow to skip cropping and hand over the picked file
		// directly.
		return false;
	}
	
	/**
	 * 成功获取到本地图片的回调
	 */
	@Override
	protected void onTakeImageComplete(final String picPath) {
		// Each picked picture gets its own bean, so the same file picked twice shows up as two
		// entries.
		final ImageBean imageBean = new ImageBean();
		imageBean.picPath = picPath;
		// The Base64 conversion runs off the UI thread and writes into imageBean after the bean
		// has been added to a list below. getUploadImageStr reads imageBase64 from the same beans,
		// so the loading dialog stays up until the conversion is done.
		new Thread(new Runnable() {
			public void run() {
				imageBean.imageBase64 = FileUtil.filetoBase64(picPath);  // 在后台线程中将图片转为Base64
				runOnUiThread(new Runnable() {
					public void run() {
						// Dialogs must be touched on the UI thread, so the dismissal is posted
						// back with runOnUiThread.
						dismissLoadProgressDialog();
					}
				});
			}
		}).start();
		// The target list comes from the type stored by the last add tap. If currentImageType
		// matches none of the five values, the bean is dropped, though the background conversion
		// still runs.
		if(currentImageType == IMAGE_TYPE_IS_PERSON_ID_CARD){
			if(personIdCardImageBeans == null){
				personIdCardImageBeans = new ArrayList<ImageBean>();
			}
			personIdCardImageBeans.add(imageBean);               // 将图片保存到各自的列表中
			// The adapter is given the whole list again after every add. Its max count of 3 limits
			// how many cells each grid offers.
			idCardScanGridAdapter.update(personIdCardImageBeans);
		}else if(currentImageType == IMAGE_TYPE_IS_ASSET_PROOF){
			if(assetProofImageBeans == null){
				assetProofImageBeans = new ArrayList<ImageBean>();
			}
			assetProofImageBeans.add(imageBean);               // 将图片保存到各自的列表中
			assetProofGridAdapter.update(assetProofImageBeans);
		}else if(currentImageType == IMAGE_TYPE_IS_BUSINESS_LICENSE){
			if(businessLicenseImageBeans == null){
				businessLicenseImageBeans = new ArrayList<ImageBean>();
			}
			businessLicenseImageBeans.add(imageBean);               // 将图片保存到各自的列表中
			businessLicenseGridAdapter.update(businessLicenseImageBeans);
		}else if(currentImageType == IMAGE_TYPE_IS_BUSINESS_CARD_SCAN){
			if(businessCardScanImageBeans == null){
				businessCardScanImageBeans = new ArrayList<ImageBean>();
			}
			businessCardScanImageBeans.add(imageBean);               // 将图片保存到各自的列表中
			businessCardScanGridAdapter.update(businessCardScanImageBeans);
		}else if(currentImageType == IMAGE_TYPE_IS_INSTITUTION_ID_CARD_SCAN){
			if(institutionIdCardScanImageBeans == null){
				institutionIdCardScanImageBeans = new ArrayList<ImageBean>();
			}
			institutionIdCardScanImageBeans.add(imageBean);               // 将图片保存到各自的列表中
			institutionIdCardScanGridAdapter.update(institutionIdCardScanImageBeans);
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	// 初始化各控件
	private void initView(){
		// Each cast must match the view's type in real_name_auth_layout, or findViewById's result
		// will fail the cast at startup.
		userNameLayout = (RelativeLayout) findViewById(R.id.user_name_layout);
		userMobileLayout = (RelativeLayout) findViewById(R.id.user_mobile_layout);
		idCardNumberLayout = (RelativeLayout) findViewById(R.id.id_card_number_layout);
		companyNameLayout = (RelativeLayout) findViewById(R.id.company_name_layout);
		jobInfoLayout = (RelativeLayout) findViewById(R.id.job_info_layout);
		personalOrOrganizationLayout = (RelativeLayout) findViewById(R.id.personal_or_organization_layout);
		selfDescriptionLayout = (LinearLayout) findViewById(R.id.self_description_layout);
		personalOrOrganizationTipLayout = (TooltipLayout) findViewById(R.id.personal_or_organization_tip_layout);
		assetsLayout = (LinearLayout) findViewById(R.id.assets_layout);
		assetProofLayout = (RelativeLayout) findViewById(R.id.asset_proof_layout);
		idCardScanLayout = (RelativeLayout) findViewById(R.id.id_card_scan_layout);
		businessLicenseLayout = (RelativeLayout) findViewById(R.id.business_license_layout);
		businessCardScanLayout = (RelativeLayout) findViewById(R.id.business_card_scan_layout);
		institutionIdCardScanLayout = (RelativeLayout) findViewById(R.id.institution_id_card_scan_layout);
		assetProofGridView = (GridView) findViewById(R.id.asset_proof_gridview);
		idCardScanGridView = (GridView) findViewById(R.id.id_card_scan_gridview);
		businessLicenseGridView = (GridView) findViewById(R.id.business_license_gridview);
		businessCardScanGridView = (GridView) findViewById(R.id.business_card_scan_gridview);
		institutionIdCardScanGridView = (GridView) findViewById(R.id.institution_id_card_scan_gridview);
		userNameTv = (TextView) findViewById(R.id.user_name_tv);
		userPhoneNumberTv = (TextView) findViewById(R.id.user_phone_number_tv);
		idCardNumberTv = (TextView) findViewById(R.id.id_card_number_tv);
		personalOrOrganizationTogBtn = (CheckBox) findViewById(R.id.personal_or_organization_tog_btn);
		personalOrOrganizationTipsTxt = (TextView) findViewById(R.id.personal_or_organization_tips_txt);
		personalTypeRadioGroup = (RadioGroup) findViewById(R.id.personal_type_radio_group);
		companyMandatoryTv = (TextView) findViewById(R.id.company_mandatory_tv);
		companyNameTv = (TextView) findViewById(R.id.company_name_tv);
		jobInfoTv = (TextView) findViewById(R.id.job_info_tv);
		clauseTxt = (TextView) findViewById(R.id.clause_txt);
		selfDescriptionTv = (TextView) findViewById(R.id.self_description_tv);
		saveBtn = (Button) findViewById(R.id.save_btn);
	}
	
	// 初始化点击事物
	private void initEvent(){
		// The phone row gets no listener, so the phone number cannot be edited from this screen.
		userNameLayout.setOnClickListener(this);
		idCardNumberLayout.setOnClickListener(this);
		companyNameLayout.setOnClickListener(this);
		jobInfoLayout.setOnClickListener(this);
		selfDescriptionLayout.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		// Checked means institution, unchecked means individual. Each branch switches the image
		// sections, the tip text, the ID-number hint, the asset radio group, the job and
		// description rows, and the company-required mark. onCheckedChanged runs only on a change,
		// so the layout file decides what the screen shows before the first toggle.
		personalOrOrganizationTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					personalOrOrganizationTipLayout.setVisibility(View.GONE);
					assetsLayout.setVisibility(View.GONE);
					assetProofLayout.setVisibility(View.GONE);
					idCardScanLayout.setVisibility(View.GONE);
					businessLicenseLayout.setVisibility(View.VISIBLE);
					businessCardScanLayout.setVisibility(View.VISIBLE);
					institutionIdCardScanLayout.setVisibility(View.VISIBLE);
					// Institution applicants are told to send their company documents by email
					// instead of using the individual asset criteria.
					personalOrOrganizationTipsTxt.setText("请将您公司营业执照、组织机构代码证、法人身份证、税务登记证等复印件发送到service@company.example");
					idCardNumberTv.setHint(R.string.input_legal_person_id_card_number_hint_str);
					personalTypeRadioGroup.setVisibility(View.GONE);
					jobInfoLayout.setVisibility(View.GONE);
					selfDescriptionLayout.setVisibility(View.VISIBLE);
					// Points the tooltip at the label of whichever option is now selected.
					personalOrOrganizationTipLayout.setAnchoredViewId(R.id.organization_txt);
					companyMandatoryTv.setVisibility(View.VISIBLE);
				}else {
					personalOrOrganizationTipLayout.setVisibility(View.VISIBLE);
					assetsLayout.setVisibility(View.VISIBLE);
					assetProofLayout.setVisibility(View.VISIBLE);
					idCardScanLayout.setVisibility(View.VISIBLE);
					businessLicenseLayout.setVisibility(View.GONE);
					businessCardScanLayout.setVisibility(View.GONE);
					institutionIdCardScanLayout.setVisibility(View.GONE);
					personalOrOrganizationTipsTxt.setText("符合以下条件之一的自然人投资者");
					idCardNumberTv.setHint(R.string.input_id_card_number_hint_str);
					personalTypeRadioGroup.setVisibility(View.VISIBLE);
					jobInfoLayout.setVisibility(View.VISIBLE);
					selfDescriptionLayout.setVisibility(View.GONE);
					personalOrOrganizationTipLayout.setAnchoredViewId(R.id.personal_txt);
					companyMandatoryTv.setVisibility(View.GONE);
				}
			}
		});
		
		// All five grids are wired the same way. A tap on an image opens a preview tagged with
		// that grid's type. A tap on the add cell records the type before opening the picker
		// dialog, so the picture that comes back lands in the matching list.
		idCardScanGridAdapter.setImageEvent(new ImageGridAdapter.ImageEvent() {
			
			@Override
			public void onShowImageClick(ImageBean imageBean, int position) {
				if(imageBean != null){
					Bundle bundle = new Bundle();
					bundle.putString("picPath", imageBean.picPath);
					bundle.putInt("inListPosition", position);
					bundle.putInt("currentImageType", IMAGE_TYPE_IS_PERSON_ID_CARD);
					startIntentForResult(PreviewImageActivity.class, bundle, Common.SHOW_LOCAL_IMAGE_REQUEST_CODE);
				}
			}
			
			@Override
			public void onRemoveImageClick(int position) {
				
			}
			
			@Override
			public void onAddImageClick() {
				currentImageType = IMAGE_TYPE_IS_PERSON_ID_CARD;
				showSelectImageTypeDialog();
			}
		});
		
		// Asset-proof grid, used in individual mode.
		assetProofGridAdapter.setImageEvent(new ImageGridAdapter.ImageEvent() {
			
			@Override
			public void onShowImageClick(ImageBean imageBean, int position) {
				if(imageBean != null){
					Bundle bundle = new Bundle();
					bundle.putString("picPath", imageBean.picPath);
					bundle.putInt("inListPosition", position);
					bundle.putInt("currentImageType", IMAGE_TYPE_IS_ASSET_PROOF);
					startIntentForResult(PreviewImageActivity.class, bundle, Common.SHOW_LOCAL_IMAGE_REQUEST_CODE);
				}
			}
			
			@Override
			public void onRemoveImageClick(int position) {
				
			}
			
			@Override
			public void onAddImageClick() {
				currentImageType = IMAGE_TYPE_IS_ASSET_PROOF;
				showSelectImageTypeDialog();
			}
		});
		
		// Business-licence grid, shown only in institution mode.
		businessLicenseGridAdapter.setImageEvent(new ImageGridAdapter.ImageEvent() {
			
			@Override
			public void onShowImageClick(ImageBean imageBean, int position) {
				if(imageBean != null){
					Bundle bundle = new Bundle();
					bundle.putString("picPath", imageBean.picPath);
					bundle.putInt("inListPosition", position);
					bundle.putInt("currentImageType", IMAGE_TYPE_IS_BUSINESS_LICENSE);
					startIntentForResult(PreviewImageActivity.class, bundle, Common.SHOW_LOCAL_IMAGE_REQUEST_CODE);
				}
			}
			
			@Override
			public void onRemoveImageClick(int position) {
				
			}
			
			@Override
			public void onAddImageClick() {
				currentImageType = IMAGE_TYPE_IS_BUSINESS_LICENSE;
				showSelectImageTypeDialog();
			}
		});
		
		// Business-card grid, shown only in institution mode.
		businessCardScanGridAdapter.setImageEvent(new ImageGridAdapter.ImageEvent() {
			
			@Override
			public void onShowImageClick(ImageBean imageBean, int position) {
				if(imageBean != null){
					Bundle bundle = new Bundle();
					bundle.putString("picPath", imageBean.picPath);
					bundle.putInt("inListPosition", position);
					bundle.putInt("currentImageType", IMAGE_TYPE_IS_BUSINESS_CARD_SCAN);
					startIntentForResult(PreviewImageActivity.class, bundle, Common.SHOW_LOCAL_IMAGE_REQUEST_CODE);
				}
			}
			
			@Override
			public void onRemoveImageClick(int position) {
				
			}
			
			@Override
			public void onAddImageClick() {
				currentImageType = IMAGE_TYPE_IS_BUSINESS_CARD_SCAN;
				showSelectImageTypeDialog();
			}
		});
		
		// Institution-document grid, shown only in institution mode.
		institutionIdCardScanGridAdapter.setImageEvent(new ImageGridAdapter.ImageEvent() {
			
			@Override
			public void onShowImageClick(ImageBean imageBean, int position) {
				if(imageBean != null){
					Bundle bundle = new Bundle();
					bundle.putString("picPath", imageBean.picPath);
					bundle.putInt("inListPosition", position);
					bundle.putInt("currentImageType", IMAGE_TYPE_IS_INSTITUTION_ID_CARD_SCAN);
					startIntentForResult(PreviewImageActivity.class, bundle, Common.SHOW_LOCAL_IMAGE_REQUEST_CODE);
				}
			}
			
			@Override
			public void onRemoveImageClick(int position) {
				
			}
			
			@Override
			public void onAddImageClick() {
				currentImageType = IMAGE_TYPE_IS_INSTITUTION_ID_CARD_SCAN;
				showSelectImageTypeDialog();
			}
		});
	}
	
	private void initAdapter(){
		idCardScanGridAdapter = new ImageGridAdapter(this);
		// All five grids use the same limit of three pictures each.
		idCardScanGridAdapter.setMaxCount(3);   // 每个gridview最多三张图片
		idCardScanGridView.setAdapter(idCardScanGridAdapter);  // gridview设置适配器
		assetProofGridAdapter = new ImageGridAdapter(this);
		assetProofGridAdapter.setMaxCount(3);
		assetProofGridView.setAdapter(assetProofGridAdapter);
		businessLicenseGridAdapter = new ImageGridAdapter(this);
		businessLicenseGridAdapter.setMaxCount(3);
		businessLicenseGridView.setAdapter(businessLicenseGridAdapter);
		businessCardScanGridAdapter = new ImageGridAdapter(this);
		businessCardScanGridAdapter.setMaxCount(3);
		businessCardScanGridView.setAdapter(businessCardScanGridAdapter);
		institutionIdCardScanGridAdapter = new ImageGridAdapter(this);
		institutionIdCardScanGridAdapter.setMaxCount(3);
		institutionIdCardScanGridView.setAdapter(institutionIdCardScanGridAdapter);
	}
	
	/**
	 * Responses are dispatched by their method name. A successful "identity" submit starts a
	 * "check_identity" request, and only that second success ends the screen. The loading dialog
	 * shown on save stays up across both calls.
	 */
	private CustomResponseListener responseListener = new CustomResponseListener(this){

		@Override
		protected <T> void responseSuccessListener(String orderSignStr, String method, T responBean) {
			if("user_info".equals(method)) {
				UserInfoBean mUserInfoBean = (UserInfoBean) responBean;
				userInfoBean = mUserInfoBean.data;
				// Phone, user id and user name in the response bean are replaced with the values
				// from the global logged-in user before the rows are filled.
				userInfoBean.phone = UserInfoConstant.USER_INFO_BEAN.phone;   // UserInfoBean中的属性赋值
				userInfoBean.userId = UserInfoConstant.USER_INFO_BEAN.userId;
				userInfoBean.userName = UserInfoConstant.USER_INFO_BEAN.userName;
				refreshUserInfoData(userInfoBean);
				dismissLoadProgressDialog();
			} else if("identity".equals(method)){
				IdentityBean bean = (IdentityBean) responBean;
				// The global user bean is only changed while a user is logged in. The check
				// request below goes out either way.
				if (UserInfoConstant.isLogin()) {
					UserInfoConstant.USER_INFO_BEAN.isIdentity = true;
				}
				RequestData.getIntanceof().requestCheckIdentity(RealNameAuthActivity.this, UserInfoConstant.USER_INFO_BEAN.userId);
			} else if ("check_identity".equals(method)) {
				CheckItemBean checkItemBean = (CheckItemBean) responBean;
				if (UserInfoConstant.isLogin()) {
					// Copies the review status, real name and ID number from the check result into
					// the global user.
					UserInfoConstant.USER_INFO_BEAN.authResult = checkItemBean.data.status;
					UserInfoConstant.USER_INFO_BEAN.realName = checkItemBean.data.realName;
					UserInfoConstant.USER_INFO_BEAN.idCard = checkItemBean.data.idCard;
				}
				
				dismissLoadProgressDialog();
				XJYToastUtil.showMessage(RealNameAuthActivity.this, R.string.real_name_auth_success_str);
				// Returns RESULT_OK to the caller before closing, so the opening screen can react
				// to the finished verification.
				setResult(Activity.RESULT_OK);
				finish();
			}
		}

		@Override
		protected void responseFailListener(String orderSignStr, String method, String strError) {
			// A failed follow-up check is shown like a failed submit, and the screen stays open.
			if("user_info".equals(method)) {
				// A failed profile load only closes the dialog and leaves the rows empty.
				dismissLoadProgressDialog();
			} else if("identity".equals(method) || "check_identity".equals(method)){
				XJYToastUtil.showMessage(RealNameAuthActivity.this, strError);
				dismissLoadProgressDialog();
			}
		}

		@Override
		protected void responseErrorListener(String method, VolleyError error) {
			// A network-level error closes the dialog for any request without showing a message.
			dismissLoadProgressDialog();
		}

	};
	
	@Override
	protected CustomResponseListener initCustomResponseListener() {
		// The field is set up when the activity is constructed, which is before onCreate, so the
		// base class receives a ready listener here.
		return responseListener;
	}
	
	@Override
	protected int activityTitleId() {
		return R.string.real_name_auth_str;
	}
	
	@Override
	protected int contentViewId() {
		return R.layout.real_name_auth_layout;
	}
	
	@Override
	protected boolean isNeedBack() {
		return true;
	}
	
	
	/**
	 * The title resource id serves as both the editor's title and the request code, which is how
	 * onActivityResult maps the result back to a row. All shown callers pass -1 for checkType.
	 */
	protected void startModifyInfoActivity(int modifyTitleID, String modifyContent, int checkType){
		Bundle bundle = new Bundle();
		bundle.putInt("modifyTitleID", modifyTitleID);
		bundle.putString("modifyContent", modifyContent);
		bundle.putInt("checkType", checkType);
		startIntentForResult(ModifyInfoActivity.class, bundle, modifyTitleID);
	}
	
	/**
	 * Does nothing when given null. Description and asset choice are not prefilled from the bean.
	 */
	protected void refreshUserInfoData(UserInfoBean userInfoBean){
		if (userInfoBean != null) {
			userNameTv.setText(userInfoBean.realName);
			userPhoneNumberTv.setText(userInfoBean.phone);
			idCardNumberTv.setText(userInfoBean.idCard);
			
			companyNameTv.setText(userInfoBean.company);
			jobInfoTv.setText(userInfoBean.position);
		}
	}
	
	// 检测修改信息是否合法
	protected boolean checkModifyInfo(){
		
		// Checks run in order, and the first failure shows a toast and returns false. Fields
		// already read stay written into userInfoBean even when a later check fails. For example,
		// in institution mode with a name and ID number but no company, the method stops at the
		// company check.
		if (userInfoBean == null) {
			userInfoBean = new UserInfoBean();
		}
		userInfoBean.userId = UserInfoConstant.USER_INFO_BEAN.userId;
		userInfoBean.realName = userNameTv.getText().toString().trim();
		if (XJYStringTools.isEmpty(userInfoBean.realName)) {
			XJYToastUtil.showMessage(this, "请输入真实姓名");
			return false;
		}
		userInfoBean.idCard = idCardNumberTv.getText().toString().trim();  // idCard 身份证号码
		if (XJYStringTools.isEmpty(userInfoBean.idCard)) {
			XJYToastUtil.showMessage(this, "请输入身份证号");
			return false;
		}
		// Individuals must pick one of three asset options, stored as moneyAsset 1, 2 or 3.
		// Institutions skip this check.
		if (!personalOrOrganizationTogBtn.isChecked()) {  // moneyAsset 资产
			int checkId = personalTypeRadioGroup.getCheckedRadioButtonId();
			if (checkId == R.id.personal_radio_a) {
				userInfoBean.moneyAsset = 1;
			} else if (checkId == R.id.personal_radio_b) {
				userInfoBean.moneyAsset = 2;
			} else if (checkId == R.id.personal_radio_c) {
				userInfoBean.moneyAsset = 3;
			} else {
				XJYToastUtil.showMessage(this, "请选择您的资产情况");
				return false;
			}
		}
		userInfoBean.company = companyNameTv.getText().toString().trim();
		if (personalOrOrganizationTogBtn.isChecked() && XJYStringTools.isEmpty(userInfoBean.company)) {
			XJYToastUtil.showMessage(this, "请输入公司名称");
			return false;
		}
		
		// Job info is optional for individuals. Institutions must give a self description.
		if (!personalOrOrganizationTogBtn.isChecked()) {  // position 职业信息，可不填
			userInfoBean.position = jobInfoTv.getText().toString().trim();
		} else {
			userInfoBean.selfDesc = selfDescriptionTv.getText().toString().trim();
			if(XJYStringTools.isEmpty(userInfoBean.selfDesc)){
				XJYToastUtil.showMessage(this, "请输入您的投资经历");
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 根据选择的个人或机构以及图片列表生成图片的json数组
	 * @return 图片的json数组
	 */
	private String getUploadImageStr(){
		// Institution mode packs licence, then business card, then institution document images.
		// Individual mode packs asset proofs, then ID card images. For example, two asset proofs
		// and one ID card give a three-element array with the asset proofs first. Images belonging
		// to the other mode are left out even if they were picked.
		JSONArray jsonArray = new JSONArray();
		if(personalOrOrganizationTogBtn.isChecked()){ // 机构
			if (businessLicenseImageBeans != null){   
				int size = businessLicenseImageBeans.size();
				for (int i = 0; i < size; i++) {
					jsonArray.put(businessLicenseImageBeans.get(i).imageBase64); // 营业执照
				}
			}
			if (businessCardScanImageBeans != null){
				int size = businessCardScanImageBeans.size();
				for (int i = 0; i < size; i++) {
					jsonArray.put(businessCardScanImageBeans.get(i).imageBase64);  // 名片
				}
			}
			if (institutionIdCardScanImageBeans != null){
				int size = institutionIdCardScanImageBeans.size();
				for (int i = 0; i < size; i++) {
					jsonArray.put(institutionIdCardScanImageBeans.get(i).imageBase64);  // 机构证件
				}
			}
		}else{    // 个人
			if(assetProofImageBeans != null){
				int size = assetProofImageBeans.size();
				for (int i = 0; i < size; i++) {
					jsonArray.put(assetProofImageBeans.get(i).imageBase64); // 资产证明列表                  
				}
			}
			if(personIdCardImageBeans != null){
				int size = personIdCardImageBeans.size();
				for (int i = 0; i < size; i++) {
					jsonArray.put(personIdCardImageBeans.get(i).imageBase64);  // 身份证影印件
				}
			}
		}
		
		// With no images at all, this returns null rather than an empty array string.
		if (jsonArray.length() <= 0) {
			return null;
		}
		
		return jsonArray.toString();
	}
	
	// 根据id决定点击事物
	@Override
	public void onClick(View v) {
		// Save sends a request only after validation passes. The loading dialog opened here is
		// closed by the response listener.
		switch (v.getId()) {
		case R.id.save_btn:   // 保存按钮
			if (checkModifyInfo()) {
				if (personalOrOrganizationTogBtn.isChecked()) {
					RequestData.getIntanceof().requestIdentity(this, userInfoBean, 2, getUploadImageStr());
				}else {
					RequestData.getIntanceof().requestIdentity(this, userInfoBean, 1, getUploadImageStr());
				}
				showLoadProgressDialog();
			}
			break;
		// Each row opens the editor with its current trimmed text. The edited value comes back
		// through onActivityResult.
		case R.id.user_name_layout:  // 修改真实姓名
			startModifyInfoActivity(R.string.user_name_str, userNameTv.getText().toString().trim(), -1);
			break;
		case R.id.id_card_number_layout:
			startModifyInfoActivity(R.string.id_card_number_str, idCardNumberTv.getText().toString().trim(), -1);
			break;
		case R.id.company_name_layout:  // 修改公司名称
			startModifyInfoActivity(R.string.company_name_str, companyNameTv.getText().toString().trim(), -1);
			break;
		case R.id.job_info_layout:
			startModifyInfoActivity(R.string.job_info_str, jobInfoTv.getText().toString().trim(), -1);
			break;
		case R.id.self_description_layout:
			startModifyInfoActivity(R.string.self_description_str, selfDescriptionTv.getText().toString().trim(), -1);
			break;
		}
	}

}
