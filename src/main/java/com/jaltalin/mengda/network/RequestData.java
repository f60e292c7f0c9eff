/*
 * Builds the form fields for each server call of the app and hands them to
 * NetworkCommon.VOLLEY_REQUEST as POST requests, one method per endpoint name such as "user_login"
 * or "project_info". Each method fills a fresh HashMap of string values, turning ints and longs
 * into text with String.valueOf. It also names the bean class the reply should be parsed into, and
 * usually adds an order sign string made by joining some of the inputs with no separator. No
 * method returns anything; in VolleyRequest that sign string is handed back to the response
 * listener together with the reply. The class keeps no state besides its lazily created single
 * instance.
 */
package com.jaltalin.mengda.network;

import android.content.Context;

import com.jaltalin.mengda.server.beans.AboutListBean;
import com.jaltalin.mengda.server.beans.ArticleBean;
import com.jaltalin.mengda.server.beans.ArticleListBean;
import com.jaltalin.mengda.server.beans.BannerBean;
import com.jaltalin.mengda.server.beans.BaseBean;
import com.jaltalin.mengda.server.beans.CashListBean;
import com.jaltalin.mengda.server.beans.CheckItemBean;
import com.jaltalin.mengda.server.beans.CityListBean;
import com.jaltalin.mengda.server.beans.DiscussAskBean;
import com.jaltalin.mengda.server.beans.DiscussAskListBean;
import com.jaltalin.mengda.server.beans.HotProjectBean;
import com.jaltalin.mengda.server.beans.IdentityBean;
import com.jaltalin.mengda.server.beans.ListProjectBean;
import com.jaltalin.mengda.server.beans.ListSubscribeProjectBean;
import com.jaltalin.mengda.server.beans.LuYanBean;
import com.jaltalin.mengda.server.beans.PhoneCodeBean;
import com.jaltalin.mengda.server.beans.ProjectBean;
import com.jaltalin.mengda.server.beans.ProjectStageListBean;
import com.jaltalin.mengda.server.beans.ProjectTeamListBean;
import com.jaltalin.mengda.server.beans.ProjectTypeBean;
import com.jaltalin.mengda.server.beans.RecommendProjectBean;
import com.jaltalin.mengda.server.beans.ReleaseBean;
import com.jaltalin.mengda.server.beans.UserCashCountBean;
import com.jaltalin.mengda.server.beans.UserInfoBean;
import com.jaltalin.mengda.server.beans.UserListBean;
import com.jaltalin.mengda.utils.MD5;
import com.dravilia.core.utils.XJYStringTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class RequestData {

    /**
     * Assigned on the first getIntanceof call and reused afterwards.
     */
    private static RequestData mIntanceof;

    /**
     * Private, so instances only come from getIntanceof.
     */
    private RequestData() {

    }

    /**
     * Returns the same object on every call after the first, since the field is only assigned
     * while it is null.
     */
    public static RequestData getIntanceof() {
        if (null == mIntanceof)
            mIntanceof = new RequestData();
        return mIntanceof;
    }

    public void requestBanners(Context context) {
        // Empty map because the endpoint takes no fields; the overload without a sign string is
        // used, as in the other no-argument and article calls.
        HashMap<String, String> params = new HashMap<>();
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "get_banner", params , BannerBean.class);
    }

    public void requestProjectType(Context context) {
        HashMap<String, String> params = new HashMap<>();
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "get_project_type_list", params, ProjectTypeBean.class);
    }

    public void requestIndexHotProject(Context context) {
        HashMap<String, String> params = new HashMap<>();
        // Parsed as RecommendProjectBean, the same bean class the recommended list below uses.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "index_hot_project", params, RecommendProjectBean.class);
    }

    public void requestIndexRecommendProject(Context context) {
        HashMap<String, String> params = new HashMap<>();
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "index_recommend_project", params, RecommendProjectBean.class);
    }

    public void requestUserLogin(Context context, String userName, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", password);
        // The user name doubles as the order sign string, so the reply handler gets it back with
        // the parsed UserInfoBean.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "user_login", params,userName, UserInfoBean.class);
    }


    public void requestUserRegister(Context context, String phoneNumber, String userName, String password, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("username", userName);
        // The password is sent as its MD5.getMd5 digest; requestGetPwd hashes it the same way, so
        // both must keep the same hashing for a reset password to match a registered one.
        params.put("password", MD5.getMd5(password));
        params.put("phone_code", code);
        // The sign joins phone and name with no separator, e.g. phone "555" and name "u1" give
        // "555u1".
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "user_register", params,phoneNumber + userName, UserInfoBean.class);
    }


    public void requestSendPhoneCode(Context context, String phoneNumber, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("type", type);
        // The type value is passed through unchecked, and only the phone is used as the sign.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "send_phone_code", params,phoneNumber, PhoneCodeBean.class);
    }


    public void requestCheckItem(Context context, String type, String data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // The checked text goes under key "value", while the type alone is the sign string, so two
        // checks of the same type queued together carry the same sign.
        params.put("value", data);
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "check_item", params, type, CheckItemBean.class);
    }


    public void requestCheckPhoneCode(Context context, String phoneNumber, String phoneCode, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("code", phoneCode);
        params.put("type", type);
        // The sign joins phone then code, e.g. "555" and "1234" give "5551234"; the type is left
        // out of it.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "check_phone_code", params,phoneNumber + phoneCode, CheckItemBean.class);
    }

    public void requestCashCount(Context context, int uid) {
        HashMap<String, String> params = new HashMap<>();
        // The uid text is used both as the field and as the sign string.
        params.put("uid", String.valueOf(uid));
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "cash_count", params,String.valueOf(uid), UserCashCountBean.class);
    }

    public void requestProjectInvest(Context context, int uid, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("page", String.valueOf(page));
        // The three project list calls here send the same uid and page fields and differ only in
        // endpoint; page is not part of the sign, so replies for page 1 and page 2 of one user
        // carry the same sign.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "project_invest", params,String.valueOf(uid), ListProjectBean.class);
    }

    public void requestProjectAttention(Context context, int uid, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("page", String.valueOf(page));
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "project_attention", params,String.valueOf(uid), ListProjectBean.class);
    }

    public void requestProjectBuild(Context context, int uid, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("page", String.valueOf(page));
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "project_build", params,String.valueOf(uid), ListProjectBean.class);
    }


    public void requestCashList(Context context, int uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        // Unlike the project lists, no page field is sent, so the server decides how much of the
        // list comes back in one reply.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "cash_list", params,String.valueOf(uid), CashListBean.class);
    }

    public void requestCheckIdentity(Context context, int uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        // Parsed as CheckItemBean, the same bean class the field and phone code checks use.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "check_identity", params,String.valueOf(uid), CheckItemBean.class);
    }

    public void requestUserInfo(Context context, int uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "user_info", params,String.valueOf(uid), UserInfoBean.class);
    }

    /**
     * Called with a long project id first; see the (int, long) overload further down, which sends
     * the same fields.
     */
    public void requestAttentionAdd(Context context, long pid, int uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("projectid", String.valueOf(pid));
        params.put("uid", String.valueOf(uid));
        // The sign joins pid then uid with no separator, so pid 1 with uid 23 and pid 12 with uid
        // 3 both give "123".
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "attention_on", params,String.valueOf(pid)+String.valueOf(uid), BaseBean.class);
    }

    public void requestAttentionCancel(Context context, long pid, int uid) {
        HashMap<String, String> params = new HashMap<>();
        // The project goes under key "projectid" here, whereas invest_add and book_invest send it
        // as "pid".
        params.put("projectid", String.valueOf(pid));
        params.put("uid", String.valueOf(uid));
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "attention_cancel", params,String.valueOf(pid)+String.valueOf(uid), BaseBean.class);
    }

    /**
     * Sends identity verification fields taken from the bean, plus extra fields chosen by
     * identType and an optional image.
     */
    public void requestIdentity(Context context, UserInfoBean userInfoBean, int identType, String base64) {
        // A null bean sends nothing, so no reply or callback follows.
        if(null != userInfoBean) {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", String.valueOf(userInfoBean.userId));
            params.put("idcard", userInfoBean.idCard);
            params.put("company", userInfoBean.company);
            params.put("realname", userInfoBean.realName);
            // auth_type carries identType as text; any value other than 1 or 2 sends only the
            // common fields above.
            params.put("auth_type", String.valueOf(identType));

            // auth type 1 sends position and assets, type 2 a self description
            if(identType == 1) {
                params.put("position", userInfoBean.position);
                params.put("money_asset", String.valueOf(userInfoBean.moneyAsset));
            } else if(identType == 2) {
                params.put("desc", userInfoBean.selfDesc);
            }

            // The image key is only added when XJYStringTools.isNotEmpty accepts base64; otherwise
            // the key is left out rather than sent empty.
            if(XJYStringTools.isNotEmpty(base64))
                params.put("image",base64);
            // The sign joins userId, realName and idCard, e.g. 7, "A" and "X1" give "7AX1"; the
            // reply is parsed as IdentityBean.
            NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "identity", params,String.valueOf(userInfoBean.userId) + userInfoBean.realName + userInfoBean.idCard, IdentityBean.class);
        }

    }


    public void requestPublish(Context context, int uid, ProjectBean projectBean) {
        // A null project sends nothing.
        if(null != projectBean) {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", String.valueOf(uid));
            params.put("title", projectBean.title);
            params.put("highlights", projectBean.highLights);
            params.put("stage", projectBean.stage);
            // Numeric fields such as team size, type id and the province and city ids are sent as
            // decimal text.
            params.put("team_num", String.valueOf(projectBean.teamNum));
            params.put("type_id", String.valueOf(projectBean.typeId));
            params.put("province", String.valueOf(projectBean.provinceId));
            params.put("city", String.valueOf(projectBean.cityId));

            try {
                // The logo text is URL-encoded as UTF-8 before it goes into the map, so characters
                // such as '+', '/' and '=' become %2B, %2F and %3D; UTF-8 is a charset every Java
                // platform must support, and the catch branch would only leave the logo key out.
                params.put("logo", URLEncoder.encode(projectBean.logo,"utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The sign joins uid then title, e.g. 7 and "Demo" give "7Demo".
            NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "publish", params,String.valueOf(uid)+projectBean.title, BaseBean.class);
        }

    }

    public void requestCityList(Context context, int pid) {
        HashMap<String, String> params = new HashMap<>();
        // The id passed in goes under key "cid" and is also the sign string.
        params.put("cid", String.valueOf(pid));
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "city_list", params,String.valueOf(pid), CityListBean.class);
    }

    public void requestTypeProject(Context context, int pid, int page) {
        HashMap<String, String> params = new HashMap<>();
        // The type id goes under key "type"; the page is sent but kept out of the sign.
        params.put("type", String.valueOf(pid));
        params.put("page", String.valueOf(page));
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "type_project", params,String.valueOf(pid), ListProjectBean.class);
    }

    public void requestProjectInfo(Context context, long pid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("projectid", String.valueOf(pid));
        // The reply for one project is parsed as HotProjectBean.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "project_info", params,String.valueOf(pid), HotProjectBean.class);
    }

    public void requestProjectInvestor(Context context, long pid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("projectid", String.valueOf(pid));
        // Investors, team and stages below each take only the project id, which is also the sign
        // string.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "project_investor", params,String.valueOf(pid), UserListBean.class);
    }

    public void requestProjectTeam(Context context, long pid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("projectid", String.valueOf(pid));
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "project_team", params,String.valueOf(pid), ProjectTeamListBean.class);
    }

    public void requestProjectStage(Context context, long pid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("projectid", String.valueOf(pid));
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "project_stage", params,String.valueOf(pid), ProjectStageListBean.class);
    }

    public void requestDiscussAskList(Context context, long pid, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("projectid", String.valueOf(pid));
        params.put("page", String.valueOf(page));
        // The page is sent but kept out of the sign, so all pages of one project share a sign.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "discuss_ask_list", params,String.valueOf(pid), DiscussAskListBean.class);
    }

    public void requestDiscussReplayList(Context context, long pid, int askId, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("projectid", String.valueOf(pid));
        params.put("askid", String.valueOf(askId));
        params.put("page", String.valueOf(page));
        // The sign joins pid then askId, e.g. 30 and 4 give "304"; replies reuse
        // DiscussAskListBean, the bean class of the ask list.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "discuss_replay_list", params,String.valueOf(pid)+String.valueOf(askId), DiscussAskListBean.class);
    }

    public void requestInvestAdd(Context context, int uid, long pid, int money) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("pid", String.valueOf(pid));
        params.put("money", String.valueOf(money));
        // The sign joins uid, pid and money, e.g. uid 7, pid 30 and money 500 give "730500".
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "invest_add", params,String.valueOf(uid) + String.valueOf(pid)+String.valueOf(money), BaseBean.class);
    }


    public void requestAttentionCheck(Context context, int uid, long pid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("projectid", String.valueOf(pid));
        // The sign is pid then uid, the same order attention_on and attention_cancel use, so for
        // one user and project the three requests share a sign and only the endpoint tells them
        // apart.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "attention_check", params,String.valueOf(pid)+String.valueOf(uid), CheckItemBean.class);
    }

    /**
     * Same fields as the (long, int) overload above; Java picks between the two by the static
     * types of the arguments, so a call passing a long project id first goes to the other one.
     */
    public void requestAttentionAdd(Context context, int uid, long pid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("projectid", String.valueOf(pid));
        params.put("uid", String.valueOf(uid));
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "attention_on", params,String.valueOf(pid)+String.valueOf(uid), BaseBean.class);
    }

    /**
     * Mirrors the (long, int) attention_cancel overload with the arguments in the other order.
     */
    public void requestAttentionCancel(Context context, int uid, long pid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("projectid", String.valueOf(pid));
        params.put("uid", String.valueOf(uid));
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "attention_cancel", params,String.valueOf(pid)+String.valueOf(uid), BaseBean.class);
    }


    public void requestDiscussAdd(Context context, long pid, long parentid, int uid, String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("projectid", String.valueOf(pid));
        params.put("parentid", String.valueOf(parentid));
        params.put("uid", String.valueOf(uid));
        params.put("content", content);
        // The sign joins pid, uid and then parentid, an order that differs from the field order
        // above.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "discuss_add", params,String.valueOf(pid)+ String.valueOf(uid) + String.valueOf(parentid), DiscussAskBean.class);

    }

    public void requestFeedback(Context context, String phone, String feedback, String qqOrEmail, int uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("feedback", feedback);
        params.put("qq_email", qqOrEmail);
        // The platform field is fixed to "Android" for every feedback sent from here.
        params.put("type", "Android");
        params.put("uid", String.valueOf(uid));

        // Only the phone is used as the sign, so feedback from one phone queued twice carries the
        // same sign.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "feedback", params,phone, BaseBean.class);

    }

    public void requestAboutList(Context context, int aid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("aid", String.valueOf(aid));
        // The aid text is both the field and the sign; the reply is parsed as AboutListBean.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "about_list", params,String.valueOf(aid), AboutListBean.class);

    }


    public void requestRelease(Context context, int number) {
        HashMap<String, String> params = new HashMap<>();
        params.put("number", String.valueOf(number));
        // The number text is both the field and the sign; the reply is parsed as ReleaseBean.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "release", params,String.valueOf(number), ReleaseBean.class);

    }


    public void requestGetPwd(Context context, String phone, String phoneCode, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("phone_code", phoneCode);
        // Hashed with MD5.getMd5 exactly as in requestUserRegister.
        params.put("password", MD5.getMd5(password));
        // The sign joins phone then code, as in requestCheckPhoneCode.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "getpwd", params,phone + phoneCode, BaseBean.class);
    }

    public void requestGetArticleIndex(Context context) {
        HashMap<String, String> params = new HashMap<>();
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "get_article_index", params ,ArticleListBean.class);
    }

    public void requestGetArticleList(Context context,int page) {
        HashMap<String, String> params = new HashMap<>();
        // Only the page is sent, with no sign string; the reply shares ArticleListBean with the
        // index call.
        params.put("page",String.valueOf(page));
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "get_article_list", params ,ArticleListBean.class);
    }

    public void requestGetArticleDetail(Context context,int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id",String.valueOf(id));
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "get_article", params , ArticleBean.class);
    }

    /**
     * Sends the profile fields of the bean for its user id; a null bean sends nothing.
     */
    public void requestSetUserInfo(Context context, UserInfoBean userInfoBean) {

        if(null != userInfoBean) {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", String.valueOf(userInfoBean.userId));

            try {
                if(XJYStringTools.isNotEmpty(userInfoBean.headBase64)) {
                    // The base64 avatar is URL-encoded as UTF-8, turning '+', '/' and '=' into
                    // %2B, %2F and %3D so they survive form encoding.
                    params.put("avatar_url", URLEncoder.encode(userInfoBean.headBase64,"utf-8"));
                } else {
                    // Without avatar text the key is still sent, as an empty string, unlike the
                    // image in requestIdentity which is left out.
                    params.put("avatar_url","");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("email", userInfoBean.email);
            params.put("province_id", String.valueOf(userInfoBean.provinceID));
            params.put("city_id", String.valueOf(userInfoBean.cityID));
            params.put("address", userInfoBean.address);
            // attention_id is already a string in the bean and is put as stored.
            params.put("attention_id", userInfoBean.attentionId);

            // The reply is parsed as IdentityBean, the same bean class requestIdentity uses, with
            // the uid as sign.
            NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "set_user_info", params ,String.valueOf(userInfoBean.userId) , IdentityBean.class);
        }

    }
    public void requestBookInvest(Context context, int uid, long projectId, int money) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("pid", String.valueOf(projectId));
        params.put("money", String.valueOf(money));
        // Same fields and sign layout as invest_add, e.g. uid 7, project 30 and money 500 give
        // "730500"; only the endpoint differs.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "book_invest", params , String.valueOf(uid) + String.valueOf(projectId)+String.valueOf(money), BaseBean.class);
    }


    public void requestGetBookInvestList(Context context, int uid, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("page", String.valueOf(page));
        // The page is kept out of the sign; the reply is parsed as ListSubscribeProjectBean.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "get_bookinvest_list", params , String.valueOf(uid) , ListSubscribeProjectBean.class);
    }

    public void requestLuYan(Context context) {
        HashMap<String, String> params = new HashMap<>();
        // No fields and no sign string; the reply is parsed as LuYanBean.
        NetworkCommon.VOLLEY_REQUEST.requestPostHttpParams(context, "luyan", params , LuYanBean.class);
    }
}
