package com.jaltalin.mengda.server.beans;

/**
 *
 * @Describe: 热门项目Bean
 */

public class HotProjectBean extends BaseBean<ProjectBean> {

}
