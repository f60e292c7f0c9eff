/*
 * Describes one team member; ProjectTeamListBean carries a list of these in data, and the realname
 * key maps onto realName.
 */
package com.jaltalin.mengda.server.beans;

import com.google.gson.annotations.SerializedName;

/**
 * @Describe: 项目团队 Bean
 */

public class ProjectTeamBean extends BaseBean<ProjectTeamBean> {
    /**
     * 真实姓名
     */
    @SerializedName("realname")
    public String realName;
    /**
     * 头像
     */
    public String avatar;
    /**
     * 团队人员学历
     */
    public String education;
    /**
     * 团队人员职位
     */
    public String position;
    /**
     * 团队人员工作经验
     */
    public String experience;
    /**
     * 团队人员所在地
     */
    public String province;
    /**
     * Pairs with province for the member's location; both use their field names as JSON keys.
     */
    public String city;

    /**
     * Prints four fields only; avatar and location are left out.
     */
    public String toString() {
        return "position = " + position +
                "   experience = " + experience +
                "   realName = " + realName +
                "   education = " + education;
    }
}
