/*
 * Calls RequestData's methods as screens do and checks which of the three callbacks fired, with
 * which request type and payload. The callbacks come through a CustomResponseListener installed on
 * NetworkCommon's shared Volley request object. Each test starts a server, points NetworkCommon at
 * it and clears the logged-in user. call() resets the recorded type and sends the request, then
 * waits until a callback records one. It asserts the type and outcome before returning the
 * payload, cast to the bean the caller expects. Tests read those beans or query again to see what
 * changed on the server. Teardown cancels queued requests and stops the server.
 */
package com.jaltalin.mengda.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.dravilia.core.TestApp;
import com.jaltalin.mengda.constant.UserInfoConstant;
import com.jaltalin.mengda.server.beans.*;
import com.jaltalin.mengda.utils.MD5;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mengdaserver.MengDaServer;

/** RequestData as the screens call it, through Volley, against the stand-in server in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class RequestDataTest {

    private final RequestData requests = RequestData.getIntanceof();
    private MengDaServer server;
    private Context context;
    /**
     * Written by the listener and read by call(); a null type means no callback has been heard
     * since the last request was sent.
     */
    private String type, outcome;
    /**
     * The bean on success, the server's message string on fail, the VolleyError on error.
     */
    private Object reply;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server instance.
        server = MengDaServer.start(0);
        NetworkCommon.setServerUrl(server.getUrl());
        context = RuntimeEnvironment.getApplication();
        // Every test starts logged out; the wrong-password test relies on this to see that nothing
        // was stored.
        UserInfoConstant.USER_INFO_BEAN = null;
        // VOLLEY_REQUEST is static, so the listener is replaced for each test; all three callbacks
        // funnel into heard().
        NetworkCommon.VOLLEY_REQUEST.setCustomResponseListener(new CustomResponseListener(context) {
            @Override
            protected <T> void responseSuccessListener(String orderSignStr, String requestType, T responseBean) {
                heard(requestType, "success", responseBean);
            }

            @Override
            protected void responseFailListener(String orderSignStr, String requestType, String message) {
                heard(requestType, "fail", message);
            }

            @Override
            protected void responseErrorListener(String requestType, VolleyError error) {
                heard(requestType, "error", error);
            }
        });
    }

    @After
    public void tearDown() {
        // The filter accepts every request, so nothing queued by this test is left running when
        // its server stops.
        NetworkCommon.VOLLEY_REQUEST.getRequestQueue(context).cancelAll(request -> true);
        server.stop();
    }

    /**
     * Each callback overwrites the last; call() sends one request at a time, so the fields hold
     * that request's answer.
     */
    private void heard(String requestType, String how, Object what) {
        type = requestType;
        outcome = how;
        reply = what;
    }

    /** Sends one request and idles the main looper until its callback, bounded; returns what it carried. */
    @SuppressWarnings("unchecked")
    private <T> T call(String name, String expected, Runnable request) throws Exception {
        // Cleared first so the wait below ends only on this request's callback.
        type = null;
        request.run();
        TestApp.waitFor(() -> type != null);
        assertEquals(name, type);
        // The reply is the assertion message, so a wrong outcome shows the server's message or the
        // error.
        assertEquals(String.valueOf(reply), expected, outcome);
        // Unchecked: if the payload is not the caller's bean type, the ClassCastException surfaces
        // at the caller's assignment.
        return (T) reply;
    }

    private <T> T ok(String name, Runnable request) throws Exception {
        return call(name, "success", request);
    }

    private String fail(String name, Runnable request) throws Exception {
        return call(name, "fail", request);
    }

    /** Asks for a code; the server prints it on its console in place of an SMS. */
    private String smsCode(String phone, String pageType) throws Exception {
        // Standard output is captured only while the request runs and restored in finally, even
        // when an assertion fails.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            PhoneCodeBean sent = ok("send_phone_code", () -> requests.requestSendPhoneCode(context, phone, pageType));
            assertEquals(1, sent.data.status);
        } finally {
            System.setOut(console);
        }
        // The phone number, then any non-digits, then six digits. The first match is taken because
        // the capture covers this one request only.
        Matcher code = Pattern.compile(phone + "\\D*(\\d{6})").matcher(out.toString("UTF-8"));
        assertTrue(code.find());
        return code.group(1);
    }

    private UserInfoBean login(String account, String password) throws Exception {
        // The password is hashed with MD5 before sending, as every login here does.
        return ok("user_login", () -> requests.requestUserLogin(context, account, MD5.getMd5(password)));
    }

    @Test
    public void registerLoginAndResetPassword() throws Exception {
        // check_item reports status 0 for the phone before registration and 1 after it.
        CheckItemBean free = ok("check_item", () -> requests.requestCheckItem(context, "phone", "13912345678"));
        assertEquals(0, free.data.status);
        // Page type "0" goes with registration here, "1" with the password reset below.
        String code = smsCode("13912345678", "0");
        CheckItemBean checked = ok("check_phone_code", () -> requests.requestCheckPhoneCode(context, "13912345678", code, "0"));
        assertEquals(1, checked.data.status);
        ok("user_register", () -> requests.requestUserRegister(context, "13912345678", "newbie", "secret1", code));
        CheckItemBean taken = ok("check_item", () -> requests.requestCheckItem(context, "phone", "13912345678"));
        assertEquals(1, taken.data.status);

        UserInfoBean user = login("newbie", "secret1");
        assertEquals("13912345678", user.data.phone);
        assertTrue(user.data.avatarUrl.contains("/static/images"));
        // the network layer keeps the logged-in user before the screen hears of it
        assertEquals(user.data.userId, UserInfoConstant.USER_INFO_BEAN.userId);
        assertTrue(UserInfoConstant.isLogin());

        String reset = smsCode("13912345678", "1");
        ok("getpwd", () -> requests.requestGetPwd(context, "13912345678", reset, "secret2"));
        // After the reset, logging in by phone with the new password reaches the same user id.
        assertEquals(user.data.userId, login("13912345678", "secret2").data.userId);
    }

    @Test
    public void wrongPasswordReachesFailWithServerMessage() throws Exception {
        // On fail the payload is the server's message text.
        assertEquals("用户名或密码错误", fail("user_login", () -> requests.requestUserLogin(context, "mengda", MD5.getMd5("654321"))));
        assertNull(UserInfoConstant.USER_INFO_BEAN);
    }

    @Test
    public void unknownPhoneCodeIsRefused() throws Exception {
        String code = smsCode("13900000009", "0");
        // Guaranteed to differ from the real code: if the real one is 000000, 111111 is sent
        // instead.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", fail("user_register", () -> requests.requestUserRegister(context, "13900000009", "guess", "pw", wrong)));
        // The refused registration left no account behind, so logging in fails too.
        fail("user_login", () -> requests.requestUserLogin(context, "guess", MD5.getMd5("pw")));
    }

    @Test
    public void stoppedServerReachesErrorCallback() throws Exception {
        server.stop();
        // With the server stopped, the request ends in the error callback, and the payload is the
        // VolleyError.
        VolleyError error = call("get_banner", "error", () -> requests.requestBanners(context));
        assertTrue(VolleyErrorHelper.isNetworkProblem(error));
    }

    @Test
    public void homePageLists() throws Exception {
        BannerBean banners = ok("get_banner", () -> requests.requestBanners(context));
        assertEquals(2, banners.data.size());
        assertTrue(banners.data.get(0).url.startsWith(server.getUrl()));
        RecommendProjectBean hot = ok("index_hot_project", () -> requests.requestIndexHotProject(context));
        assertEquals(1001, hot.data.get(0).pid);
        // The hot project's percentage comes from the bean's getter and must be 62.
        assertEquals(62, hot.data.get(0).getProjectPercent());
        assertTrue(hot.data.get(0).restDays > 0);
        RecommendProjectBean recommended = ok("index_recommend_project", () -> requests.requestIndexRecommendProject(context));
        assertEquals(3, recommended.data.size());
        ProjectTypeBean types = ok("get_project_type_list", () -> requests.requestProjectType(context));
        assertEquals(0, types.data.get(0).id);
        LuYanBean luyan = ok("luyan", () -> requests.requestLuYan(context));
        assertEquals(1, luyan.data.luyan);
        ListProjectBean hardware = ok("type_project", () -> requests.requestTypeProject(context, 3, 1));
        assertEquals("乡村民宿连锁", hardware.data.get(0).title);
    }

    @Test
    public void newsAboutReleaseAndFeedback() throws Exception {
        ArticleListBean latest = ok("get_article_index", () -> requests.requestGetArticleIndex(context));
        assertEquals(3, latest.data.size());
        assertEquals(4, latest.data.get(0).id);
        ArticleListBean page = ok("get_article_list", () -> requests.requestGetArticleList(context, 1));
        assertEquals(4, page.data.size());
        assertEquals(1, page.totalPage);
        ArticleBean article = ok("get_article", () -> requests.requestGetArticleDetail(context, 2));
        assertEquals("如何挑选早期项目", article.data.title);
        AboutListBean about = ok("about_list", () -> requests.requestAboutList(context, 22));
        assertEquals("隐私政策", about.data.title);
        // Version code 0 is offered a newer package; version 2 gets no data.
        ReleaseBean newer = ok("release", () -> requests.requestRelease(context, 0));
        assertTrue(newer.data.url.endsWith(".apk"));
        ReleaseBean current = ok("release", () -> requests.requestRelease(context, 2));
        assertNull(current.data);
        ok("feedback", () -> requests.requestFeedback(context, "13800000002", "希望增加夜间模式", "a@b.cn", 0));
        // Empty feedback content is refused with a message.
        assertEquals("请输入反馈内容", fail("feedback", () -> requests.requestFeedback(context, "13800000002", "", "", 0)));
    }

    @Test
    public void projectDetail() throws Exception {
        HotProjectBean info = ok("project_info", () -> requests.requestProjectInfo(context, 1001L));
        assertEquals("萌宠智能喂食器", info.data.title);
        assertEquals("杭州", info.data.city);
        UserListBean investors = ok("project_investor", () -> requests.requestProjectInvestor(context, 1001L));
        assertEquals(1, investors.leadId);
        assertEquals(10f, investors.data.get(0).money, 0);
        ProjectTeamListBean team = ok("project_team", () -> requests.requestProjectTeam(context, 1001L));
        assertEquals(2, team.data.size());
        ProjectStageListBean stages = ok("project_stage", () -> requests.requestProjectStage(context, 1001L));
        assertEquals("A轮", stages.data.get(1).stage);
        // An unknown project id, 9, ends in fail.
        assertEquals("项目不存在", fail("project_info", () -> requests.requestProjectInfo(context, 9L)));
    }

    @Test
    public void followProject() throws Exception {
        int uid = login("xiaoli", "123456").data.userId;
        CheckItemBean before = ok("attention_check", () -> requests.requestAttentionCheck(context, uid, 1002L));
        assertEquals(0, before.data.status);
        ok("attention_on", () -> requests.requestAttentionAdd(context, 1002L, uid));
        // Following the same project twice: the second request is refused.
        fail("attention_on", () -> requests.requestAttentionAdd(context, 1002L, uid));
        ListProjectBean followed = ok("project_attention", () -> requests.requestProjectAttention(context, uid, 1));
        assertEquals(1002, followed.data.get(0).pid);
        assertEquals(1, followed.pageCount);
        ok("attention_cancel", () -> requests.requestAttentionCancel(context, 1002L, uid));
        CheckItemBean after = ok("attention_check", () -> requests.requestAttentionCheck(context, uid, 1002L));
        // After cancelling, the check is back to status 0.
        assertEquals(0, after.data.status);
    }

    @Test
    public void questionsAndReplies() throws Exception {
        int uid = login("xiaoli", "123456").data.userId;
        // Parent id 0 makes a new question; the reply below passes the returned askId as its
        // parent.
        DiscussAskBean ask = ok("discuss_add", () -> requests.requestDiscussAdd(context, 1003L, 0L, uid, "可以带宠物入住吗？"));
        assertEquals("xiaoli", ask.data.userName);
        ok("discuss_add", () -> requests.requestDiscussAdd(context, 1003L, ask.data.askId, 3, "可以。"));
        DiscussAskListBean asks = ok("discuss_ask_list", () -> requests.requestDiscussAskList(context, 1003L, 1));
        assertEquals(1, asks.data.size());
        // The question list reports one reply for it.
        assertEquals(1, asks.data.get(0).replyNum);
        DiscussAskListBean replies = ok("discuss_replay_list", () -> requests.requestDiscussReplayList(context, 1003L, ask.data.askId, 1));
        assertEquals("可以。", replies.data.get(0).content);
        assertEquals("chuangke", replies.data.get(0).userName);
    }

    @Test
    public void investAndBook() throws Exception {
        int uid = login("xiaoli", "123456").data.userId;
        // Investing 3 in 1001 is accepted while 1002 refuses it, though 1002 still takes a booking
        // of 4.
        ok("invest_add", () -> requests.requestInvestAdd(context, uid, 1001L, 3));
        fail("invest_add", () -> requests.requestInvestAdd(context, uid, 1002L, 3));
        ok("book_invest", () -> requests.requestBookInvest(context, uid, 1002L, 4));
        HotProjectBean project = ok("project_info", () -> requests.requestProjectInfo(context, 1001L));
        assertEquals(65, project.data.hasMoney);
        ListProjectBean invested = ok("project_invest", () -> requests.requestProjectInvest(context, uid, 1));
        // The order amount 3 is listed as orderMoney 300.
        assertEquals(300f, invested.data.get(0).orderMoney, 0);
        ListSubscribeProjectBean booked = ok("get_bookinvest_list", () -> requests.requestGetBookInvestList(context, uid, 1));
        assertEquals(4f, booked.data.get(0).money, 0);
        assertEquals(3, booked.data.get(0).status);
        CashListBean cash = ok("cash_list", () -> requests.requestCashList(context, uid));
        assertEquals("萌宠智能喂食器", cash.data.get(0).title);
        UserCashCountBean count = ok("cash_count", () -> requests.requestCashCount(context, uid));
        assertEquals(1, count.data.bookInvest);
        // The cash summary counts one booking and sums the invested amount to 3.
        assertEquals(3f, count.moneyNiSum, 0);
    }

    @Test
    public void identityProfileAndPublish() throws Exception {
        UserInfoBean me = login("xiaoli", "123456").data;
        me.realName = "李小";
        me.idCard = "510101199202023456";
        me.company = "小李商贸";
        me.position = "经理";
        me.moneyAsset = 1;
        byte[] scan = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // The scan is Base64-encoded and sent as a one-element JSON array string.
        String images = new JSONArray().put(Base64.encodeToString(scan, Base64.DEFAULT)).toString();
        ok("identity", () -> requests.requestIdentity(context, me, 1, images));
        CheckItemBean status = ok("check_identity", () -> requests.requestCheckIdentity(context, me.userId));
        assertEquals(1, status.data.status);
        assertEquals("李小", status.data.realName);

        CityListBean provinces = ok("city_list", () -> requests.requestCityList(context, 1));
        // The fourth province in the list; its first city is checked by name.
        int province = provinces.data.get(3).id;
        CityListBean cities = ok("city_list", () -> requests.requestCityList(context, province));
        assertEquals("杭州", cities.data.get(0).name);
        me.headBase64 = Base64.encodeToString(scan, Base64.DEFAULT);
        me.email = "li@example.com";
        me.provinceID = province;
        me.cityID = cities.data.get(0).id;
        // Type ids as a comma-separated string with a trailing comma; the server returns two type
        // names in that order.
        me.attentionId = "2,5,";
        IdentityBean saved = ok("set_user_info", () -> requests.requestSetUserInfo(context, me));
        // The avatar path is read back byte by byte and must equal the bytes that were
        // Base64-encoded, a full round trip through the server.
        try (InputStream in = new URL(NetworkCommon.getServerUrl() + saved.avatarUrl).openStream()) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; )
                picture.write(b);
            assertArrayEquals(scan, picture.toByteArray());
        }
        UserInfoBean info = ok("user_info", () -> requests.requestUserInfo(context, me.userId));
        assertEquals("浙江", info.data.province);
        assertEquals(new ArrayList<>(java.util.Arrays.asList("消费零售", "医疗健康")), info.data.getAttentionTypes());
        assertTrue(info.data.isIdentity);

        ProjectBean draft = new ProjectBean();
        draft.title = "社区咖啡车";
        draft.highLights = "移动咖啡";
        draft.stage = "种子轮";
        draft.typeId = 2;
        draft.provinceId = province;
        draft.cityId = me.cityID;
        draft.logo = Base64.encodeToString(scan, Base64.DEFAULT);
        // The draft reuses the province and city chosen above and the same bytes as its logo.
        ok("publish", () -> requests.requestPublish(context, me.userId, draft));
        ListProjectBean built = ok("project_build", () -> requests.requestProjectBuild(context, me.userId, 1));
        // The newly published project comes first in the creator's list, with a review status and
        // the chosen city.
        assertEquals("审核中", built.data.get(0).status);
        assertEquals("杭州", built.data.get(0).city);
    }
}
