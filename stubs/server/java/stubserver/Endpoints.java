// Part of the backend stand-in (stubs/server): the endpoint groups the server serves. Add one
// line per group class (in stubserver.endpoints), in any order.
package stubserver;

import java.util.ArrayList;
import java.util.List;

final class Endpoints {
    private Endpoints() {
    }

    static List<EndpointGroup> all() {
        List<EndpointGroup> groups = new ArrayList<EndpointGroup>();
        groups.add(new stubserver.endpoints.HealthEndpoints());
        groups.add(new stubserver.endpoints.BaseEndpoints());
        groups.add(new stubserver.endpoints.WebEndpoints());
        groups.add(new stubserver.endpoints.PushEndpoints());
        groups.add(new stubserver.endpoints.UpdateEndpoints());
        return groups;
    }
}
