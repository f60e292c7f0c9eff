package com.jaltalin.mengda.server.beans;

import com.google.gson.annotations.SerializedName;

/**
 *
 * @Describe:  讨论/问答 bean
 */

public class DiscussAskBean extends BaseBean<DiscussAskBean> {
    /**
     * 作品讨论/问答 ID
     */
    @SerializedName("askid")
    public int askId;
    /**
     * 问答、讨论数
     */
    @SerializedName("reply_num")
    public int replyNum;

    /**
     * 回复添加、评论时间
     */
    @SerializedName("addtime")
    public String addTime;
    /**
     * 是否有附件，其中路径是json
     */
    public String misuotu;
    /**
     * 提问、评论用户姓名
     */
    @SerializedName("username")
    public String userName;
    /**
     *
     * 用户添加回复评论的内容
     */
    public String content;
}
