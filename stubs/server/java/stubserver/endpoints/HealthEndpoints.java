// Part of the backend stand-in (stubs/server): /__stub/health on every host, to check that a
// client reaches the stand-in by name. It answers the host and scheme it was asked on.
package stubserver.endpoints;

import stubserver.EndpointGroup;
import stubserver.Handler;
import stubserver.Json;
import stubserver.Request;
import stubserver.Response;
import stubserver.Routes;
import stubserver.StubServer;

public final class HealthEndpoints implements EndpointGroup {
    @Override
    public void register(Routes routes, StubServer server) {
        routes.any("*", "/__stub/health", new Handler() {
            @Override
            public Response handle(Request request) {
                return Response.json(Json.map("status", "ok", "host", request.host, "scheme", request.scheme));
            }
        });
    }
}
