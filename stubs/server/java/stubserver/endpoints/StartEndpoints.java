// Part of the backend stand-in (stubs/server): what the app asks at its start, on the app API
// http://api.prod.example.
//
// - POST /productor/channel/: the channel of a build that carries none (58585858), asked by the
//   launch screen before anything else: {"status":"0","result":{"channel":CHANNEL,"imei":""}}.
//
// Background refresh after the launch check (AppStartupImpl.loadLocalDataAsync):
// - POST /carlib/list (dataversion): the car library, brands -> companies -> series, from
//   data/carlib.json, as {"status":"0","dataversion":V,"result":[{"carlibbrands":[...]}]}.
// - POST /city/list (dataversion[, nocache]): the cities, provinces with their contained cities,
//   from data/cities.json, as {"status":"0","dataversion":V,"result":[...]}.
//   Both answer an empty result when the app already holds version V (the app then keeps its
//   rows and stores V).
// - POST /zixun/v460p/tags: the news tags, data/zixun_tags.json, as
//   {"status":"0","result":{"tags":[{"id","name"}...]}}.
//
// The home screen's start (HomeActivity):
// - GET /config/dialog: the dialog and error-report options the violation screens read, from
//   data/dialog_config.json, as {"status":"0","result":{...}}.
// - GET /productor/innertips: the in-app tip, data/home_tip.json, as {"status":"0","result":{...}}.
// - GET https://api.driving.example/api/config/31/<version>/<channel>/ (type = comma-separated
//   parts): {"code":0,"result":{part: {"data": ...}}} for the parts advert_interval (the car
//   market banners' intervals) and abtest_h5url (the used-car page).
package stubserver.endpoints;

import stubserver.EndpointGroup;
import stubserver.Handler;
import stubserver.Json;
import stubserver.Request;
import stubserver.Response;
import stubserver.Routes;
import stubserver.StubServer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StartEndpoints implements EndpointGroup {
    static final String APP = "api.prod.example";
    static final String CONFIG = "api.driving.example";
    /** The version of the stand-in's city list and car library. */
    static final String DATA_VERSION = "20240601";
    /** The channel the stand-in hands to a build without one. */
    static final String CHANNEL = "1001";

    @Override
    public void register(Routes routes, final StubServer server) {
        routes.post(APP, "/productor/channel/", new Handler() {
            @Override
            public Response handle(Request request) {
                return Response.json(Json.map("status", "0", "result", Json.map("channel", CHANNEL, "imei", "")));
            }
        });
        routes.post(APP, "/carlib/list", new Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                Object brands = server.data("carlib.json");
                return versioned(request, Collections.singletonList(Json.map("carlibbrands", brands)));
            }
        });
        routes.post(APP, "/city/list", new Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                return versioned(request, server.data("cities.json"));
            }
        });
        registerHome(routes, server);
        routes.post(APP, "/zixun/v460p/tags", new Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                return Response.json(Json.map("status", "0", "result", Json.map("tags", server.data("zixun_tags.json"))));
            }
        });
    }

    private static void registerHome(Routes routes, final StubServer server) {
        routes.get(APP, "/config/dialog", new Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                return Response.json(Json.map("status", "0", "result", server.data("dialog_config.json")));
            }
        });
        routes.get(APP, "/productor/innertips", new Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                return Response.json(Json.map("status", "0", "result", server.data("home_tip.json")));
            }
        });
        routes.get(CONFIG, "/api/config/31/*", new Handler() {
            @Override
            public Response handle(Request request) {
                Map<String, Object> parts = new LinkedHashMap<String, Object>();
                for (String type : String.valueOf(request.param("type")).split(",")) {
                    if ("advert_interval".equals(type)) {
                        parts.put(type, Json.map("data", Json.map("header_banner", Json.map(
                                "header_banner_buycar_new_car", Json.map("interval", 300, "scrollinterval", 5),
                                "header_banner_buycar_index", Json.map("interval", 240, "scrollinterval", 4)))));
                    } else if ("abtest_h5url".equals(type)) {
                        parts.put(type, Json.map("data", Json.map("ershouche", "https://api.drivingapp.example/jump/ershouche")));
                    }
                }
                return Response.json(Json.map("code", 0, "result", parts));
            }
        });
    }

    private static Response versioned(Request request, Object list) {
        boolean current = DATA_VERSION.equals(request.param("dataversion"));
        return Response.json(Json.map("status", "0", "dataversion", DATA_VERSION, "result", current ? "" : list));
    }
}
