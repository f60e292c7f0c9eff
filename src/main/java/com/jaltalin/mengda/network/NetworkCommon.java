/*
 * Holds the shared Volley request helper and a server base URL that can be changed at run time.
 */
package com.jaltalin.mengda.network;

/**
 * 网络公共配置：Volley请求单例，以及服务器地址（接口、图片和页面共用这一个地址）。
 * 地址取系统属性 mengda.server.url，未设置时指向本机。
 */
public class NetworkCommon {

    public static final VolleyRequest VOLLEY_REQUEST = VolleyRequest.getInstance();

    private static String serverUrl = System.getProperty("mengda.server.url", "http://127.0.0.1:8090/");

    public static String getServerUrl() {
        return serverUrl;
    }

    /**
     * CustomRequest reads the base URL in its constructor, so a change affects only requests
     * created afterwards.
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }
}
