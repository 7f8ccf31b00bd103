// Part of the backend stand-in (stubs/server): violation queries, corrections, the traffic
// authorities' sites and the traffic police teams, on the app API hosts.
//
// Data file illegal.json: "violations" (store "violations": one record a violation of a plate in
// a city: id, platenum, cityid, the fields the app shows, daibanstatus, lat/lng), "captchacities"
// (the cities whose traffic police site asks for a captcha), "offices" (store "offices": the
// traffic authority site of a city) and "trafficteams" (store "trafficteams": POIs).
// Store "captchas": one record a captcha handed out: statuuid (its id), cityid, code (the answer,
// for tests to read). Store "illegalerrors": one record a reported error: carid, illegalid,
// errortype, owner.
//
// The cars come from store "cars" (CarEndpoints): id = the app's carid, platenum, carcityid,
// username122. A city whose appendtype (data/cities.json) has "12" is queried through the car's
// 122 account: without one saved, the city answers status 4 (the app's row to log in to 122).
// /illegal/query/v2, /illegal/singlequery/v2 and /poi/jtd carry querytoken =
// Exec.encryptData(carid or bounds, currenttime); a request whose token does not match is refused.
package stubserver.endpoints;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import stubserver.EndpointGroup;
import stubserver.Handler;
import stubserver.Json;
import stubserver.Request;
import stubserver.Response;
import stubserver.Routes;
import stubserver.Store;
import stubserver.StubServer;
import stubserver.Tokens;

/**
 * Registers POST handlers for five paths on each API host, plus a fixed HTML page for every GET
 * path on one host. All handlers read stores seeded from illegal.json and a city index built
 * recursively from cities.json, both loaded before any route is added. A violation query checks
 * the token and the car, then walks the requested cities in order. A city that needs a 122 login,
 * or whose captcha was cancelled, gets a status row, and a captcha city with no valid answer gets
 * a fresh captcha. Every other city lists the plate's violations and adds untreated points and
 * fines to the totals. Answering a captcha removes it from its store, so each captcha works only
 * once.
 */
public final class IllegalEndpoints implements EndpointGroup {
    static final String[] API_HOSTS = {"api.prod.example", "api.test.example", "api.dev.example"};

    /** 5x7 dot pictures of the digits 0-9, one row a string, for the captcha images. */
    private static final String[][] DIGITS = {
            {"01110", "10001", "10011", "10101", "11001", "10001", "01110"},
            {"00100", "01100", "00100", "00100", "00100", "00100", "01110"},
            {"01110", "10001", "00001", "00010", "00100", "01000", "11111"},
            {"11111", "00010", "00100", "00010", "00001", "10001", "01110"},
            {"00010", "00110", "01010", "10010", "11111", "00010", "00010"},
            {"11111", "10000", "11110", "00001", "00001", "10001", "01110"},
            {"00110", "01000", "10000", "11110", "10001", "10001", "01110"},
            {"11111", "00001", "00010", "00100", "01000", "01000", "01000"},
            {"01110", "10001", "10001", "01110", "10001", "10001", "01110"},
            {"01110", "10001", "10001", "01111", "00001", "00010", "01100"}};

    private final Random random = new Random();
    private StubServer server;
    private Store violations;
    private Store offices;
    private Store teams;
    private Store captchas;
    private Store errors;
    private List<Object> captchaCities;
    private final Map<String, Map<String, Object>> citiesById = new LinkedHashMap<String, Map<String, Object>>();

