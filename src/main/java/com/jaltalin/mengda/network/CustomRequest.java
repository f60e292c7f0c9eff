/*
 * Volley request that posts a form and turns the JSON reply into a bean. Volley calls getParams
 * for the body, then parseNetworkResponse on a worker thread to build the bean. deliverResponse
 * then splits on errorCode and stores the user after a successful login before calling the
 * listener. Transport and parse failures go through deliverError.
 */
package com.jaltalin.mengda.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.server.beans.BaseBean;
import com.jaltalin.mengda.server.beans.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 把表单POST到 服务器地址 + 请求名，用Gson把UTF-8的JSON回复解析成bean：
 * error_code 为 0 时回调成功，否则回调失败并带上服务器的 msg；网络错误也交给listener。
 */
public class CustomRequest<T> extends Request<T> {

    private static final Gson GSON = new Gson();

    private final String requestType;
    private final Map<String, String> params;
    private final String orderSignStr;
    private final Class<T> responeBeanClass;
    private final CustomResponseListener listener;

    public CustomRequest(int method, String url, Map<String, String> params, String orderSignStr, Class<T> responeBeanClass,
                         CustomResponseListener listener, Response.ErrorListener errorListener) {
        super(method, NetworkCommon.getServerUrl() + url, errorListener);
        // Kept without the base so that listeners and the login check compare plain request names.
        this.requestType = url;
        this.params = params;
        this.orderSignStr = orderSignStr;
        this.responeBeanClass = responeBeanClass;
        this.listener = listener;
        // 所有请求同一个URL只是参数不同，不能按URL缓存
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> form = new HashMap<>();
        // Copies into a new map: null params give an empty form, and null values are sent as empty
        // strings.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet())
                form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return form;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset from the Content-Type header, or UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(GSON.fromJson(json, responeBeanClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure, including malformed JSON or a bean class Gson cannot fill, reaches
            // deliverError as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // The cast requires T to be a BaseBean subclass, since errorCode and errorMsg are read
        // from it.
        BaseBean<?> bean = (BaseBean<?>) response;
        if (bean.errorCode == 0) {
            // 登录成功后保存当前用户，界面随后就读它
            if ("user_login".equals(requestType))
                UserInfoConstant.USER_INFO_BEAN = ((UserInfoBean) response).data;
            listener.responseSuccessListener(orderSignStr, requestType, response);
        } else {
            listener.responseFailListener(orderSignStr, requestType, bean.errorMsg);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // Volley's base implementation calls the error listener given to the constructor; the
        // custom listener is called after it.
        super.deliverError(error);
        listener.responseErrorListener(requestType, error);
    }
}
