/*
 * Holds release details read from JSON keys that match the field names exactly, inside the common
 * response envelope.
 */
package com.jaltalin.mengda.server.beans;

/**
 *
 * @Describe: 发布实体类
 */

public class ReleaseBean extends BaseBean<ReleaseBean> {
    /**
     * 新版本名字
     */
    public String name;
    /**
     * ID
     */
    public int id;
    /**
     * 新版本
     */
    public int number;
    /**
     * 发布描述
     */
    public String description;
    /**
     * URL更新
     */
    public String url;
    /**
     * 发布时间
     */
    public String addtime;
    /**
     * 是否更新
     */
    public int update;

    /**
     * Prints every release field except id, in the order name, number, update, description, url,
     * addtime.
     */
    public String toString() {
        return "name = " + name +
                "  number = " + number +
                "  update = " + update +
                "  description = " + description +
                "  url = " + url +
                "   addtime = " + addtime;
    }
}
