/*
 * Flat record for one followed project, used as a list element in ListSubscribeProjectBean's data
 * rather than as an envelope. Gson maps target_money, has_money, create_at and pj_status through
 * SerializedName, and every other key by field name. targetMoney and hasMoney are float here,
 * while ProjectBean holds them as int, so copying them into ProjectBean needs a cast.
 */
package com.jaltalin.mengda.server.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *
 * @Describe: 项目关注Bean
 */

public class SubscribeProjectBean implements Serializable {
    /**
     * 项目ID
     */
    public int id;
    /**
     * 项目pid
     */
    public long pid;
    /**
     * 卡片前景图
     */
    public String logo;
    /**
     * 项目标题
     */
    public String project;
    /**
     * 用户名
     */
    public String username;
    /**
     * 联系方式
     */
    public String contact;
    /**
     * 目标金额
     */
    @SerializedName("target_money")
    public float targetMoney;
    /**
     * 已筹金额
     */
    @SerializedName("has_money")
    public float hasMoney;
    /**
     * 剩余时间-时间
     */
    @SerializedName("create_at")
    public String createAt;
    /**
     * 剩余时间-天
     */
    public int days;
    /**
     * 状态码ID
     */
    public int status;

    /**
     * 项目状态
     */
    @SerializedName("pj_status")
    public String pjStatus;

    /**
     * 联系电话
     */
    public String phone;

    /**
     * 用户创建ID
     */
    public int uid;
    /**
     * 用户关注的项目投资额
     */
    public float money;

    /**
     * Prints every field except phone and uid, for logging.
     */
    public String toString() {
        return "id = " + id +
                "  pid = " + pid +
                "   logo = " + logo +
                "   project = " + project +
                "   username = " + username +
                "   status = " + status +
                "   targetMoney = " + targetMoney +
                "  hasMoney = " + hasMoney +
                "   contact = " + contact +
                "   money = " + money +
                "  createAt = " + createAt +
                "   days = " + days +
                "  pjStatus = " + pjStatus;
    }

}
