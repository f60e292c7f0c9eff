package com.jaltalin.mengda.server.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *
 * @Describe: 数据对象基类
 */

public class BaseBean<T> implements Serializable {
    /**
     * 状态码：0  无错误
     */
    @SerializedName("error_code")
    public int errorCode;
    /**
     * 错误信息
     */
    @SerializedName("msg")
    public String errorMsg;
    /**
     * 用户ID：0  无用户信息
     */
    @SerializedName("lead_id")
    public int leadId;
    /**
     * 错误信息leadReason：0  无错误
     */
    @SerializedName("lead_reason")
    public String leadReason;
    /**
     * 小红点数目
     */
    public int num;
    /**
     * 总页数
     */
    @SerializedName("pagecount")
    public int pageCount;
    /**
     * 总页码
     */
    @SerializedName("total_page")
    public int totalPage;

    /**
     * 范型数据
     */
    public T data;
}
