// Part of the backend stand-in (stubs/server): the app API's fuel-voucher endpoints
// (/jiayoubao/*): the goods, orders, their pay account (paid through the cashier, see
// CashierEndpoints), oil cards, binding a car or a card to an order, refunds.
//
// Stores: "jiayoubao_goods" (data/jiayoubao.json: goodsid, kind immediate or combo, combo name,
// money fields as the app shows them, periods: monthly top-ups, isdefault: the goods chosen first
// in its list, combodefault: the combo chosen first), "jiayoubao_orders"
// (data/jiayoubao_orders.json: orderid, owner "mobile", goodsid, oilcard, invoice, status
// unpaid / paid / refunding, paid date, charged: periods already topped up, carid, carnum,
// enginnum), "jiayoubao_cards" (data/jiayoubao_cards.json: mobile, cardnum, cardname).
// An order is paid only through /jiayoubao/paynotify, which the cashier calls. Users as in
// AccountEndpoints.
package stubserver.endpoints;

import static stubserver.endpoints.AccountEndpoints.answer;
import static stubserver.endpoints.AccountEndpoints.expired;
import static stubserver.endpoints.AccountEndpoints.user;
import static stubserver.endpoints.BeijingCardEndpoints.number;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.EndpointGroup;
import stubserver.Json;
import stubserver.Request;
import stubserver.Response;
import stubserver.Routes;
import stubserver.StubServer;

public final class OilBabyEndpoints implements EndpointGroup {
    static final String HOST = BeijingCardEndpoints.HOST;
    static final String MERCHANT = "1002";

    @Override
    public void register(Routes routes, StubServer server) {
        try {
            server.store("jiayoubao_goods").seed(server.data("jiayoubao.json"));
            server.store("jiayoubao_orders").seed(server.data("jiayoubao_orders.json"));
            server.store("jiayoubao_cards").seed(server.data("jiayoubao_cards.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        routes.post(HOST, "/jiayoubao/index", r -> answer("0", "", Json.map("immediatepayment", immediate(server),
                "combopayment", combos(server))));
        routes.get(HOST, "/jiayoubao/voucherdetails", r -> voucher(server, r));
        routes.post(HOST, "/jiayoubao/submitorder", r -> submit(server, r));
        routes.post(HOST, "/jiayoubao/getaccount", r -> payAccount(server, r));
        routes.post(HOST, "/jiayoubao/paynotify", r -> payNotify(server, r));
        routes.post(HOST, "/jiayoubao/paysuccess", r -> withOrder(server, r, (user, order) -> "unpaid".equals(order.get("status"))
                ? answer("1", "订单尚未支付", null) : answer("0", "支付成功", Json.map("orderid", order.get("orderid")))));
        routes.post(HOST, "/jiayoubao/oilcardlist", r -> cards(server, r));
        routes.post(HOST, "/jiayoubao/addoilcard", r -> addCard(server, r));
        routes.post(HOST, "/jiayoubao/orderlist", r -> orders(server, r));
        routes.post(HOST, "/jiayoubao/orderdetails", r -> withOrder(server, r, (user, order) -> answer("0", "", detail(server, order))));
        routes.post(HOST, "/jiayoubao/bindcarid", r -> withOrder(server, r, (user, order) -> bindCar(server, r, order)));
        routes.post(HOST, "/jiayoubao/bindoilcard", r -> withOrder(server, r, (user, order) -> bindCard(server, r, user, order)));
        routes.post(HOST, "/jiayoubao/refundordermoney", r -> withOrder(server, r, (user, order) -> refund(server, order, false)));
        routes.post(HOST, "/jiayoubao/refundorder", r -> withOrder(server, r, (user, order) -> refund(server, order, true)));
        routes.get(HOST, "/jiayoubao/agreement.html", r -> page("加油宝服务协议", "加油宝代您为中石化、中石油加油卡充值。"
                + "套餐按月分期到账；未到账的分期可申请退款，款项原路退回。"));
        routes.get(HOST, "/jiayoubao/faq.html", r -> page("常见问题", "充值多久到账？即时充值1-3个工作日到账，套餐每月到账一期。"));
    }

    private interface OrderWork {
        Response on(Map<String, Object> user, Map<String, Object> order) throws Exception;
    }

