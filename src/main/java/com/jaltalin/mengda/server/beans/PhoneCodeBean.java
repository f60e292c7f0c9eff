/*
 * Adds an int status and a desc string to the common response envelope; both are printed by
 * toString.
 */
package com.jaltalin.mengda.server.beans;

/**
 *
 * @Describe: 发送验证码Bean
 */

public class PhoneCodeBean extends BaseBean<PhoneCodeBean> {
    /**
     *  status 状态码
     */
    public int status;
    /**
     *  desc 信息
     */
    public String desc;

    public String toString() {
        return "status = " + status +
                 "   desc = " + desc;

    }

}
