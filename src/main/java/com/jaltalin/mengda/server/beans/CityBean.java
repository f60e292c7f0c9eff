/*
 * Holds one image path as a response bean whose data is another CityBean.
 */
package com.jaltalin.mengda.server.beans;

/**
 *
 * @Describe: 启动页Bean
 */

public class CityBean extends BaseBean<CityBean> {
    /**
     * 启动页图片路径
     */
    public String image;

    public String toString() {
        return
                "image = " + image;
    }
}
