/*
 * Models a transaction-history response in which the same class is both envelope and item: data
 * holds the list, and each element's fields describe one entry, with snake_case keys mapped by
 * Gson onto camel-case fields.
 */
package com.jaltalin.mengda.server.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 *
 * @Describe: 交易流水Bean
 */

public class CashListBean extends BaseBean<ArrayList<CashListBean>> {
    /**
     * 账单ID
     */
    public long pid;

    /**
     * 创建日期
     */
    @SerializedName("pay_time")
    public String payTime;
    /**
     * 支付分类
     */
    @SerializedName("type_name")
    public String typeName;
    /**
     * 支付金额
     */
    public float money;

    /**
     * 支付标题
     */
    public String title;
    /**
     * 支付状态，充值/提现失败，提现中 已到账
     */
    @SerializedName("pay_status")
    public String payStatus;

    /**
     * Prints the item fields only; envelope fields such as errorCode are left out.
     */
    public String toString() {
        return "pid = " + pid +
                "   payTime = " + payTime +
                "   typeName = " + typeName +
                "   money = " + money +
                "  title = " + title +
                "  payStatus = " + payStatus;
    }
}
