// Part of the backend stand-in (stubs/server): the app API's daily sign-in endpoints:
// the check-in calendar, the winners wall, the sign-in data with the goods coins buy, the coin
// exchange, the sign-in records and the rules, and the older welfare centre's sign button.
// Stores: "checkins" (userid, day yyyy-MM-dd, time ms), "sign_records" (userid, date, content),
// "sign_goods" (sign_goods.json: goods and their price in coins), "winners" (winners.json, plus
// every exchange). Opening the calendar or the sign-in data checks the user in for the day (once a
// day, +COINS_PER_CHECKIN coins); the user's coins are the "coins" of the "users" store.
package stubserver.endpoints;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.EndpointGroup;
import stubserver.Json;
import stubserver.Request;
import stubserver.Response;
import stubserver.Routes;
import stubserver.StubServer;

public final class SignEndpoints implements EndpointGroup {
    static final int COINS_PER_CHECKIN = 10;
    static final String RULES = "1. 每天打开签到日历即完成签到，每次签到获得" + COINS_PER_CHECKIN + "金币。\n"
            + "2. 金币可在签到页兑换奖品，兑换后在“获得奖品”中填写收货地址。\n"
            + "3. 连续签到天数中断后重新计算。";

    @Override
    public void register(Routes routes, StubServer server) {
        server.store("checkins");
        server.store("sign_records");
        try {
            server.store("sign_goods").seed(server.data("sign_goods.json"));
            server.store("winners").seed(server.data("winners.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        final String host = AccountEndpoints.HOST;

        routes.get(host, "/coupon/checkin/calendar", r -> {
            Map<String, Object> user = AccountEndpoints.user(server, r);
            if (user == null) {
                return AccountEndpoints.expired();
            }
            checkIn(server, user);
            List<Object> times = new ArrayList<Object>();
            for (Map<String, Object> c : server.store("checkins").where("userid", user.get("id"))) {
                times.add(c.get("time"));
            }
            return AccountEndpoints.answer("0", "", times);
        });
        routes.get(host, "/coupon/checkin/winners", r -> {
            List<Map<String, Object>> all = server.store("winners").all();
            Collections.reverse(all);
            List<Object> result = new ArrayList<Object>();
            for (Map<String, Object> w : all) {
                result.add(Json.map("phone", w.get("phone"), "goods", w.get("goods"), "date", w.get("date")));
            }
            return AccountEndpoints.answer("0", "", result);
        });
        routes.post(host, "/coupon/lottery/checkindetail", r -> signData(server, r, true));
        routes.post(host, "/coupon/lottery/usergoods", r -> signData(server, r, false));
        routes.post(host, "/coupon/lottery/exchange", r -> exchange(server, r));
        routes.post(host, "/coupon/checkin/showrecord", r -> {
            Map<String, Object> user = AccountEndpoints.user(server, r);
            if (user == null) {
                return AccountEndpoints.expired();
            }
            List<Map<String, Object>> records = server.store("sign_records").where("userid", user.get("id"));
            Collections.reverse(records);
            List<Object> result = new ArrayList<Object>();
            for (Map<String, Object> record : records) {
                result.add(Json.map("date", record.get("date"), "content", record.get("content")));
            }
            return AccountEndpoints.answer("0", "", result);
        });
        routes.post(host, "/coupon/lottery/rules", r -> AccountEndpoints.answer("0", "", Json.map("rules", RULES,
                "share", share("每天签到领金币", "签到赚金币，金币换好礼", "http://" + host + "/app/checkin.html"))));
        routes.post(host, "/coupon/sign/do", r -> signButton(server, r));
    }

    static Map<String, Object> share(String title, String content, String url) {
        return Json.map("shareto", "WEIXIN,FRIENDS", "type", "imgtext",
                "data", Json.map("title", title, "content", content, "url", url, "picurl", ""));
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    /** Checks the user in for today, once; false when already checked in. */
    static synchronized boolean checkIn(StubServer server, Map<String, Object> user) {
        String day = today().toString();
        for (Map<String, Object> c : server.store("checkins").where("userid", user.get("id"))) {
            if (day.equals(c.get("day"))) {
                return false;
            }
        }
        long time = today().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        server.store("checkins").insert(Json.map("userid", user.get("id"), "day", day, "time", time));
        user.put("coins", (long) AccountEndpoints.intOf(user.get("coins")) + COINS_PER_CHECKIN);
        server.store("sign_records").insert(Json.map("userid", user.get("id"), "date", day,
                "content", "签到获得" + COINS_PER_CHECKIN + "金币"));
        return true;
    }

    static boolean checkedIn(StubServer server, Map<String, Object> user, LocalDate day) {
        for (Map<String, Object> c : server.store("checkins").where("userid", user.get("id"))) {
            if (day.toString().equals(c.get("day"))) {
                return true;
            }
        }
        return false;
    }

    /** Days in a row checked in, up to today (or up to yesterday while today is still open). */
    static int streak(StubServer server, Map<String, Object> user) {
        LocalDate day = checkedIn(server, user, today()) ? today() : today().minusDays(1);
        int n = 0;
        while (checkedIn(server, user, day)) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    private Response signData(StubServer server, Request r, boolean checkIn) {
        Map<String, Object> user = AccountEndpoints.user(server, r);
        if (user == null) {
            return AccountEndpoints.expired();
        }
        if (checkIn) {
            checkIn(server, user);
        }
        int coins = AccountEndpoints.intOf(user.get("coins"));
        List<Object> goods = new ArrayList<Object>();
        for (Map<String, Object> g : server.store("sign_goods").all()) {
            Map<String, Object> item = Json.map("goodsid", Long.parseLong(String.valueOf(g.get("id"))),
                    "currentvalue", String.valueOf(coins), "changedvalue", "0");
            for (Map.Entry<String, Object> e : g.entrySet()) {
                if (!e.getKey().equals("id")) {
                    item.put(e.getKey(), e.getValue());
                }
            }
            goods.add(item);
        }
        int streak = streak(server, user);
        return AccountEndpoints.answer("0", "", Json.map("checked", checkedIn(server, user, today()) ? 1 : 0, "update", 0,
                "rules", RULES, "checkinnum", streak, "indexmessage", "已连续签到" + streak + "天",
                "minusmessage", "兑换将扣除相应金币", "notices", new ArrayList<Object>(), "goodslist", goods,
                "cominggoods", new ArrayList<Object>()));
    }

    private Response exchange(StubServer server, Request r) {
        Map<String, Object> user = AccountEndpoints.user(server, r);
        if (user == null) {
            return AccountEndpoints.expired();
        }
        Map<String, Object> goods = server.store("sign_goods").get(r.param("goodsid"));
        if (goods == null) {
            return AccountEndpoints.answer("20080", "奖品不存在", null);
        }
        int price = Integer.parseInt(String.valueOf(goods.get("value")));
        int coins = AccountEndpoints.intOf(user.get("coins"));
        if (coins < price) {
            return AccountEndpoints.answer("20081", "金币不足，再签到几天吧", null);
        }
        user.put("coins", (long) (coins - price));
        String day = today().toString();
        server.store("sign_records").insert(Json.map("userid", user.get("id"), "date", day,
                "content", "兑换" + goods.get("goodsname") + "，消耗" + price + "金币"));
        WelfareEndpoints.prize(server, user, String.valueOf(goods.get("goodsname")), String.valueOf(goods.get("goodspic")));
        String mobile = String.valueOf(user.get("mobile"));
        server.store("winners").insert(Json.map("phone", mobile.substring(0, 3) + "****" + mobile.substring(7),
                "goods", goods.get("goodsname"), "date", day));
        return AccountEndpoints.answer("0", "", Json.map("exchanged", 1, "exchangemessage", "兑换成功，请填写收货地址",
                "type", "native", "minusvalue", String.valueOf(price)));
    }

    /**
     * The older welfare centre's sign button: code 0 signed (num = days in a row), 1 already
     * signed today, 2 signed after a broken run (the count starts again).
     */
    private Response signButton(StubServer server, Request r) {
        Map<String, Object> user = AccountEndpoints.user(server, r);
        if (user == null) {
            return AccountEndpoints.expired();
        }
        boolean hadRun = checkedIn(server, user, today().minusDays(1));
        boolean hadAny = !server.store("checkins").where("userid", user.get("id")).isEmpty();
        if (!checkIn(server, user)) {
            return AccountEndpoints.answer("0", "", Json.map("code", 1, "codemsg", "今天已经签到过了",
                    "num", String.valueOf(streak(server, user))));
        }
        int code = hadAny && !hadRun ? 2 : 0;
        return AccountEndpoints.answer("0", "", Json.map("code", code,
                "codemsg", code == 0 ? "签到成功，获得" + COINS_PER_CHECKIN + "金币" : "连续签到已中断，重新开始计算",
                "num", String.valueOf(streak(server, user))));
    }
}
