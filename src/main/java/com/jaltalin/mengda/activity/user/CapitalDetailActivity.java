/*
 * Shows the user's fund details: two totals passed in by the caller, then a list of cash records
 * fetched from the server. onCreate reads the UserCashCountBean extra and binds the views and the
 * adapter. It then shows the error state when offline, or requests the cash list under a progress
 * dialog. The "cash_list" response fills the adapter and switches the MultiStateView to content or
 * empty. The empty view's text opens HomePageActivity.
 */
package com.jaltalin.mengda.activity.user;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.activity.main.HomePageActivity;
import com.jaltalin.mengda.adapter.DealDetailListAdapter;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.CashListBean;
import com.jaltalin.mengda.server.beans.UserCashCountBean;
import com.jaltalin.mengda.views.MultiStateView;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

/**
 * 资金明细
 */
public class CapitalDetailActivity extends BaseHasCallServerActivity implements View.OnClickListener {


    private TextView protocolInvestPriceTv;
    private TextView alreadyInvestPriceTv;
    private MultiStateView multiStateView;
    private ListView dealDetailListView;
    private DealDetailListAdapter dealDetailListAdapter;

    /**
     * Read from the "UserCashCount" intent extra; when it is null, the two totals keep the text
     * set in the layout.
     */
    private UserCashCountBean userCashCountBean;

    private CustomResponseListener responseListener = new CustomResponseListener(this) {
        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
            // Only the cash_list request is handled; a null or empty data list shows the empty
            // view instead of the list.
            if("cash_list".equals(url)){
                CashListBean cashListBean = (CashListBean) responBean;
                dealDetailListAdapter.update(cashListBean.data);
                dismissLoadProgressDialog();
                if(cashListBean.data == null || cashListBean.data.size() <= 0){
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                } else {
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
            }
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String errorMsg) {
            if("cash_list".equals(url)) {
                XJYToastUtil.showMessage(CapitalDetailActivity.this, errorMsg);
                dismissLoadProgressDialog();
            }
        }

        // Dismisses the dialog for any url and shows no message, unlike the fail path, which also
        // shows the server's error text.
        @Override
        protected void responseErrorListener(String url, VolleyError error) {
            dismissLoadProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, which uses it to fill the two totals.
        userCashCountBean = (UserCashCountBean) getIntent().getSerializableExtra("UserCashCount");
        initView();
        initEvent();
        // initAdapter needs the ListView and changeMultiStateViewEmptyTxt needs the
        // MultiStateView, so both run after initView.
        initAdapter();
        changeMultiStateViewEmptyTxt();
        // When offline, no request is made and no progress dialog is shown, so no callback is
        // needed to dismiss it.
        if(!application.networkIsAvailable()){
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        } else {
            RequestData.getIntanceof().requestCashList(this, UserInfoConstant.USER_INFO_BEAN.userId);
            showLoadProgressDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initView(){
        protocolInvestPriceTv = (TextView) findViewById(R.id.protocol_invest_price_tv);
        alreadyInvestPriceTv = (TextView) findViewById(R.id.already_invest_price_tv);
        multiStateView = (MultiStateView) findViewById(R.id.multi_state_view);
        dealDetailListView = (ListView) findViewById(R.id.deal_detail_list_view);
        if(userCashCountBean != null){
            // Both totals go through the wan_unit_str format string: moneyNiSum fills the protocol
            // amount and moneyInvested fills the amount already invested.
            protocolInvestPriceTv.setText(XJYStringTools.format(getString(R.string.wan_unit_str), userCashCountBean.moneyNiSum));
            alreadyInvestPriceTv.setText(XJYStringTools.format(getString(R.string.wan_unit_str), userCashCountBean.moneyInvested));
        }
    }

    private void initEvent(){

    }

    private void initAdapter() {
        dealDetailListAdapter = new DealDetailListAdapter(this);
        dealDetailListView.setAdapter(dealDetailListAdapter);
    }

    private void changeMultiStateViewEmptyTxt(){
        TextView projectEmptyTv  = (TextView) multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.project_empty_tv);
        // The prompt resource is formatted with the invest_str text and then parsed as HTML, so
        // markup in the resource is rendered; a tap on it reaches onClick.
        projectEmptyTv.setText(Html.fromHtml(XJYStringTools.format(getString(R.string.project_empty_prompt_str), getString(R.string.invest_str))));
        projectEmptyTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_empty_tv:
                startIntent(HomePageActivity.class);
                break;
        }
    }

    @Override
    protected boolean isNeedBack() {
        return true;
    }

    @Override
    protected int activityTitleId() {
        return R.string.capital_detail_str;
    }

    @Override
    protected int contentViewId() {
        return R.layout.capital_detail_layout;
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }
}
