package com.jaltalin.mengda.server.beans;

import java.util.ArrayList;

/**
 *
 * @Describe:  讨论/问答列表
 */

public class DiscussAskListBean extends BaseBean<ArrayList<DiscussAskBean>> {
}
