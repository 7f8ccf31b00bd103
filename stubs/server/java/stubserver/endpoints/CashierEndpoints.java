// Part of the backend stand-in (stubs/server): the cashier the app's pay SDK (com.telnetor.sdk)
// talks to, on paycenter.example, payments.example and paycenter.pay.example.
//
// The cashier answers its JSON encoded with the protocol's Des3 (DESede/CBC/PKCS5Padding with the
// SDK's key and iv, Base64), as the SDK decodes it (utils.Des3); a WeChat order's "appid" comes
// encoded the same way. Every request carries the user's cashier cookie (the app server hands it
// out with the bill, BeijingCardEndpoints.payAccount).
//
// Stores: "cashier_bills" (what the merchants' servers registered: merid, orderid, account,
// money, sign, notifyurl), "cashier_payments" (payid, orderid, account, money, channel, status
// "unpaid" or "success", recharge), "cashier_accounts" (account, money: the balance),
// "cashier_paying_channels" (channel: a channel id whose payments its provider reports paid).
// Nobody pays here: the channels (Alipay 119, WeChat 117, the web page 101) never report a
// payment, a recharge is never credited, and the balance is empty. Only test code makes a payment
// complete: by giving an account balance (a record in "cashier_accounts") that covers the bill, or
// by listing a channel in "cashier_paying_channels" (as its provider would report the user's
// payment). A complete payment is posted to the bill's notify URL (the merchant's server).
package stubserver.endpoints;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import stubserver.EndpointGroup;
import stubserver.Json;
import stubserver.Request;
import stubserver.Response;
import stubserver.Routes;
import stubserver.StubServer;

public final class CashierEndpoints implements EndpointGroup {
    static final String[] HOSTS = {"paycenter.example", "payments.example", "paycenter.pay.example"};
    private static final String SECRET = "cashier-stand-in";
    private static final Map<String, Object> MERCHANTS = Json.map("1001", "车主服务-进京证代办",
            "1002", "车主服务-加油宝");

    @Override
    public void register(Routes routes, StubServer server) {
        server.store("cashier_bills");
        server.store("cashier_payments");
        server.store("cashier_accounts");
        server.store("cashier_paying_channels");
        for (String host : HOSTS) {
            routes.post(host, "/payservice/getinfo", r -> info(server, r));
            routes.post(host, "/payservice/createpay", r -> createPay(server, r, false));
            routes.post(host, "/payservice/createrecharge", r -> createPay(server, r, true));
            routes.post(host, "/payservice/getorder", r -> order(server, r));
            routes.post(host, "/payservice/checkappbidlimit", r -> bidLimit(r));
        }
        routes.post("paycenter.pay.example", "/payservice/webpay", r -> webPay(server, r));
    }

    /** The sign a merchant gives a bill: the cashier takes no bill signed otherwise. */
    static String sign(String merchant, String orderId, String account) {
        return BeijingCardEndpoints.sha1(merchant + "|" + orderId + "|" + account + "|" + SECRET);
    }

    /** The cookie of the account's cashier session. */
    static String cookie(String account) {
        return "PPU=" + BeijingCardEndpoints.sha1("ppu|" + account + "|" + SECRET).substring(0, 24);
    }

