// Part of the backend stand-in (stubs/server): the push service the app's push library
// (com.dortefen.wbpush) binds to and reports to.
//
// Bind host https://bind.push-service.example: /get_deviceid, /bind_token, /bind_user, /bind_alias.
// Report host https://report.push-service.example: /msg_report, /live_report.
// Every request is a POST naming the app in the header "appid"; its body is the JSON the library
// builds (JsonLogic), sent AES/CBC/PKCS5 with the first 16 bytes of the app's push key as key and
// IV (AesCbcCipher). The service holds each app's key and settings (data/push_apps.json: appid,
// appkey, binduser, push = the access list, type "mi" Xiaomi or "gt" Getui with its access id and
// key), reads the body with that key and answers {"msgcode":"0","msgdesc":"ok",...}:
// - get_deviceid ({version, appid, info: device info}): the device's id, a new one unless the same
//   device (android_id, imei) of the same app already has one, kept in the store "push_devices";
//   the answer carries devid, binduser and push (the app's access list, as JSON text).
// - bind_token ({devid, appid, enablepush, token_list: [{type, token}]}): the tokens and the push
//   switch go into the device's record.
// - bind_user ({devid, userid, source}) and bind_alias ({devid, alias}): into the device's record.
// - msg_report ({msgid, op ARRIVE/CLICK, pushtype, devid, ...}): a record in "push_reports";
//   live_report ({devid, time, ...}): a record in "push_alive".
// An unknown app, a body that does not decrypt or an unknown device id answer msgcode "1".
package stubserver.endpoints;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stubserver.EndpointGroup;
import stubserver.Handler;
import stubserver.Json;
import stubserver.Request;
import stubserver.Response;
import stubserver.Routes;
import stubserver.Store;
import stubserver.StubServer;

public final class PushEndpoints implements EndpointGroup {
    static final String BIND = "bind.push-service.example";
    static final String REPORT = "report.push-service.example";

    private interface Work {
        Map<String, Object> answer(Map<String, Object> app, Map<String, Object> body);
    }

    @Override
    public void register(Routes routes, final StubServer server) {
        final Store apps;
        try {
            apps = server.store("push_apps").seed(server.data("push_apps.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        final Store devices = server.store("push_devices");
        final Store reports = server.store("push_reports");
        final Store alive = server.store("push_alive");

        routes.post(BIND, "/get_deviceid", handler(apps, new Work() {
            @Override
            @SuppressWarnings("unchecked")
            public Map<String, Object> answer(Map<String, Object> app, Map<String, Object> body) {
                Map<String, Object> info = body.get("info") instanceof Map ? (Map<String, Object>) body.get("info")
                        : new LinkedHashMap<String, Object>();
                Map<String, Object> device = null;
                for (Map<String, Object> d : devices.where("appid", app.get("appid"))) {
                    if (String.valueOf(d.get("android_id")).equals(String.valueOf(info.get("android_id")))
                            && String.valueOf(d.get("imei")).equals(String.valueOf(info.get("imei")))) {
                        device = d;
                    }
                }
                if (device == null) {
                    device = devices.insert(Json.map("appid", app.get("appid"), "android_id", info.get("android_id"),
                            "imei", info.get("imei"), "brand", info.get("brand"), "pn", info.get("pn")));
                    device.put("devid", "wpd" + device.get("id"));
                }
                return Json.map("msgcode", "0", "msgdesc", "ok", "devid", device.get("devid"),
                        "binduser", app.get("binduser"), "push", Json.write(app.get("push")));
            }
        }));
        routes.post(BIND, "/bind_token", handler(apps, new Work() {
            @Override
            public Map<String, Object> answer(Map<String, Object> app, Map<String, Object> body) {
                return update(devices, app, body, "token_list", "enablepush");
            }
        }));
        routes.post(BIND, "/bind_user", handler(apps, new Work() {
            @Override
            public Map<String, Object> answer(Map<String, Object> app, Map<String, Object> body) {
                return update(devices, app, body, "userid", "source");
            }
        }));
        routes.post(BIND, "/bind_alias", handler(apps, new Work() {
            @Override
            public Map<String, Object> answer(Map<String, Object> app, Map<String, Object> body) {
                return update(devices, app, body, "alias");
            }
        }));
        routes.post(REPORT, "/msg_report", handler(apps, new Work() {
            @Override
            public Map<String, Object> answer(Map<String, Object> app, Map<String, Object> body) {
                return record(devices, reports, app, body);
            }
        }));
        routes.post(REPORT, "/live_report", handler(apps, new Work() {
            @Override
            public Map<String, Object> answer(Map<String, Object> app, Map<String, Object> body) {
                return record(devices, alive, app, body);
            }
        }));
    }

    private static Handler handler(final Store apps, final Work work) {
        return new Handler() {
            @Override
            @SuppressWarnings("unchecked")
            public Response handle(Request request) {
                Map<String, Object> app = apps.first("appid", request.header("appid"));
                if (app == null) {
                    return Response.json(failure("unknown app"));
                }
                Object body;
                try {
                    byte[] key = String.valueOf(app.get("appkey")).substring(0, 16).getBytes(StandardCharsets.UTF_8);
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
                    body = Json.parse(new String(cipher.doFinal(request.body), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    return Response.json(failure("bad body"));
                }
                return Response.json(work.answer(app, (Map<String, Object>) body));
            }
        };
    }

    private static Map<String, Object> device(Store devices, Map<String, Object> app, Map<String, Object> body) {
        for (Map<String, Object> d : devices.where("devid", body.get("devid"))) {
            if (String.valueOf(app.get("appid")).equals(String.valueOf(d.get("appid")))) {
                return d;
            }
        }
        return null;
    }

    private static Map<String, Object> update(Store devices, Map<String, Object> app, Map<String, Object> body,
                                              String... fields) {
        Map<String, Object> device = device(devices, app, body);
        if (device == null) {
            return failure("unknown device");
        }
        for (String field : fields) {
            device.put(field, body.get(field));
        }
        return Json.map("msgcode", "0", "msgdesc", "ok");
    }

    private static Map<String, Object> record(Store devices, Store records, Map<String, Object> app,
                                              Map<String, Object> body) {
        if (device(devices, app, body) == null) {
            return failure("unknown device");
        }
        records.insert(new LinkedHashMap<String, Object>(body));
        return Json.map("msgcode", "0", "msgdesc", "ok");
    }

    private static Map<String, Object> failure(String why) {
        return Json.map("msgcode", "1", "msgdesc", why);
    }
}
