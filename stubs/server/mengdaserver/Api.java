// Stand-in for the app's server: the state (in memory, seeded from seed.json) and the answers to the
// app's 42 request names, written from the app's calls (network/RequestData and the screens).
// Every reply is {error_code, msg, data, ...}; error_code 0 is success, anything else a failure with msg.
package mengdaserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

class Api {

    private static final int PAGE = 10;
    private static final String DEFAULT_AVATAR = "public/static/images/avatar.png";
    private static final String[] STATUS = {"", "审核中", "审核未通过", "预约中", "融资中", "融资成功", "已结束"};

    /** A business failure: error_code 1 with this msg. */
    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private final JsonObject pictures, pages;
    private final List<JsonObject> users, projects, types, areas, team, stages, banners, articles, abouts, releases,
            asks, follows, orders, books, feedbacks = new ArrayList<>();
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int uploadCount;

    Api(JsonObject seed) {
        pictures = seed.getAsJsonObject("pictures");
        pages = seed.getAsJsonObject("pages");
        users = list(seed, "users");
        projects = list(seed, "projects");
        types = list(seed, "types");
        areas = list(seed, "areas");
        team = list(seed, "team");
        stages = list(seed, "stages");
        banners = list(seed, "banners");
        articles = list(seed, "articles");
        abouts = list(seed, "abouts");
        releases = list(seed, "releases");
        asks = list(seed, "asks");
        follows = list(seed, "follows");
        orders = list(seed, "orders");
        books = list(seed, "books");
    }

    /** The reply to one request, or null when the name is not one of the app's requests. */
    synchronized JsonObject handle(String name, Map<String, String> m, String base) {
        JsonObject r = new JsonObject();
        r.addProperty("error_code", 0);
        r.addProperty("msg", "");
        try {
            if (!answer(name, m, base, r))
                return null;
        } catch (Fail f) {
            r = new JsonObject();
            r.addProperty("error_code", 1);
            r.addProperty("msg", f.getMessage());
        }
        return r;
    }

