// Part of the backend stand-in (stubs/server): the web pages the app opens in its web screens, on
// the app API http://api.prod.example: the rules and agreement pages (/app/*.html), the reminder
// and campaign pages.
//
// data/web_pages.json holds each page: path, title, text, and what its script does with the app's
// JS bridge (the object wzviewjs, or AndroidJS, method jsCallMethod(json)): "onload" calls made as
// the page loads, "buttons" calls made by a tap (name -> call) and "links" (label -> href, such as
// weizhang:// links). Each page is rendered as HTML whose script makes those calls, one call a line:
//   call('{"action":...}');                        (on load)
//   function tap_<name>() { call('{...}'); }        (a button's tap)
// A path not in the file answers 404.
package stubserver.endpoints;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.EndpointGroup;
import stubserver.Handler;
import stubserver.Json;
import stubserver.Request;
import stubserver.Response;
import stubserver.Routes;
import stubserver.StubServer;

public final class WebEndpoints implements EndpointGroup {
    static final String APP = "api.prod.example";

    @Override
    public void register(Routes routes, final StubServer server) {
        Handler page = new Handler() {
            @Override
            @SuppressWarnings("unchecked")
            public Response handle(Request request) throws Exception {
                for (Map<String, Object> p : (List<Map<String, Object>>) server.data("web_pages.json")) {
                    if (request.path.equals(p.get("path"))) {
                        return new Response(200, "text/html; charset=utf-8", render(p).getBytes(StandardCharsets.UTF_8));
                    }
                }
                return Response.status(404, "no such page");
            }
        };
        routes.get(APP, "/app/*", page);
    }

    @SuppressWarnings("unchecked")
    private static String render(Map<String, Object> p) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(p.get("title"))
                .append("</title></head>\n<body><h1>").append(p.get("title")).append("</h1>\n<p>")
                .append(p.get("text")).append("</p>\n");
        for (Map.Entry<String, Object> link : map(p.get("links")).entrySet()) {
            html.append("<p><a href=\"").append(link.getValue()).append("\">").append(link.getKey()).append("</a></p>\n");
        }
        for (String name : map(p.get("buttons")).keySet()) {
            html.append("<button onclick=\"tap_").append(name).append("()\">").append(name).append("</button>\n");
        }
        html.append("<script>\nfunction call(json) { (window.wzviewjs || window.AndroidJS).jsCallMethod(json); }\n");
        for (Map.Entry<String, Object> button : map(p.get("buttons")).entrySet()) {
            html.append("function tap_").append(button.getKey()).append("() { call('").append(js(button.getValue()))
                    .append("'); }\n");
        }
        List<Object> onload = p.get("onload") == null ? Collections.emptyList() : (List<Object>) p.get("onload");
        for (Object call : onload) {
            html.append("call('").append(js(call)).append("');\n");
        }
        return html.append("</script>\n</body></html>\n").toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value == null ? Collections.<String, Object>emptyMap() : (Map<String, Object>) value;
    }

    /** JSON text that may stand in a single-quoted script string. */
    private static String js(Object call) {
        return Json.write(call).replace("\\", "\\\\").replace("'", "\\u0027").replace("</", "<\\/");
    }
}
