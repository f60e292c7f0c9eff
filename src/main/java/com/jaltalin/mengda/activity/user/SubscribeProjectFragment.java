/*
 * Shows the signed-in user's subscribed projects as a paged list that can be refreshed and
 * extended. The list state (subscribeProjectBeans, currentPage, multiStateView) is inherited
 * rather than declared here. onRefreshStart and onLoadMoreItem request a page for
 * UserInfoConstant.USER_INFO_BEAN.userId, and the success callback either replaces or extends the
 * list, updates the adapter, and switches the view between content and empty. isShowed decides
 * whether to fetch afresh or rebind cached data. When no network is available, the view switches
 * to its error state and no request is made.
 */
package com.jaltalin.mengda.activity.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.adapter.SubscribeProjectListAdapter;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.ListSubscribeProjectBean;
import com.jaltalin.mengda.views.MultiStateView;
import com.jaltalin.mengda.views.smarttab.utils.v4.FragmentPagerItem;

public class SubscribeProjectFragment extends SubscribeProjectBaseFragment{
    private SubscribeProjectListAdapter subscribeProjectListAdapter;
    /**
     * Holds the last page response. Its pageCount bounds load-more, and it stays null until the
     * first page arrives.
     */
    private ListSubscribeProjectBean listProjectBean;
    
    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        FragmentPagerItem.getPosition(getArguments());
        initAdapter();
        changeMultiStateViewEmptyTxt(getString(R.string.subscribe_str));
    }

    @Override
    protected void onRefreshStart(){
        // Nulling the list makes the next success callback replace the data instead of appending
        // to the old list.
        subscribeProjectBeans=null;
        // Without a network no request is sent, but refreshComplete is still called to end the
        // refresh.
        if(!application.networkIsAvailable()){
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            refreshComplete();
            return;
        }
        RequestData.getIntanceof().requestGetBookInvestList(getActivity(),UserInfoConstant.USER_INFO_BEAN.userId,currentPage);
    }

    @Override
    protected void onLoadMoreItem(){
        // Does nothing until a page has loaded. With pageCount 3, a currentPage of 3 stops loading
        // through refreshLoadFinish(false), while a currentPage of 2 moves to 3 and requests that
        // page.
        if(listProjectBean!=null){
            if(currentPage>=listProjectBean.pageCount){
                refreshLoadFinish(false);
            }else{
                currentPage++;
                RequestData.getIntanceof().requestGetBookInvestList(getActivity(),UserInfoConstant.USER_INFO_BEAN.userId,currentPage);
            }
        }
    }

    private void initAdapter(){
        subscribeProjectListAdapter=new SubscribeProjectListAdapter(getActivity());
        setPagingListAdapter(subscribeProjectListAdapter);
    }
    private CustomResponseListener responseListener=new CustomResponseListener(getActivity()){
        @Override
        protected <T> void responseSuccessListener(String orderSignStr,String requestTag,T responBean){
            if("get_bookinvest_list".equals(requestTag)){
                listProjectBean=(ListSubscribeProjectBean)responBean;
                // A null list means a refresh, so the page data becomes the list; otherwise the
                // page is appended after the earlier pages.
                if(subscribeProjectBeans==null){
                    subscribeProjectBeans=listProjectBean.data;
                }else{
                    subscribeProjectBeans.addAll(listProjectBean.data);
                }
                subscribeProjectListAdapter.update(subscribeProjectBeans);

                // The null check covers a page whose data field was null, which shows the empty
                // state.
                if(subscribeProjectBeans!=null&&subscribeProjectBeans.size()>0){
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }else{
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
                // Page 1 ends the refresh and records whether more pages exist from pageCount.
                // Later pages end the load-more with the same count instead.
                if(currentPage==1){
                    refreshComplete();
                    refreshHasMoreItem(listProjectBean.pageCount);
                }else{
                    refreshLoadFinish(listProjectBean.pageCount);
                }
            }
        }

        @Override
        protected void responseFailListener(String orderSignStr,String requestTag,String requestError){
            if("get_bookinvest_list".equals(requestTag)){
                // For this tag, a fail reply and a transport error are handled alike, through the
                // inherited onPageRequestFailed.
                onPageRequestFailed();
            }
        }

        @Override
        protected void responseErrorListener(String requestTag,VolleyError error){
            if("get_bookinvest_list".equals(requestTag)){
                onPageRequestFailed();
            }
        }
    };

    @Override
    protected CustomResponseListener initCustomResponseListener(){
        return responseListener;
    }

    @Override
    protected void isShowed(){
        if(!application.networkIsAvailable()){
            if(multiStateView!=null){
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
            return;
        }
        // With no cached list, paging restarts at page 1 and a refresh is triggered. Otherwise the
        // cached list is rebound without a request, and the load-more state is restored from the
        // last pageCount.
        if(subscribeProjectBeans==null){
            currentPage=1;
            autoRefreshList();
        }else{
            subscribeProjectListAdapter.update(subscribeProjectBeans);
            if(listProjectBean!=null){
                refreshLoadFinish(listProjectBean.pageCount);
            }
        }
    }
}
