// Part of the backend stand-in (stubs/server): what the home tab and the quick violation panel
// ask, on the app API hosts, the ads host ads.driving.example and the car service host.
//
// Data file home.json: "weather" (one record a city: id = its short name in the city list, alias
// = the short form, e.g. "bj", that the app asks when no city is known; the days), "boxes"
// (the box buttons of /config/index and /config/box: around, service, tuijian), "quickad" (the ad
// of the quick violation panel) and "icons" (store "homeicons": the home service icons of
// banadplus).
//
// - POST /weather (cityshortname): today and the next days, {"status":"0","result":[day...]};
//   an unknown city answers status "1".
// - POST /illegal/refresh/v2 (carid, "" = every car of the caller): per car the counts of its
//   violations (store "violations" of IllegalEndpoints, by plate): count, untreatedcount and the
//   untreated fine and points, showdaiban 1 when one of them can be paid through the agency.
// - GET /car/carlist/: the caller's cars (store "cars" of CarEndpoints) as the app's car beans.
// - POST /car/updateall (list, allCar, currenttime, querytoken = Exec.encryptData(allCar,
//   currenttime)): stores each uploaded car for the caller (by carid, else by plate, else new).
// - POST /config/index, /config/box: the box buttons.
// - GET service.cars.example/wzcx/v1/ad/chaweizhang/: the panel's ad, its data a JSON string.
// - GET ads.driving.example/api/banadplus (type): the home service icons of
//   peccancyHeaderOperateIndexTop; another type, or no icon, answers an empty result.
// - GET /pic/*: the pictures the data names, a plain PNG of one colour each.
package stubserver.endpoints;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

public final class HomeEndpoints implements EndpointGroup {
    static final String[] API_HOSTS = {"api.prod.example", "api.test.example", "api.dev.example"};
    private static final String[] CAR_FIELDS = {"platenum", "carcityid", "enginenum", "vin", "carlibid",
            "carlibclassesid", "carlibpic", "comment", "username122", "password122", "cartype"};

    private Store weather;
    private Store icons;
    private Store cars;
    private Store violations;
    private Map<String, Object> data;

