package com.jaltalin.mengda.server.beans;

import java.util.ArrayList;

/**
 *
 * @Describe:  项目成员列表实体
 */

public class ProjectTeamListBean extends BaseBean<ArrayList<ProjectTeamBean>> {
}
