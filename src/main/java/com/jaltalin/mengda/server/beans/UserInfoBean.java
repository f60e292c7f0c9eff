/*
 * Holds a user's profile inside the common response envelope and turns two packed string fields
 * into lists. attentionId is a comma-separated list of integers parsed by getAttentionIds, and
 * attentionType is a list of names joined by the literal "&nbsp;&nbsp;" and split by
 * getAttentionTypes. Both helpers build a new list on every call and leave the stored strings
 * unchanged, so callers may modify the result.
 */
package com.jaltalin.mengda.server.beans;

import com.google.gson.annotations.SerializedName;
import com.dravilia.core.utils.XJYStringTools;

import java.util.ArrayList;

/**
 * @Describe: 用户信息Bean
 */

public class UserInfoBean extends BaseBean<UserInfoBean> {
    /**
     * 用户ID
     */
    @SerializedName("user_id")
    public int userId;
    /**
     * 用户名字
     */
    @SerializedName("username")
    public String userName;
    /**
     * 用户头像
     */
    @SerializedName("avatar_url")
    public String avatarUrl;
    /**
     * Has no SerializedName, so it fills only from a headBase64 key; toString leaves it out.
     */
    public String headBase64;
    /**
     * 用户手机号
     */
    public String phone;
    /**
     * 实名认证真实姓名
     */
    @SerializedName("realname")
    public String realName;
    /**
     * 用户邮箱
     */
    public String email;
    /**
     * 用户身份证
     */
    @SerializedName("id_card")
    public String idCard;
    /**
     * 个人认证、企业认证
     */
    public int authType;
    /**
     * 个人认证、企业认证结果
     */
    @SerializedName("auth_result")
    public int authResult;
    /**
     * 用户性别
     */
    public String sex;
    /**
     * 用户所在省份
     */
    public String province;
    /**
     * 用户所在省份ID
     */
    @SerializedName("province_id")
    public int provinceID;
    /**
     * 用户所在城市
     */
    public String city;
    /**
     * 用户所在城市ID
     */
    @SerializedName("city_id")
    public int cityID;
    /**
     * 用户地址
     */
    public String address;
    /**
     * 用户所在公司
     */
    public String company;
    /**
     * 用户自我描述
     */
    public String selfDesc;
    /**
     * 关注项目
     */
    @SerializedName("attention_type")
    public String attentionType;

    /**
     * 关注ID
     */
    @SerializedName("attention_id")
    public String attentionId;
    /**
     * 职位
     */
    public String position;
    /**
     * 头像
     */
    public String suotu;
    /**
     * 实名认证状态：0表示未实名认证 1 表示已出款 -1 表示无状态
     */
    public int moneyAsset;
    /**
     * 用户是否可以投资
     */
    public boolean isIdentity;
    /**
     * 用户可投资金额
     */
    public float money;

    /**
     * 梦达基金充值时间
     */
    @SerializedName("pay_time")
    public String payTime;

    /**
     * Parses attentionId into integers, e.g. "3,7,12" gives [3, 7, 12].
     */
    public ArrayList<Integer> getAttentionIds() {
        ArrayList<Integer> attentions = new ArrayList<>();
        // If attentionId fails XJYStringTools.isNotEmpty, no split happens and the list stays
        // empty.
        if (XJYStringTools.isNotEmpty(attentionId)) {
            // String.split drops trailing empty tokens, so "3,7," gives [3, 7], but "3,,7" keeps
            // an empty middle token.
            String[] attentionIds = attentionId.split(",");
            int length = attentionIds.length;
            for (int i = 0; i < length; i++) {
                // Integer.valueOf neither trims nor skips blanks, so a token such as " 7" or ""
                // throws NumberFormatException and the whole call fails.
                attentions.add(Integer.valueOf(attentionIds[i]));
            }
        }

        return attentions;
    }


    /**
     * Splits attentionType on the literal separator "&nbsp;&nbsp;". For example "A&nbsp;&nbsp;B"
     * gives [A, B]. Null or empty input gives an empty list.
     */
    public ArrayList<String> getAttentionTypes() {
        ArrayList<String> attentions = new ArrayList<>();

        if (XJYStringTools.isNotEmpty(attentionType)) {
            // None of the separator's characters are regex metacharacters, so it matches
            // literally; a trailing separator adds nothing, while a leading one gives an empty
            // first element.
            String[] attentionTypes = attentionType.split("&nbsp;&nbsp;");
            int length = attentionTypes.length;
            for (int i = 0; i < length; i++) {
                attentions.add(attentionTypes[i]);
            }
        }

        return attentions;
    }


    /**
     * Prints a subset of profile fields; headBase64, authType, authResult and the location IDs are
     * left out.
     */
    public String toString() {
        return "userId = " + userId +
                "   avatarUrl = " + avatarUrl +
                "   userName = " + userName +
                "   phone = " + phone +
                "  realName = " + realName +
                " email = " + email +
                "  idCard = " + idCard +
                "  sex = " + sex +
                "   address = " + address +
                "  company = " + company +
                "   attentionType = " + attentionType +
                "   position = " + position;
    }
}
