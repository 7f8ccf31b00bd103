// Part of the backend stand-in (stubs/server): the banner ads of the app's pages, on the app API:
// POST /banner with position (3 car market, 4 treasure box, 5 Beijing entry card, 6 fuel vouchers)
// answers {status, statusmsg, adinfos: [ad]}, the ads of that position in data/banners.json, in the
// shape AllLoopDataParser reads (id, type, imgurl, adsource, adtext, targeturl, targettitle). The
// pictures are the ads host's (AdEndpoints, /api/adimg/*).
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
import stubserver.StubServer;

public final class BannerEndpoints implements EndpointGroup {

    @Override
    public void register(Routes routes, final StubServer server) {
        for (String host : CarEndpoints.API_HOSTS) {
            routes.post(host, "/banner", new Handler() {
                @Override
                @SuppressWarnings("unchecked")
                public Response handle(Request request) throws Exception {
                    List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
                    for (Map<String, Object> ad : (List<Map<String, Object>>) server.data("banners.json")) {
                        if (String.valueOf(ad.get("position")).equals(request.param("position"))) {
                            ads.add(ad);
                        }
                    }
                    return Response.json(Json.map("status", "0", "statusmsg", "", "adinfos", ads));
                }
            });
        }
    }
}
