// Part of the backend stand-in (stubs/server): the points of the map screens and the desktop
// gauge, and the map's error reports, on the app API hosts.
//
// Data file poi.json (around the location stand-in's default point in Beijing, plus one far
// point each): "prevent" (store "prevent": road segments where cars get tickets: roadid,
// roadname, count, grade 1-3, context, locations, marklocations), "high" (store "highpoi":
// violation hotspots), "jyz", "tcc", "ssss" (stores of the same names: fuel stations, car parks,
// 4S shops). Store "mapcorrections": one record an error report (roadid, address, errtype).
//
// Every query carries bounds = "lat,lng,lat,lng" (lower left, upper right), currenttime and
// querytoken = Exec.encryptData(bounds, currenttime); a request whose token does not match is
// refused with status "2".
// - POST /poi/prevent: the segments with a point in the bounds.
// - POST /poi/prevent/tietiaofou (bounds = "lat,lng" of the caller): the segments passing within
//   50 m, nearest first (the desktop gauge shows the first one's grade).
// - POST /poi/high, /poi/jyz, /poi/tcc, /poi/ssss (bounds, location = "lat,lng" of the user):
//   the points in the bounds, each with its distance from the user in metres, nearest first.
// - POST /correction/c (roadid, address, errtype): keeps the report.
package stubserver.endpoints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
import stubserver.Tokens;

public final class MapEndpoints implements EndpointGroup {
    private Store prevent;
    private Store corrections;

    @Override
    @SuppressWarnings("unchecked")
    public void register(Routes routes, StubServer server) {
        Map<String, Object> data;
        try {
            data = (Map<String, Object>) server.data("poi.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        prevent = server.store("prevent").seed(data.get("prevent"));
        corrections = server.store("mapcorrections");
        String[][] kinds = {{"/poi/high", "high", "highpoi"}, {"/poi/jyz", "jyz", "jyz"}, {"/poi/tcc", "tcc", "tcc"},
                {"/poi/ssss", "ssss", "ssss"}};
        for (String[] kind : kinds) {
            server.store(kind[2]).seed(data.get(kind[1]));
        }
        for (String host : HomeEndpoints.API_HOSTS) {
            routes.post(host, "/poi/prevent", new Handler() {
                @Override
                public Response handle(Request request) {
                    return segments(request, false);
                }
            });
            routes.post(host, "/poi/prevent/tietiaofou", new Handler() {
                @Override
                public Response handle(Request request) {
                    return segments(request, true);
                }
            });
            for (String[] kind : kinds) {
                final Store store = server.store(kind[2]);
                routes.post(host, kind[0], new Handler() {
                    @Override
                    public Response handle(Request request) {
                        return points(store, request);
                    }
                });
            }
            routes.post(host, "/correction/c", new Handler() {
                @Override
                public Response handle(Request request) {
                    corrections.insert(Json.map("roadid", request.param("roadid"), "address", request.param("address"),
                            "errtype", request.param("errtype")));
                    return Response.json(Json.map("status", "0", "statusmsg", "感谢您的反馈"));
                }
            });
        }
    }

    private static Response fail(String message) {
        return Response.json(Json.map("status", "2", "statusmsg", message));
    }

    /** The numbers of a "a,b,..." parameter, or null when one is not a number. */
    private static double[] numbers(String text, int count) {
        String[] parts = text == null ? new String[0] : text.split(",");
        if (parts.length != count) {
            return null;
        }
        double[] values = new double[count];
        try {
            for (int i = 0; i < count; i++) {
                values[i] = Double.parseDouble(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    private static double value(Object o) {
        return Double.parseDouble(String.valueOf(o));
    }

    private static boolean inside(double[] bounds, double lat, double lng) {
        return lat >= bounds[0] && lat <= bounds[2] && lng >= bounds[1] && lng <= bounds[3];
    }

    /** Metres between two points (equirectangular, close enough for a city). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371000;
    }

    /** Metres from the point to the nearest point of a segment's line. */
    @SuppressWarnings("unchecked")
    private static double distanceTo(Map<String, Object> segment, double lat, double lng) {
        List<Object> points = (List<Object>) segment.get("locations");
        double best = Double.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            Map<String, Object> a = (Map<String, Object>) points.get(i);
            Map<String, Object> b = (Map<String, Object>) points.get(Math.min(i + 1, points.size() - 1));
            double ay = value(a.get("lat")), ax = value(a.get("lng")), by = value(b.get("lat")), bx = value(b.get("lng"));
            double dx = bx - ax, dy = by - ay;
            double t = dx == 0 && dy == 0 ? 0 : ((lng - ax) * dx + (lat - ay) * dy) / (dx * dx + dy * dy);
            t = Math.max(0, Math.min(1, t));
            best = Math.min(best, distance(lat, lng, ay + t * dy, ax + t * dx));
        }
        return best;
    }

    @SuppressWarnings("unchecked")
    private Response segments(Request request, final boolean near) {
        final double[] at = numbers(request.param("bounds"), near ? 2 : 4);
        if (at == null || !Tokens.check(request.param("bounds"), request.param("currenttime"), request.param("querytoken"))) {
            return fail("请求校验失败，请稍后重试");
        }
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> segment : prevent.all()) {
            boolean hit = false;
            if (near) {
                hit = distanceTo(segment, at[0], at[1]) <= 50;
            } else {
                for (Object p : (List<Object>) segment.get("locations")) {
                    Map<String, Object> point = (Map<String, Object>) p;
                    hit |= inside(at, value(point.get("lat")), value(point.get("lng")));
                }
            }
            if (hit) {
                found.add(segment);
            }
        }
        if (near) {
            Collections.sort(found, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Double.compare(distanceTo(a, at[0], at[1]), distanceTo(b, at[0], at[1]));
                }
            });
        }
        List<Object> result = new ArrayList<Object>();
        for (Map<String, Object> segment : found) {
            result.add(Json.map("roadid", segment.get("roadid"), "roadname", segment.get("roadname"), "count", segment.get("count"),
                    "grade", segment.get("grade"), "context", segment.get("context"), "locations", segment.get("locations"),
                    "marklocations", segment.get("marklocations")));
        }
        return Response.json(Json.map("status", "0", "result", result));
    }

    private Response points(Store store, Request request) {
        double[] bounds = numbers(request.param("bounds"), 4);
        final double[] user = numbers(request.param("location"), 2);
        if (bounds == null || !Tokens.check(request.param("bounds"), request.param("currenttime"), request.param("querytoken"))) {
            return fail("请求校验失败，请稍后重试");
        }
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> poi : store.all()) {
            double lat = value(poi.get("lat")), lng = value(poi.get("lng"));
            if (inside(bounds, lat, lng)) {
                Map<String, Object> json = new java.util.LinkedHashMap<String, Object>(poi);
                json.remove("id");
                json.remove("lat");
                json.remove("lng");
                json.put("location", Json.map("lat", String.valueOf(lat), "lng", String.valueOf(lng)));
                json.put("distance", user == null ? 0L : Math.round(distance(user[0], user[1], lat, lng)));
                result.add(json);
            }
        }
        Collections.sort(result, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare((Long) a.get("distance"), (Long) b.get("distance"));
            }
        });
        return Response.json(Json.map("status", "0", "result", result));
    }
}
