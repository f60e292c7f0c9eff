package com.jaltalin.mengda.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.detail.ProjectDetailActivity;
import com.jaltalin.mengda.activity.invest.InvestApplyActivity;
import com.jaltalin.mengda.activity.invest.PayIntentionMoneyActivity;
import com.jaltalin.mengda.activity.invest.SubscribeApplyActivity;
import com.jaltalin.mengda.activity.invest.SubscribeResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Investing and booking, from the project detail's footer button to the server's answer. */
public class InvestScreensTest extends ScreenTestBase {

    /** Taps the overview's footer button of a project, as the logged-in investor, and returns what it started. */
    private static Intent footerOf(long pid) throws Exception {
        ProjectScreensTest.logIn("mengda");
        ProjectDetailActivity detail = ProjectScreensTest.openDetail(pid);
        ProjectScreensTest.tab(detail, 0).findViewById(R.id.quick_return_footer_tv).performClick();
        return nextStarted(detail);
    }

    private static void enter(android.app.Activity screen, String amount) {
        ((EditText) screen.findViewById(R.id.min_invest_money_edit_text)).setText(amount);
        screen.findViewById(R.id.commit_btn).performClick();
    }

    @Test
    public void investThroughDepositPage() throws Exception {
        Intent intent = footerOf(1003);
        assertEquals(InvestApplyActivity.class.getName(), intent.getComponent().getClassName());
        InvestApplyActivity apply = open(InvestApplyActivity.class, intent);
        enter(apply, "10");
        assertTrue(apply.isFinishing());
        PayIntentionMoneyActivity pay = open(PayIntentionMoneyActivity.class, nextStarted(apply));
        String tips = ((TextView) pay.findViewById(R.id.intention_tips_txt)).getText().toString();
        assertTrue(tips, tips.contains("1000"));
        pay.findViewById(R.id.confirm_pay_btn).performClick();
        waitFor(pay::isFinishing);
        assertEquals("拟投资金额提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookingShowsItsResult() throws Exception {
        Intent intent = footerOf(1002);
        assertEquals(SubscribeApplyActivity.class.getName(), intent.getComponent().getClassName());
        SubscribeApplyActivity apply = open(SubscribeApplyActivity.class, intent);
        enter(apply, "5");
        waitFor(apply::isFinishing);
        SubscribeResultActivity result = open(SubscribeResultActivity.class, nextStarted(apply));
        result.findViewById(R.id.subscribe_result_btn).performClick();
        assertTrue(result.isFinishing());
    }
}