    @Override
    @SuppressWarnings("unchecked")
    public void register(Routes routes, StubServer server) {
        try {
            data = (Map<String, Object>) server.data("home.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        weather = server.store("weather").seed(data.get("weather"));
        icons = server.store("homeicons").seed(data.get("icons"));
        cars = server.store("cars");
        violations = server.store("violations");
        for (String host : API_HOSTS) {
            routes.post(host, "/weather", new Handler() {
                @Override
                public Response handle(Request request) {
                    return weather(request);
                }
            });
            routes.post(host, "/illegal/refresh/v2", new Handler() {
                @Override
                public Response handle(Request request) {
                    return refresh(request);
                }
            });
            routes.get(host, "/car/carlist/", new Handler() {
                @Override
                public Response handle(Request request) {
                    return carList(request);
                }
            });
            routes.post(host, "/car/updateall", new Handler() {
                @Override
                public Response handle(Request request) {
                    return updateAll(request);
                }
            });
            Handler boxes = new Handler() {
                @Override
                public Response handle(Request request) {
                    return Response.json(Json.map("status", "0", "result", data.get("boxes")));
                }
            };
            routes.post(host, "/config/index", boxes);
            routes.post(host, "/config/box", boxes);
            routes.get(host, "/pic/*", new Handler() {
                @Override
                public Response handle(Request request) throws Exception {
                    return picture(request.path);
                }
            });
        }
        routes.get("service.cars.example", "/wzcx/v1/ad/chaweizhang/", new Handler() {
            @Override
            public Response handle(Request request) {
                return Response.json(Json.map("code", 0, "message", "ok",
                        "entity", Json.map("data", Json.write(data.get("quickad")))));
            }
        });
        routes.get("ads.driving.example", "/api/banadplus", new Handler() {
            @Override
            public Response handle(Request request) {
                Map<String, Object> result = new LinkedHashMap<String, Object>();
                if ("peccancyHeaderOperateIndexTop".equals(request.param("type")) && icons.size() > 0) {
                    List<Object> list = new ArrayList<Object>();
                    for (Map<String, Object> icon : icons.all()) {
                        Map<String, Object> item = new LinkedHashMap<String, Object>(icon);
                        item.remove("id");
                        list.add(item);
                    }
                    result.put("peccancyHeaderOperateIndexTop", Json.map("code", "1", "data", list));
                }
                return Response.json(Json.map("code", 0, "msg", "ok", "result", result));
            }
        });
    }

    private static Response fail(String status, String message) {
        return Response.json(Json.map("status", status, "statusmsg", message));
    }

    private Response weather(Request request) {
        Map<String, Object> city = weather.get(request.param("cityshortname"));
        if (city == null) {
            city = weather.first("alias", request.param("cityshortname"));
        }
        if (city == null) {
            return fail("1", "暂无该城市的天气");
        }
        return Response.json(Json.map("status", "0", "result", city.get("days")));
    }

    private static long number(Object value) {
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The violation summary of one car, as HomeIllegalDataBean.SimpleIllegalBean reads it. */
    private Map<String, Object> summary(Map<String, Object> car) {
        long count = 0, untreated = 0, money = 0, points = 0, daiban = 0;
        for (Map<String, Object> v : violations.where("platenum", car.get("platenum"))) {
            count++;
            if (!"1".equals(String.valueOf(v.get("isdeal")))) {
                untreated++;
                money += number(v.get("money"));
                points += number(v.get("points"));
                if (IllegalEndpoints.payable(v)) {
                    daiban = 1;
                }
            }
        }
        return Json.map("carid", number(car.get("id")), "cityid", number(String.valueOf(car.get("carcityid")).split(",")[0]),
                "count", count, "untreatedcount", untreated, "illegalmoney", money, "illegalpoints", points,
                "newcount", 0L, "showdaiban", daiban, "status", 0L);
    }

    private Response refresh(Request request) {
        String carid = request.param("carid");
        List<Object> result = new ArrayList<Object>();
        for (Map<String, Object> car : cars.where("owner", CarEndpoints.owner(request))) {
            if (carid == null || carid.isEmpty() || carid.equals(String.valueOf(car.get("id")))) {
                result.add(summary(car));
            }
        }
        if (carid != null && !carid.isEmpty() && result.isEmpty()) {
            return fail("2", "车辆不存在");
        }
        return Response.json(Json.map("status", "0", "result", result));
    }

    private Response carList(Request request) {
        List<Object> result = new ArrayList<Object>();
        for (Map<String, Object> car : cars.where("owner", CarEndpoints.owner(request))) {
            result.add(Json.map("carid", number(car.get("id")), "cityid", car.get("carcityid"), "platenum", car.get("platenum"),
                    "enginenum", car.get("enginenum"), "vin", car.get("vin"), "carlibid", car.get("carlibid"),
                    "carlibclassesid", car.get("carlibclassesid"), "carlibpic", car.get("carlibpic"), "comment", car.get("comment"),
                    "username", car.get("username122"), "password", car.get("password122"), "cartype", car.get("cartype")));
        }
        return Response.json(Json.map("status", "0", "result", result));
    }

    @SuppressWarnings("unchecked")
    private synchronized Response updateAll(Request request) {
        if (!Tokens.check(request.param("allCar"), request.param("currenttime"), request.param("querytoken"))) {
            return fail("2", "请求校验失败，请稍后重试");
        }
        String owner = CarEndpoints.owner(request);
        for (Object item : (List<Object>) Json.parse(request.param("list"))) {
            Map<String, Object> uploaded = (Map<String, Object>) item;
            Map<String, Object> car = cars.get(uploaded.get("carid"));
            if (car == null || !owner.equals(car.get("owner"))) {
                car = null;
                for (Map<String, Object> own : cars.where("owner", owner)) {
                    if (String.valueOf(own.get("platenum")).equals(String.valueOf(uploaded.get("platenum")))) {
                        car = own;
                    }
                }
            }
            if (car == null) {
                car = new LinkedHashMap<String, Object>();
                car.put("owner", owner);
                cars.insert(car);
            }
            for (String field : CAR_FIELDS) {
                car.put(field, uploaded.get(field));
            }
        }
        return Response.json(Json.map("status", "0", "statusmsg", "同步成功"));
    }

    /** A plain picture of one colour, from the name. */
    static Response picture(String path) throws Exception {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Response.bytes("image/png", out.toByteArray());
    }
}
