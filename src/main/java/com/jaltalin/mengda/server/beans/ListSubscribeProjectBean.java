package com.jaltalin.mengda.server.beans;

import java.util.ArrayList;

/**
 *
 * @Describe:  我关注的实体类
 */

public class ListSubscribeProjectBean extends BaseBean<ArrayList<SubscribeProjectBean>> {
}
