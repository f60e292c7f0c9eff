/*
 * Booking screen for investing in a project. It shows the minimum amount of the project passed in
 * the "projectObj" extra, validates the amount the user types and sends a book_invest request with
 * the user id held in UserInfoConstant.USER_INFO_BEAN. The success and fail callbacks act only on
 * the book_invest url. Success closes the progress dialog, opens SubscribeResultActivity and
 * finishes this screen, while failure toasts the server message and closes the dialog. initView
 * binds the views before initEvent and refreshData touch them.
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
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.network.CustomResponseListener;
import com.jaltalin.mengda.network.RequestData;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.dravilia.core.utils.XJYStringTools;
import com.dravilia.core.utils.XJYToastUtil;

/**
 * Describe:预约投资项目
 */
public class SubscribeApplyActivity extends BaseHasCallServerActivity implements View.OnClickListener {

    private EditText minInvestMoneyEditText;
    private TextView minInvestTxt;
    private Button commitBtn;
    /**
     * When null, no minimum is shown and commits are ignored.
     */
    private ProjectBean projectBean;
    private int investMoney;

    private CustomResponseListener responseListener = new CustomResponseListener(this) {

        @Override
        protected <T> void responseSuccessListener(String orderSignStr, String url, T responBean) {
            if ("book_invest".equals(url)) {
                dismissLoadProgressDialog();
                // Opens the result screen with no extras and closes this one, so going back does
                // not return to the form.
                startIntent(SubscribeResultActivity.class);
                finish();
            }
        }

        @Override
        protected void responseFailListener(String orderSignStr, String url, String message) {
            if ("book_invest".equals(url)) {
                XJYToastUtil.showMessage(SubscribeApplyActivity.this, message);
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
        projectBean = (ProjectBean) getIntent().getSerializableExtra("projectObj");
        initView();
        initEvent();
        refreshData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        minInvestMoneyEditText = (EditText) findViewById(R.id.min_invest_money_edit_text);
        minInvestTxt = (TextView) findViewById(R.id.min_invest_txt);
        commitBtn = (Button) findViewById(R.id.commit_btn);
    }

    private void initEvent() {
        commitBtn.setOnClickListener(this);
    }

    private void refreshData() {
        if (projectBean != null) {
            minInvestTxt.setText(XJYStringTools.format(getString(R.string.min_invester_money_str),
                    projectBean.minMoney));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_btn:
                if (projectBean != null) {
                    // The checks run in order (empty, then length, then minimum), and each failure
                    // toasts and breaks out, so no request is made.
                    String minInvestStr = minInvestMoneyEditText.getText().toString().trim();
                    if (XJYStringTools.isEmpty(minInvestStr)) {
                        XJYToastUtil.showMessage(this, "请输入预约投资金额");
                        break;
                    }
                    // Trimmed input of six or more characters is refused, so the longest accepted
                    // text is five characters such as "99999", and Integer.valueOf cannot
                    // overflow.
                    if (minInvestStr.length() >= 6) {
                        XJYToastUtil.showMessage(this, "您输入的预约金额超过限制");
                        break;
                    }
                    investMoney = Integer.valueOf(minInvestStr);
                    // An amount equal to minMoney is allowed; only smaller amounts are rejected,
                    // with the minimum-amount text as the message.
                    if (investMoney < projectBean.minMoney) {
                        XJYToastUtil.showMessage(this, XJYStringTools.format(getString(R.string
                                .min_invester_money_str), projectBean
                                .minMoney));
                        break;
                    }
                    // The request is sent before the dialog is shown, and the listener above
                    // closes the dialog on success or failure for book_invest.
                    RequestData.getIntanceof().requestBookInvest(this, UserInfoConstant.USER_INFO_BEAN.userId, projectBean.pid,
                            investMoney);
                    showLoadProgressDialog();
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
        return R.string.subscribe_apply_str;
    }

    @Override
    protected int contentViewId() {
        return R.layout.subscribe_apply_layout;
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        return responseListener;
    }
}
