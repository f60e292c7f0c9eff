/*
 * Holds one article's fields inside the shared BaseBean response envelope; Gson maps the
 * release_time key onto releaseTime and reads the other keys by field name.
 */
package com.jaltalin.mengda.server.beans;

import com.google.gson.annotations.SerializedName;

/**
 *
 * @Describe: 文章详情bean
 */

public class ArticleBean extends BaseBean<ArticleBean> {
    /**
     * 文章ID
     */
    public int id;
    /**
     * 文章标题
     */
    public String title;
    /**
     * 文章图片
     */
    public String image;
    /**
     * 文章描述
     */
    public String desc;
    /**
     * 文章发布时间
     */
    @SerializedName("release_time")
    public String releaseTime;
    /**
     * 文章内容
     */
    public String content;

    /**
     * Joins every article field, including the full content body, into one line for logging.
     */
    public String toString() {
        return "id = " + id +
                "  title = " + title +
                "  image = " + image +
                "   desc = " + desc +
                "  releaseTime = " + releaseTime +
                "  content = " + content;
    }

}
