package com.jaltalin.mengda.server.beans;

import java.util.ArrayList;

/**
 *
 * @Describe:  用户--项目创建者列表Bean
 */

public class UserListBean extends BaseBean<ArrayList<UserInfoBean>> {
}
