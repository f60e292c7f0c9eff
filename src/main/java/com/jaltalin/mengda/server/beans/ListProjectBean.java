package com.jaltalin.mengda.server.beans;

import java.util.ArrayList;

/**
 *
 * @Describe:  项目列表实体类
 */

public class ListProjectBean extends BaseBean<ArrayList<ProjectBean>> {
}
