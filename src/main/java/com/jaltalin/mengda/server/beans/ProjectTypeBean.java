/*
 * Serves as envelope and list item for project types: data holds the list, and each element gives
 * id, name and img.
 */
package com.jaltalin.mengda.server.beans;

import java.util.ArrayList;

/**
 *
 * @Describe: 项目类型-项目筛选
 */

public class ProjectTypeBean extends BaseBean<ArrayList<ProjectTypeBean>> {
    /**
     * 项目fragment选择类型
     */
    public int id;
    /**
     * 项目fragment选择类型
     */
    public String name;
    /**
     * 项目fragment选择小点的颜色
     */
    public String img;
    /**
     * 项目类型 选择 对应的颜色
     */
    public int drawableResId = -1;

    /**
     * Prints id and name only.
     */
    public String toString() {
        return "id = " + id +
                "  name = " + name;
    }
}
