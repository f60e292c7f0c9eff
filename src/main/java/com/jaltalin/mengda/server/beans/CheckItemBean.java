/*
 * Describes one verification item carried in data of a BaseBean envelope of the same type, with
 * the idcard and realname keys mapped onto camel-case fields.
 */
package com.jaltalin.mengda.server.beans;

import com.google.gson.annotations.SerializedName;

/**
 *
 * @Describe:  认证 item 实体bean
 */

public class CheckItemBean extends BaseBean<CheckItemBean> {
    /**
     * 审核项目状态：0/1 是否已完成/审核
     */
    public int status;
    /**
     * 审核项目：个人审核、企业审核
     */
    public String type;

    /**
     * 身份证号
     */
    @SerializedName("idcard")
    public String idCard;
    /**
     * 真实姓名
     */
    @SerializedName("realname")
    public String realName;

    /**
     * Leaves out idCard and realName.
     */
    public String toString() {
        return "status = " + status + "  type = " + type;
    }
}
