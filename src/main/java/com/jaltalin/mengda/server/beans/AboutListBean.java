package com.jaltalin.mengda.server.beans;

/**
 *
 * @Describe:  关于我们
 */

public class AboutListBean extends BaseBean<AboutListBean> {
    /**
     * 关于我们标题
     */
    public String title;
    /**
     * 关于我们内容
     */
    public String content;
}
