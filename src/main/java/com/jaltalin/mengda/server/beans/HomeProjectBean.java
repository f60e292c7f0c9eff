/*
 * Pairs a list of projects with an int view type; PROJECT is 1 and SECTION 0 here, the reverse of
 * ProjectBean.
 */
package com.jaltalin.mengda.server.beans;

import java.util.ArrayList;

/**
 *
 * @Describe:  分类 bean
 */

public class HomeProjectBean {
    public int viewType;
    public static final int PROJECT = 1;
    public static final int SECTION = 0;

    public ArrayList<ProjectBean> projectBeans;
}
