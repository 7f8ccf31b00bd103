// Part of the backend stand-in (stubs/server): the app API's welfare endpoints: the
// user's coupons, welfare notices, won prizes and their delivery address, and the older welfare
// centre (its index, seckill and grab goods, and the three rankings).
// Stores: "coupons" (userid, name, price, effecttime, expiretime, state 1 usable / 2 used /
// 3 expired, and how "use" jumps), given to a new user from "coupon_templates"
// (coupon_templates.json); "welfare_notices" (welfare_notices.json: userid 0 for all users,
// messagetype "1" system / "0" the user's own); "goods_records" (prizes: state 1 waiting for
// delivery, 2 sent); "seckill_goods" / "secrob_goods" (seckill_goods.json / secrob_goods.json,
// start times in seconds from the server's start); "seckill_tries"; "secrob_grabs".
package stubserver.endpoints;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.EndpointGroup;
import stubserver.Json;
import stubserver.Request;
import stubserver.Response;
import stubserver.Routes;
import stubserver.StubServer;

public final class WelfareEndpoints implements EndpointGroup {
    static final int PAGE_SIZE = 10;
    static final int SECKILL_CHANCES = 3;
    static final long DAY_MS = 24 * 3600 * 1000L;

    /** Start times of the welfare centre's goods are counted from the server's start. */
    private static final long epoch = System.currentTimeMillis();

