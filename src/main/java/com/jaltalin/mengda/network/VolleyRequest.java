/*
 * Queues Volley POST requests built as CustomRequest objects on one lazily created RequestQueue
 * and sends every reply to one shared CustomResponseListener. The requestPost methods pass the
 * POST method into requestHttpParams or requestHttpNoParams, which build the request, attach the
 * current listener and add it to the queue. The queue and the default listener are both created on
 * first use from the context of that first call. setCustomResponseListener swaps the listener for
 * requests built after it.
 */
package com.jaltalin.mengda.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jaltalin.mengda.server.beans.BaseBean;

import java.util.HashMap;

public class VolleyRequest {

    private RequestQueue mRequestQueue;

    private static VolleyRequest mInstance;

    private CustomResponseListener mResponeListener;

    private VolleyRequest() {

    }

    public synchronized static VolleyRequest getInstance() {
        if (null == mInstance)
            mInstance = new VolleyRequest();
        return mInstance;
    }

    public RequestQueue getRequestQueue(Context context) {

        // Built from the application context, so the queue does not hold on to the first caller's
        // Activity; later calls reuse it whatever context they pass.
        if (null == mRequestQueue)
            mRequestQueue = Volley.newRequestQueue(context
                    .getApplicationContext());

        return mRequestQueue;
    }

    public <T> void addToRequestQuene(Context context, Request<T> request) {
        getRequestQueue(context).add(request);
    }

    public <T> void requestPostHttpParams(Context context, String url, HashMap<String, String> params, Class<T> responeBeanClass) {
        // Passes null as the order sign string for requests that have none.
        requestHttpParams(context, Request.Method.POST, url, params, null, responeBeanClass);
    }

    public <T> void requestPostHttpParams(Context context, String url, HashMap<String, String> params, String orderSignStr, Class<T> responeBeanClass) {
        requestHttpParams(context, Request.Method.POST, url, params, orderSignStr, responeBeanClass);
    }


    public void requestPostHttpNoParams(Context context, String url, Class<BaseBean> responeBeanClass) {
        requestHttpNoParams(context, Request.Method.POST, url, null, responeBeanClass);
    }

    public <T> void requestHttpParams(Context context, int method, String url, HashMap<String, String> params, String orderSignStr, Class<T> responeBeanClass) {
        // The listener attached is whatever mResponeListener holds when the request is built; the
        // inline Volley error listener has an empty body.
        CustomRequest<T> request = new CustomRequest<T>(method, url, params, orderSignStr, responeBeanClass, getCustomResponseListener(context), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        addToRequestQuene(context, request);
    }

    public void requestHttpNoParams(Context context, int method, String url, String orderSignStr, Class<BaseBean> responeBeanClass) {
        // Same steps as requestHttpParams but with no fields and the reply type fixed to BaseBean.
        CustomRequest<BaseBean> request = new CustomRequest<BaseBean>(method, url, null, orderSignStr, responeBeanClass, getCustomResponseListener(context), new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        addToRequestQuene(context, request);
    }

    public void setCustomResponseListener(CustomResponseListener customResponseListener) {
        mResponeListener = customResponseListener;
    }

    /**
     * If no listener has been set, creates one with three empty callbacks, bound to the context of
     * this call, and keeps it for all later requests until setCustomResponseListener replaces it.
     */
    public CustomResponseListener getCustomResponseListener(Context context) {
        if (null == mResponeListener) {
            mResponeListener = new CustomResponseListener(context) {
                @Override
                protected <T> void responseSuccessListener(String orderSignStr, String requestType, T responseBean) {

                }

                @Override
                protected void responseErrorListener(String requestType, VolleyError error) {

                }

                @Override
                protected void responseFailListener(String orderSignStr, String requestType, String message) {

                }
            };
        }

        return mResponeListener;
    }
}
