/*
 * Screen where the user pays the intention money for an amount chosen on the previous screen. The
 * project id and amount arrive as intent extras, a tip shows the derived intention sum, and a bank
 * list is filled through SupportBankListAdapter. The confirm button sends an invest_add request
 * with the user id held in UserInfoConstant.USER_INFO_BEAN and then shows a progress dialog. The
 * success and fail callbacks act only on the invest_add url: success closes the dialog, toasts and
 * finishes the screen, while failure toasts the server message and closes the dialog.
 */
package com.jaltalin.mengda.activity.invest;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.adapter.SupportBankListAdapter;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.SupportBankBean;
import com.jaltalin.mengda.views.InScrollListView;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

import java.util.ArrayList;

/**
 * 支付意向金页面
 */
public class PayIntentionMoneyActivity extends BaseHasCallServerActivity implements View.OnClickListener{


    private TextView intentionTipsTxt;
    private InScrollListView supportBankListView;
    private Button confirmPayBtn;

    /**
     * Defaults to 0 when the extra is missing, as investMoney does.
     */
    private long projectId;
    private int investMoney;
    private ArrayList<SupportBankBean> supportBankBeans;
    private SupportBankListAdapter supportBankListAdapter;

    private CustomResponseListener responseListener = new CustomResponseListener(this){

        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
            if ("invest_add".equals(url)) {
                dismissLoadProgressDialog();
                XJYToastUtil.showMessage(PayIntentionMoneyActivity.this,"拟投资金额提交成功");
                finish();
            }
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String message) {
            if ("invest_add".equals(url)) {
                XJYToastUtil.showMessage(PayIntentionMoneyActivity.this,message);
                dismissLoadProgressDialog();
            }
        }

        @Override
        protected void responseErrorListener(String url, VolleyError error) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getIntent().getLongExtra("projectId",0);
        investMoney = getIntent().getIntExtra("investMoney",0);
        supportBankBeans = new ArrayList<SupportBankBean>();
        // The loop runs once, so the adapter receives a single SupportBankBean built with its
        // default constructor.
        for(int i = 0 ; i < 1 ; i++){
            SupportBankBean supportBankBean = new SupportBankBean();
            supportBankBeans.add(supportBankBean);
        }
        initView();
        initEvent();
        initAdapter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initView(){
        intentionTipsTxt = (TextView) findViewById(R.id.intention_tips_txt);
        // investMoney*10000 is computed as an int before the double multiply. An amount of 5 gives
        // 50000 and then 500.0, which is formatted into the HTML tip. The previous screen's
        // five-character cap (99999 gives 999990000) stays within the int range.
        intentionTipsTxt.setText(Html.fromHtml(XJYStringTools.format(getString(R.string.intention_to_gold_str),investMoney*10000*0.01)));

        supportBankListView = (InScrollListView) findViewById(R.id.support_bank_list);

        confirmPayBtn = (Button) findViewById(R.id.confirm_pay_btn);
    }

    private void initEvent(){
        confirmPayBtn.setOnClickListener(this);
    }

    private void initAdapter(){
        supportBankListAdapter = new SupportBankListAdapter(this);
        supportBankListView.setAdapter(supportBankListAdapter);
        supportBankListAdapter.update(supportBankBeans);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.confirm_pay_btn:
                // Without a network, the request is not sent and no dialog is shown.
                if(!application.networkIsAvailable()){
                    XJYToastUtil.showMessage(this , R.string.network_error_str);
                    return ;
                }
                // Sends the project id and amount as read in onCreate, so a missing extra sends 0.
                RequestData.getIntanceof().requestInvestAdd(this,UserInfoConstant.USER_INFO_BEAN.userId,projectId,investMoney);
                showLoadProgressDialog();
                break;
        }
    }

    /**
     * 全角字符转半角字符
     */
    public String toDBC(String input) {
        // toCharArray works on a copy of the characters, so the input string itself is left as it
        // was.
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            // 12288 is the ideographic space and becomes an ASCII space (32). Full-width forms
            // 65281 to 65374 move down by 65248 onto ASCII 33 to 126, so 'Ａ' (65313) becomes 'A'
            // (65). All other characters pass through unchanged.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }if (c[i]> 65280&& c[i]< 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    @Override
    protected boolean isNeedBack() {
        return true;
    }

    @Override
    protected int activityTitleId() {
        return R.string.pay_intention_money_str;
    }

    @Override
    protected int contentViewId() {
        return R.layout.pay_intention_money_layout;
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }
}
