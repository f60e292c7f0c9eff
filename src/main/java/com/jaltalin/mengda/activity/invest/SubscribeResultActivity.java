/*
 * Confirmation page shown after a booking request: it takes its layout, title and swipe-back from
 * the base activity and closes when its one button is tapped.
 */
package com.jaltalin.mengda.activity.invest;

import android.os.Bundle;
import android.view.View;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.base.BaseHasCallServerActivity;
import com.jaltalin.mengda.network.CustomResponseListener;

/**
 * 预约结果：预约申请提交成功后的提示页
 */
public class SubscribeResultActivity extends BaseHasCallServerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup works here because the base onCreate has already set the content view.
        findViewById(R.id.subscribe_result_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isNeedBack() {
        return true;
    }

    @Override
    protected int activityTitleId() {
        return R.string.subscribe_result_str;
    }

    @Override
    protected int contentViewId() {
        return R.layout.activity_subscribe_result;
    }

    @Override
    protected CustomResponseListener initCustomResponseListener() {
        // Returning null keeps whatever listener the shared request object already holds.
        return null;
    }
}
