// Part of the backend stand-in (stubs/server): the app API's Beijing entry-card endpoints
// (/beijingcard/*) and what they share with the fuel-voucher ones (OilBabyEndpoints):
// the user of a request and the pay account of an order (getaccount), which registers a bill with
// the cashier (CashierEndpoints).
//
// Store "bjcard_orders" (seeded from data/bjcard_orders.json): one record an order, in the shape
// the app's BJCardParser reads (orderid, title, carnum, drivercode, receiver, phone,
// receiveraddress, price, costprice, pricedesc, orderstatus, orderstatusdesc, isfirst,
// dealdate, beijingcardcouponvo) plus its owner's "mobile" and "created" (ms). Order states, as
// the app names them (PayUtils.getOrderStatusText): 1 submitted (unpaid), 2 paid, 3 in progress,
// 4 issued, 5 not issued, 6 posted, 7 done, 8 refunding, 9 cancelled, 10 refunded, 12 closed.
// An unpaid order closes (12) once it is older than PAY_MINUTES. It becomes paid only through
// /beijingcard/paynotify, which the cashier calls when a payment is complete.
//
// Users, answers and "20010" (no user) as in AccountEndpoints.
package stubserver.endpoints;

import static stubserver.endpoints.AccountEndpoints.answer;
import static stubserver.endpoints.AccountEndpoints.expired;
import static stubserver.endpoints.AccountEndpoints.user;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.EndpointGroup;
import stubserver.Json;
import stubserver.Request;
import stubserver.Response;
import stubserver.Routes;
import stubserver.Store;
import stubserver.StubServer;

public final class BeijingCardEndpoints implements EndpointGroup {
    static final String HOST = "api.prod.example";
    static final String MERCHANT = "1001";
    static final double COST_PRICE = 99;
    static final long PAY_MINUTES = 30;
    static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** The first-order coupon: a user none of whose orders was ever paid gets it. */
    static final Map<String, Object> FIRST_COUPON = Json.map("couponid", 9001L, "name", "首单立减券",
            "title", "进京证首单立减", "couponvalue", 20L, "exprday", "30天",
            "desc", "首次办理进京证立减<font color=\"#ff6600\">20元</font>，下单时自动抵扣");

