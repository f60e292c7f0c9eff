/*
 * Holds the logged-in user in one static field; isLogin only tests it for null.
 */
package com.jaltalin.mengda.constant;

import com.jaltalin.mengda.server.beans.UserInfoBean;

/**
 * 当前登录用户
 */
public class UserInfoConstant {

    /** 登录成功后由网络层设置，退出登录时置为null */
    public static UserInfoBean USER_INFO_BEAN;

    public static boolean isLogin() {
        return USER_INFO_BEAN != null;
    }
}
