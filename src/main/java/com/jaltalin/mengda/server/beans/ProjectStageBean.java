package com.jaltalin.mengda.server.beans;

import java.io.Serializable;

/**
 *
 * @Describe:融资意向期数实体
 */

public class ProjectStageBean implements Serializable {

    /**
     * 融资意向期数
     */
    public String stage;
    /**
     * 融资意向期数 对应的时间
     */
    public String time;

}