    @Override
    @SuppressWarnings("unchecked")
    public void register(Routes routes, StubServer server) {
        this.server = server;
        Map<String, Object> data;
        try {
            data = (Map<String, Object>) server.data("illegal.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        violations = server.store("violations").seed(data.get("violations"));
        offices = server.store("offices").seed(data.get("offices"));
        teams = server.store("trafficteams").seed(data.get("trafficteams"));
        captchas = server.store("captchas");
        errors = server.store("illegalerrors");
        captchaCities = (List<Object>) data.get("captchacities");
        try {
            addCities((List<Object>) server.data("cities.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (String host : API_HOSTS) {
            routes.post(host, "/illegal/query/v2", new Handler() {
                @Override
                public Response handle(Request request) {
                    return query(request, false);
                }
            });
            routes.post(host, "/illegal/singlequery/v2", new Handler() {
                @Override
                public Response handle(Request request) {
                    return query(request, true);
                }
            });
            routes.post(host, "/illegalerror/add", new Handler() {
                @Override
                public Response handle(Request request) {
                    return reportError(request);
                }
            });
            routes.post(host, "/jgjurl", new Handler() {
                @Override
                public Response handle(Request request) {
                    return officeSites(request);
                }
            });
            routes.post(host, "/poi/jtd", new Handler() {
                @Override
                public Response handle(Request request) {
                    return trafficTeams(request);
                }
            });
        }
        routes.get("jgj.122.example", "/*", new Handler() {
            @Override
            public Response handle(Request request) {
                return new Response(200, "text/html; charset=utf-8", ("<html><head><title>交通安全综合服务管理平台"
                        + "</title></head><body><h1>机动车违法查询</h1><form>号牌号码 <input name=\"hphm\"> 发动机号 "
                        + "<input name=\"fdjh\"> <button>查询</button></form></body></html>")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void addCities(List<Object> list) {
        for (Object item : list) {
            Map<String, Object> city = (Map<String, Object>) item;
            citiesById.put(String.valueOf(city.get("cityid")), city);
            if (city.get("containcitys") != null) {
                addCities((List<Object>) city.get("containcitys"));
            }
        }
    }

    private static Response fail(String status, String message) {
        return Response.json(Json.map("status", status, "statusmsg", message));
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The payable state of a violation: "1" or "2" can be paid through the agency service. */
    static boolean payable(Map<String, Object> violation) {
        Object status = violation.get("daibanstatus");
        return "1".equals(status) || "2".equals(status);
    }

    /** A violation as the app's parsers read it (illegalinfos entries). */
    static Map<String, Object> violationJson(Map<String, Object> v) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("id", Long.valueOf(String.valueOf(v.get("id"))));
        json.put("ciytid", v.get("cityid"));
        for (String key : new String[] {"address", "illegalact", "illegalshortact", "illegalnumber", "points", "money",
                "breakdate", "isdeal", "punishid", "monitorid", "daibanstatus", "daibanmessage"}) {
            if (v.get(key) != null) {
                json.put(key, v.get(key));
            }
        }
        json.put("carnum", v.get("platenum"));
        json.put("location", Json.map("lat", v.get("lat"), "lng", v.get("lng")));
        return json;
    }

    /**
     * What the legacy add-and-query (/car/onlyadd, CarEndpoints) answers for a car: its
     * violations in its cities, with counts, points and fines of the untreated ones.
     */
    static Map<String, Object> carResult(Store violations, Map<String, Object> car) {
        List<Object> infos = new ArrayList<Object>();
        long untreated = 0;
        long points = 0;
        long money = 0;
        List<String> cities = java.util.Arrays.asList(String.valueOf(car.get("carcityid")).split(","));
        for (Map<String, Object> v : violations.where("platenum", car.get("platenum"))) {
            if (cities.contains(String.valueOf(v.get("cityid")))) {
                infos.add(violationJson(v));
                if ("0".equals(v.get("isdeal"))) {
                    untreated++;
                    points += Long.parseLong(String.valueOf(v.get("points")));
                    money += Long.parseLong(String.valueOf(v.get("money")));
                }
            }
        }
        return Json.map("status", 0L, "carid", Long.valueOf(String.valueOf(car.get("id"))), "count", (long) infos.size(),
                "untreatedcount", untreated, "illegalpoints", points, "illegalmoney", money, "illegalinfos", infos);
    }

    /** The car the app names by carid, or null. */
    Map<String, Object> car(Request request) {
        return server.store("cars").get(request.param("carid"));
    }

    private synchronized Response query(Request request, boolean single) {
        if (!Tokens.check(request.param("carid"), request.param("currenttime"), request.param("querytoken"))) {
            return fail("2", "请求校验失败，请稍后重试");
        }
        Map<String, Object> car = car(request);
        if (car == null) {
            return fail("2", "车辆不存在，请重新添加");
        }
        String cityIds = isEmpty(request.param("cityid")) ? String.valueOf(car.get("carcityid")) : request.param("cityid");
        Map<String, Boolean> answered = answeredCaptchaCities(request.param("captchas"));
        List<Object> cities = new ArrayList<Object>();
        List<Object> asked = new ArrayList<Object>();
        long count = 0;
        long untreated = 0;
        long points = 0;
        long money = 0;
        for (String cityId : cityIds.split(",")) {
            if (cityId.trim().isEmpty()) {
                continue;
            }
            long city = Long.parseLong(cityId.trim());
            Map<String, Object> cityData = citiesById.get(cityId.trim());
            if (cityData != null && String.valueOf(cityData.get("appendtype")).contains("12")
                    && isEmpty((String) car.get("username122"))) {
                cities.add(Json.map("cityid", city, "status", 4L, "statusmsg", "该城市需登录122账号查询",
                        "digest122", "登录122账号后即可查询" + cityData.get("cityname") + "的违章",
                        "islocal", cities.isEmpty() ? 1L : 0L));
                continue;
            }
            if (captchaCities.contains(city) && !Boolean.TRUE.equals(answered.get(cityId.trim()))) {
                if (answered.containsKey(cityId.trim())) {
                    // left to refresh on its own (the app's row with a re-query button)
                    cities.add(Json.map("cityid", city, "status", 2L, "statusmsg", "未输入验证码，该城市未查询",
                            "islocal", cities.isEmpty() ? 1L : 0L));
                } else {
                    asked.add(newCaptcha(cityId.trim()));
                }
                continue;
            }
            List<Object> infos = new ArrayList<Object>();
            for (Map<String, Object> v : violations.where("platenum", car.get("platenum"))) {
                if (String.valueOf(v.get("cityid")).equals(cityId.trim())) {
                    infos.add(violationJson(v));
                    count++;
                    if ("0".equals(v.get("isdeal"))) {
                        untreated++;
                        points += Long.parseLong(String.valueOf(v.get("points")));
                        money += Long.parseLong(String.valueOf(v.get("money")));
                    }
                }
            }
            cities.add(Json.map("cityid", city, "status", 0L, "statusmsg", infos.isEmpty() ? "恭喜，暂无违章记录" : "",
                    "islocal", cities.isEmpty() ? 1L : 0L, "illegalinfos", infos));
        }
        Map<String, Object> result = Json.map("status", 0L, "statusmsg", "", "carid",
                Long.valueOf(String.valueOf(car.get("id"))), "count", count, "newcount", 0L, "untreatedcount", untreated,
                "illegalpoints", points, "illegalmoney", money, "showdialog", 0L,
                "queryresultdaibanvov2", Json.map("hotline", DaibanEndpoints.HOTLINE, "worktime", "工作日 9:00-18:00"));
        if (!asked.isEmpty()) {
            result.put("captchas", asked);
        }
        if (!single || !cities.isEmpty()) {
            result.put("illegallist", cities);
        }
        return Response.json(Json.map("status", "0", "statusmsg", "", "result", result));
    }

    /**
     * The cities whose captcha the request answers: true for the right code, false when the user
     * cancelled (requesttype 4). A wrong code leaves the city out, so it is asked again. Each
     * captcha is good for one answer.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Boolean> answeredCaptchaCities(String json) {
        Map<String, Boolean> cities = new LinkedHashMap<String, Boolean>();
        if (isEmpty(json)) {
            return cities;
        }
        for (Object item : (List<Object>) Json.parse(json)) {
            Map<String, Object> answer = (Map<String, Object>) item;
            Map<String, Object> captcha = captchas.remove(answer.get("statuuid"));
            if (captcha == null) {
                continue;
            }
            String requestType = String.valueOf(answer.get("requesttype"));
            if ("4".equals(requestType)) {
                cities.put(String.valueOf(captcha.get("cityid")), false);
            } else if ("2".equals(requestType) && captcha.get("code").equals(answer.get("captchavalue"))) {
                cities.put(String.valueOf(captcha.get("cityid")), true);
            }
        }
        return cities;
    }

    private Map<String, Object> newCaptcha(String cityId) {
        String code = String.format("%04d", random.nextInt(10000));
        Map<String, Object> captcha = captchas.insert(Json.map("cityid", cityId, "code", code));
        return Json.map("statuuid", captcha.get("id"), "cityid", cityId, "requesttype", 0L,
                "prompt", "请输入图中的验证码", "captcha", captchaPicture(code));
    }

    /** A PNG of the code, dots of 4x4 pixels, as Base64. */
    private static String captchaPicture(String code) {
        int scale = 4;
        BufferedImage image = new BufferedImage((code.length() * 6 + 1) * scale, 9 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xf0f0f0);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String[] rows = DIGITS[code.charAt(i) - '0'];
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if (rows[row].charAt(col) == '1') {
                        for (int dx = 0; dx < scale; dx++) {
                            for (int dy = 0; dy < scale; dy++) {
                                image.setRGB(((i * 6 + 1 + col) * scale) + dx, ((row + 1) * scale) + dy, 0x203080);
                            }
                        }
                    }
                }
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Response reportError(Request request) {
        if (car(request) == null) {
            return fail("1", "车辆不存在");
        }
        if (isEmpty(request.param("errortype"))) {
            return fail("1", "请选择错误类型");
        }
        errors.insert(Json.map("carid", request.param("carid"), "illegalid", request.param("illegalid"),
                "errortype", request.param("errortype"), "owner", DaibanEndpoints.owner(request)));
        return fail("0", "提交成功");
    }

    private Response officeSites(Request request) {
        List<Object> sites = new ArrayList<Object>();
        String cityIds = request.param("cityid");
        if (!isEmpty(cityIds)) {
            for (String cityId : cityIds.split(",")) {
                Map<String, Object> office = offices.first("cityid", cityId.trim());
                if (office != null) {
                    sites.add(Json.map("cityid", office.get("cityid"), "cityname", office.get("cityname"),
                            "hasinfo", office.get("hasinfo"), "targeturl", office.get("targeturl"),
                            "targettitle", office.get("targettitle"), "type", "jgj_webview"));
                }
            }
        }
        return Response.json(Json.map("status", "0", "statusmsg", "", "result", sites));
    }

    /**
     * The teams inside bounds (lat,lng of one corner, lat,lng of the other), nearest first;
     * status 1 when there is none.
     */
    private Response trafficTeams(Request request) {
        String bounds = request.param("bounds");
        if (!Tokens.check(bounds, request.param("currenttime"), request.param("querytoken"))) {
            return fail("2", "请求校验失败，请稍后重试");
        }
        String[] corner = bounds.split(",");
        double lat1 = Double.parseDouble(corner[0]);
        double lng1 = Double.parseDouble(corner[1]);
        double lat2 = Double.parseDouble(corner[2]);
        double lng2 = Double.parseDouble(corner[3]);
        double[] from = null;
        String location = request.param("location");
        if (!isEmpty(location) && location.split(",").length == 2) {
            try {
                from = new double[] {Double.parseDouble(location.split(",")[0]), Double.parseDouble(location.split(",")[1])};
            } catch (NumberFormatException ignored) {
                from = null;
            }
        }
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> team : teams.all()) {
            double lat = Double.parseDouble(String.valueOf(team.get("lat")));
            double lng = Double.parseDouble(String.valueOf(team.get("lng")));
            if (lat >= Math.min(lat1, lat2) && lat <= Math.max(lat1, lat2)
                    && lng >= Math.min(lng1, lng2) && lng <= Math.max(lng1, lng2)) {
                long distance = from == null ? 0 : Math.round(metres(from[0], from[1], lat, lng));
                found.add(Json.map("uid", team.get("uid"), "name", team.get("name"), "address", team.get("address"),
                        "telephone", team.get("telephone"), "distance", distance,
                        "location", Json.map("lat", team.get("lat"), "lng", team.get("lng"))));
            }
        }
        if (found.isEmpty()) {
            // the app keeps the markers it has and tells the user to look elsewhere
            return fail("1", "附近没有交通队");
        }
        found.sort((a, b) -> Long.compare((Long) a.get("distance"), (Long) b.get("distance")));
        return Response.json(Json.map("status", "0", "statusmsg", "", "result", found));
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
