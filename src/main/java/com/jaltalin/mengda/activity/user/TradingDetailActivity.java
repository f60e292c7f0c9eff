/*
 * Shows the details of one order. The project bean passed in the intent under "projectObj" fills
 * the order number, the date, the intention and final-payment amounts with their paid states, and
 * a payment tips text, and a list of supported banks sits below. onCreate reads the bean, builds
 * the bank rows, binds the views, attaches the adapter and then fills the texts. This order is
 * required because refreshData writes into the views that initView finds. The server listener only
 * dismisses the progress dialog on a transport error, and the click handler is empty.
 */
package com.jaltalin.mengda.activity.user;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.adapter.SupportBankListAdapter;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.server.beans.SupportBankBean;
import com.jaltalin.mengda.utils.Common;
import com.jaltalin.mengda.views.InScrollListView;
import com.dravilia.core.utils.XJYStringTools;

import java.util.ArrayList;

public class TradingDetailActivity extends BaseHasCallServerActivity implements View.OnClickListener{
    private TextView tradingDetailTipsTv;
    private TextView orderNumTv;
    private TextView orderDateTv;
    private TextView dealWithIntentionTv;
    private TextView intentionPayStatusTv;
    private TextView dealFinalPaymentTv;
    private TextView paymentPayStatusTv;
    private InScrollListView supportBankListView;
    private TextView payInfoTv;
    private SupportBankListAdapter supportBankListAdapter;
    /**
     * Read as a Serializable extra. If it is null, refreshData skips every text, so the views keep
     * their layout contents.
     */
    private ProjectBean projectBean;
    /**
     * Rows for the supported-bank list. onCreate fills them before initAdapter hands the list to
     * the adapter.
     */
    private ArrayList<SupportBankBean> supportBankBeans;

    @Override
    protected boolean isNeedBack(){
        return true;
    }

    @Override
    protected int activityTitleId(){
        return R.string.trading_detail_str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        projectBean=(ProjectBean)getIntent().getSerializableExtra("projectObj");
        supportBankBeans=new ArrayList<SupportBankBean>();
        // The loop body runs once, so the adapter receives a list holding exactly one
        // default-constructed SupportBankBean.
        for(int i=0;i<1;i++){
            SupportBankBean supportBankBean=new SupportBankBean();
            supportBankBeans.add(supportBankBean);
        }
        initView();
        initEvent();
        initAdapter();
        refreshData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int contentViewId(){
        return R.layout.trading_detail_layout;
    }

    private void initView(){
        tradingDetailTipsTv=(TextView)findViewById(R.id.trading_detail_tips_tv);
        orderNumTv=(TextView)findViewById(R.id.order_num_tv);
        orderDateTv=(TextView)findViewById(R.id.order_date_tv);
        dealWithIntentionTv=(TextView)findViewById(R.id.deal_with_intention_tv);
        intentionPayStatusTv=(TextView)findViewById(R.id.intention_pay_status_tv);
        dealFinalPaymentTv=(TextView)findViewById(R.id.deal_final_payment_tv);
        paymentPayStatusTv=(TextView)findViewById(R.id.payment_pay_status_tv);
        supportBankListView=(InScrollListView)findViewById(R.id.support_bank_list);
        payInfoTv=(TextView)findViewById(R.id.pay_info_tv);
    }

    private void initEvent(){

    }

    private void initAdapter(){
        // The adapter is created, attached to the list view, and then given supportBankBeans,
        // which must already be built by onCreate.
        supportBankListAdapter=new SupportBankListAdapter(this);
        supportBankListView.setAdapter(supportBankListAdapter);
        supportBankListAdapter.update(supportBankBeans);
    }

    private void refreshData(){
        if(projectBean!=null){
            // The title is passed as a format argument to getString here. The next lines instead
            // pass the raw template and the value to XJYStringTools.format.
            tradingDetailTipsTv.setText(XJYStringTools.format(getString(R.string.trading_detail_tips_str,projectBean.title)));
            orderNumTv.setText(XJYStringTools.format(getString(R.string.order_number_str),projectBean.orderNum));
            orderDateTv.setText(XJYStringTools.format(getString(R.string.order_date_str),projectBean.orderTime));
            // The amount is formatted by Common.formatMoney and the whole string is parsed with
            // Html.fromHtml, so markup in the string resource is rendered as styled text.
            dealWithIntentionTv.setText(Html.fromHtml(XJYStringTools.format(getString(R.string.deal_with_intention_str),Common.formatMoney(projectBean.orderMoney))));
            // Only 0 means unpaid; any other status, for example 1 or 2, shows the paid text. The
            // final payment below follows the same rule with tailStatus.
            if(projectBean.orderStatus==0){
                intentionPayStatusTv.setText(R.string.did_not_pay_str);
            }else{
                intentionPayStatusTv.setText(R.string.have_to_pay_str);
            }
            dealFinalPaymentTv.setText(Html.fromHtml(XJYStringTools.format(getString(R.string.deal_final_payment_str),Common.formatMoney(projectBean.tailMoney))));
            if(projectBean.tailStatus==0){
                paymentPayStatusTv.setText(R.string.did_not_pay_str);
            }else{
                paymentPayStatusTv.setText(R.string.have_to_pay_str);
            }
            // The tips resource is also passed through Html.fromHtml so its markup is rendered.
            payInfoTv.setText(Html.fromHtml(getString(R.string.pay_tips_str)));
        }
    }

    @Override
    public void onClick(View v){
    }

    private CustomResponseListener responseListener=new CustomResponseListener(this){
        @Override
        protected <T> void responseSuccessListener(String orderSignStr,String requestTag,T responBean){
        }

        @Override
        protected void responseFailListener(String orderSignStr,String requestTag,String requestError){
        }

        @Override
        protected void responseErrorListener(String requestTag,VolleyError error){
            // Only transport errors do anything here, by dismissing the progress dialog. The
            // success and fail callbacks are empty, and this screen issues no request of its own.
            dismissLoadProgressDialog();
        }
    };

    @Override
    protected CustomResponseListener initCustomResponseListener(){
        return responseListener;
    }
}
