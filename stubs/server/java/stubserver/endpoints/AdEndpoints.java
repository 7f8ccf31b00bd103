// Part of the backend stand-in (stubs/server): the ads host of the car market and the bj58 ad
// library (rewards.app.example): api/banadplus (the ads of one or more slots), api/adrules, the
// impression and click reports the ads carry (api/adreport, kept in the store "ad_reports") and
// the ad pictures. Ads, slots and rules come from data/ads.json.
//
// banadplus answers, for one slot type, {code, msg, version, interval, data: [ad]} with the slot
// also under its own name ({<type>: {type, code, version, interval, data}}): the forms read by
// MixAdBannerBean, CarAdBean and ExamExpandBean. For several types (comma separated) it answers
// {code, msg, result: {<type>: slot}}, as AllBannerData reads. A slot's code is its version as
// text; the client keeps it to tell a changed slot. The launch screen's slot "guidead"
// (GuideAdController) answers {code, msg, result: {type, version, quameto_ads: [ad]}}, each ad with
// its picture address in "image", its page in "html" (an "html5" ad) and a weight.
package stubserver.endpoints;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.EndpointGroup;
import stubserver.Handler;
import stubserver.Json;
import stubserver.Request;
import stubserver.Response;
import stubserver.Routes;
import stubserver.Store;
import stubserver.StubServer;

public final class AdEndpoints implements EndpointGroup {
    public static final String HOST = "rewards.app.example";
    static final String BASE = "https://" + HOST + "/api/";

    private Store ads;
    private Store slots;
    private Store rules;
    private Store reports;
    private final AtomicLong requests = new AtomicLong();

    @Override
    @SuppressWarnings("unchecked")
    public void register(Routes routes, StubServer server) {
        Map<String, Object> data;
        try {
            data = (Map<String, Object>) server.data("ads.json");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ads = server.store("ads").seed(data.get("ads"));
        slots = server.store("ad_slots").seed(data.get("slots"));
        rules = server.store("ad_rules").seed(data.get("rules"));
        reports = server.store("ad_reports");

        routes.any(HOST, "/api/banadplus", new Handler() {
            @Override
            public Response handle(Request request) {
                return banadplus(request.param("type"));
            }
        });
        routes.any(HOST, "/api/adrules", new Handler() {
            @Override
            public Response handle(Request request) {
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> rule : rules.all()) {
                    list.add(rule);
                }
                return Response.json(Json.map("code", 0, "msg", "ok", "data", list));
            }
        });
        routes.get(HOST, "/api/adreport", new Handler() {
            @Override
            public Response handle(Request request) {
                Map<String, Object> ad = ads.get(request.param("ad"));
                if (ad == null) {
                    return Response.json(Json.map("code", 1, "msg", "无此广告"));
                }
                reports.insert(Json.map("ad", ad.get("id"), "slot", ad.get("slot"), "event", request.param("event"),
                        "requestid", request.param("requestid")));
                return Response.json(Json.map("code", 0, "msg", "ok"));
            }
        });
        routes.get(HOST, "/api/adimg/*", new Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                return Response.bytes("image/png", CarMarketEndpoints.picture(request.path));
            }
        });
    }

    private Response banadplus(String type) {
        if (type == null || type.isEmpty()) {
            return Response.json(Json.map("code", 1, "msg", "缺少广告位"));
        }
        String requestId = "req" + requests.incrementAndGet();
        String[] types = type.split(",");
        if (types.length > 1) {
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            for (String t : types) {
                result.put(t, slot(t, requestId));
            }
            return Response.json(Json.map("code", 0, "msg", "ok", "result", result));
        }
        if ("guidead".equals(type)) {
            return Response.json(Json.map("code", 0, "msg", "ok", "result", guideAds(requestId)));
        }
        Map<String, Object> slot = slot(type, requestId);
        Map<String, Object> answer = Json.map("code", 0, "msg", "ok", "version", slot.get("code"),
                "interval", slot.get("interval"), "data", slot.get("data"));
        answer.put(type, slot);
        return Response.json(answer);
    }

    /** The launch ad slot, as GuideAdController reads it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> guideAds(String requestId) {
        Map<String, Object> slot = slot("guidead", requestId);
        List<Object> items = new ArrayList<Object>();
        for (Object o : (List<Object>) slot.get("data")) {
            Map<String, Object> ad = (Map<String, Object>) o;
            Map<String, Object> seed = ads.get(String.valueOf(ad.get("imageid")));
            items.add(Json.map("adtype", ad.get("adtype"), "html", seed.get("html"), "image", ad.get("imageurl"), "title", ad.get("title"),
                    "action", ad.get("action"), "weight", 1, "notice_url", ad.get("notice_url"),
                    "click_notice_url", ad.get("click_notice_url"), "requestid", requestId));
        }
        return Json.map("type", "guidead", "version", slot.get("code"), "quameto_ads", items);
    }

    /** One slot: its ads in order, each with its impression and click report addresses. */
    private Map<String, Object> slot(String type, String requestId) {
        Map<String, Object> s = slots.get(type);
        long version = s == null ? 0 : ((Number) s.get("version")).longValue();
        List<Object> list = new ArrayList<Object>();
        int order = 0;
        for (Map<String, Object> ad : ads.where("slot", type)) {
            String id = String.valueOf(ad.get("id"));
            Map<String, Object> item = Json.map("imageid", Long.parseLong(id), "order", order++, "type", type,
                    "title", ad.get("title"), "adtype", ad.get("adtype"),
                    "imageurl", BASE + "adimg/" + id + ".png", "action", ad.get("action"),
                    "notice_url", reportUrls(id, "show", requestId), "click_notice_url", reportUrls(id, "click", requestId),
                    "requestid", requestId, "tips", Json.map("ad", ad.containsKey("ad") ? ad.get("ad") : "false"));
            list.add(item);
        }
        return Json.map("type", type, "code", String.valueOf(version), "version", version,
                "interval", s == null ? 0 : s.get("interval"), "adtype", "image", "data", list);
    }

    private static List<Object> reportUrls(String id, String event, String requestId) {
        List<Object> urls = new ArrayList<Object>();
        urls.add(BASE + "adreport?ad=" + id + "&event=" + event + "&requestid=" + requestId);
        return urls;
    }
}
