// Part of the backend stand-in (stubs/server): the app API's account endpoints: login by
// phone and SMS code, the user's info and nickname, the welfare state of the "My" tab, the message
// centre, feedback, the FAQ, the push switch and the mailing address. Stores: "users" (by phone:
// mobile, nickname, luc, coins), "login_codes" (every code sent, for tests to read), "messages"
// (seeded from messages.json), "feedback", "faq" (faq.json), "push_settings", "mail_addresses".
// A request is the user's whose luc the app sends in its "luc" header; "20010" answers a request
// that needs a user and has none.
package stubserver.endpoints;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.EndpointGroup;
import stubserver.Json;
import stubserver.Request;
import stubserver.Response;
import stubserver.Routes;
import stubserver.StubServer;

/**
 * Answers the account endpoints from the server's in-memory stores: register() makes the stores,
 * seeds messages and faq, and maps each path to a lambda that takes the StubServer. Most handlers
 * find the caller with user(), answer expired() when none is found, and build the reply with
 * answer(). Login is two calls in order: sendCode records a six-digit code for the phone, then
 * login checks the newest code, creates the user on first login and gives a fresh luc. Later
 * requests carry that luc. userResult adds the coupon count and value that
 * WelfareEndpoints.coupons gives for the user.
 */
public final class AccountEndpoints implements EndpointGroup {
    /** The app API's host (AppDefaults.primaryName in the official mode). */
    static final String HOST = "api.prod.example";
    /** How long a sent code may be used, and how soon the same phone may ask again. */
    static final long CODE_VALID_MS = 10 * 60 * 1000L;
    static final long CODE_RESEND_MS = 60 * 1000L;
    /** How times are shown in records (feedback, sign-in records, prizes). */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /**
     * Draws the SMS codes and the random parts of each luc.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Routes routes, StubServer server) {
        // Making the empty stores here registers them with the server, so StubServer.reset()
        // covers them even before any request has used them.
        server.store("users");
        server.store("login_codes");
        server.store("feedback");
        server.store("push_settings");
        server.store("mail_addresses");
        // EndpointGroup.register declares no checked exception, so a missing or unreadable data
        // file is rethrown unchecked and fails StubServer.start().
        try {
            server.store("messages").seed(server.data("messages.json"));
            server.store("faq").seed(server.data("faq.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        routes.post(HOST, "/user/login/getcode", r -> sendCode(server, r));
        routes.post(HOST, "/user/login", r -> login(server, r));
        routes.post(HOST, "/user/getinfo", r -> {
            Map<String, Object> user = user(server, r);
            return user == null ? expired() : answer("0", "", userResult(server, user, false));
        });
        routes.post(HOST, "/user/update/nickname", r -> updateNickname(server, r));
        routes.post(HOST, "/user/getwelfarestate", r -> welfareState(server, r));
        // The count of messages newer than maxid, sent as text, e.g. "3".
        routes.get(HOST, "/usercenter/newcount", r -> answer("0", "", String.valueOf(newMessages(server, r).size())));
        routes.get(HOST, "/usercenter/newlist", r -> messageList(server, r));
        routes.post(HOST, "/usercenter/feedback", r -> feedback(server, r));
        // Every FAQ record goes to every caller; no user is needed.
        routes.post(HOST, "/faq/list", r -> answer("0", "", Json.map("qaEntities", server.store("faq").all())));
        routes.post(HOST, "/push/init", r -> pushSwitch(server, r));
        routes.post(HOST, "/user/mailaddress/get", r -> mailAddresses(server, r));
        routes.post(HOST, "/user/mailaddress/record", r -> recordMailAddress(server, r));
        routes.post(HOST, "/user/mailaddress/delete", r -> deleteMailAddress(server, r));
    }

    /** The user whose luc the request carries (the app's "luc" header), or null. */
    static Map<String, Object> user(StubServer server, Request request) {
        String luc = request.header("luc");
        if (luc == null || luc.isEmpty()) {
            return null;
        }
        // Store.first compares as text, so the luc header must match the stored luc exactly.
        return server.store("users").first("luc", luc);
    }