    static String encode(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decode(String text) throws Exception {
        String b64 = text.replaceAll("\\s", "");
        while (b64.length() % 4 != 0) {
            b64 += "=";
        }
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(
                new DESedeKeySpec("telnetor.sdk.cashier.key".getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec("01234567".getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private static Response encoded(Map<String, Object> answer) throws Exception {
        return Response.text(encode(Json.write(answer)));
    }

    private static Response failed(String message) throws Exception {
        return encoded(Json.map("res_code", "1", "res_msg", message));
    }

    /** Whether the request carries the account's session cookie. */
    private static boolean signedIn(Request r, String account) {
        String cookie = r.header("Cookie");
        return account != null && cookie != null && cookie.contains(cookie(account));
    }

    private static double balance(StubServer server, String account) {
        Map<String, Object> record = server.store("cashier_accounts").first("account", account);
        return record == null ? 0 : BeijingCardEndpoints.number(record.get("money"));
    }

    private Response info(StubServer server, Request r) throws Exception {
        String account = r.param("userid");
        if (!signedIn(r, account)) {
            return failed("登录状态已失效，请重新登录");
        }
        if (!MERCHANTS.containsKey(r.param("merid"))) {
            return failed("商户不存在");
        }
        return encoded(Json.map("res_code", "0", "res_msg", "",
                "accountinfo", Json.map("account_name", "使用账户余额", "money", String.format("%.2f", balance(server, account)),
                        "account_type", 1L),
                "info", Json.map("mer_name", MERCHANTS.get(r.param("merid")))));
    }

    private Response createPay(StubServer server, Request r, boolean recharge) throws Exception {
        String account = r.param("buyAccountId");
        if (!signedIn(r, account)) {
            return failed("登录状态已失效，请重新登录");
        }
        double money = BeijingCardEndpoints.number(r.param("orderMoney"));
        if (!(money > 0)) {
            return failed("金额有误");
        }
        if (!recharge) {
            Map<String, Object> bill = server.store("cashier_bills").first("orderid", r.param("orderId"));
            if (bill == null || !String.valueOf(bill.get("merid")).equals(r.param("merId"))
                    || !String.valueOf(bill.get("sign")).equals(r.param("sign")) || !account.equals(bill.get("account"))) {
                return failed("订单签名错误");
            }
            if (Math.abs(BeijingCardEndpoints.number(bill.get("money")) - money) > 0.001) {
                return failed("订单金额有误");
            }
        }
        String channel = r.param("channelId") == null ? "" : r.param("channelId");
        Map<String, Object> payment = server.store("cashier_payments").insert(Json.map("orderid", r.param("orderId"),
                "account", account, "money", money, "channel", channel, "status", "unpaid", "recharge", recharge));
        String payId = "P" + (100000000L + Long.parseLong(String.valueOf(payment.get("id"))));
        payment.put("payid", payId);
        if (!recharge && "1".equals(r.param("accountpay")) && balance(server, account) >= money) {
            server.store("cashier_accounts").first("account", account).put("money", balance(server, account) - money);
            payment.put("channel", "balance");
            settle(server, payment);
            return encoded(Json.map("res_code", "0", "res_msg", "支付成功",
                    "orderinfo", Json.map("payid", payId, "cashmoney", BeijingCardEndpoints.money(money))));
        }
        if (!recharge && server.store("cashier_paying_channels").first("channel", channel) != null) {
            settle(server, payment);
        }
        String subject = r.param("productName") == null ? "" : r.param("productName");
        String fee = String.format("%.2f", money);
        if ("119".equals(channel)) {
            return encoded(Json.map("res_code", "0", "res_msg", "",
                    "appinfo", Json.map("sign", BeijingCardEndpoints.sha1(payId + SECRET), "body", subject,
                            "it_b_pay", "30m", "partner", "2088000000000000", "service", "mobile.securitypay.pay",
                            "subject", subject, "sign_type", "RSA", "total_fee", fee, "seller_id", "pay@paycenter.example",
                            "notify_url", "https://paycenter.example/payservice/alipaynotify", "out_trade_no", payId,
                            "payment_type", "1", "_input_charset", "utf-8"),
                    "orderinfo", Json.map("payid", payId)));
        }
        if ("117".equals(channel)) {
            String appId;
            try {
                appId = decode(r.param("appid"));
            } catch (Exception e) {
                return failed("参数错误");
            }
            return encoded(Json.map("res_code", "0", "res_msg", "",
                    "appinfo", Json.map("sign", BeijingCardEndpoints.sha1(payId + appId + SECRET), "appid", appId,
                            "noncestr", BeijingCardEndpoints.sha1(payId).substring(0, 16), "prepayid", "wx" + payId,
                            "package", "Sign=WXPay", "partnerid", "1900000000",
                            "timestamp", String.valueOf(System.currentTimeMillis() / 1000)),
                    "orderinfo", Json.map("payid", payId)));
        }
        if ("101".equals(channel)) {
            // The web cashier: a page the SDK shows as it comes (not encoded).
            return Response.bytes("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<title>收银台</title></head><body><h3>" + subject + "</h3><p>应付金额：￥" + fee + "</p>"
                    + "<form method=\"post\" action=\"https://paycenter.pay.example/payservice/webpay\">"
                    + "<input type=\"hidden\" name=\"payid\" value=\"" + payId + "\"><button>确认支付</button></form>"
                    + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
        server.store("cashier_payments").remove(payment.get("id"));
        return failed("请选择支付方式");
    }

    private Response order(StubServer server, Request r) throws Exception {
        Map<String, Object> payment = server.store("cashier_payments").first("payid", r.param("payid"));
        if (payment == null || !String.valueOf(payment.get("account")).equals(r.param("userid")) || !signedIn(r, r.param("userid"))) {
            return failed("订单不存在");
        }
        Map<String, Object> info = Json.map("payid", payment.get("payid"), "status", payment.get("status"));
        if ("balance".equals(payment.get("channel"))) {
            info.put("cashmoney", (long) BeijingCardEndpoints.number(payment.get("money")));
        }
        return encoded(Json.map("res_code", "0", "res_msg", "", "orderinfo", info));
    }

    /**
     * The web cashier's pay button: a complete payment returns to the SDK's return address (which
     * its web screen watches for), anything else stays on a page saying it is not paid.
     */
    private Response webPay(StubServer server, Request r) {
        Map<String, Object> payment = server.store("cashier_payments").first("payid", r.param("payid"));
        if (payment != null && "success".equals(payment.get("status"))) {
            return Response.status(302, "").header("Location",
                    "http://paycenter.pay.example/payservice/apppayreturn?pay_id=" + payment.get("payid"));
        }
        return Response.bytes("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>收银台</title></head><body><p>支付未完成，请返回重新支付</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Whether a recharge of this amount earns a gift: 10 yuan from 100 yuan up. */
    private Response bidLimit(Request r) throws Exception {
        boolean gift = BeijingCardEndpoints.number(r.param("orderMoney")) >= 100;
        return encoded(Json.map("res_code", "0", "data", gift ? "2" : "1", "giftMoney", gift ? "10" : "0"));
    }

    /** Marks the payment complete and posts it to the bill's notify URL (the merchant's server). */
    private static void settle(StubServer server, Map<String, Object> payment) throws Exception {
        payment.put("status", "success");
        Map<String, Object> bill = server.store("cashier_bills").first("orderid", payment.get("orderid"));
        HttpURLConnection post = (HttpURLConnection) new URL(String.valueOf(bill.get("notifyurl"))).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "orderid=" + URLEncoder.encode(String.valueOf(bill.get("orderid")), "UTF-8") + "&payid="
                + payment.get("payid") + "&money=" + payment.get("money") + "&sign=" + bill.get("sign");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        post.getResponseCode();
        post.disconnect();
    }
}
