/*
 * Callback contract used by CustomRequest, with one method for a reply with error_code 0, one for
 * a non-zero error_code carrying the server's message, and one for transport or parse failures.
 */
package com.jaltalin.mengda.network;

import android.content.Context;

import com.android.volley.VolleyError;

/**
 * 服务器回调：第二个参数是请求名（如 "user_login"），第一个是请求的签名串（可能为null）。
 * 构造时传入的context（可以为null）不使用。
 */
public abstract class CustomResponseListener {

    public CustomResponseListener(Context context) {
    }

    /** error_code 为 0 的回复 */
    protected abstract <T> void responseSuccessListener(String orderSignStr, String requestType, T responseBean);

    /** error_code 非 0 的回复，message 是服务器的 msg */
    protected abstract void responseFailListener(String orderSignStr, String requestType, String message);

    /** 网络错误、服务器错误或解析错误 */
    protected abstract void responseErrorListener(String requestType, VolleyError error);
}