    private static Response page(String title, String text) {
        return Response.bytes("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> question() {
        return Json.map("messageinfo", Json.map("type", "webview", "targeturl", "http://" + HOST + "/jiayoubao/faq.html",
                "targettitle", "常见问题", "text", "<u>常见问题</u>"),
                "workinfo", Json.map("text", "客服电话：400-000-0000（9:00-18:00）"));
    }

    private static Map<String, Object> goodsShown(Map<String, Object> goods) {
        Map<String, Object> shown = Json.map("goodsid", goods.get("goodsid"), "isdefault", goods.get("isdefault"),
                "initialmoney", goods.get("initialmoney"), "sellingmoney", goods.get("sellingmoney"),
                "paymoney", goods.get("paymoney"), "unit", goods.get("unit"), "paymsg", goods.get("paymsg"));
        if (goods.get("detailmsg") != null) {
            shown.put("detailmsg", goods.get("detailmsg"));
        }
        return shown;
    }

    private static Map<String, Object> immediate(StubServer server) {
        List<Object> prizes = new ArrayList<Object>();
        for (Map<String, Object> goods : server.store("jiayoubao_goods").where("kind", "immediate")) {
            prizes.add(goodsShown(goods));
        }
        return Json.map("title", "即时充值", "prizes", prizes, "question", question(),
                "servicemsg", "支付后1-3个工作日内充入您的加油卡\n支持中国石化、中国石油加油卡");
    }

    private static Map<String, Object> combos(StubServer server) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
        for (Map<String, Object> goods : server.store("jiayoubao_goods").where("kind", "combo")) {
            Map<String, Object> group = groups.get(goods.get("combo"));
            if (group == null) {
                group = Json.map("subtitle", goods.get("combo"), "activedesc", goods.get("activedesc"), "isdefault", 0L,
                        "prizes", new ArrayList<Object>());
                groups.put(String.valueOf(goods.get("combo")), group);
            }
            if (number(goods.get("combodefault")) == 1) {
                group.put("isdefault", 1L);
            }
            @SuppressWarnings("unchecked")
            List<Object> prizes = (List<Object>) group.get("prizes");
            prizes.add(goodsShown(goods));
        }
        return Json.map("title", "套餐充值", "tips", "套餐按月分期充值，每期到账后可查看明细",
                "combopayments", new ArrayList<Object>(groups.values()), "question", question(),
                "servicemsg", "购买套餐后每月5日前充值一期\n未到账的分期可随时申请退款");
    }

    private static Map<String, Object> goods(StubServer server, Object goodsId) {
        return goodsId == null ? null : server.store("jiayoubao_goods").first("goodsid", goodsId);
    }

    private static double monthly(Map<String, Object> goods) {
        return number(goods.get("initialmoney")) / number(goods.get("periods"));
    }

    /** The periods of the goods, each with its top-up and the day it arrives, from the paid day. */
    private static List<Object> periods(Map<String, Object> goods, LocalDate from, int count) {
        List<Object> periods = new ArrayList<Object>();
        for (int i = 0; i < count; i++) {
            periods.add(Json.map("arrivaltime", (i == 0 ? from.plusDays(3) : from.plusMonths(i).withDayOfMonth(5)) + "前到账",
                    "chargeperiods", "第" + (i + 1) + "期", "illeaglmoney", 0L, "paymoney", (long) monthly(goods)));
        }
        return periods;
    }

    private Response voucher(StubServer server, Request r) {
        Map<String, Object> goods = goods(server, r.param("goodsid"));
        if (goods == null) {
            return answer("1", "商品不存在", null);
        }
        return answer("0", "", Json.map("goodsid", Long.valueOf(String.valueOf(goods.get("goodsid"))),
                "descmsg", goods.get("combo") == null ? "支付后一次充入" : goods.get("combo") + "：每月充值"
                        + BeijingCardEndpoints.money(monthly(goods)) + "元，共" + goods.get("periods") + "期",
                "chargedetails", periods(goods, LocalDate.now(), (int) number(goods.get("periods")))));
    }

    private static String title(Map<String, Object> goods) {
        return goods.get("combo") == null ? "加油卡即时充值" + goods.get("initialmoney") + "元"
                : "加油卡" + goods.get("combo") + goods.get("initialmoney") + "元";
    }

    private Response submit(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        Map<String, Object> goods = goods(server, r.param("goodsid"));
        if (goods == null) {
            return answer("1", "商品不存在", null);
        }
        List<Map<String, Object>> cards = server.store("jiayoubao_cards").where("mobile", user.get("mobile"));
        String card = cards.isEmpty() ? "" : String.valueOf(cards.get(cards.size() - 1).get("cardnum"));
        Map<String, Object> order = server.store("jiayoubao_orders").insert(new LinkedHashMap<String, Object>());
        order.putAll(Json.map("orderid", "JY" + (10000000L + Long.parseLong(String.valueOf(order.get("id")))),
                "mobile", user.get("mobile"), "goodsid", goods.get("goodsid"), "oilcard", card, "invoice", "0",
                "status", "unpaid", "charged", 0L, "carid", "", "carnum", "", "enginnum", ""));
        Map<String, Object> result = Json.map("orderid", order.get("orderid"), "goodsid", goods.get("goodsid"),
                "title", title(goods), "paymoney", goods.get("paymoney"), "unit", goods.get("unit"),
                "paymsg", goods.get("paymsg"), "oilcard", card,
                "messageinfo", Json.map("type", "webview", "targeturl", "http://" + HOST + "/jiayoubao/agreement.html",
                        "targettitle", "加油宝服务协议", "text", "《加油宝服务协议》"));
        if (goods.get("detailmsg") != null) {
            result.put("detailmsg", goods.get("detailmsg"));
        }
        return answer("0", "", result);
    }