    /**
     * The body always has status and statusmsg; "result" is added only when result is not null.
     */
    static Response answer(String status, String msg, Object result) {
        Map<String, Object> body = Json.map("status", status, "statusmsg", msg);
        if (result != null) {
            body.put("result", result);
        }
        return Response.json(body);
    }

    /** The answer to a request that needs a logged-in user and has none (or an old luc). */
    static Response expired() {
        return answer("20010", "用户信息已过期，请重新登录", null);
    }

    /**
     * Null gives 0; any other value is parsed as text, so a non-integer value throws, which
     * dispatch turns into a 500 answer.
     */
    static int intOf(Object value) {
        return value == null ? 0 : Integer.parseInt(String.valueOf(value));
    }

    static boolean isMobile(String mobile) {
        // Eleven digits, starting with 1 and then 3 to 9: "13812345678" passes, "12812345678" and
        // "1381234567" fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * Each position is an independent digit from 0 to 9, so the result may begin with 0.
     */
    private static String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(RANDOM.nextInt(10));
        }
        return s.toString();
    }

    private Response sendCode(StubServer server, Request r) {
        String mobile = r.param("mobile");
        if (!isMobile(mobile)) {
            return answer("20021", "请输入正确的手机号码", null);
        }
        long now = System.currentTimeMillis();
        // Any code sent to this phone less than 60000 ms ago blocks a new one: a code sent at t
        // refuses a request at t+30000 and allows one at t+60000.
        for (Map<String, Object> sent : server.store("login_codes").where("mobile", mobile)) {
            if (now - ((Number) sent.get("sent")).longValue() < CODE_RESEND_MS) {
                return answer("20020", "验证码已发送，请1分钟后再试", null);
            }
        }
        // "sent" holds the send time in milliseconds, which login compares against CODE_VALID_MS.
        server.store("login_codes").insert(Json.map("mobile", mobile, "code", digits(6), "sent", now, "used", false));
        return answer("0", "验证码已发送，请注意查收短信", null);
    }

    private Response login(StubServer server, Request r) {
        String mobile = r.param("mobile");
        String code = r.param("code");
        Map<String, Object> last = null;
        // Store.where keeps insertion order, so the loop ends on the newest code for the phone;
        // older codes, used or not, are not accepted.
        for (Map<String, Object> sent : server.store("login_codes").where("mobile", mobile)) {
            last = sent;
        }
        // A missing, wrong or already used code gives 20030, and this check comes before the age
        // check, so a wrong code that is also old still reports 20030.
        if (last == null || code == null || !code.equals(last.get("code")) || Boolean.TRUE.equals(last.get("used"))) {
            return answer("20030", "验证码错误，请重新输入", null);
        }
        // The code is rejected only when its age is strictly over 600000 ms, so a code exactly ten
        // minutes old still works.
        if (System.currentTimeMillis() - ((Number) last.get("sent")).longValue() > CODE_VALID_MS) {
            return answer("20031", "验证码已过期，请重新获取", null);
        }
        // Marking the code used makes a second login with the same code fail with 20030.
        last.put("used", true);
        Map<String, Object> user = server.store("users").first("mobile", mobile);
        boolean isNew = user == null;
        if (isNew) {
            // The nickname takes the last four digits of the phone: "13812345678" gives "车主5678".
            // The store gives the id.
            user = server.store("users").insert(Json.map("mobile", mobile,
                    "nickname", "车主" + mobile.substring(7), "coins", 0L));
            // Runs only on first login and after the insert, so the user already has an id.
            WelfareEndpoints.welcome(server, user);
        }
        // Each login replaces the luc, e.g. "04718263-3-99120457" for user 3, so a luc from an
        // earlier login no longer finds the user and gets 20010.
        user.put("luc", digits(8) + "-" + user.get("id") + "-" + digits(8));
        return answer("0", "登录成功", userResult(server, user, isNew));
    }

    private static Map<String, Object> userResult(StubServer server, Map<String, Object> user, boolean isNew) {
        List<Map<String, Object>> usable = WelfareEndpoints.coupons(server, user, 1);
        long value = 0;
        for (Map<String, Object> coupon : usable) {
            // Prices are parsed as text; two coupons priced 5 and 10 give couponcount 2 and
            // couponvalue "15".
            value += Long.parseLong(String.valueOf(coupon.get("price")));
        }
        return Json.map("userid", String.valueOf(user.get("id")), "luc", user.get("luc"), "nickname", user.get("nickname"),
                "newuser", isNew ? "1" : "0", "couponcount", usable.size(), "couponvalue", String.valueOf(value));
    }

    private Response updateNickname(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        String nickname = r.param("nickname");
        // One to eleven characters, each a CJK ideograph from the range given, an ASCII letter, a
        // digit or a hyphen.
        if (nickname == null || !nickname.matches("[\\u4e00-\\u9fa5a-zA-Z0-9\\-]{1,11}")) {
            return answer("20041", "昵称格式不正确", null);
        }
        Map<String, Object> other = server.store("users").first("nickname", nickname);
        // The comparison is by identity, so a user may set their own current nickname again, while
        // a nickname held by another user gives 20040.
        if (other != null && other != user) {
            return answer("20040", "该昵称已被使用", null);
        }
        user.put("nickname", nickname);
        return answer("0", "昵称修改成功", null);
    }

    private Response welfareState(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        // Only the coupon fields of userResult are used here.
        Map<String, Object> result = userResult(server, user, false);
        // A missing coins field counts as 0; changedvalue and value are always 0 here.
        Map<String, Object> coins = Json.map("currentvalue", intOf(user.get("coins")), "changedvalue", 0, "value", 0,
                "type", "webview", "targettitle", "我的金币", "targeturl", "http://" + HOST + "/app/coins.html");
        return answer("0", "", Json.map("couponcount", result.get("couponcount"), "couponvalue", result.get("couponvalue"),
                "seckillcount", server.store("goods_records").where("userid", user.get("id")).size(), "checkingoodsvo", coins));
    }

    /** The messages newer than the request's maxid (every device gets every message). */
    private static List<Map<String, Object>> newMessages(StubServer server, Request r) {
        // A missing maxid counts as 0 and returns every message; a non-numeric maxid throws and
        // becomes a 500 answer.
        long maxid = Long.parseLong(r.param("maxid") == null ? "0" : r.param("maxid"));
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> message : server.store("messages").all()) {
            // Message ids are parsed as numbers, so a seeded message with a non-numeric id makes
            // this request fail.
            if (Long.parseLong(String.valueOf(message.get("id"))) > maxid) {
                found.add(message);
            }
        }
        return found;
    }

    /**
     * Each message as the push service would have sent it: its "content" is the push payload,
     * {"custom_info": "{title, alert, pushsource, content: {mt, x: {ti, c, url, lti, ty}}}"}.
     */
    private Response messageList(StubServer server, Request r) {
        List<Object> result = new ArrayList<Object>();
        for (Map<String, Object> m : newMessages(server, r)) {
            // ty and id are sent as text, whatever type the seed gives them.
            Map<String, Object> x = Json.map("ti", m.get("title"), "c", m.get("content"), "url", m.get("url"),
                    "lti", m.get("listtitle"), "ty", String.valueOf(m.get("jump")), "id", String.valueOf(m.get("id")));
            Map<String, Object> push = Json.map("title", m.get("title"), "alert", m.get("content"), "pushsource", "message",
                    "content", Json.map("mt", 5, "x", x));
            // The content is encoded twice: custom_info holds the push map as a JSON string, and
            // that object is then written as a JSON string again.
            result.add(Json.map("id", Long.parseLong(String.valueOf(m.get("id"))), "addtime", m.get("addtime"),
                    "content", Json.write(Json.map("custom_info", Json.write(push)))));
        }
        // With no new messages the status is "1", and the empty list is still sent as result.
        return result.isEmpty() ? answer("1", "暂无新消息", result) : answer("0", "", result);
    }

    private Response feedback(StubServer server, Request r) {
        // The text arrives in the "context" parameter; null, empty or whitespace-only text gives
        // 20050.
        String text = r.param("context");
        if (text == null || text.trim().isEmpty()) {
            return answer("20050", "反馈内容不能为空", null);
        }
        // Feedback is accepted without a user; userid is then null.
        Map<String, Object> user = user(server, r);
        server.store("feedback").insert(Json.map("context", text, "contact", r.param("contact"),
                "feedtype", r.param("feedtype"), "userid", user == null ? null : user.get("id"),
                "time", LocalDateTime.now().format(TIME)));
        return answer("0", "感谢您的反馈", null);
    }

    /** The push switch of a device (its imei header), "1" on and "2" off. */
    private Response pushSwitch(StubServer server, Request r) {
        String push = r.param("push");
        if (!"1".equals(push) && !"2".equals(push)) {
            return answer("20060", "参数错误", null);
        }
        String device = r.header("imei");
        // A device gets one record, made on first use and updated on later calls, so the last
        // value sent is kept.
        Map<String, Object> setting = server.store("push_settings").first("device", device);
        if (setting == null) {
            setting = server.store("push_settings").insert(Json.map("device", device));
        }
        setting.put("push", push);
        return answer("0", "", null);
    }

    private Response mailAddresses(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        List<Object> list = new ArrayList<Object>();
        // Only addresses whose userid matches the caller's id as text are listed; the store id is
        // sent as addressid.
        for (Map<String, Object> a : server.store("mail_addresses").where("userid", user.get("id"))) {
            list.add(Json.map("addressid", a.get("id"), "receiver", a.get("receiver"),
                    "receivermobile", a.get("receivermobile"), "receiveraddress", a.get("receiveraddress")));
        }
        return answer("0", "", Json.map("addresslist", list));
    }

    private Response recordMailAddress(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        String receiver = r.param("receiver");
        String mobile = r.param("receivermobile");
        String address = r.param("receiveraddress");
        // Receiver and address are checked before the phone, so a request missing all three gives
        // 20070.
        if (receiver == null || receiver.trim().isEmpty() || address == null || address.trim().isEmpty()) {
            return answer("20070", "请填写收件人和详细地址", null);
        }
        if (!isMobile(mobile)) {
            return answer("20071", "请输入正确的手机号码", null);
        }
        // With an addressid the existing record is edited; without one a new record is made for
        // the caller.
        String id = r.param("addressid");
        Map<String, Object> record = id == null ? null : server.store("mail_addresses").get(id);
        // An unknown id and an id that belongs to another user both give the same 20072 answer.
        if (id != null && (record == null || !String.valueOf(user.get("id")).equals(String.valueOf(record.get("userid"))))) {
            return answer("20072", "地址不存在", null);
        }
        // Only reached with a null record when no addressid was sent.
        if (record == null) {
            record = server.store("mail_addresses").insert(Json.map("userid", user.get("id")));
        }
        record.put("receiver", receiver);
        record.put("receivermobile", mobile);
        record.put("receiveraddress", address);
        return answer("0", "地址保存成功", null);
    }

    private Response deleteMailAddress(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        // Store.get turns a missing addressid into the text "null", which finds no record here
        // unless a record has that id, so the request gets 20072.
        Map<String, Object> record = server.store("mail_addresses").get(r.param("addressid"));
        if (record == null || !String.valueOf(user.get("id")).equals(String.valueOf(record.get("userid")))) {
            return answer("20072", "地址不存在", null);
        }
        server.store("mail_addresses").remove(record.get("id"));
        return answer("0", "地址已删除", null);
    }
}