    private boolean answer(String name, Map<String, String> m, String base, JsonObject r) {
        switch (name) {
            case "get_banner": {
                JsonArray a = new JsonArray();
                for (JsonObject b : banners) {
                    JsonObject v = b.deepCopy();
                    v.addProperty("url", base + s(b, "url"));
                    a.add(v);
                }
                r.add("data", a);
                break;
            }
            case "get_project_type_list":
                r.add("data", arr(types));
                break;
            case "index_hot_project":
            case "index_recommend_project": {
                String flag = name.equals("index_hot_project") ? "hot" : "recommend";
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject p : projects)
                    if (i(p, flag) == 1 && i(p, "status_id") >= 3)
                        l.add(projectView(p, base));
                r.add("data", arr(l));
                break;
            }
            case "type_project": {
                int type = num(m, "type");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject p : projects)
                    if (i(p, "status_id") >= 3 && (type == 0 || i(p, "type_id") == type))
                        l.add(projectView(p, base));
                page(r, l, num(m, "page"));
                break;
            }
            case "user_login": {
                String account = p(m, "username");
                JsonObject u = find(users, "username", account);
                if (u == null)
                    u = find(users, "phone", account);
                if (u == null || !s(u, "password").equalsIgnoreCase(p(m, "password")))
                    throw new Fail("用户名或密码错误");
                r.add("data", userView(u));
                break;
            }
            case "send_phone_code": {
                String phone = p(m, "phone");
                if (phone.isEmpty())
                    throw new Fail("请输入手机号");
                String code = String.format("%06d", random.nextInt(1000000));
                phoneCodes.put(phone, code);
                // stands in for the SMS gateway
                System.out.println("[SMS] " + phone + " 验证码: " + code);
                JsonObject d = new JsonObject();
                d.addProperty("status", 1);
                d.addProperty("desc", "验证码已发送");
                r.add("data", d);
                break;
            }
            case "check_phone_code":
                r.add("data", status(p(m, "code").equals(phoneCodes.get(p(m, "phone")))));
                break;
            case "check_item":
                r.add("data", status(p(m, "type").matches("phone|username|email") && find(users, p(m, "type"), p(m, "value")) != null));
                break;
            case "user_register": {
                String phone = p(m, "phone"), username = p(m, "username");
                if (find(users, "phone", phone) != null)
                    throw new Fail("该手机号已注册");
                if (username.isEmpty() || find(users, "username", username) != null)
                    throw new Fail("用户名已被使用");
                useCode(phone, p(m, "phone_code"));
                JsonObject u = new JsonObject();
                u.addProperty("user_id", nextId(users, "user_id"));
                u.addProperty("username", username);
                u.addProperty("phone", phone);
                u.addProperty("password", p(m, "password"));
                u.addProperty("avatar_url", DEFAULT_AVATAR);
                u.addProperty("auth_result", 0);
                users.add(u);
                r.add("data", userView(u));
                break;
            }
            case "getpwd": {
                JsonObject u = find(users, "phone", p(m, "phone"));
                if (u == null)
                    throw new Fail("该手机号未注册");
                useCode(p(m, "phone"), p(m, "phone_code"));
                u.addProperty("password", p(m, "password"));
                break;
            }
            case "user_info":
                r.add("data", userView(user(m)));
                break;
            case "set_user_info": {
                JsonObject u = user(m);
                if (!p(m, "avatar_url").isEmpty())
                    u.addProperty("avatar_url", save("avatar", u.get("user_id") + "-" + (++uploadCount), urlDecode(p(m, "avatar_url"))));
                u.addProperty("email", p(m, "email"));
                u.addProperty("province_id", num(m, "province_id"));
                u.addProperty("city_id", num(m, "city_id"));
                u.addProperty("address", p(m, "address"));
                u.addProperty("attention_id", p(m, "attention_id").replaceAll("[^0-9,]", "").replaceAll(",+", ",").replaceAll("^,|,$", ""));
                r.addProperty("avatar_url", s(u, "avatar_url"));
                JsonObject d = new JsonObject();
                d.addProperty("avatar_url", s(u, "avatar_url"));
                r.add("data", d);
                break;
            }
            case "identity": {
                JsonObject u = user(m);
                if (p(m, "realname").isEmpty() || p(m, "idcard").isEmpty())
                    throw new Fail("请填写真实姓名和身份证号");
                int authType = num(m, "auth_type");
                if (authType != 1 && authType != 2)
                    throw new Fail("认证类型不正确");
                JsonArray images = new JsonArray();
                if (!p(m, "image").isEmpty()) {
                    for (JsonElement e : JsonParser.parseString(p(m, "image")).getAsJsonArray())
                        if (!e.isJsonNull())
                            images.add(save("identity", u.get("user_id") + "-" + (++uploadCount), e.getAsString()));
                }
                u.addProperty("realname", p(m, "realname"));
                u.addProperty("id_card", p(m, "idcard"));
                u.addProperty("company", p(m, "company"));
                u.addProperty("authType", authType);
                u.addProperty("position", p(m, "position"));
                u.addProperty("moneyAsset", num(m, "money_asset"));
                u.addProperty("selfDesc", p(m, "desc"));
                u.add("identity_images", images);
                u.addProperty("auth_result", 1);
                JsonObject d = new JsonObject();
                d.addProperty("avatar_url", s(u, "avatar_url"));
                r.add("data", d);
                break;
            }
            case "check_identity": {
                JsonObject u = user(m);
                JsonObject d = new JsonObject();
                d.addProperty("status", i(u, "auth_result"));
                d.addProperty("type", s(u, "authType"));
                d.addProperty("idcard", s(u, "id_card"));
                d.addProperty("realname", s(u, "realname"));
                r.add("data", d);
                break;
            }
            case "city_list": {
                JsonArray a = new JsonArray();
                for (JsonObject area : areas)
                    if (i(area, "parent") == num(m, "cid")) {
                        JsonObject v = new JsonObject();
                        v.addProperty("id", i(area, "id"));
                        v.addProperty("name", s(area, "name"));
                        a.add(v);
                    }
                r.add("data", a);
                break;
            }
            case "project_info":
                r.add("data", projectView(project(m, "projectid"), base));
                break;
            case "project_team":
            case "project_stage": {
                long pid = project(m, "projectid").get("pid").getAsLong();
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject t : name.equals("project_team") ? team : stages)
                    if (lng(t, "pid") == pid)
                        l.add(t);
                r.add("data", arr(l));
                break;
            }
            case "project_investor": {
                JsonObject p = project(m, "projectid");
                Map<Integer, JsonObject> byUser = new java.util.LinkedHashMap<>();
                for (JsonObject o : orders)
                    if (lng(o, "pid") == lng(p, "pid")) {
                        JsonObject v = byUser.get(i(o, "uid"));
                        if (v == null) {
                            v = userView(find(users, "user_id", s(o, "uid")));
                            v.addProperty("money", 0);
                            byUser.put(i(o, "uid"), v);
                        }
                        v.addProperty("money", d(v, "money") + d(o, "money"));
                        v.addProperty("pay_time", s(o, "time"));
                    }
                r.addProperty("lead_id", i(p, "lead_id"));
                r.addProperty("lead_reason", s(p, "lead_reason"));
                r.add("data", arr(byUser.values()));
                break;
            }
            case "attention_on":
            case "attention_cancel": {
                JsonObject u = user(m), p = project(m, "projectid");
                JsonObject f = follow(i(u, "user_id"), lng(p, "pid"));
                if (name.equals("attention_on")) {
                    if (f != null)
                        throw new Fail("您已关注该项目");
                    f = new JsonObject();
                    f.addProperty("uid", i(u, "user_id"));
                    f.addProperty("pid", lng(p, "pid"));
                    follows.add(f);
                } else if (!follows.remove(f)) {
                    throw new Fail("您未关注该项目");
                }
                break;
            }
            case "attention_check":
                r.add("data", status(follow(num(m, "uid"), lng(project(m, "projectid"), "pid")) != null));
                break;
            case "project_attention":
            case "project_build":
            case "project_invest":
            case "get_bookinvest_list":
                page(r, mine(name, i(user(m), "user_id"), base), num(m, "page"));
                break;
            case "cash_list": {
                int uid = i(user(m), "user_id");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : orders)
                    if (i(o, "uid") == uid) {
                        JsonObject v = new JsonObject();
                        v.addProperty("pid", lng(o, "pid"));
                        v.addProperty("pay_time", time(lng(o, "time")));
                        v.addProperty("type_name", "意向金");
                        v.addProperty("money", d(o, "money"));
                        v.addProperty("title", s(find(projects, "pid", s(o, "pid")), "title"));
                        v.addProperty("pay_status", i(o, "paid") == 1 ? "已支付" : "待支付");
                        l.add(v);
                    }
                r.add("data", arr(l));
                break;
            }
            case "cash_count": {
                int uid = i(user(m), "user_id");
                JsonObject c = new JsonObject();
                c.addProperty("project_invest", mine("project_invest", uid, base).size());
                c.addProperty("project_attention", mine("project_attention", uid, base).size());
                c.addProperty("project_build", mine("project_build", uid, base).size());
                c.addProperty("book_invest", mine("get_bookinvest_list", uid, base).size());
                double sum = 0, paid = 0;
                for (JsonObject o : orders)
                    if (i(o, "uid") == uid) {
                        sum += d(o, "money");
                        paid += i(o, "paid") == 1 ? d(o, "money") : 0;
                    }
                c.addProperty("money_ni_sum", sum);
                c.addProperty("money_invested", paid);
                // the app reads these from the top level too
                for (Map.Entry<String, JsonElement> e : c.entrySet())
                    r.add(e.getKey(), e.getValue());
                r.add("data", c);
                break;
            }
            case "invest_add":
            case "book_invest": {
                JsonObject u = user(m), p = project(m, "pid");
                int money = num(m, "money");
                boolean invest = name.equals("invest_add");
                if (i(p, "status_id") != (invest ? 4 : 3))
                    throw new Fail(invest ? "该项目当前不在融资中" : "该项目当前不可预约");
                if (money <= 0 || money < d(p, "min_money"))
                    throw new Fail("金额不能低于起投金额" + s(p, "min_money") + "万");
                JsonObject o = new JsonObject();
                List<JsonObject> into = invest ? orders : books;
                o.addProperty("id", nextId(into, "id"));
                o.addProperty("uid", i(u, "user_id"));
                o.addProperty("pid", lng(p, "pid"));
                o.addProperty("money", money);
                o.addProperty("time", System.currentTimeMillis() / 1000);
                into.add(o);
                String key = invest ? "has_money" : "book_money";
                p.addProperty(key, i(p, key) + money);
                break;
            }
            case "publish": {
                JsonObject u = user(m);
                if (p(m, "title").isEmpty())
                    throw new Fail("请填写项目名称");
                JsonObject p = new JsonObject();
                long pid = nextId(projects, "pid");
                p.addProperty("pid", pid);
                p.addProperty("id", pid);
                p.addProperty("title", p(m, "title"));
                p.addProperty("highlights", p(m, "highlights"));
                p.addProperty("stage", p(m, "stage"));
                p.addProperty("team_num", num(m, "team_num"));
                p.addProperty("type_id", num(m, "type_id"));
                p.addProperty("provinceId", num(m, "province"));
                p.addProperty("cityId", num(m, "city"));
                if (p(m, "logo").isEmpty())
                    throw new Fail("请上传项目图片");
                String logo = save("logo", pid + "-" + (++uploadCount), urlDecode(p(m, "logo")));
                p.addProperty("logo", logo);
                p.addProperty("logo_android", logo);
                p.addProperty("toux", s(u, "avatar_url"));
                p.addProperty("name", s(u, "username"));
                p.addProperty("company", s(u, "company"));
                p.addProperty("build_id", i(u, "user_id"));
                p.addProperty("status_id", 1);
                p.addProperty("release_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                p.addProperty("build_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 60L * 86400000L)));
                for (String k : new String[]{"pain", "plan", "mode", "dividend", "rgb", "lead_reason"})
                    p.addProperty(k, "");
                projects.add(p);
                break;
            }
            case "discuss_ask_list":
            case "discuss_replay_list": {
                long pid = lng(project(m, "projectid"), "pid");
                int parent = name.equals("discuss_ask_list") ? 0 : num(m, "askid");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject a : asks)
                    if (lng(a, "pid") == pid && i(a, "parentid") == parent)
                        l.add(0, askView(a));
                page(r, l, num(m, "page"));
                break;
            }
            case "discuss_add": {
                JsonObject u = user(m);
                long pid = lng(project(m, "projectid"), "pid");
                int parentId = num(m, "parentid");
                JsonObject parent = parentId == 0 ? null : find(asks, "askid", String.valueOf(parentId));
                if (parentId != 0 && (parent == null || lng(parent, "pid") != pid))
                    throw new Fail("该问题不存在");
                if (p(m, "content").isEmpty())
                    throw new Fail("请输入内容");
                JsonObject a = new JsonObject();
                a.addProperty("askid", nextId(asks, "askid"));
                a.addProperty("pid", pid);
                a.addProperty("parentid", parentId);
                a.addProperty("uid", i(u, "user_id"));
                a.addProperty("content", p(m, "content"));
                a.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                asks.add(a);
                if (parent != null)
                    parent.addProperty("reply_num", i(parent, "reply_num") + 1);
                r.add("data", askView(a));
                break;
            }
            case "feedback": {
                if (p(m, "feedback").isEmpty())
                    throw new Fail("请输入反馈内容");
                JsonObject f = new JsonObject();
                for (String k : new String[]{"phone", "feedback", "qq_email", "type", "uid"})
                    f.addProperty(k, p(m, k));
                feedbacks.add(f);
                System.out.println("[feedback] " + f);
                break;
            }
            case "about_list": {
                JsonObject a = find(abouts, "aid", p(m, "aid"));
                if (a == null)
                    throw new Fail("内容不存在");
                r.add("data", a);
                break;
            }
            case "get_article_index":
            case "get_article_list": {
                List<JsonObject> l = new ArrayList<>(articles);
                l.sort((a, b) -> s(b, "release_time").compareTo(s(a, "release_time")));
                if (name.equals("get_article_index"))
                    r.add("data", arr(l.subList(0, Math.min(3, l.size()))));
                else
                    page(r, l, num(m, "page"));
                break;
            }
            case "get_article": {
                JsonObject a = find(articles, "id", p(m, "id"));
                if (a == null)
                    throw new Fail("文章不存在");
                r.add("data", a);
                break;
            }
            case "release": {
                JsonObject latest = null;
                for (JsonObject rel : releases)
                    if (latest == null || i(rel, "number") > i(latest, "number"))
                        latest = rel;
                if (latest != null && i(latest, "number") > num(m, "number")) {
                    JsonObject v = latest.deepCopy();
                    v.addProperty("url", base + s(latest, "url"));
                    r.add("data", v);
                }
                break;
            }
            case "luyan": {
                int count = 0;
                for (JsonObject p : projects)
                    count += i(p, "luyan") == 1 && i(p, "status_id") >= 3 ? 1 : 0;
                JsonObject d = new JsonObject();
                d.addProperty("luyan", count);
                r.add("data", d);
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /** A user's projects: followed, created, invested in (one row an order) or booked (one row a booking). */
    private List<JsonObject> mine(String name, int uid, String base) {
        List<JsonObject> l = new ArrayList<>();
        if (name.equals("project_attention")) {
            for (JsonObject f : follows)
                if (i(f, "uid") == uid)
                    l.add(projectView(find(projects, "pid", s(f, "pid")), base));
        } else if (name.equals("project_build")) {
            for (JsonObject p : projects)
                if (i(p, "build_id") == uid)
                    l.add(projectView(p, base));
        } else if (name.equals("project_invest")) {
            for (JsonObject o : orders)
                if (i(o, "uid") == uid) {
                    JsonObject v = projectView(find(projects, "pid", s(o, "pid")), base);
                    double total = d(o, "money") * 10000;
                    v.addProperty("order_num", String.format("MD%08d", i(o, "id")));
                    v.addProperty("order_time", time(lng(o, "time")));
                    v.addProperty("order_money", total / 100);
                    v.addProperty("order_status", i(o, "paid"));
                    v.addProperty("tail_money", total - total / 100);
                    v.addProperty("tail_status", 0);
                    l.add(v);
                }
        } else {
            for (JsonObject b : books)
                if (i(b, "uid") == uid) {
                    JsonObject p = projectView(find(projects, "pid", s(b, "pid"))), u = find(users, "user_id", s(b, "uid"));
                    JsonObject v = new JsonObject();
                    v.addProperty("id", i(b, "id"));
                    v.addProperty("pid", lng(b, "pid"));
                    v.addProperty("uid", uid);
                    v.addProperty("money", d(b, "money"));
                    v.addProperty("create_at", s(b, "time"));
                    v.addProperty("logo", s(p, "logo"));
                    v.addProperty("project", s(p, "title"));
                    v.addProperty("username", s(u, "username"));
                    v.addProperty("contact", s(u, "phone"));
                    v.addProperty("phone", s(u, "phone"));
                    v.addProperty("target_money", d(p, "target_money"));
                    v.addProperty("has_money", d(p, "has_money"));
                    v.addProperty("days", i(p, "days"));
                    v.addProperty("status", i(p, "status_id"));
                    v.addProperty("pj_status", s(p, "pj_status"));
                    l.add(v);
                }
        }
        return l;
    }

    /** A project as the app reads it, with the figures worked out from the state. */
    private JsonObject projectView(JsonObject p, String base) {
        JsonObject v = projectView(p);
        v.addProperty("url", base + "pages/project-" + lng(p, "pid") + ".html");
        return v;
    }

    private JsonObject projectView(JsonObject p) {
        JsonObject v = p.deepCopy();
        int target = i(p, "target_money");
        v.addProperty("percent", target > 0 ? i(p, "has_money") * 100f / target : 0);
        int days;
        try {
            // whole days left until the end of the closing day
            days = (int) Math.floorDiv(new SimpleDateFormat("yyyy-MM-dd").parse(s(p, "build_time")).getTime() + 86400000L - System.currentTimeMillis(), 86400000L);
        } catch (ParseException e) {
            days = 0;
        }
        v.addProperty("rest_days", days);
        v.addProperty("days", days);
        String status = STATUS[Math.max(0, Math.min(STATUS.length - 1, i(p, "status_id")))];
        v.addProperty("status", status);
        v.addProperty("pj_status", status);
        v.addProperty("type", s(find(types, "id", s(p, "type_id")), "name"));
        v.addProperty("province", s(find(areas, "id", s(p, "provinceId")), "name"));
        v.addProperty("city", s(find(areas, "id", s(p, "cityId")), "name"));
        // in the booking phase the figure counts the project's bookings
        int investors = 0;
        for (JsonObject o : i(p, "status_id") == 3 ? books : orders)
            investors += lng(o, "pid") == lng(p, "pid") ? 1 : 0;
        v.addProperty("invest_num", investors);
        return v;
    }

    private JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.remove("identity_images");
        v.addProperty("suotu", s(u, "avatar_url"));
        v.addProperty("isIdentity", i(u, "auth_result") == 1 || i(u, "auth_result") == 2);
        v.addProperty("province", s(find(areas, "id", s(u, "province_id")), "name"));
        v.addProperty("city", s(find(areas, "id", s(u, "city_id")), "name"));
        StringBuilder names = new StringBuilder();
        for (String id : s(u, "attention_id").split(",")) {
            JsonObject t = id.isEmpty() ? null : find(types, "id", id);
            if (t != null)
                names.append(names.length() > 0 ? "&nbsp;&nbsp;" : "").append(s(t, "name"));
        }
        v.addProperty("attention_type", names.toString());
        return v;
    }

    private JsonObject askView(JsonObject a) {
        JsonObject v = a.deepCopy();
        JsonObject u = find(users, "user_id", s(a, "uid"));
        v.addProperty("username", s(u, "username"));
        v.addProperty("misuotu", s(u, "avatar_url"));
        v.addProperty("reply_num", i(a, "reply_num"));
        return v;
    }

    /** The picture or page at a path, as {content type, bytes}, or null. */
    synchronized Object[] file(String path) throws IOException {
        if (uploads.containsKey(path))
            return new Object[]{"image/jpeg", uploads.get(path)};
        if (pictures.has(path)) {
            int rgb = Integer.parseInt(pictures.get(path).getAsString().replace("#", ""), 16);
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++)
                for (int y = 0; y < 64; y++)
                    image.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new Object[]{"image/png", out.toByteArray()};
        }
        JsonObject release = find(releases, "url", path);
        if (release != null)
            return new Object[]{"application/vnd.android.package-archive", ("release " + s(release, "name")).getBytes(StandardCharsets.UTF_8)};
        String html = pages.has(path) ? pages.get(path).getAsString() : null;
        if (path.matches("pages/project-\\d+\\.html")) {
            JsonObject p = find(projects, "pid", path.replaceAll("\\D", ""));
            if (p != null)
                html = "<html><head><meta charset=\"utf-8\"><title>" + s(p, "title") + "</title></head><body><h1>" + s(p, "title")
                        + "</h1><p>" + s(p, "highlights") + "</p>" + s(p, "pain") + "</body></html>";
        }
        return html == null ? null : new Object[]{"text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
    }

    /** Decodes a base64 picture and keeps it at a new path, from which it is served back. */
    private String save(String folder, String name, String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0)
            throw new Fail("图片数据有误");
        String path = "uploads/" + folder + "/" + name + ".jpg";
        uploads.put(path, bytes);
        return path;
    }

    private void useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(phoneCodes.get(phone)))
            throw new Fail("验证码错误");
        phoneCodes.remove(phone);
    }

    private JsonObject user(Map<String, String> m) {
        JsonObject u = find(users, "user_id", p(m, "uid"));
        if (u == null)
            throw new Fail("请先登录");
        return u;
    }

    private JsonObject project(Map<String, String> m, String key) {
        JsonObject p = find(projects, "pid", p(m, key));
        if (p == null)
            throw new Fail("项目不存在");
        return p;
    }

    private JsonObject follow(int uid, long pid) {
        for (JsonObject f : follows)
            if (i(f, "uid") == uid && lng(f, "pid") == pid)
                return f;
        return null;
    }

    private static JsonObject status(boolean yes) {
        JsonObject d = new JsonObject();
        d.addProperty("status", yes ? 1 : 0);
        return d;
    }

    private static void page(JsonObject r, List<JsonObject> all, int page) {
        int pages = (all.size() + PAGE - 1) / PAGE;
        r.addProperty("pagecount", pages);
        r.addProperty("total_page", pages);
        int from = Math.min(all.size(), Math.max(0, (page - 1) * PAGE));
        r.add("data", arr(all.subList(from, Math.min(all.size(), from + PAGE))));
    }

    private static JsonObject find(List<JsonObject> l, String key, String value) {
        if (key.isEmpty() || value.isEmpty())
            return null;
        for (JsonObject o : l)
            if (value.equals(s(o, key)))
                return o;
        return null;
    }

    private static long nextId(List<JsonObject> l, String key) {
        long max = 0;
        for (JsonObject o : l)
            max = Math.max(max, lng(o, key));
        return max + 1;
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (seed.has(key))
            for (JsonElement e : seed.getAsJsonArray(key))
                l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonArray arr(Collection<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l)
            a.add(o);
        return a;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new Fail("图片数据有误");
        }
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double d(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static int i(JsonObject o, String key) {
        return (int) d(o, key);
    }

    private static long lng(JsonObject o, String key) {
        return (long) d(o, key);
    }

    private static String p(Map<String, String> m, String key) {
        String v = m.get(key);
        return v == null ? "" : v.trim();
    }

    private static int num(Map<String, String> m, String key) {
        try {
            return p(m, key).isEmpty() ? 0 : Integer.parseInt(p(m, key));
        } catch (NumberFormatException e) {
            throw new Fail("参数有误: " + key);
        }
    }
}