    private Response withOrder(StubServer server, Request r, OrderWork work) throws Exception {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        Map<String, Object> order = server.store("jiayoubao_orders").first("orderid", r.param("orderid"));
        if (order == null || !String.valueOf(order.get("mobile")).equals(String.valueOf(user.get("mobile")))) {
            return answer("2", "订单不存在", null);
        }
        return work.on(user, order);
    }

    private static boolean ownsCard(StubServer server, Map<String, Object> user, String card) {
        for (Map<String, Object> own : server.store("jiayoubao_cards").where("mobile", user.get("mobile"))) {
            if (own.get("cardnum").equals(card)) {
                return true;
            }
        }
        return false;
    }

    private Response payAccount(StubServer server, Request r) throws Exception {
        return withOrder(server, r, (user, order) -> {
            if (!"unpaid".equals(order.get("status"))) {
                return answer("1", "订单已支付", null);
            }
            Map<String, Object> goods = goods(server, order.get("goodsid"));
            if (!String.valueOf(goods.get("goodsid")).equals(r.param("goodsid"))) {
                return answer("1", "订单商品有误", null);
            }
            String card = r.param("oilcard") == null ? "" : r.param("oilcard");
            if (!card.isEmpty() && !ownsCard(server, user, card)) {
                return answer("1", "请选择已添加的加油卡", null);
            }
            order.put("oilcard", card);
            order.put("invoice", "1".equals(r.param("invose")) ? "1" : "0");
            return answer("0", "", BeijingCardEndpoints.payAccount(server, user, MERCHANT, String.valueOf(order.get("orderid")),
                    number(goods.get("paymoney")), title(goods), "/jiayoubao/paynotify"));
        });
    }

    /** The cashier's notice that the bill of an order is paid. */
    private Response payNotify(StubServer server, Request r) {
        Map<String, Object> order = server.store("jiayoubao_orders").first("orderid", r.param("orderid"));
        Map<String, Object> bill = server.store("cashier_bills").first("orderid", r.param("orderid"));
        if (order == null || bill == null || !String.valueOf(bill.get("sign")).equals(r.param("sign"))) {
            return Response.text("fail");
        }
        if ("unpaid".equals(order.get("status"))) {
            order.put("status", "paid");
            order.put("paid", LocalDate.now().toString());
        }
        return Response.text("success");
    }

    private Response cards(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        List<Object> cards = new ArrayList<Object>();
        for (Map<String, Object> card : server.store("jiayoubao_cards").where("mobile", user.get("mobile"))) {
            cards.add(Json.map("cardnum", card.get("cardnum"), "cardname", card.get("cardname"), "cardpic", ""));
        }
        return answer("0", "", Json.map("oilcards", cards));
    }

    /** A Sinopec card number is 19 digits from 100011, a PetroChina one 16 digits from 9. */
    private Response addCard(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        String card = r.param("oilcard") == null ? "" : r.param("oilcard").trim();
        String name = card.matches("100011\\d{13}") ? "中国石化加油卡" : card.matches("9\\d{15}") ? "中国石油加油卡" : null;
        if (name == null) {
            return answer("0", "", Json.map("code", 2L, "codemsg", "卡号有误，请输入19位中石化或16位中石油加油卡卡号"));
        }
        if (ownsCard(server, user, card)) {
            return answer("0", "", Json.map("code", 3L, "codemsg", "该加油卡已添加"));
        }
        server.store("jiayoubao_cards").insert(Json.map("mobile", user.get("mobile"), "cardnum", card, "cardname", name));
        return answer("0", "", Json.map("code", 1L, "codemsg", "添加成功"));
    }

