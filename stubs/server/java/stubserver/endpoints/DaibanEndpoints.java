// Part of the backend stand-in (stubs/server): the agency ("代办") service that pays violation
// fines for the user, its coupons and the user's order lists, on the app API hosts.
//
// Data file daiban.json: hotline, servmoney (the service charge a violation), tips (the notice
// shown before an order is submitted) and "coupontemplates" (the coupons a user is given on first
// asking: kind "daiban"). The entry-card coupon list gives BeijingCardEndpoints' first-order coupon.
// Store "orders": one record an agency order: id (the orderid), owner, carid, carnum, illids
// (comma-joined violation ids), money, servmoney, couponvalue, paymoney, couponid, submittime,
// dealstatus (1 unpaid, 2 in progress), paid. Nothing here sets paid: payment stays unpaid
// unless a test sets it. Store "payments": one record a payment started: orderid, way (1 WeChat,
// 2 Alipay). Store "coupons": id, owner, kind, name, couponvalue, begindate, enddate, exprday,
// title, desc, used. Store "daibanaccounts": id = owner, the personal info last submitted.
//
// The legacy pay page (PayOnineActivity) uses /daiban/paystatement, loadpersonalinfo, submitorder,
// loadorderbyilleidandstatus, getaccount and notifypaysuccess (one violation an order); its
// getaccount registers the bill with the cashier (CashierEndpoints), which posts /daiban/paynotify
// once a bill is paid in full.
// The entry-card and fuel order lists (/beijingcard/myorderlist, /jiayoubao/orderlist) are
// BeijingCardEndpoints' and OilBabyEndpoints'.
//
// Every endpoint here wants a logged-in user (the "userid" header); without one it answers
// status 20010, which the app takes for "log in again".
package stubserver.endpoints;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.EndpointGroup;
import stubserver.Handler;
import stubserver.Json;
import stubserver.Request;
import stubserver.Response;
import stubserver.Routes;
import stubserver.Store;
import stubserver.StubServer;

public final class DaibanEndpoints implements EndpointGroup {
    static final String HOTLINE = "400-810-1220";
    /** The personal info an order asks for: key, title, hint. */
    private static final String[][] USER_FIELDS = {
            {"ownername", "车主姓名", "请输入行驶证上的车主姓名"},
            {"phone", "手机号码", "请输入联系手机号"}};

    private static final Map<String, Object> SHARE = Json.map("title", "我用违章代办处理了违章",
            "content", "足不出户处理违章，快来试试吧", "url", "https://jgj.122.example/daiban/share", "type", "webpage");
    /** The merchant id the legacy pay page gives the cashier. */
    private static final String LEGACY_MERCHANT = "YOUR_MERCHANT_ID";

    private StubServer server;
    private Map<String, Object> data;
    private Store orders;
    private Store payments;
    private Store coupons;
    private Store accounts;
    private long orderNumber = 1000;

