/*
 * Pairs an image path with its Base64 text inside the common response envelope.
 */
package com.jaltalin.mengda.server.beans;

/**
 *
 * @Describe:  Image Bean
 */

public class ImageBean extends BaseBean<ImageBean> {
    /**
     * 图片路径
     */
    public String picPath;
    /**
     * 图片Base64
     */
    public String imageBase64;


    /**
     * Prints only picPath; imageBase64 is left out.
     */
    public String toString() {
        return "picPath = " + picPath;
    }
}
