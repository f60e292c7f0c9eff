package com.jaltalin.mengda.server.beans;

import java.util.ArrayList;

/**
 *
 * @Describe: 省份/城市列表
 */
public class CityListBean extends BaseBean<ArrayList<CityListBean>> {
    /**
     * 省份/城市ID
     */
    public int id;
    /**
     * 省份/城市名称
     */
    public String name;
}
