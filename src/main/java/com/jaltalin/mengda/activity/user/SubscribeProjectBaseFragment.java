package com.jaltalin.mengda.activity.user;

import com.jaltalin.mengda.server.beans.SubscribeProjectBean;

import java.util.ArrayList;

/**
 * 个人中心"预约项目"列表页的基类，列表元素为预约的项目
 */
public abstract class SubscribeProjectBaseFragment extends MyProjectBaseFragment {

    /** 已加载的预约项目，刷新时置为null */
    protected ArrayList<SubscribeProjectBean> subscribeProjectBeans;
}
