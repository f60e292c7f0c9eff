/*
 * Acts as both envelope and item: data holds a list of BannerBean, and each element's id, image,
 * title and url describe one banner.
 */
package com.jaltalin.mengda.server.beans;

import java.util.ArrayList;

/**
 *
 * @Describe: 流动Banner实体类
 */

public class BannerBean extends BaseBean<ArrayList<BannerBean>> {
    /**
     * bannerID
     */
    public int id;
    /**
     * banner图片
     */
    public String image;
    /**
     * banner名字
     */
    public String title;
    /**
     * 文件跳转URL
     */
    public String url;

    /**
     * Lists the four banner fields only; envelope fields are left out.
     */
    public String toString() {
        return "id = " + id +
                "  image = " + image +
                "  title = " + title +
                "  url = " + url;
    }
}
