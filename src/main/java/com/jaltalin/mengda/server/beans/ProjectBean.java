/*
 * Flat record for one project, used bare rather than as an envelope: ListProjectBean,
 * RecommendProjectBean and HomeProjectBean hold lists of it, and HotProjectBean holds a single one
 * in data. Gson fills fields from JSON keys, using the SerializedName value where one is given and
 * the field name otherwise, so renaming an unannotated field changes the key it reads. It
 * implements Serializable so instances can go through Java serialization, and the static PROJECT
 * and SECTION constants are skipped by both Gson and Java serialization. getProjectPercent is the
 * only logic.
 */
package com.jaltalin.mengda.server.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Describe: 项目item
 */

public class ProjectBean implements Serializable {
    /**
     * 项目ID
     */
    public int id;
    /**
     * 项目ID PID
     */
    public long pid;
    /**
     * 项目LOGO  梦达首页项目列表的小图标
     */
    public String logo;
    /**
     * 卡片前景图
     */
    public String pic;
    /**
     * 卡片背景图
     */
    public String bgpic;
    /**
     * 项目标题
     */
    public String title;
    /**
     * 项目亮点
     */
    @SerializedName("highlights")
    public String highLights;
    /**
     * 项目URL
     */
    public String url;
    /**
     * 载体 ：梦达众筹
     */
    public String chance;
    /**
     * 公司
     */
    public String company;
    /**
     * 状态
     */
    public String status;
    /**
     * 目标金额
     */
    @SerializedName("target_money")
    public int targetMoney;
    /**
     * 已筹金额
     */
    @SerializedName("has_money")
    public int hasMoney;
    /**
     * 项目名称
     */
    public String name;
    /**
     * 剩余时间-开始日期
     */
    @SerializedName("release_time")
    public String releaseTime;
    /**
     * 剩余时间-结束日期
     */
    @SerializedName("build_time")
    public String buildTime;
    /**
     * 状态码ID
     */
    @SerializedName("status_id")
    public int statusId;
    /**
     * 剩余时间
     */
    @SerializedName("rest_days")
    public int restDays;
    /**
     * 筹项目 百分比
     */
    public float percent;

    /**
     * days has no SerializedName, so it reads the JSON key days, separate from restDays, which
     * reads rest_days.
     */
    public int days;

    /**
     * 项目卡片类型
     */
    public String type;

    /**
     * 项目卡片类型ID
     */
    @SerializedName("type_id")
    public int typeId;

    /**
     * 首页项目 展示类型
     */
    public int viewType;
    /**
     * Values for viewType; PROJECT is 0 and SECTION 1, the reverse of HomeProjectBean's constants
     * with the same names.
     */
    public static final int PROJECT = 0;
    /**
     * Static, so neither an instance nor any JSON value can change it.
     */
    public static final int SECTION = 1;
    /**
     * 首页项目 展示类型title
     */
    public String viewName;

    /**
     * 个人信息
     */
    public String intro;
    /**
     * Read from the JSON key toux, as every unannotated field is read by its exact name.
     */
    public String toux;
    /**
     * 融资额度
     */
    public String plan;
    /**
     * 融资意向期数
     */
    public String stage;
    /**
     * 奖励计划
     */
    public String mode;

    /**
     *  省份
     */
    public String province;
    /**
     * 省份ID
     */
    public int provinceId;
    /**
     *  城市
     */
    public String city;
    /**
     * 城市ID
     */
    public int cityId;
    /**
     * 领投金额
     */
    @SerializedName("yxj_money")
    public float yxjMoney;
    /**
     * 梦达基金显金额
     */
    @SerializedName("ni_money")
    public float niMoney;
    /**
     * 订单金额
     */
    @SerializedName("order_money")
    public float orderMoney;
    /**
     * 尾款金额
     */
    @SerializedName("tail_money")
    public float tailMoney;
    /**
     * 尾款支付状态
     * 0未尾款支付 1为已支付
     */
    @SerializedName("tail_status")
    public int tailStatus;
    /**
     * 订单状态
     */
    @SerializedName("order_status")
    public int orderStatus;
    /**
     * 订单支付时间
     */
    @SerializedName("order_time")
    public String orderTime;
    /**
     * 订单号
     */
    @SerializedName("order_num")
    public String orderNum;
    /**
     * 领投状态
     */
    @SerializedName("yxj_status")
    public String yxjStatus;
    /**
     * 项目状态
     */
    @SerializedName("pj_status")
    public String pjStatus;
    /**
     * 卡片
     */
    public String dividend;
    /**
     * Kept as the raw string from the rgb key; no parsing happens here.
     */
    public String rgb;
    /**
     * 领投金额
     */
    @SerializedName("min_money")
    public double minMoney;

    /**
     * 表示项目创建的状态 1：审核中
     */
    @SerializedName("build_id")
    public int buildId;

    /**
     * 项目众筹人数
     */
    @SerializedName("invest_num")
    public int investNum;
    /**
     * 众筹总额
     */
    @SerializedName("book_money")
    public int bookMoney;

    /**
     * 项目成员
     */
    @SerializedName("team_num")
    public int teamNum;
    /**
     * 项目简介
     */
    public String expect;
    /**
     * 风险
     */
    public String pain;
    /**
     * 环境
     */
    public int sell;
    /**
     * logo
     */
    @SerializedName("logo_android")
    public String logoAndroid;

    /**
     * 获取项目的进度百分比，直接取整
     * @return 返回项目的进度
     */
    public int getProjectPercent(){
        // Casting truncates toward zero, so 99.9 gives 99 and 0.5 gives 0; a NaN percent also
        // gives 0.
        return (int) percent;
    }

    /**
     * Prints a subset of fields for logging; order fields and the other money fields besides
     * targetMoney, hasMoney, niMoney and yxjMoney are left out.
     */
    public String toString() {
        return "id = " + id +
                "  pid = " + pid +
                "   logo = " + logo +
                "   title = " + title +
                "   highLights = " + highLights +
                "   status = " + status +
                "   targetMoney = " + targetMoney +
                "  hasMoney = " + hasMoney +
                "   restDays = " + restDays +
                "   percent = " + percent +
                "  niMoney = " + niMoney +
                "   yxjMoney = " + yxjMoney +
                "  yxjStatus = " + yxjStatus;
    }
}
