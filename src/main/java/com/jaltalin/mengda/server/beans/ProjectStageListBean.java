package com.jaltalin.mengda.server.beans;

import java.util.ArrayList;

/**
 *
 * @Describe: 融资意向期数列表实体
 */

public class ProjectStageListBean extends BaseBean<ArrayList<ProjectStageBean>> {
}
