package com.jaltalin.mengda.server.beans;

import java.util.ArrayList;

/**
 *
 * @Describe:  推荐项目实体类
 */

public class RecommendProjectBean extends BaseBean<ArrayList<ProjectBean>> {
}
