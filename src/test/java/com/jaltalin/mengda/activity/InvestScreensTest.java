/*
 * Drives the two money flows that start from a project's overview footer. The test logs in, opens
 * a project's detail screen and taps the footer, then follows whichever apply screen that tap
 * started: project 1003 leads to investing and project 1002 leads to booking. Each apply screen
 * takes its amount through the enter helper, then hands over to a second screen whose button ends
 * the flow.
 */
package com.jaltalin.mengda.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.activity.detail.ProjectDetailActivity;
import com.jaltalin.mengda.activity.invest.InvestApplyActivity;
import com.jaltalin.mengda.activity.invest.PayIntentionMoneyActivity;
import com.jaltalin.mengda.activity.invest.SubscribeApplyActivity;
import com.jaltalin.mengda.activity.invest.SubscribeResultActivity;

import org.junit.Test;

/** Investing and booking, from the project detail's footer button to the server's answer. */
public class InvestScreensTest extends ScreenTestBase {

    /** Taps the overview's footer button of a project, as the logged-in investor, and returns the screen it started. */
    private static ProjectDetailActivity footerOf(long pid) throws Exception {
        logIn("mengda", "123456");
        ProjectDetailActivity detail = ProjectScreensTest.openDetail(pid);
        ProjectScreensTest.tab(detail, 0).findViewById(R.id.quick_return_footer_tv).performClick();
        return detail;
    }

    /**
     * Both apply screens use the same amount field and commit button ids, so one helper serves
     * them both; click also asserts that a listener handled the tap.
     */
    private static void enter(Activity screen, String amount) {
        type(screen, R.id.min_invest_money_edit_text, amount);
        click(screen, R.id.commit_btn);
    }

    @Test
    public void investThroughDepositPage() throws Exception {
        InvestApplyActivity apply = follow(footerOf(1003), InvestApplyActivity.class);
        enter(apply, "10");
        // The invest screen finishes inside the click itself, so no wait is needed here.
        assertTrue(apply.isFinishing());
        PayIntentionMoneyActivity pay = follow(apply, PayIntentionMoneyActivity.class);
        String tips = text(pay, R.id.intention_tips_txt);
        assertTrue(tips, tips.contains("1000"));
        pay.findViewById(R.id.confirm_pay_btn).performClick();
        waitFor(pay::isFinishing);
        assertEquals("拟投资金额提交成功", toast());
    }

    @Test
    public void bookingShowsItsResult() throws Exception {
        SubscribeApplyActivity apply = follow(footerOf(1002), SubscribeApplyActivity.class);
        enter(apply, "5");
        // Booking finishes only once its request has answered, hence the wait.
        waitFor(apply::isFinishing);
        SubscribeResultActivity result = follow(apply, SubscribeResultActivity.class);
        result.findViewById(R.id.subscribe_result_btn).performClick();
        assertTrue(result.isFinishing());
    }
}
