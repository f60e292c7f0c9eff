/*
 * Confirmation screen for joining a project's investment: it reads the project passed in the
 * "projectObj" extra, shows its minimum amount and checks the amount the user types. onCreate
 * binds the views in initView before initEvent and refreshData use them. A valid amount is not
 * sent to the server from here. Instead the project id and amount are passed in a Bundle to
 * PayIntentionMoneyActivity, and this screen closes.
 */
package com.jaltalin.mengda.activity.invest;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

/**
 * 参与投资确认页面
 */
public class InvestApplyActivity extends BaseHasCallServerActivity implements View.OnClickListener{


    private EditText minInvestMoneyEditText;
    private TextView minInvestTxt;
    private Button commitBtn;

    /**
     * Project received through the intent. When it is null, the minimum text stays unset and the
     * commit button does nothing.
     */
    private ProjectBean projectBean;
    /**
     * Set from the input on each commit once the input passes the empty and length checks.
     */
    private int investMoney;

    private CustomResponseListener responseListener = new CustomResponseListener(this){

        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String message) {
        }

        @Override
        protected void responseErrorListener(String url, VolleyError error) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectBean = (ProjectBean) getIntent().getSerializableExtra("projectObj");
        initView();
        initEvent();
        refreshData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initView(){
        minInvestMoneyEditText = (EditText) findViewById(R.id.min_invest_money_edit_text);
        minInvestTxt = (TextView) findViewById(R.id.min_invest_txt);
        commitBtn = (Button) findViewById(R.id.commit_btn);
    }

    private void initEvent(){
        commitBtn.setOnClickListener(this);
    }

    private void refreshData(){
        if(projectBean != null){
            // The min_invester_money_str resource is used as a format string, with the project's
            // minimum amount filled in. The same text is reused as the error toast in onClick.
            minInvestTxt.setText(XJYStringTools.format(getString(R.string.min_invester_money_str),projectBean.minMoney));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.commit_btn:
                if(projectBean != null){
                    // The input is trimmed first, so surrounding spaces count neither toward
                    // emptiness nor toward the length limit.
                    String minInvestStr = minInvestMoneyEditText.getText().toString().trim();
                    if(XJYStringTools.isEmpty(minInvestStr)){
                        XJYToastUtil.showMessage(this,"请输入拟投资金额");
                        break;
                    }
                    // At most five characters get through: "99999" passes and "100000" is
                    // rejected, which keeps the parsed value far inside the int range.
                    if(minInvestStr.length() >= 6){
                        XJYToastUtil.showMessage(this,"您输入的拟投资金额超过限制");
                        break;
                    }
                    investMoney = Integer.valueOf(minInvestStr);
                    // Amounts below the project's minimum are refused, while an amount equal to
                    // the minimum is accepted.
                    if(investMoney < projectBean.minMoney){
                        XJYToastUtil.showMessage(this, XJYStringTools.format(getString(R.string
                                .min_invester_money_str),projectBean
                                .minMoney));
                        break;
                    }
                    // PayIntentionMoneyActivity reads these same "projectId" and "investMoney"
                    // keys, so the names must match on both sides.
                    Bundle bundle = new Bundle();
                    bundle.putLong("projectId",projectBean.pid);
                    bundle.putInt("investMoney",investMoney);
                    dismissLoadProgressDialog();
                    startIntent(PayIntentionMoneyActivity.class,bundle);
                    // Finishing removes this screen from the back stack, so going back from the
                    // payment screen does not return here.
                    finish();
                }
                break;
        }
    }

    @Override
    protected boolean isNeedBack() {
        return true;
    }

    @Override
    protected int activityTitleId() {
        return R.string.invest_apply_str;
    }

    @Override
    protected int contentViewId() {
        return R.layout.invest_apply_layout;
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }
}
