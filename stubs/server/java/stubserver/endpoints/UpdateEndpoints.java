// Part of the backend stand-in (stubs/server): the app's version record and its download, on the
// app API http://api.prod.example.
//
// - GET /productor/<version>/<source>/<channel> (ua, ver, sdkver), asked by UpdateCheckTask: the
//   latest version (the store "app_versions", seeded from data/app_version.json: versionnumber,
//   forceupdate "0"/"1", title, prompt, apk; the last record is the latest).
//   When it is newer than the asking version (dotted numbers compared part by part) the answer is
//   {"status":"0","path":download URL,"versionnumber","forceupdate","title","prompt"}, else
//   {"status":"1","statusmsg":"当前已是最新版本"}; with no version in the path, status "2".
// - GET /download/<apk>: the APK file (stubs/server/data, a minimal package made with aapt for this
//   stand-in). A "Range: bytes=N-" header gets the rest from N as 206 Partial Content.
package stubserver.endpoints;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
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

public final class UpdateEndpoints implements EndpointGroup {
    static final String APP = "api.prod.example";

    @Override
    public void register(Routes routes, final StubServer server) {
        final Store versions;
        try {
            versions = server.store("app_versions").seed(server.data("app_version.json"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        routes.get(APP, "/productor/*", new Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                String[] parts = request.path.split("/", -1);
                if (parts.length != 5 || parts[2].isEmpty()) {
                    return Response.json(Json.map("status", "2", "statusmsg", "参数错误"));
                }
                List<Map<String, Object>> all = versions.all();
                Map<String, Object> latest = all.get(all.size() - 1);
                String version = String.valueOf(latest.get("versionnumber"));
                if (compare(version, parts[2]) <= 0) {
                    return Response.json(Json.map("status", "1", "statusmsg", "当前已是最新版本"));
                }
                return Response.json(Json.map("status", "0", "statusmsg", "有新版本",
                        "path", "http://" + APP + "/download/" + latest.get("apk"), "versionnumber", version,
                        "forceupdate", latest.get("forceupdate"), "title", latest.get("title"),
                        "prompt", latest.get("prompt")));
            }
        });
        routes.get(APP, "/download/*", new Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                byte[] apk = file(request.path.substring("/download/".length()));
                if (apk == null) {
                    return Response.status(404, "no such file");
                }
                String range = request.header("Range");
                int from = 0;
                if (range != null && range.matches("bytes=\\d+-")) {
                    from = Integer.parseInt(range.substring(6, range.length() - 1));
                }
                if (from > 0 && from < apk.length) {
                    return new Response(206, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, from, apk.length))
                            .header("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
                }
                return Response.bytes("application/vnd.android.package-archive", apk);
            }
        });
    }

    /** Dotted version numbers, part by part (missing parts count 0). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] file(String name) throws Exception {
        if (name.isEmpty() || name.contains("/") || name.contains("..")) {
            return null;
        }
        try (InputStream in = UpdateEndpoints.class.getClassLoader().getResourceAsStream("stubserver/data/" + name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
