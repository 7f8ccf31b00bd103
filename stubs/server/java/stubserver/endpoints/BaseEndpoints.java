// Part of the backend stand-in (stubs/server): the base libraries' endpoints.
//
// The log collectors the action-log stacks upload to.
// The app's stack (com.alnolin.clientlog) posts to https://api.lego.example/v1/blood (openclient
// log) and /v1/coke (marking log); the car-market stack (com.dortefen.lego) to
// https://collector.example/v1/blood and /v1/coke. An upload is multipart: the zipped log files as
// the part "logfile" and the device fields (lego_*) as text parts. Every line of every file goes
// into the store "actionlog" (host, log = blood or coke, file, line as written: URL-encoded
// fields joined by \u0001), then the collector answers "true"; without a readable zip it answers
// "false", which both stacks treat as a failed send.
//
// https://api.app.example/engine/echo, which the Rx HTTP engine's test calls: it answers, as JSON,
// the method, the query and form parameters and the request headers it received (names in lower
// case); with a parameter "status" it answers that HTTP status with a text body instead.
package stubserver.endpoints;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.EndpointGroup;
import stubserver.Handler;
import stubserver.Json;
import stubserver.Request;
import stubserver.Response;
import stubserver.Routes;
import stubserver.Store;
import stubserver.StubServer;

public final class BaseEndpoints implements EndpointGroup {
    @Override
    public void register(Routes routes, final StubServer server) {
        final Store logs = server.store("actionlog");
        Handler collector = new Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                byte[] zip = logFile(request);
                if (zip == null) {
                    return Response.text("false");
                }
                String log = request.path.substring(request.path.lastIndexOf('/') + 1);
                int lines = 0;
                ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
                for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                    for (String line : new String(readAll(in), StandardCharsets.UTF_8).split("\r\n")) {
                        if (line.isEmpty()) {
                            continue;
                        }
                        Map<String, Object> record = new LinkedHashMap<String, Object>();
                        record.put("host", request.host);
                        record.put("log", log);
                        record.put("file", entry.getName());
                        record.put("line", URLDecoder.decode(line, "UTF-8"));
                        record.put("devid", request.param("lego_devid"));
                        logs.insert(record);
                        lines++;
                    }
                }
                return Response.text(lines > 0 ? "true" : "false");
            }
        };
        routes.any("api.app.example", "/engine/echo", new Handler() {
            @Override
            public Response handle(Request request) {
                String status = request.param("status");
                if (status != null) {
                    return Response.status(Integer.parseInt(status), "status " + status);
                }
                Map<String, Object> headers = new LinkedHashMap<String, Object>();
                for (Map.Entry<String, List<String>> e : request.headers.entrySet()) {
                    headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
                }
                return Response.json(Json.map("method", request.method, "query", request.query, "form", request.form,
                        "headers", headers));
            }
        });
        for (String host : new String[] {"api.lego.example", "collector.example"}) {
            routes.post(host, "/v1/blood", collector);
            routes.post(host, "/v1/coke", collector);
        }
    }

    /**
     * The "logfile" part. The app's stack writes its part headers as form-data;name="logfile";
     * with no space, which the server's own multipart reading skips, so the part is found here.
     */
    private static byte[] logFile(Request request) {
        if (request.files.containsKey("logfile")) {
            return request.files.get("logfile");
        }
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        int name = body.indexOf("name=\"logfile\"");
        int start = name < 0 ? -1 : body.indexOf("\r\n\r\n", name);
        int end = start < 0 ? -1 : body.indexOf("\r\n--", start + 4);
        return end < 0 ? null : body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readAll(ZipInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