    private interface Work {
        Response run(Request request, String owner);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(Routes routes, StubServer server) {
        this.server = server;
        try {
            data = (Map<String, Object>) server.data("daiban.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        orders = server.store("orders");
        payments = server.store("payments");
        coupons = server.store("coupons");
        accounts = server.store("daibanaccounts");
        for (String host : IllegalEndpoints.API_HOSTS) {
            route(routes, host, "POST", "/daiban/v500/checkdrivelicense", new Work() {
                public Response run(Request request, String owner) {
                    return checkLicense(request, owner);
                }
            });
            route(routes, host, "POST", "/daiban/v500/loadpersonalinfo", new Work() {
                public Response run(Request request, String owner) {
                    return personalInfo(request, owner);
                }
            });
            route(routes, host, "POST", "/daiban/v500/submitorder", new Work() {
                public Response run(Request request, String owner) {
                    return submitOrder(request, owner);
                }
            });
            route(routes, host, "POST", "/daiban/v500/getorder", new Work() {
                public Response run(Request request, String owner) {
                    return getOrder(request, owner);
                }
            });
            route(routes, host, "GET", "/daiban/v600/startpay", new Work() {
                public Response run(Request request, String owner) {
                    return startPay(request, owner);
                }
            });
            route(routes, host, "GET", "/daiban/v600/checkpay", new Work() {
                public Response run(Request request, String owner) {
                    return checkPay(request, owner);
                }
            });
            route(routes, host, "POST", "/daiban/v500/notifypaysuccess", new Work() {
                public Response run(Request request, String owner) {
                    return paySuccess(request, owner);
                }
            });
            route(routes, host, "POST", "/daiban/coupon/list", new Work() {
                public Response run(Request request, String owner) {
                    return couponList(owner, "daiban");
                }
            });
            routes.post(host, "/beijingcard/coupon/list", new Handler() {
                @Override
                public Response handle(Request request) {
                    return entryCardCoupons(request);
                }
            });
            route(routes, host, "POST", "/daiban/paystatement", new Work() {
                public Response run(Request request, String owner) {
                    return Response.json(Json.map("status", "0", "statusmsg", "", "result",
                            Json.map("statement", data.get("statement"))));
                }
            });
            route(routes, host, "POST", "/daiban/loadpersonalinfo", new Work() {
                public Response run(Request request, String owner) {
                    return legacyPersonalInfo(request, owner);
                }
            });
            route(routes, host, "POST", "/daiban/submitorder", new Work() {
                public Response run(Request request, String owner) {
                    return legacySubmit(request, owner);
                }
            });
            route(routes, host, "POST", "/daiban/loadorderbyilleidandstatus", new Work() {
                public Response run(Request request, String owner) {
                    return legacyOrder(request, owner);
                }
            });
            route(routes, host, "POST", "/daiban/getaccount", new Work() {
                public Response run(Request request, String owner) {
                    return legacyPayAccount(request, owner);
                }
            });
            route(routes, host, "POST", "/daiban/notifypaysuccess", new Work() {
                public Response run(Request request, String owner) {
                    Map<String, Object> order = ownOrder(request.param("orderid"), owner);
                    if (order == null || !Boolean.TRUE.equals(order.get("paid"))) {
                        return fail("1", "订单尚未支付");
                    }
                    return Response.json(Json.map("status", "0", "statusmsg", "", "result", Json.map("sharevo", SHARE)));
                }
            });
            routes.post(host, "/daiban/paynotify", new Handler() {
                @Override
                public Response handle(Request request) {
                    return payNotify(request);
                }
            });
            route(routes, host, "POST", "/daiban/v500/loadorderbyuserid", new Work() {
                public Response run(Request request, String owner) {
                    return orderList(owner);
                }
            });
        }
    }

    private void route(Routes routes, String host, String method, String path, final Work work) {
        routes.add(method, host, path, new Handler() {
            @Override
            public Response handle(Request request) {
                String owner = request.header("userid");
                if (IllegalEndpoints.isEmpty(owner)) {
                    return fail("20010", "登录已失效，请重新登录");
                }
                synchronized (DaibanEndpoints.this) {
                    return work.run(request, owner);
                }
            }
        });
    }

    /** The owner of a request: the logged-in user, else the device. */
    static String owner(Request request) {
        String user = request.header("userid");
        return !IllegalEndpoints.isEmpty(user) ? user : "device:" + request.header("uuid");
    }

    private static Response fail(String status, String message) {
        return Response.json(Json.map("status", status, "statusmsg", message));
    }

    /** An order error the app shows in its dialog (status 6) or as a web page (status 7). */
    private static Response orderError(String status, String message, String title, String tips) {
        return Response.json(Json.map("status", status, "statusmsg", message,
                "result", Json.map("title", title, "tips", tips, "phone", HOTLINE)));
    }

    private Map<String, Object> ownCar(Request request, String owner) {
        Map<String, Object> car = server.store("cars").get(request.param("carid"));
        return car != null && owner.equals(car.get("owner")) ? car : null;
    }

    private List<Map<String, Object>> payableViolations(Map<String, Object> car) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> v : server.store("violations").where("platenum", car.get("platenum"))) {
            if (IllegalEndpoints.payable(v)) {
                list.add(v);
            }
        }
        return list;
    }