    private Map<String, Object> orderShown(StubServer server, Map<String, Object> order) {
        Map<String, Object> goods = goods(server, order.get("goodsid"));
        boolean combo = goods.get("combo") != null;
        String card = String.valueOf(order.get("oilcard"));
        return Json.map("orderid", order.get("orderid"), "oilcard", card, "hasoillcard", card.isEmpty() ? 0L : 1L,
                "voucherway", combo ? goods.get("combo") : "即时充值", "chargetype", combo ? 2L : 1L,
                "chargeperiods", "已充值" + order.get("charged") + "期/共" + goods.get("periods") + "期",
                "hascarnum", String.valueOf(order.get("carid")).isEmpty() ? 0L : 1L);
    }

    private Response orders(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        List<Object> orders = new ArrayList<Object>();
        double whole = 0;
        double charged = 0;
        for (Map<String, Object> order : server.store("jiayoubao_orders").where("mobile", user.get("mobile"))) {
            if (!"unpaid".equals(order.get("status"))) {
                Map<String, Object> goods = goods(server, order.get("goodsid"));
                whole += number(goods.get("initialmoney"));
                charged += monthly(goods) * number(order.get("charged"));
                orders.add(0, orderShown(server, order));
            }
        }
        return answer("0", "", Json.map("sumcommission", "累计充值：￥" + BeijingCardEndpoints.money(whole),
                "sumfinishedmsg", "已到账：￥" + BeijingCardEndpoints.money(charged), "orders", orders, "question", question()));
    }

    private static double refundable(Map<String, Object> goods, Map<String, Object> order) {
        if (!"paid".equals(order.get("status"))) {
            return 0;
        }
        return number(goods.get("paymoney")) * (number(goods.get("periods")) - number(order.get("charged"))) / number(goods.get("periods"));
    }

    private Map<String, Object> detail(StubServer server, Map<String, Object> order) {
        Map<String, Object> goods = goods(server, order.get("goodsid"));
        Map<String, Object> shown = orderShown(server, order);
        shown.put("carid", order.get("carid"));
        shown.put("carnum", order.get("carnum"));
        shown.put("enginnum", order.get("enginnum"));
        if (!String.valueOf(order.get("carid")).isEmpty()) {
            shown.put("subsidyperiods", "共" + goods.get("periods") + "期");
        }
        int charged = (int) number(order.get("charged"));
        double refund = refundable(goods, order);
        String paid = order.get("paid") == null ? LocalDate.now().toString() : String.valueOf(order.get("paid"));
        return Json.map("order", shown, "chargedetails", periods(goods, LocalDate.parse(paid), charged),
                "chargeinfo", "已充值" + charged + "期，剩余" + ((long) number(goods.get("periods")) - charged) + "期",
                "refundmoney", BeijingCardEndpoints.money(refund),
                "refundmsg", "refunding".equals(order.get("status")) ? "退款处理中" : refund > 0 ? "申请退款" : "不可退款",
                "refundstate", refund > 0 ? 1L : 0L, "question", question());
    }

    private Response refund(StubServer server, Map<String, Object> order, boolean apply) {
        Map<String, Object> goods = goods(server, order.get("goodsid"));
        double refund = refundable(goods, order);
        if (refund <= 0) {
            return answer("0", "", Json.map("code", 1L, "codemsg", "该订单暂不能退款", "orderid", order.get("orderid")));
        }
        if (apply) {
            order.put("status", "refunding");
            return answer("0", "", Json.map("code", 0L, "codemsg", "退款申请已提交", "orderid", order.get("orderid"),
                    "refundmoney", refund));
        }
        return answer("0", "", Json.map("code", 0L, "orderid", order.get("orderid"), "refundmoney", refund,
                "chargetype", goods.get("combo") == null ? 1L : 2L,
                "desc", "已到账" + order.get("charged") + "期，未到账部分￥" + BeijingCardEndpoints.money(refund)
                        + "将在3-5个工作日内原路退回"));
    }

    private Response bindCar(StubServer server, Request r, Map<String, Object> order) {
        Map<String, Object> car = r.param("carid") == null ? null : server.store("cars").get(r.param("carid"));
        if (car == null) {
            return answer("1", "车辆信息不存在，请先同步车辆", null);
        }
        order.put("carid", r.param("carid"));
        order.put("carnum", car.get("platenum") == null ? "" : car.get("platenum"));
        order.put("enginnum", car.get("enginenum") == null ? "" : car.get("enginenum"));
        return answer("0", "绑定成功", null);
    }

    private Response bindCard(StubServer server, Request r, Map<String, Object> user, Map<String, Object> order) {
        String card = r.param("oilcard");
        if (card == null || !ownsCard(server, user, card)) {
            return answer("1", "请选择已添加的加油卡", null);
        }
        if (!String.valueOf(order.get("oilcard")).isEmpty()) {
            return answer("1", "该订单已绑定加油卡", null);
        }
        order.put("oilcard", card);
        return answer("0", "绑定成功", null);
    }
}
