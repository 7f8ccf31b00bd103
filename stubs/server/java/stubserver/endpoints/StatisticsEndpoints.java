// Part of the backend stand-in (stubs/server): the page-time statistics the app uploads
// (com.dortefen.wbche.statistics.WBCheStatisticsService), on the app API http://api.prod.example.
//
// - POST /log/page (form "pagelog"): the page entries the app recorded, "page|start millis" each,
//   joined by tabs. Each entry is kept in the store "page_logs" (page, time) and the answer is
//   {"status":0}; an empty log or an entry that is not a name and a time is refused whole,
//   {"status":1}, and nothing is kept (the app then keeps its file and sends it again).
// - POST /log/web (form "url"): one web log line (a page's share type, an ad click as JSON), kept
//   in the store "web_logs" (log); an empty one is refused with {"status":1}.
package stubserver.endpoints;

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

public final class StatisticsEndpoints implements EndpointGroup {
    static final String APP = "api.prod.example";

    @Override
    public void register(Routes routes, final StubServer server) {
        final Store pages = server.store("page_logs");
        final Store web = server.store("web_logs");
        routes.post(APP, "/log/page", new Handler() {
            @Override
            public Response handle(Request request) {
                String log = request.param("pagelog");
                List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
                for (String entry : log == null ? new String[0] : log.split("\t")) {
                    int bar = entry.lastIndexOf('|');
                    if (bar <= 0 || !entry.substring(bar + 1).matches("\\d+")) {
                        return Response.json(Json.map("status", 1, "msg", "日志格式错误"));
                    }
                    entries.add(Json.map("page", entry.substring(0, bar), "time", Long.parseLong(entry.substring(bar + 1))));
                }
                if (entries.isEmpty()) {
                    return Response.json(Json.map("status", 1, "msg", "日志为空"));
                }
                for (Map<String, Object> entry : entries) {
                    pages.insert(entry);
                }
                return Response.json(Json.map("status", 0));
            }
        });
        routes.post(APP, "/log/web", new Handler() {
            @Override
            public Response handle(Request request) {
                String log = request.param("url");
                if (log == null || log.isEmpty()) {
                    return Response.json(Json.map("status", 1, "msg", "日志为空"));
                }
                web.insert(Json.map("log", log));
                return Response.json(Json.map("status", 0));
            }
        });
    }
}