    @Override
    public void register(Routes routes, StubServer server) {
        server.store("coupons");
        server.store("goods_records");
        server.store("seckill_tries");
        server.store("secrob_grabs");
        try {
            server.store("coupon_templates").seed(server.data("coupon_templates.json"));
            server.store("welfare_notices").seed(server.data("welfare_notices.json"));
            server.store("seckill_goods").seed(server.data("seckill_goods.json"));
            server.store("secrob_goods").seed(server.data("secrob_goods.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        final String host = AccountEndpoints.HOST;

        routes.post(host, "/coupon/couponlist", r -> couponList(server, r));
        routes.post(host, "/coupon/detail", r -> couponDetail(server, r));
        routes.post(host, "/coupon/welfaremessage/list", r -> notices(server, r));
        routes.post(host, "/coupon/goodsrecordlist", r -> goodsRecords(server, r));
        routes.post(host, "/coupon/getgoodsrecordaddress", r -> {
            Map<String, Object> record = ownRecord(server, r);
            if (record == null) {
                return AccountEndpoints.user(server, r) == null ? AccountEndpoints.expired()
                        : AccountEndpoints.answer("20090", "奖品记录不存在", null);
            }
            // A prize without an address yet offers the user's mailing address.
            Map<String, Object> mail = server.store("mail_addresses").first("userid", record.get("userid"));
            Map<String, Object> result = record.get("address") != null
                    ? Json.map("username", record.get("username"), "phone", record.get("phone"), "address", record.get("address"))
                    : mail == null ? Json.map() : Json.map("username", mail.get("receiver"), "phone", mail.get("receivermobile"),
                            "address", mail.get("receiveraddress"));
            return AccountEndpoints.answer("0", "", result);
        });
        routes.post(host, "/coupon/updategoodsrecord", r -> updateGoodsRecord(server, r));
        routes.post(host, "/coupon/index", r -> welfareIndex(server, r));
        routes.post(host, "/coupon/seckillgoodslist", r -> {
            List<Object> list = new ArrayList<Object>();
            String ids = r.param("ids") == null ? "" : r.param("ids").replaceAll("[\\[\\]\\s]", "");
            for (String id : ids.split(",")) {
                Map<String, Object> goods = server.store("seckill_goods").get(id);
                if (goods != null) {
                    list.add(seckill(server, goods, AccountEndpoints.user(server, r), null));
                }
            }
            return AccountEndpoints.answer("0", "", Json.map("interval", 30000, "seckillgoodslist", list));
        });
        routes.post(host, "/coupon/secrobgoodslist", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> goods : server.store("secrob_goods").all()) {
                list.add(secrob(server, goods, AccountEndpoints.user(server, r)));
            }
            return AccountEndpoints.answer("0", "", list);
        });
        routes.post(host, "/coupon/seckillgoods", r -> {
            Map<String, Object> goods = server.store("seckill_goods").get(r.param("id"));
            return goods == null ? AccountEndpoints.answer("20100", "商品不存在", null)
                    : AccountEndpoints.answer("0", "", seckill(server, goods, AccountEndpoints.user(server, r), null));
        });
        routes.post(host, "/coupon/seckill", r -> kill(server, r));
        routes.post(host, "/coupon/secrobgoods", r -> {
            Map<String, Object> goods = server.store("secrob_goods").get(r.param("id"));
            return goods == null ? AccountEndpoints.answer("20100", "商品不存在", null)
                    : AccountEndpoints.answer("0", "", secrob(server, goods, AccountEndpoints.user(server, r)));
        });
        routes.post(host, "/coupon/secrob", r -> grab(server, r));
        routes.post(host, "/coupon/ranklist/sign", r -> signRank(server, r));
        routes.post(host, "/coupon/ranklist/seckill", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> t : page(server.store("seckill_tries").where("won", true), r)) {
                list.add(Json.map("nickname", t.get("nickname"), "killtime", t.get("time"), "goodsname", t.get("goodsname")));
            }
            return AccountEndpoints.answer("0", "", list);
        });
        routes.post(host, "/coupon/ranklist/secrob", r -> {
            List<Object> list = new ArrayList<Object>();
            int index = 0;
            for (Map<String, Object> u : usersBy(server, "secrob_grabs")) {
                list.add(Json.map("index", ++index, "nickname", u.get("nickname"), "count", u.get("count")));
            }
            return AccountEndpoints.answer("0", "", page(list, r));
        });
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static <T> List<T> page(List<T> all, Request r) {
        int page = r.param("page") == null ? 1 : Math.max(1, Integer.parseInt(r.param("page")));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static boolean owns(Map<String, Object> user, Map<String, Object> record) {
        return String.valueOf(user.get("id")).equals(String.valueOf(record.get("userid")));
    }

    /** A new user's coupons (one per template) and welcome notice. */
    static void welcome(StubServer server, Map<String, Object> user) {
        for (Map<String, Object> t : server.store("coupon_templates").all()) {
            Map<String, Object> coupon = Json.map("userid", user.get("id"), "effecttime", now(),
                    "expiretime", now() + AccountEndpoints.intOf(t.get("days")) * DAY_MS, "state", 1,
                    "code", String.valueOf(10000000 + server.store("coupons").size() * 7919 + AccountEndpoints.intOf(user.get("id"))));
            for (Map.Entry<String, Object> e : t.entrySet()) {
                if (!e.getKey().equals("id") && !e.getKey().equals("days")) {
                    coupon.put(e.getKey(), e.getValue());
                }
            }
            server.store("coupons").insert(coupon);
        }
        notice(server, user, "注册成功，送您" + server.store("coupon_templates").size() + "张福利券，快去看看吧", "新人福利", "newuser.html");
    }

    /** A notice to the user, opening a page of the welfare site. */
    static void notice(StubServer server, Map<String, Object> user, String title, String pageTitle, String page) {
        server.store("welfare_notices").insert(Json.map("userid", user.get("id"), "title", title, "icon", "",
                "messagetype", "0", "timestamp", now(), "type", "webview", "targettitle", pageTitle,
                "targeturl", "http://" + AccountEndpoints.HOST + "/app/welfare/" + page));
    }

    /** The user's coupons of a list type: 1 usable, 2 used or expired (expired ones marked 3). */
    static List<Map<String, Object>> coupons(StubServer server, Map<String, Object> user, int type) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> c : server.store("coupons").where("userid", user.get("id"))) {
            if (AccountEndpoints.intOf(c.get("state")) == 1 && ((Number) c.get("expiretime")).longValue() < now()) {
                c.put("state", 3);
            }
            if ((AccountEndpoints.intOf(c.get("state")) == 1) == (type == 1)) {
                found.add(c);
            }
        }
        return found;
    }

    /** A prize the user won (coin exchange or seckill), waiting for a delivery address. */
    static void prize(StubServer server, Map<String, Object> user, String name, String pic) {
        server.store("goods_records").insert(Json.map("userid", user.get("id"), "name", name, "pic", pic, "state", 1));
        notice(server, user, "恭喜获得" + name + "，请填写收货地址", "我的奖品", "prize.html");
    }

    private Response couponList(StubServer server, Request r) {
        Map<String, Object> user = AccountEndpoints.user(server, r);
        if (user == null) {
            return AccountEndpoints.expired();
        }
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> c : page(coupons(server, user, AccountEndpoints.intOf(r.param("type"))), r)) {
            list.add(Json.map("id", Long.parseLong(String.valueOf(c.get("id"))), "name", c.get("name"), "icon", c.get("icon"),
                    "expiretime", c.get("expiretime"), "state", c.get("state"), "price", c.get("price")));
        }
        return AccountEndpoints.answer("0", "", list);
    }

    private Response couponDetail(StubServer server, Request r) {
        Map<String, Object> user = AccountEndpoints.user(server, r);
        if (user == null) {
            return AccountEndpoints.expired();
        }
        Map<String, Object> c = server.store("coupons").get(r.param("id"));
        if (c == null || !owns(user, c)) {
            return AccountEndpoints.answer("20110", "福利券不存在", null);
        }
        coupons(server, user, 1);
        Map<String, Object> result = Json.map("id", String.valueOf(c.get("id")), "pic", c.get("icon"));
        for (String key : new String[] {"name", "contact", "code", "description", "type", "targeturl", "targettitle",
                "nativeaction", "price", "effecttime", "expiretime", "state", "usedetail"}) {
            if (c.get(key) != null) {
                result.put(key, c.get(key));
            }
        }
        result.put("share", SignEndpoints.share("送你一张" + c.get("name"), "车主福利，快来领取", "http://" + AccountEndpoints.HOST + "/app/welfare.html"));
        return AccountEndpoints.answer("0", "", result);
    }

    /** Newest first; a refresh gives the first PAGE_SIZE, a next page those older than lasttimestamp. */
    private Response notices(StubServer server, Request r) {
        Map<String, Object> user = AccountEndpoints.user(server, r);
        if (user == null) {
            return AccountEndpoints.expired();
        }
        long before = r.param("lasttimestamp") == null ? Long.MAX_VALUE : Long.parseLong(r.param("lasttimestamp"));
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> n : server.store("welfare_notices").all()) {
            if ((AccountEndpoints.intOf(n.get("userid")) == 0 || owns(user, n)) && time(n) < before) {
                mine.add(n);
            }
        }
        Collections.sort(mine, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(time(b), time(a));
            }
        });
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> n : mine.subList(0, Math.min(PAGE_SIZE, mine.size()))) {
            Map<String, Object> item = Json.map("id", Long.parseLong(String.valueOf(n.get("id"))), "timestamp", time(n));
            for (String key : new String[] {"title", "icon", "messagetype", "type", "targeturl", "targettitle"}) {
                if (n.get(key) != null) {
                    item.put(key, n.get(key));
                }
            }
            list.add(item);
        }
        return AccountEndpoints.answer("0", "", list);
    }

    /** A seeded notice's timestamp is given in days before now ("daysago"). */
    static long time(Map<String, Object> notice) {
        if (notice.get("timestamp") == null) {
            notice.put("timestamp", now() - AccountEndpoints.intOf(notice.get("daysago")) * DAY_MS);
        }
        return ((Number) notice.get("timestamp")).longValue();
    }

    private Response goodsRecords(StubServer server, Request r) {
        Map<String, Object> user = AccountEndpoints.user(server, r);
        if (user == null) {
            return AccountEndpoints.expired();
        }
        List<Map<String, Object>> records = server.store("goods_records").where("userid", user.get("id"));
        Collections.reverse(records);
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> g : page(records, r)) {
            Map<String, Object> item = Json.map("id", Long.parseLong(String.valueOf(g.get("id"))), "name", g.get("name"),
                    "pic", g.get("pic"), "state", g.get("state"));
            if (g.get("address") != null) {
                item.put("username", g.get("username"));
                item.put("phone", g.get("phone"));
                item.put("address", g.get("address"));
            }
            list.add(item);
        }
        return AccountEndpoints.answer("0", "", Json.map("title", "奖品将在填写地址后7个工作日内寄出", "goodsrecordvolist", list));
    }

    private static Map<String, Object> ownRecord(StubServer server, Request r) {
        Map<String, Object> user = AccountEndpoints.user(server, r);
        Map<String, Object> record = server.store("goods_records").get(r.param("id"));
        return user == null || record == null || !owns(user, record) ? null : record;
    }

    private Response updateGoodsRecord(StubServer server, Request r) {
        if (AccountEndpoints.user(server, r) == null) {
            return AccountEndpoints.expired();
        }
        Map<String, Object> record = ownRecord(server, r);
        if (record == null) {
            return AccountEndpoints.answer("20090", "奖品记录不存在", null);
        }
        if (AccountEndpoints.intOf(record.get("state")) != 1) {
            return AccountEndpoints.answer("20091", "奖品已寄出，不能修改地址", null);
        }
        String name = r.param("username");
        String address = r.param("address");
        if (name == null || name.trim().isEmpty() || address == null || address.trim().isEmpty()) {
            return AccountEndpoints.answer("20070", "请填写收件人和详细地址", null);
        }
        if (!AccountEndpoints.isMobile(r.param("phone"))) {
            return AccountEndpoints.answer("20071", "请输入正确的手机号码", null);
        }
        record.put("username", name);
        record.put("phone", r.param("phone"));
        record.put("address", address);
        return AccountEndpoints.answer("0", "收货地址已保存", null);
    }

    /** Seconds (seed "startsin") after the server's start, as a time. */
    static long start(Map<String, Object> goods) {
        return epoch + AccountEndpoints.intOf(goods.get("startsin")) * 1000L;
    }

    static long end(Map<String, Object> goods) {
        return start(goods) + AccountEndpoints.intOf(goods.get("lasts")) * 1000L;
    }

    /**
     * A seckill goods as the user sees it: state 0 not started (lefttime to the start), 1 on
     * (lefttime to the end), 2 ended (notice: the winner), 3 the user's chances are used up.
     */
    private static Map<String, Object> seckill(StubServer server, Map<String, Object> g, Map<String, Object> user, String message) {
        Map<String, Object> item = Json.map("id", String.valueOf(g.get("id")), "name", g.get("name"), "pic", g.get("pic"),
                "price", g.get("price"), "description", g.get("description"), "rule", g.get("rule"), "consume", g.get("consume"));
        Map<String, Object> winner = server.store("seckill_tries").first("goodsid", key(g, true));
        int tries = 0;
        for (Map<String, Object> t : server.store("seckill_tries").where("goodsid", g.get("id"))) {
            if (user != null && owns(user, t)) {
                tries++;
            }
        }
        int state;
        if (winner != null || now() >= end(g)) {
            state = 2;
            item.put("lefttime", 0);
            if (winner != null) {
                item.put("notice", Json.map("userid", String.valueOf(winner.get("userid")), "username", winner.get("nickname"), "action", "秒杀成功"));
            }
        } else if (now() < start(g)) {
            state = 0;
            item.put("lefttime", start(g) - now());
            message = message == null ? "秒杀尚未开始" : message;
        } else {
            state = user != null && tries >= SECKILL_CHANCES ? 3 : 1;
            item.put("lefttime", end(g) - now());
        }
        item.put("state", state);
        item.put("leftchance", Math.max(0, SECKILL_CHANCES - tries));
        item.put("interval", 30000);
        item.put("message", message == null ? "" : message);
        item.put("share", SignEndpoints.share("秒杀" + g.get("name"), "车主福利秒杀", "http://" + AccountEndpoints.HOST + "/app/seckill.html"));
        return item;
    }

    /** The winning try of a goods is stored under "<id>-won". */
    private static String key(Map<String, Object> goods, boolean won) {
        return won ? goods.get("id") + "-won" : String.valueOf(goods.get("id"));
    }

    /** One try: the first try while the goods is on wins it (one piece each). */
    private synchronized Response kill(StubServer server, Request r) {
        Map<String, Object> user = AccountEndpoints.user(server, r);
        if (user == null) {
            return AccountEndpoints.expired();
        }
        Map<String, Object> g = server.store("seckill_goods").get(r.param("id"));
        if (g == null) {
            return AccountEndpoints.answer("20100", "商品不存在", null);
        }
        Map<String, Object> shown = seckill(server, g, user, null);
        if (AccountEndpoints.intOf(shown.get("state")) != 1) {
            return AccountEndpoints.answer("0", "", shown);
        }
        server.store("seckill_tries").insert(Json.map("goodsid", g.get("id"), "userid", user.get("id")));
        server.store("seckill_tries").insert(Json.map("goodsid", key(g, true), "userid", user.get("id"), "won", true,
                "nickname", user.get("nickname"), "goodsname", g.get("name"), "time", now()));
        prize(server, user, String.valueOf(g.get("name")), String.valueOf(g.get("pic")));
        return AccountEndpoints.answer("0", "", seckill(server, g, user, "秒杀成功"));
    }

    private static Map<String, Object> secrob(StubServer server, Map<String, Object> g, Map<String, Object> user) {
        int grabbed = server.store("secrob_grabs").where("goodsid", g.get("id")).size();
        boolean mine = false;
        for (Map<String, Object> grab : server.store("secrob_grabs").where("goodsid", g.get("id"))) {
            mine |= user != null && owns(user, grab);
        }
        return Json.map("id", String.valueOf(g.get("id")), "name", g.get("name"), "pic", g.get("pic"), "price", g.get("price"),
                "description", g.get("description"), "rule", g.get("rule"), "remark", g.get("remark"),
                "surplus", Math.max(0, AccountEndpoints.intOf(g.get("stock")) - grabbed),
                "begintime", start(g), "lefttime", Math.max(0, start(g) - now()),
                "effecttime", start(g), "expiretime", start(g) + 30 * DAY_MS, "secrobed", mine,
                "activedate", LocalDate.now().toString(), "dayindex", "1",
                "share", SignEndpoints.share("抢" + g.get("name"), "车主福利限量抢", "http://" + AccountEndpoints.HOST + "/app/secrob.html"));
    }

    /** A grab: robstate 1 won (a coupon is given), 2 none left or already grabbed; 0 not started yet. */
    private synchronized Response grab(StubServer server, Request r) {
        Map<String, Object> user = AccountEndpoints.user(server, r);
        if (user == null) {
            return AccountEndpoints.expired();
        }
        Map<String, Object> g = server.store("secrob_goods").get(r.param("id"));
        if (g == null) {
            return AccountEndpoints.answer("20100", "商品不存在", null);
        }
        Map<String, Object> shown = secrob(server, g, user);
        if (now() < start(g)) {
            return AccountEndpoints.answer("0", "", Json.map("robstate", "0", "message", "还没开始，请稍后再来"));
        }
        if (Boolean.TRUE.equals(shown.get("secrobed")) || AccountEndpoints.intOf(shown.get("surplus")) <= 0) {
            return AccountEndpoints.answer("0", "", Json.map("robstate", "2", "message",
                    Boolean.TRUE.equals(shown.get("secrobed")) ? "您已经抢到过了" : "已被抢光，下次早点来"));
        }
        server.store("secrob_grabs").insert(Json.map("goodsid", g.get("id"), "userid", user.get("id"), "nickname", user.get("nickname")));
        server.store("coupons").insert(Json.map("userid", user.get("id"), "name", g.get("name"), "icon", g.get("pic"),
                "price", g.get("price"), "effecttime", now(), "expiretime", now() + 30 * DAY_MS, "state", 1,
                "description", g.get("description"), "type", "webview", "targettitle", g.get("name"),
                "targeturl", "http://" + AccountEndpoints.HOST + "/app/welfare.html"));
        return AccountEndpoints.answer("0", "", Json.map("robstate", "1", "message", "恭喜抢到" + g.get("name")));
    }

    /** Users by how many records of theirs a store holds, most first (nickname, count). */
    private static List<Map<String, Object>> usersBy(StubServer server, String store) {
        List<Map<String, Object>> ranked = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> u : server.store("users").all()) {
            int count = server.store(store).where("userid", u.get("id")).size();
            if (count > 0) {
                ranked.add(Json.map("userid", u.get("id"), "nickname", u.get("nickname"), "count", count));
            }
        }
        Collections.sort(ranked, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Integer.compare(AccountEndpoints.intOf(b.get("count")), AccountEndpoints.intOf(a.get("count")));
            }
        });
        return ranked;
    }

    private Response signRank(StubServer server, Request r) {
        List<Object> list = new ArrayList<Object>();
        int index = 0;
        Map<String, Object> me = AccountEndpoints.user(server, r);
        Map<String, Object> mine = null;
        for (Map<String, Object> u : usersBy(server, "checkins")) {
            long first = Long.MAX_VALUE;
            for (Map<String, Object> c : server.store("checkins").where("userid", u.get("userid"))) {
                first = Math.min(first, ((Number) c.get("time")).longValue());
            }
            Map<String, Object> row = Json.map("index", ++index, "nickname", u.get("nickname"), "count", u.get("count"),
                    "firstsigndate", first);
            list.add(row);
            if (me != null && String.valueOf(me.get("id")).equals(String.valueOf(u.get("userid")))) {
                mine = row;
            }
        }
        Map<String, Object> result = Json.map("ranklist", page(list, r));
        if (mine != null) {
            result.put("usersigninfo", mine);
        }
        return AccountEndpoints.answer("0", "", result);
    }

    /** The older welfare centre's first page. */
    private Response welfareIndex(StubServer server, Request r) {
        Map<String, Object> user = AccountEndpoints.user(server, r);
        Map<String, Object> result = Json.map("loginvo", Json.map("usercount", String.valueOf(server.store("users").size())));
        List<Object> seckills = new ArrayList<Object>();
        for (Map<String, Object> g : server.store("seckill_goods").all()) {
            seckills.add(seckill(server, g, user, null));
        }
        result.put("seckillgoodslistvo", Json.map("interval", 30000, "seckillgoodslist", seckills));
        List<Object> rolls = new ArrayList<Object>();
        for (Map<String, Object> t : server.store("seckill_tries").where("won", true)) {
            rolls.add(Json.map("type", 1, "username", t.get("nickname"), "action", "秒杀了" + t.get("goodsname")));
        }
        for (Map<String, Object> g : server.store("secrob_grabs").all()) {
            rolls.add(Json.map("type", 2, "username", g.get("nickname"), "action", "抢到了福利券"));
        }
        result.put("rolllist", rolls);
        List<Object> secrobs = new ArrayList<Object>();
        for (Map<String, Object> g : server.store("secrob_goods").all()) {
            secrobs.add(secrob(server, g, user));
        }
        result.put("secrobgoodssimvolist", secrobs);
        result.put("topcountvo", Json.map("seckilltopcount", "10", "secrobtopcount", "10", "comforttopcount", "10"));
        if (user != null) {
            boolean signed = SignEndpoints.checkedIn(server, user, SignEndpoints.today());
            result.put("signstatevo", Json.map("state", signed ? 1 : 0, "num", String.valueOf(SignEndpoints.streak(server, user)),
                    "title", signed ? "今日已签到" : "签到领金币", "desc", "每天签到获得" + SignEndpoints.COINS_PER_CHECKIN + "金币",
                    "message", "", "pic", ""));
            result.put("usercouponstats", Json.map("couponcount", String.valueOf(coupons(server, user, 1).size()),
                    "couponvalue", "0", "seckillcount", String.valueOf(server.store("goods_records").where("userid", user.get("id")).size())));
            int newcount = 0;
            for (Map<String, Object> n : server.store("welfare_notices").all()) {
                if (owns(user, n)) {
                    newcount++;
                }
            }
            result.put("messagealertvo", Json.map("newcount", newcount));
        } else {
            result.put("signstatevo", Json.map("state", 0, "num", "0", "title", "签到领金币",
                    "desc", "每天签到获得" + SignEndpoints.COINS_PER_CHECKIN + "金币", "message", "", "pic", ""));
        }
        return AccountEndpoints.answer("0", "", result);
    }
}
