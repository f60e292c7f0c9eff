/*
 * Plain holder for one area record, nesting child areas of the same type in childrenList to form a
 * tree.
 */
package com.jaltalin.mengda.server.beans;

import java.util.ArrayList;

public class AreaBean {
    public String areaCode;
    public long areaId;
    public long parentAreaId;
    public String fullName;
    public String areaName;
    public String baiduCityCode;
    public int areaType;

    public ArrayList<AreaBean> childrenList;
}