    private double servmoney() {
        return ((Number) data.get("servmoney")).doubleValue();
    }

    /** The car may be paid for only while it has payable violations of its own cities. */
    private Response checkLicense(Request request, String owner) {
        Map<String, Object> car = ownCar(request, owner);
        if (car == null) {
            return fail("1", "车辆不存在");
        }
        if (payableViolations(car).isEmpty()) {
            return Response.json(Json.map("status", "7", "statusmsg", "", "result", Json.map(
                    "title", "暂无可代办违章", "tips", "https://jgj.122.example/daiban/help", "phone", HOTLINE)));
        }
        return Response.json(Json.map("status", "0", "statusmsg", "", "result", Json.map("phone", HOTLINE)));
    }

    private List<Object> userInfo(String owner) {
        Map<String, Object> account = accounts.get(owner);
        List<Object> list = new ArrayList<Object>();
        for (String[] field : USER_FIELDS) {
            list.add(Json.map("key", field[0], "title", field[1], "defaultvalue", field[2],
                    "value", account == null ? "" : account.get(field[0])));
        }
        return list;
    }

    /** The user's best unused coupon of a kind, or null. */
    private Map<String, Object> bestCoupon(String owner, String kind) {
        Map<String, Object> best = null;
        for (Map<String, Object> coupon : userCoupons(owner, kind)) {
            if (best == null || ((Number) coupon.get("couponvalue")).doubleValue() > ((Number) best.get("couponvalue")).doubleValue()) {
                best = coupon;
            }
        }
        return best;
    }

    private static Map<String, Object> couponJson(Map<String, Object> coupon) {
        return Json.map("couponid", Long.valueOf(String.valueOf(coupon.get("id"))), "name", coupon.get("name"),
                "couponvalue", coupon.get("couponvalue"), "begindate", coupon.get("begindate"),
                "enddate", coupon.get("enddate"), "exprday", coupon.get("exprday"), "title", coupon.get("title"),
                "desc", coupon.get("desc"));
    }

