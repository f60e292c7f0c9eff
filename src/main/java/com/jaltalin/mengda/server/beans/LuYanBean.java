/*
 * Carries a single int count, luyan, inside the common response envelope.
 */
package com.jaltalin.mengda.server.beans;

/**
 *
 * @Describe:  路演Bean
 */

public class LuYanBean extends BaseBean<LuYanBean> {
    /**
     * 路演项目数
     */
    public int luyan;

    public String toString() {
        return "luyan = " + luyan;
    }
}
