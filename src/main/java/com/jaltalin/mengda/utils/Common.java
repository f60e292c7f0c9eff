/*
 * Collects constants shared by other classes: string keys, request and result codes, and small
 * groups of type values. It also has two float helpers, one for a whole-number percentage and one
 * for money text with one decimal. The class holds no state.
 */
package com.jaltalin.mengda.utils;

import java.text.DecimalFormat;

public class Common {
	/**
	 * The two page type values differ, so either can be passed and still be told apart.
	 */
	public static final int PAGE_TYPE_REGISTER = 0;
	public static final int PAGE_TYPE_FORGET_PASSWORD = 1;

	public static final String USER_NAME_SHARE_DATA = "userName";
	public static final String USER_PWD_SHARE_DATA = "upwd";

	public static final String PAGE_TYPE = "pageType";
	public static final String USER_CASH_COUNT = "UserCashCount";
	public static final String PHONE_NUMBER = "phoneNumber";
	public static final String AUTH_CODE = "authCode";

	public static final String PROJECT_ID = "projectId";
	public static final String WEB_URL = "webUrl";
	public static final String WEB_CONTENT = "webContent";
	public static final String WEB_DETAIL_TITLE = "webDetailTitle";
	public static final String PROJECT_TYPE_IS_ALL = "projectTypeIsAll";
	public static final String DYNAMIC_ID_DATA = "dynamicId";
	public static final String CURRENT_IMAGE_TYPE = "currentImageType";
	public static final String LOCAL_PIC_PATCH = "picPath";
	public static final String CITY_SELECT_RESULT_NAME = "citySelectResult";
	public static final String CITY_SELECT_RESULT_CODE = "citySelectResultCode";
	public static final String PROJECT_OBJECT = "projectObj";
	public static final String IN_LIST_POSITION = "inListPosition";
	public static final String IS_LUYAN_STATE = "luyanState";

	/**
	 * Codes 101 to 107 are all distinct, so no two of these codes can be confused with one
	 * another.
	 */
	public static final int GET_PIC_DIALOG_REQUEST_CODE = 101;
	public static final int SELECT_CITY_REQUEST_CODE = 102;
	public static final int USER_LOGIN_REQUEST_CODE = 103;
	public static final int USER_INFO_MODIFY_REQUEST_CODE = 104;
	public static final int USER_CENTER_TO_REGISTER_REQUEST_CODE = 105;
	public static final int SHOW_LOCAL_IMAGE_REQUEST_CODE = 106;
	public static final int MODIFY_USER_INFO_RESULT_OK = 107;

	public static final String PROVINCE_SELECT_RESULT_CODE = "provinceSelectResultCode";
	public static final String ABOUT_LIST_AID = "aboutListAid";

	public static final String PROJECT_TYPE_OBJECT = "projectTypeObj";
	public static final String DISCUSS_OBJECT = "discussObj";
	public static final String INVEST_MONEY = "investMoney";

	public static final String MY_PROJECT_TYPE = "myProjectType";
	public static final String MODIFY_TITLE_ID = "modifyTitleID";
	public static final String MODIFY_CHECK_TYPE = "checkType";
	public static final String MODIFY_CONTENT = "modifyContent";
	public static final String MODIF_INFO_CONTENT_RESULT = "modifyInfoContent";
	/**
	 * Check type values 3, 4 and 5 stay distinct so a receiver can tell them apart.
	 */
	public static final int CHECK_TYPE_IS_EMAIL = 0x03;
	public static final int CHECK_TYPE_IS_PHONE = 0x04;
	public static final int CHECK_TYPE_IS_NUMBER = 0x05;

	/**
	 * Project type values run from 0 to 3 with no gaps.
	 */
	public static final int PROJECT_INVEST_TYPE = 0;
	public static final int PROJECT_CREATE_TYPE = 1;
	public static final int PROJECT_ATTENTION_TYPE = 2;
	public static final int PROJECT_SUBSCRIBE_TYPE = 3;

	/**
	 * Returns divide as a whole-number percentage of dived, cut toward zero: (7, 2) gives 2/7*100
	 * = 28.57, returned as 28. A dived of zero or less returns 0 instead of dividing.
	 */
	public static int calculatePercent(float dived, float divide) {
		int percent = 0;
		if (dived > 0) {
			percent = (int) ((divide / dived) * 100);
		}
		return percent;
	}

	/**
	 * Money at or below zero prints "0"; otherwise one decimal is kept, so 12.34 gives "12.3" and
	 * 5 gives "5.0".
	 */
	public static String formatMoney(float money) {
		String moneyText = "0";
		if (money > 0) {
			DecimalFormat df = new DecimalFormat("#.0");
			moneyText = df.format(money);
		}
		return moneyText;
	}

}
