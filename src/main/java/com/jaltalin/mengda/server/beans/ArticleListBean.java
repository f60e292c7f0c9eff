package com.jaltalin.mengda.server.beans;

import java.util.ArrayList;

/**
 *
 * @Describe:  文章列表实体类
 */

public class ArticleListBean extends BaseBean<ArrayList<ArticleBean>> {
}
