/*
 * Carries the avatar_url key, mapped by Gson onto avatarUrl, inside the common response envelope.
 */
package com.jaltalin.mengda.server.beans;

import com.google.gson.annotations.SerializedName;

/**
 *
 * @Describe: 查询用户信息实体
 */

public class IdentityBean extends BaseBean<IdentityBean> {
    /**
     * 实名认证头像
     */
    @SerializedName("avatar_url")
    public String avatarUrl;

    public String toString() {
        return "avatarUrl = " + avatarUrl;
    }
}
