// Part of the backend stand-in (stubs/server): news, car-owner notices and the car gallery, on
// the app API hosts.
//
// Data file news.json: "news" (store "news": one record an article: id, tag = the id of its news
// tag (StartEndpoints' tags), the fields the list shows), "notices" (store "notices": id, time
// in ms, title, titleimg, content, sharecontent) and "beauties" (store "beauties": id, time,
// title, titleimg, images, detail).
//
// - POST /zixun/v542p/home (page) and /zixun/v460p/list (page, tag; "0" = every tag): pages of
//   PAGE articles, newest first, {"status":"0","result":{"data":[...]}}; an article opens its page
//   /zixun/article/<id> in the app's web view.
// - POST /zixun/loadcarownernotice (operatype "1" = newer than publishtime, "2" = older;
//   publishtime; boxid): up to PAGE notices, newest first. With source "4" and noticeid it is
//   the gallery's recommendation: the other sets of pictures.
// - POST /zixun/loadbeautifulcarmodels (operatype, publishtime, boxid): the same paging over the
//   sets of car pictures; each content is the JSON the gallery reads (detail, imgurls,
//   weixinshare).
// - GET /zixun/article/<id>: the article page.
package stubserver.endpoints;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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

public final class NewsEndpoints implements EndpointGroup {
    /** Items a page. */
    static final int PAGE = 5;

    private Store news;
    private Store notices;
    private Store beauties;

    @Override
    @SuppressWarnings("unchecked")
    public void register(Routes routes, StubServer server) {
        Map<String, Object> data;
        try {
            data = (Map<String, Object>) server.data("news.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        news = server.store("news").seed(data.get("news"));
        notices = server.store("notices").seed(data.get("notices"));
        beauties = server.store("beauties").seed(data.get("beauties"));
        for (final String host : HomeEndpoints.API_HOSTS) {
            routes.post(host, "/zixun/v542p/home", new Handler() {
                @Override
                public Response handle(Request request) {
                    return newsPage(host, request.param("page"), "0");
                }
            });
            routes.post(host, "/zixun/v460p/list", new Handler() {
                @Override
                public Response handle(Request request) {
                    return newsPage(host, request.param("page"), request.param("tag"));
                }
            });
            routes.post(host, "/zixun/loadcarownernotice", new Handler() {
                @Override
                public Response handle(Request request) {
                    if ("4".equals(request.param("source"))) {
                        return recommend(request.param("noticeid"));
                    }
                    return byTime(notices, request, false);
                }
            });
            routes.post(host, "/zixun/loadbeautifulcarmodels", new Handler() {
                @Override
                public Response handle(Request request) {
                    return byTime(beauties, request, true);
                }
            });
            routes.get(host, "/zixun/article/*", new Handler() {
                @Override
                public Response handle(Request request) {
                    return article(request.path.substring("/zixun/article/".length()));
                }
            });
        }
    }

    private static Response fail(String message) {
        return Response.json(Json.map("status", "2", "statusmsg", message));
    }

    private static long number(Object value) {
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Response newsPage(String host, String pageParam, String tag) {
        long page = number(pageParam);
        if (page < 1) {
            return fail("参数错误");
        }
        List<Map<String, Object>> items = tag == null || "0".equals(tag) || tag.isEmpty() ? news.all() : news.where("tag", tag);
        List<Object> data = new ArrayList<Object>();
        for (int i = (int) (page - 1) * PAGE; i < items.size() && i < page * PAGE; i++) {
            Map<String, Object> item = new java.util.LinkedHashMap<String, Object>(items.get(i));
            item.remove("tag");
            item.put("type", "webview");
            item.put("targeturl", "http://" + host + "/zixun/article/" + item.get("id"));
            item.put("targettitle", "资讯详情");
            data.add(item);
        }
        return Response.json(Json.map("status", "0", "result", Json.map("noticetitle", "", "data", data)));
    }

    /** Newest first: operatype "1" newer than publishtime, "2" older; at most PAGE. */
    private Response byTime(Store store, Request request, boolean gallery) {
        String type = request.param("operatype");
        long time = number(request.param("publishtime"));
        if (!"1".equals(type) && !"2".equals(type) || time < 0) {
            return fail("参数错误");
        }
        List<Object> result = new ArrayList<Object>();
        for (Map<String, Object> item : store.all()) {
            long t = number(item.get("time"));
            if ("1".equals(type) ? t > time : t < time) {
                result.add(gallery ? galleryJson(item) : noticeJson(item));
                if (result.size() == PAGE) {
                    break;
                }
            }
        }
        return Response.json(Json.map("status", "0", "result", result));
    }

    private static Map<String, Object> noticeJson(Map<String, Object> notice) {
        return Json.map("id", number(notice.get("id")), "time", number(notice.get("time")), "title", notice.get("title"),
                "titleimg", notice.get("titleimg"), "content", notice.get("content"), "sharecontent", notice.get("sharecontent"),
                "type", "webview", "targeturl", "http://api.prod.example/zixun/article/n" + notice.get("id"),
                "targettitle", notice.get("title"));
    }

    private static Map<String, Object> galleryJson(Map<String, Object> set) {
        List<Object> urls = new ArrayList<Object>();
        for (Object url : (List<?>) set.get("images")) {
            urls.add(Json.map("imgurl", url));
        }
        String content = Json.write(Json.map("detail", set.get("detail"), "imgurls", urls,
                "weixinshare", Json.map("type", "web", "shareto", "WEIXIN,FRIENDS", "data", Json.write(Json.map(
                        "title", set.get("title"), "url", "http://api.prod.example/zixun/article/b" + set.get("id"),
                        "picurl", set.get("titleimg"))))));
        return Json.map("id", number(set.get("id")), "time", number(set.get("time")), "title", set.get("title"),
                "titleimg", set.get("titleimg"), "content", content);
    }

    private Response recommend(String noticeId) {
        List<Object> result = new ArrayList<Object>();
        for (Map<String, Object> set : beauties.all()) {
            if (!String.valueOf(set.get("id")).equals(noticeId) && result.size() < 4) {
                result.add(galleryJson(set));
            }
        }
        return Response.json(Json.map("status", "0", "result", result));
    }

    private Response article(String id) {
        Map<String, Object> item = news.get(id);
        if (item == null && id.startsWith("n")) {
            item = notices.get(id.substring(1));
        }
        if (item == null && id.startsWith("b")) {
            item = beauties.get(id.substring(1));
        }
        if (item == null) {
            return Response.status(404, "no article " + id);
        }
        String body = "<html><head><meta charset=\"utf-8\"><title>" + item.get("title") + "</title></head><body><h1>"
                + item.get("title") + "</h1><p>" + (item.get("content") != null ? item.get("content") : item.get("time"))
                + "</p></body></html>";
        return new Response(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
