// Part of the backend stand-in (stubs/server): the user's cars and the car library, on the app
// API hosts (AppDefaults.primaryName of each developer mode).
//
// Store "cars": one record a car: id (the carid the app keeps), owner (the request's "userid"
// header, or its "uuid" header when logged out), platenum, carcityid, enginenum, vin, carlibid,
// carlibclassesid, carlibpic, comment, username122, password122, cartype.
// Data file carclasses.json: the model classes (classesid, name) of each series id of the car
// library (the library itself, /carlib/list, is StartEndpoints' data/carlib.json).
//
// /car/onlyadd (the legacy add-and-query) answers the car's violations (IllegalEndpoints,
// store "violations").
// /car/add/v2, /car/update/v2, /car/onlyadd carry querytoken = Exec.encryptData(platenum,
// currenttime) (see Tokens); a request whose token does not match is refused.
package stubserver.endpoints;

import java.util.ArrayList;
import java.util.LinkedHashMap;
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

public final class CarEndpoints implements EndpointGroup {
    static final String[] API_HOSTS = {"api.prod.example", "api.test.example", "api.dev.example"};
    private static final String[] CAR_FIELDS = {"platenum", "carcityid", "enginenum", "vin", "carlibid",
            "carlibclassesid", "carlibpic", "comment", "cartype"};

    private Store cars;
    private Store violations;
    private Map<String, Object> classes;

    @Override
    @SuppressWarnings("unchecked")
    public void register(Routes routes, StubServer server) {
        cars = server.store("cars");
        violations = server.store("violations");
        try {
            classes = (Map<String, Object>) server.data("carclasses.json");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (String host : API_HOSTS) {
            routes.post(host, "/car/add/v2", new Handler() {
                @Override
                public Response handle(Request request) {
                    return add(request);
                }
            });
            routes.post(host, "/car/update/v2", new Handler() {
                @Override
                public Response handle(Request request) {
                    return update(request);
                }
            });
            routes.post(host, "/car/delete", new Handler() {
                @Override
                public Response handle(Request request) {
                    return delete(request);
                }
            });
            routes.post(host, "/car/onlyadd", new Handler() {
                @Override
                public Response handle(Request request) {
                    return onlyAdd(request);
                }
            });
            routes.post(host, "/carlib/getclasses", new Handler() {
                @Override
                public Response handle(Request request) {
                    return classes(request);
                }
            });
        }
    }

    /** The user id of a logged-in request, else the device's uuid. */
    static String owner(Request request) {
        String user = request.header("userid");
        return user != null && !user.isEmpty() ? user : "device:" + request.header("uuid");
    }

    private static Response fail(String status, String message) {
        return Response.json(Json.map("status", status, "statusmsg", message));
    }

    /** Null when the car may be stored, else the refusal. */
    private Response check(Request request) {
        String plate = request.param("platenum");
        if (!Tokens.check(plate, request.param("currenttime"), request.param("querytoken"))) {
            return fail("2", "请求校验失败，请稍后重试");
        }
        if (plate == null || plate.length() < 7 || isEmpty(request.param("carcityid"))) {
            return fail("1", "车辆信息不完整");
        }
        return null;
    }

    private Map<String, Object> ownCar(Request request) {
        Map<String, Object> car = cars.get(request.param("carid"));
        return car != null && owner(request).equals(car.get("owner")) ? car : null;
    }

    private Map<String, Object> samePlate(Request request, Object exceptId) {
        for (Map<String, Object> car : cars.where("owner", owner(request))) {
            if (String.valueOf(car.get("platenum")).equals(request.param("platenum")) && !car.get("id").equals(exceptId)) {
                return car;
            }
        }
        return null;
    }

    private synchronized Map<String, Object> insert(Request request) {
        Map<String, Object> car = new LinkedHashMap<String, Object>();
        car.put("owner", owner(request));
        fill(car, request);
        return cars.insert(car);
    }

    private static void fill(Map<String, Object> car, Request request) {
        for (String field : CAR_FIELDS) {
            car.put(field, request.param(field));
        }
        car.put("username122", request.param(request.param("username122") != null ? "username122" : "loginname"));
        car.put("password122", request.param(request.param("password122") != null ? "password122" : "loginpassword"));
    }

    synchronized Response add(Request request) {
        Response refused = check(request);
        if (refused != null) {
            return refused;
        }
        if (samePlate(request, null) != null) {
            return fail("1", "该车辆已添加");
        }
        Map<String, Object> car = insert(request);
        return Response.json(Json.map("status", "0", "statusmsg", "添加成功",
                "result", Json.map("carid", Long.valueOf(String.valueOf(car.get("id"))))));
    }

    synchronized Response update(Request request) {
        Response refused = check(request);
        if (refused != null) {
            return refused;
        }
        Map<String, Object> car = ownCar(request);
        if (car == null) {
            return fail("1", "车辆不存在");
        }
        if (samePlate(request, car.get("id")) != null) {
            return fail("1", "该车辆已添加");
        }
        fill(car, request);
        return Response.json(Json.map("status", "0", "statusmsg", "修改成功",
                "result", Json.map("carid", Long.valueOf(String.valueOf(car.get("id"))))));
    }

    synchronized Response delete(Request request) {
        Map<String, Object> car = ownCar(request);
        if (car == null) {
            return fail("1", "车辆不存在");
        }
        cars.remove(car.get("id"));
        return Response.json(Json.map("status", "0", "statusmsg", "删除成功"));
    }

    /** Success is status "1" here (the add-car page of web campaigns reads it so). */
    synchronized Response onlyAdd(Request request) {
        Response refused = check(request);
        if (refused != null) {
            return refused;
        }
        Map<String, Object> car = samePlate(request, null);
        if (car == null) {
            car = insert(request);
        }
        return Response.json(Json.map("status", "1", "statusmsg", "添加成功", "result",
                IllegalEndpoints.carResult(violations, car)));
    }

    Response classes(Request request) {
        Object list = classes.get(request.param("seriesid"));
        return Response.json(Json.map("status", "0", "statusmsg", "",
                "result", list != null ? list : new ArrayList<Object>()));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