    @Override
    public void register(Routes routes, StubServer server) {
        try {
            server.store("bjcard_orders").seed(server.data("bjcard_orders.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        routes.get(HOST, "/beijingcard/intro.html", r -> Response.bytes("text/html; charset=utf-8", INTRO.getBytes(StandardCharsets.UTF_8)));
        routes.post(HOST, "/beijingcard/fristcoupon", r -> firstCoupon(server, r));
        routes.post(HOST, "/beijingcard/quickorder", r -> quickOrder(server, r));
        routes.post(HOST, "/beijingcard/submitorder", r -> submitOrder(server, r));
        routes.post(HOST, "/beijingcard/myorderlist", r -> orderList(server, r));
        routes.post(HOST, "/beijingcard/getaccount", r -> payAccount(server, r));
        routes.post(HOST, "/beijingcard/paynotify", r -> payNotify(server, r));
        routes.post(HOST, "/beijingcard/paysuccess", r -> paySuccess(server, r));
        routes.post(HOST, "/beijingcard/refundorder", r -> refund(server, r));
        routes.post(HOST, "/beijingcard/modfiyorderinfo/mail", r -> editMail(server, r));
    }

    // ---- shared with OilBabyEndpoints

    static double number(Object value) {
        try {
            return value == null ? Double.NaN : Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String money(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's account at the cashier. */
    static String cashierAccount(Map<String, Object> user) {
        return "58" + user.get("mobile");
    }

    /**
     * The pay account of an order (the "result" of /beijingcard/getaccount and /jiayoubao/getaccount,
     * read by AccountInfoParser): registers the bill with the cashier, which only takes a payment of
     * a bill it knows, signed as here and by the account and cookie given here.
     */
    static Map<String, Object> payAccount(StubServer server, Map<String, Object> user, String merchant, String orderId,
            double amount, String product, String notifyPath) {
        String account = cashierAccount(user);
        String sign = CashierEndpoints.sign(merchant, orderId, account);
        String cookie = CashierEndpoints.cookie(account);
        Store bills = server.store("cashier_bills");
        Map<String, Object> bill = bills.first("orderid", orderId);
        if (bill == null) {
            bill = bills.insert(Json.map("orderid", orderId));
        }
        bill.putAll(Json.map("merid", merchant, "account", account, "money", amount, "sign", sign,
                "notifyurl", "http://" + HOST + notifyPath, "productname", product));
        return Json.map("account", account, "cookie", cookie, "notifyurl", bill.get("notifyurl"), "sign", sign,
                "productname", product, "productdesc", product + "，订单号" + orderId,
                "validpaytime", String.valueOf(PAY_MINUTES), "merid", merchant);
    }

    // ---- the entry card

    static boolean firstOrder(StubServer server, Map<String, Object> user) {
        for (Map<String, Object> order : server.store("bjcard_orders").where("mobile", user.get("mobile"))) {
            long state = (long) number(order.get("orderstatus"));
            if (state != 1 && state != 9 && state != 12) {
                return false;
            }
        }
        return true;
    }

    static Map<String, Object> coupon() {
        Map<String, Object> coupon = new LinkedHashMap<String, Object>(FIRST_COUPON);
        LocalDate today = LocalDate.now();
        coupon.put("begindate", today.toString());
        coupon.put("enddate", today.plusDays(30).toString());
        return coupon;
    }

    /** The next three days the card can be received on: from tomorrow, no Sundays. */
    static List<Object> receiveDates() {
        List<Object> dates = new ArrayList<Object>();
        for (LocalDate day = LocalDate.now().plusDays(1); dates.size() < 3; day = day.plusDays(1)) {
            if (day.getDayOfWeek().getValue() != 7) {
                dates.add(Json.map("date", day.format(DateTimeFormatter.ofPattern("MM月dd日")),
                        "weekday", WEEKDAYS[day.getDayOfWeek().getValue() - 1], "time", "09:00-18:00"));
            }
        }
        return dates;
    }

    /** The order as the app reads it (the owner and times left out). */
    static Map<String, Object> shown(Map<String, Object> order) {
        Map<String, Object> shown = new LinkedHashMap<String, Object>(order);
        shown.remove("id");
        shown.remove("mobile");
        shown.remove("created");
        shown.remove("payid");
        return shown;
    }

    /** The user's order, closing it when it waited too long for its payment. */
    static Map<String, Object> order(StubServer server, Map<String, Object> user, String orderId) {
        Map<String, Object> order = server.store("bjcard_orders").first("orderid", orderId);
        if (order == null || !String.valueOf(order.get("mobile")).equals(String.valueOf(user.get("mobile")))) {
            return null;
        }
        if (number(order.get("orderstatus")) == 1
                && System.currentTimeMillis() - (long) number(order.get("created")) > PAY_MINUTES * 60000) {
            setState(order, 12, "订单超时未支付，已关闭");
        }
        return order;
    }

    static void setState(Map<String, Object> order, long state, String desc) {
        order.put("orderstatus", state);
        order.put("orderstatusdesc", desc);
    }

    private Response firstCoupon(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        return firstOrder(server, user) ? answer("0", "", coupon()) : answer("1", "暂无首单优惠", null);
    }

    private Response quickOrder(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        Map<String, Object> form = Json.map("title", "进京证代办", "costprice", COST_PRICE,
                "pricedesc", "代办服务费" + money(COST_PRICE) + "元", "dealdatelist", receiveDates());
        List<Map<String, Object>> orders = server.store("bjcard_orders").where("mobile", user.get("mobile"));
        if (!orders.isEmpty()) {
            Map<String, Object> last = orders.get(orders.size() - 1);
            for (String key : new String[] {"drivercode", "carnum", "receiver", "phone", "receiveraddress"}) {
                form.put(key, last.get(key));
            }
        }
        boolean first = firstOrder(server, user);
        form.put("isfirst", first ? 1L : 0L);
        if (first) {
            form.put("beijingcardcouponvo", coupon());
        }
        return answer("0", "", form);
    }

    private Response refused(String message) {
        return answer("0", "", Json.map("state", 1L, "statemessage", message));
    }

    private Response submitOrder(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        String carNum = r.param("carnum") == null ? "" : r.param("carnum").trim().toUpperCase();
        String driveCode = r.param("drivercode") == null ? "" : r.param("drivercode").trim().toUpperCase();
        String phone = r.param("phone") == null ? "" : r.param("phone").trim();
        if (!carNum.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
            return refused("车牌号格式不正确");
        }
        if (carNum.startsWith("京")) {
            return refused("北京号牌车辆无需办理进京证");
        }
        if (!driveCode.matches("\\d{17}[\\dX]|\\d{15}")) {
            return refused("驾驶证号格式不正确");
        }
        if (!phone.matches("1[3-9]\\d{9}")) {
            return refused("请输入正确的手机号码");
        }
        for (String key : new String[] {"receiver", "receiveaddress"}) {
            if (r.param(key) == null || r.param(key).trim().isEmpty()) {
                return refused("请填写完整的邮寄信息");
            }
        }
        Map<String, Object> dealDate = null;
        for (Object date : receiveDates()) {
            Map<?, ?> d = (Map<?, ?>) date;
            if ((d.get("date") + " (" + d.get("weekday") + ") " + d.get("time")).equals(r.param("receivedate"))) {
                dealDate = new LinkedHashMap<String, Object>(Json.map("date", d.get("date"), "weekday", d.get("weekday"), "time", d.get("time")));
            }
        }
        if (dealDate == null) {
            return refused("请选择有效的出证日期");
        }
        boolean first = firstOrder(server, user);
        double couponValue = number(r.param("couponvalue"));
        long couponId = (long) number(r.param("couponid"));
        if (couponId != 0 && (!first || couponId != (Long) FIRST_COUPON.get("couponid")
                || couponValue != number(FIRST_COUPON.get("couponvalue")))) {
            return refused("优惠券不可用");
        }
        double price = COST_PRICE - (couponId == 0 ? 0 : couponValue);
        if (Math.abs(number(r.param("price")) - price) > 0.001) {
            return refused("订单金额有误，请刷新后重试");
        }
        Store orders = server.store("bjcard_orders");
        for (Map<String, Object> other : orders.where("carnum", carNum)) {
            if (order(server, user, String.valueOf(other.get("orderid"))) != null && number(other.get("orderstatus")) == 1) {
                return refused("该车辆已有待支付的订单，请在订单列表中支付");
            }
        }
        Map<String, Object> order = orders.insert(new LinkedHashMap<String, Object>());
        order.putAll(Json.map("orderid", "BJ" + (10000000L + Long.parseLong(String.valueOf(order.get("id")))),
                "title", "进京证代办", "carnum", carNum, "drivercode", driveCode, "receiver", r.param("receiver").trim(),
                "phone", phone, "receiveraddress", r.param("receiveaddress").trim(), "price", price,
                "costprice", COST_PRICE, "pricedesc", money(price) + "元" + (couponId == 0 ? "" : "（已优惠" + money(couponValue) + "元）"),
                "isfirst", first ? 1L : 0L, "dealdate", dealDate, "mobile", user.get("mobile"),
                "created", System.currentTimeMillis()));
        setState(order, 1, "订单已提交，请在" + PAY_MINUTES + "分钟内完成支付");
        if (couponId != 0) {
            Map<String, Object> coupon = coupon();
            order.put("beijingcardcouponvo", coupon);
        }
        Map<String, Object> result = shown(order);
        result.put("state", 0L);
        result.put("statemessage", "订单提交成功");
        return answer("0", "", result);
    }

    private Response orderList(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> order : server.store("bjcard_orders").where("mobile", user.get("mobile"))) {
            list.add(0, shown(order(server, user, String.valueOf(order.get("orderid")))));
        }
        return answer("0", "", Json.map("orderlist", list));
    }

    private Response payAccount(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        Map<String, Object> order = order(server, user, r.param("orderId"));
        if (order == null) {
            return answer("1", "订单不存在", null);
        }
        if (number(order.get("orderstatus")) == 12) {
            return answer("12", String.valueOf(order.get("orderstatusdesc")), null);
        }
        if (number(order.get("orderstatus")) != 1) {
            return answer("1", "订单" + order.get("orderstatusdesc"), null);
        }
        if (Math.abs(number(r.param("orderMoney")) - number(order.get("price"))) > 0.001) {
            return answer("1", "订单金额有误", null);
        }
        return answer("0", "", payAccount(server, user, MERCHANT, String.valueOf(order.get("orderid")),
                number(order.get("price")), "北京进京证代办", "/beijingcard/paynotify"));
    }

    /** The cashier's notice that the bill of an order is paid (CashierEndpoints.settle). */
    private Response payNotify(StubServer server, Request r) {
        Map<String, Object> order = server.store("bjcard_orders").first("orderid", r.param("orderid"));
        Map<String, Object> bill = server.store("cashier_bills").first("orderid", r.param("orderid"));
        if (order == null || bill == null || !String.valueOf(bill.get("sign")).equals(r.param("sign"))) {
            return Response.text("fail");
        }
        if (number(order.get("orderstatus")) == 1) {
            setState(order, 2, "已支付，等待办理");
            order.put("payid", r.param("payid"));
        }
        return Response.text("success");
    }

    private Response paySuccess(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        Map<String, Object> order = order(server, user, r.param("orderid"));
        if (order == null || number(order.get("orderstatus")) == 1 || number(order.get("orderstatus")) == 12) {
            return answer("1", "订单尚未支付", null);
        }
        return answer("0", "支付成功", Json.map("sharevo", Json.map("title", "我在用车主服务办进京证",
                "content", "在线办理进京证，足不出户送证上门", "url", "http://" + HOST + "/beijingcard/intro.html",
                "imgurl", "http://" + HOST + "/beijingcard/share.png")));
    }

    private Response refund(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        Map<String, Object> order = order(server, user, r.param("orderid"));
        if (order == null) {
            return answer("1", "订单不存在", null);
        }
        long state = (long) number(order.get("orderstatus"));
        if (state != 2 && state != 5) {
            return answer("1", "当前订单状态不能退款", null);
        }
        setState(order, 8, "退款申请已提交，款项将原路退回");
        return answer("0", "退款申请已提交", null);
    }

    private Response editMail(StubServer server, Request r) {
        Map<String, Object> user = user(server, r);
        if (user == null) {
            return expired();
        }
        Map<String, Object> order = order(server, user, r.param("orderid"));
        if (order == null) {
            return answer("1", "订单不存在", null);
        }
        long state = (long) number(order.get("orderstatus"));
        if (state != 2 && state != 3) {
            return answer("1", "证件已寄出，不能修改邮寄信息", null);
        }
        String phone = r.param("phone") == null ? "" : r.param("phone").trim();
        if (!phone.matches("1[3-9]\\d{9}")) {
            return answer("1", "请输入正确的手机号码", null);
        }
        order.put("receiver", r.param("receiver").trim());
        order.put("receiveraddress", r.param("receiveraddress").trim());
        order.put("phone", phone);
        return answer("0", "邮寄信息已修改", null);
    }

    private static final String INTRO = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>进京证办理</title></head><body>"
            + "<h3>进京证代办</h3><p>外地号牌车辆进入北京六环内须办理进京证。在线提交车牌号、驾驶证号和邮寄地址，"
            + "我们代为办理并将证件寄到您手中。</p><p>服务费" + money(COST_PRICE) + "元，首单立减" + FIRST_COUPON.get("couponvalue") + "元。</p>"
            + "<img src=\"beijingcard_introduce_1_1.png\"><img src=\"beijingcard_introduce_1_2.png\">"
            + "<button onclick=\"AndroidJS.jsCallMethod('{&quot;action&quot;:&quot;bjchangtab&quot;,&quot;bjchangtab&quot;:&quot;1&quot;}')\">立即办理</button></body></html>";
}
