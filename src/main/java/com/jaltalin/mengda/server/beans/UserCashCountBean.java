/*
 * Returns a user's project counts and money totals inside the common response envelope, with each
 * snake_case key mapped by Gson onto a camel-case field; counts are ints and money values are
 * floats.
 */
package com.jaltalin.mengda.server.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Describe: 用户关于金额的 返回Bean
 */

public class UserCashCountBean extends BaseBean<UserCashCountBean> {
    /**
     * 项目投资数
     */
    @SerializedName("project_invest")
    public int projectInvest;
    /**
     * 项目关注数
     */
    @SerializedName("project_attention")
    public int projectAttention;
    /**
     * 项目创建数
     */
    @SerializedName("project_build")
    public int projectBuild;
    /**
     * 项目投资总额
     */
    @SerializedName("money_ni_sum")
    public float moneyNiSum;

    /**
     * 用户投资金额
     */
    @SerializedName("money_invested")
    public float moneyInvested;
    /**
     * 项目预约数
     */
    @SerializedName("book_invest")
    public int bookInvest;

    /**
     * Prints all fields except bookInvest, so the booking count never shows in this output.
     */
    public String toString() {
        return "projectInvest = " + projectInvest +
                "   projectAttention = " + projectAttention +
                "   projectBuild = " + projectBuild +
                "   moneyNiSum = " + moneyNiSum +
                "  moneyInvested = " + moneyInvested;
    }
}