    private Response personalInfo(Request request, String owner) {
        Map<String, Object> car = ownCar(request, owner);
        if (car == null) {
            return fail("1", "车辆不存在");
        }
        List<Object> charges = new ArrayList<Object>();
        String ids = request.param("illids");
        for (String id : IllegalEndpoints.isEmpty(ids) ? new String[0] : ids.split(",")) {
            Map<String, Object> v = server.store("violations").get(id.trim());
            if (v != null && IllegalEndpoints.payable(v) && v.get("platenum").equals(car.get("platenum"))) {
                charges.add(Json.map("illid", Long.valueOf(id.trim()), "money",
                        Double.parseDouble(String.valueOf(v.get("money"))), "servmoney", servmoney()));
            }
        }
        if (charges.isEmpty()) {
            return orderError("6", "没有可代办的违章", "暂无可代办违章", "这辆车的违章暂时不能在线代办，请到当地交管部门处理。");
        }
        Map<String, Object> coupon = bestCoupon(owner, "daiban");
        return Response.json(Json.map("status", "0", "statusmsg", "", "result", Json.map(
                "hotline", HOTLINE, "tips", data.get("tips"), "userinfo", userInfo(owner),
                "daibancouponvo", coupon != null ? couponJson(coupon)
                        : Json.map("couponid", -1L, "name", "暂无可用优惠券", "couponvalue", 0L),
                "servmoneylist", charges)));
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    private Response submitOrder(Request request, String owner) {
        Map<String, Object> car = ownCar(request, owner);
        if (car == null) {
            return fail("1", "车辆不存在");
        }
        String ids = request.param("illinfoids");
        if (IllegalEndpoints.isEmpty(ids)) {
            return fail("2", "请选择要代办的违章");
        }
        for (String[] field : USER_FIELDS) {
            if (IllegalEndpoints.isEmpty(request.param(field[0]))) {
                return fail("2", field[2]);
            }
        }
        double fines = 0;
        List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
        for (String id : ids.split(",")) {
            Map<String, Object> v = server.store("violations").get(id.trim());
            if (v == null || !v.get("platenum").equals(car.get("platenum"))) {
                return fail("2", "违章记录不存在，请刷新后重试");
            }
            if (!IllegalEndpoints.payable(v) || orderOf(id.trim(), owner) != null) {
                return orderError("6", "违章已提交代办", "违章已提交代办",
                        "所选违章已在其他订单中办理，请在“我的订单”中查看进度。");
            }
            chosen.add(v);
            fines += Double.parseDouble(String.valueOf(v.get("money")));
        }
        double service = servmoney() * chosen.size();
        double couponValue = 0;
        String couponId = request.param("couponid");
        if (!IllegalEndpoints.isEmpty(couponId) && Long.parseLong(couponId) > 0) {
            Map<String, Object> coupon = coupons.get(couponId);
            if (coupon == null || !owner.equals(coupon.get("owner")) || Boolean.TRUE.equals(coupon.get("used"))
                    || !"daiban".equals(coupon.get("kind"))) {
                return fail("2", "优惠券不可用");
            }
            coupon.put("used", true);
            couponValue = ((Number) coupon.get("couponvalue")).doubleValue();
        }
        double pay = Math.max(0.01, fines + service - couponValue);
        Map<String, Object> account = new LinkedHashMap<String, Object>();
        account.put("id", owner);
        for (String[] field : USER_FIELDS) {
            account.put(field[0], request.param(field[0]));
        }
        accounts.insert(account);
        for (Map<String, Object> v : chosen) {
            v.put("daibanstatus", "3");
            v.put("daibanmessage", "已提交代办");
        }
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("id", "WZ" + (++orderNumber));
        order.put("owner", owner);
        order.put("carid", car.get("id"));
        order.put("carnum", car.get("platenum"));
        order.put("illids", ids);
        order.put("money", fines);
        order.put("servmoney", service);
        order.put("couponvalue", couponValue);
        order.put("couponid", couponId);
        order.put("paymoney", Double.parseDouble(money(pay)));
        order.put("submittime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        order.put("dealstatus", 1L);
        order.put("paid", false);
        orders.insert(order);
        return Response.json(Json.map("status", "0", "statusmsg", "", "result", orderJson(order, owner)));
    }

    private Map<String, Object> orderInfo(Map<String, Object> order) {
        boolean unpaid = ((Number) order.get("dealstatus")).longValue() == 1;
        return Json.map("orderid", order.get("id"), "canpay", unpaid ? 1L : 0L, "money", order.get("money"),
                "servmoney", order.get("servmoney"), "couponvalue", order.get("couponvalue"),
                "paymoney", order.get("paymoney"), "dealstatus", String.valueOf(order.get("dealstatus")),
                "dealstatustitle", unpaid ? "订单提交成功" : "支付成功，订单处理中",
                "dealstatusdesc", unpaid ? "请尽快完成支付，支付后工作人员将为您办理" : "工作人员将在3个工作日内为您处理违章",
                "submittime", order.get("submittime"));
    }

    private Map<String, Object> orderJson(Map<String, Object> order, String owner) {
        List<Object> infos = new ArrayList<Object>();
        for (String id : String.valueOf(order.get("illids")).split(",")) {
            Map<String, Object> v = server.store("violations").get(id.trim());
            if (v != null) {
                Map<String, Object> json = IllegalEndpoints.violationJson(v);
                json.put("dealstatus", order.get("dealstatus"));
                infos.add(json);
            }
        }
        return Json.map("orderinfo", orderInfo(order), "illegalinfos", infos, "userinfo", userInfo(owner),
                "hotline", HOTLINE, "drivelicensestatus", -1L, "drivelicenseurl", "");
    }

    private Map<String, Object> ownOrder(String orderId, String owner) {
        Map<String, Object> order = orders.get(orderId);
        return order != null && owner.equals(order.get("owner")) ? order : null;
    }

    private Response getOrder(Request request, String owner) {
        Map<String, Object> order = ownOrder(request.param("orderid"), owner);
        if (order == null) {
            return fail("2", "订单不存在");
        }
        return Response.json(Json.map("status", "0", "statusmsg", "", "result", orderJson(order, owner)));
    }

    private Response startPay(Request request, String owner) {
        Map<String, Object> order = ownOrder(request.param("orderId"), owner);
        if (order == null) {
            return fail("2", "订单不存在");
        }
        if (((Number) order.get("dealstatus")).longValue() != 1) {
            return fail("2", "订单已支付");
        }
        String way = request.param("way");
        Map<String, Object> payment = payments.insert(Json.map("orderid", order.get("id"), "way", way));
        String amount = money(((Number) order.get("paymoney")).doubleValue());
        if ("1".equals(way)) {
            return Response.json(Json.map("status", "0", "statusmsg", "", "result", Json.map(
                    "appid", "WX_APP_ID_PLACEHOLDER", "partnerid", "1900000109", "prepayid", "wx" + payment.get("id"),
                    "noncestr", "n" + payment.get("id"), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", "s" + order.get("id"))));
        }
        if ("2".equals(way)) {
            return Response.json(Json.map("status", "0", "statusmsg", "", "result", Json.map("scalar",
                    "out_trade_no=\"" + order.get("id") + "\"&subject=\"违章代办\"&total_fee=\"" + amount + "\"")));
        }
        return fail("2", "不支持的支付方式");
    }

    /** "ok" only for an order marked paid (which only a test does); else "unpaid". */
    private Response checkPay(Request request, String owner) {
        Map<String, Object> order = ownOrder(request.param("orderId"), owner);
        if (order == null) {
            return fail("2", "订单不存在");
        }
        return fail("0", Boolean.TRUE.equals(order.get("paid")) ? "ok" : "unpaid");
    }

    private Response paySuccess(Request request, String owner) {
        Map<String, Object> order = ownOrder(request.param("orderid"), owner);
        if (order == null) {
            return fail("2", "订单不存在");
        }
        if (!Boolean.TRUE.equals(order.get("paid"))) {
            return fail("2", "订单尚未支付");
        }
        order.put("dealstatus", 2L);
        return Response.json(Json.map("status", "0", "statusmsg", "", "result", Json.map(
                "orderinfo", orderInfo(order),
                "sharevo", SHARE)));
    }

    // ---- the legacy pay page (PayOnineActivity): one violation an order, paid at the cashier

    private Map<String, Object> ownViolation(String id) {
        return id == null ? null : server.store("violations").get(id.trim());
    }

    /** The user's order that holds the violation, or null. */
    private Map<String, Object> orderOf(String violationId, String owner) {
        for (Map<String, Object> order : orders.where("owner", owner)) {
            if (java.util.Arrays.asList(String.valueOf(order.get("illids")).split(",")).contains(violationId)) {
                return order;
            }
        }
        return null;
    }

    private Response legacyPersonalInfo(Request request, String owner) {
        Map<String, Object> v = ownViolation(request.param("illid"));
        if (v == null) {
            return fail("1", "违章记录不存在");
        }
        Map<String, Object> account = accounts.get(owner);
        Map<String, Object> coupon = bestCoupon(owner, "daiban");
        return Response.json(Json.map("status", "0", "statusmsg", "", "result", Json.map(
                "name", account == null ? "" : account.get("ownername"), "phone", account == null ? "" : account.get("phone"),
                "servmoney", money(servmoney()), "illmoney", v.get("money"), "tips", data.get("tips"),
                "daibancouponvo", coupon != null ? couponJson(coupon)
                        : Json.map("couponid", -1L, "name", "暂无可用优惠券", "couponvalue", 0L))));
    }

    private Map<String, Object> legacyOrderInfo(Map<String, Object> order, Map<String, Object> v) {
        boolean unpaid = ((Number) order.get("dealstatus")).longValue() == 1;
        Map<String, Object> account = accounts.get(order.get("owner"));
        return Json.map("orderid", order.get("id"), "ordersubmitdate", order.get("submittime"),
                "money", money(((Number) order.get("money")).doubleValue()),
                "servicecharge", money(((Number) order.get("servmoney")).doubleValue()),
                "couponvalue", money(((Number) order.get("couponvalue")).doubleValue()), "tips", data.get("tips"),
                "dealstatus", String.valueOf(order.get("dealstatus")),
                "toptitle", unpaid ? "订单提交成功" : "支付成功，订单处理中",
                "dealmessage", unpaid ? "请尽快完成支付，支付后工作人员将为您办理" : "工作人员将在3个工作日内为您处理违章",
                "name", account == null ? "" : account.get("ownername"), "phone", account == null ? "" : account.get("phone"),
                "illegalinfo", IllegalEndpoints.violationJson(v));
    }

    private Response legacySubmit(Request request, String owner) {
        Map<String, Object> v = ownViolation(request.param("illegalid"));
        if (v == null) {
            return fail("1", "违章记录不存在");
        }
        if (!IllegalEndpoints.payable(v) || orderOf(String.valueOf(v.get("id")), owner) != null) {
            return fail("3", "该违章已在办理中，请返回刷新违章列表");
        }
        if (IllegalEndpoints.isEmpty(request.param("name")) || IllegalEndpoints.isEmpty(request.param("phone"))) {
            return fail("1", "请填写车主姓名和手机号码");
        }
        double couponValue = 0;
        String couponId = request.param("couponid");
        if (!IllegalEndpoints.isEmpty(couponId) && Long.parseLong(couponId) > 0) {
            Map<String, Object> coupon = coupons.get(couponId);
            if (coupon == null || !owner.equals(coupon.get("owner")) || Boolean.TRUE.equals(coupon.get("used"))) {
                return fail("4", "优惠券不可用");
            }
            coupon.put("used", true);
            couponValue = ((Number) coupon.get("couponvalue")).doubleValue();
        }
        double fine = Double.parseDouble(String.valueOf(v.get("money")));
        accounts.insert(Json.map("id", owner, "ownername", request.param("name"), "phone", request.param("phone")));
        v.put("daibanstatus", "2");
        v.put("daibanmessage", "代办中");
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("id", "WZ" + (++orderNumber));
        order.put("owner", owner);
        order.put("carnum", v.get("platenum"));
        order.put("illids", String.valueOf(v.get("id")));
        order.put("money", fine);
        order.put("servmoney", servmoney());
        order.put("couponvalue", couponValue);
        order.put("couponid", couponId);
        order.put("paymoney", Double.parseDouble(money(Math.max(0.01, fine + servmoney() - couponValue))));
        order.put("submittime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        order.put("dealstatus", 1L);
        order.put("paid", false);
        orders.insert(order);
        return Response.json(Json.map("status", "0", "statusmsg", "", "result", legacyOrderInfo(order, v)));
    }

    /** The order of a violation; orderstatus 1 asks for an unpaid one, 2 for a paid one. */
    private Response legacyOrder(Request request, String owner) {
        Map<String, Object> v = ownViolation(request.param("illegalid"));
        Map<String, Object> order = v == null ? null : orderOf(String.valueOf(v.get("id")), owner);
        if (order == null || !String.valueOf(order.get("dealstatus")).equals(request.param("orderstatus"))) {
            return fail("3", "订单状态已经更新，请返回刷新违章列表！");
        }
        return Response.json(Json.map("status", "0", "statusmsg", "", "result", legacyOrderInfo(order, v)));
    }

    /** Registers the bill with the cashier (as BeijingCardEndpoints does) and hands out the account. */
    private Response legacyPayAccount(Request request, String owner) {
        Map<String, Object> user = AccountEndpoints.user(server, request);
        Map<String, Object> order = ownOrder(request.param("orderId"), owner);
        if (user == null) {
            return fail("20010", "登录已失效，请重新登录");
        }
        if (order == null || ((Number) order.get("dealstatus")).longValue() != 1) {
            return fail("1", "订单不存在或已支付");
        }
        double amount = ((Number) order.get("paymoney")).doubleValue();
        if (Math.abs(Double.parseDouble(request.param("orderMoney")) - amount) > 0.001) {
            return fail("2", "订单金额有误");
        }
        return Response.json(Json.map("status", "0", "statusmsg", "", "result", BeijingCardEndpoints.payAccount(server,
                user, LEGACY_MERCHANT, String.valueOf(order.get("id")), amount, "违章在线缴费", "/daiban/paynotify")));
    }

    /** The cashier's word that a bill is paid: the order is paid, its violations in progress. */
    private synchronized Response payNotify(Request request) {
        Map<String, Object> order = orders.get(request.param("orderid"));
        Map<String, Object> bill = server.store("cashier_bills").first("orderid", request.param("orderid"));
        if (order == null || bill == null || !String.valueOf(bill.get("sign")).equals(request.param("sign"))) {
            return Response.text("fail");
        }
        order.put("paid", true);
        order.put("dealstatus", 2L);
        for (String id : String.valueOf(order.get("illids")).split(",")) {
            Map<String, Object> v = ownViolation(id);
            if (v != null) {
                v.put("daibanstatus", "3");
            }
        }
        return Response.text("success");
    }

    /** The user's coupons of a kind; a user asking for the first time is given the templates. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> userCoupons(String owner, String kind) {
        if (coupons.where("owner", owner).isEmpty()) {
            for (Object template : (List<Object>) data.get("coupontemplates")) {
                Map<String, Object> coupon = new LinkedHashMap<String, Object>((Map<String, Object>) template);
                coupon.put("owner", owner);
                coupon.put("used", false);
                coupons.insert(coupon);
            }
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> coupon : coupons.where("owner", owner)) {
            if (kind.equals(coupon.get("kind")) && !Boolean.TRUE.equals(coupon.get("used"))) {
                list.add(coupon);
            }
        }
        return list;
    }

    private Response couponList(String owner, String kind) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> coupon : userCoupons(owner, kind)) {
            list.add(couponJson(coupon));
        }
        return Response.json(Json.map("status", "0", "statusmsg", "", "result", Json.map("couponlist", list)));
    }

    /** The entry-card coupons: the first-order coupon, while the user may have it (BeijingCardEndpoints). */
    private Response entryCardCoupons(Request request) {
        Map<String, Object> user = AccountEndpoints.user(server, request);
        if (user == null) {
            return fail("20010", "登录已失效，请重新登录");
        }
        List<Object> list = new ArrayList<Object>();
        if (BeijingCardEndpoints.firstOrder(server, user)) {
            list.add(BeijingCardEndpoints.coupon());
        }
        return Response.json(Json.map("status", "0", "statusmsg", "", "result", Json.map("couponlist", list)));
    }

    private Response orderList(String owner) {
        List<Object> list = new ArrayList<Object>();
        List<Map<String, Object>> own = orders.where("owner", owner);
        for (int i = own.size() - 1; i >= 0; i--) {
            Map<String, Object> order = own.get(i);
            list.add(Json.map("orderid", order.get("id"), "carnum", order.get("carnum"),
                    "ordersubmitdate", order.get("submittime"), "dealstatus", order.get("dealstatus")));
        }
        return Response.json(Json.map("status", "0", "statusmsg", "", "result", list));
    }
}
