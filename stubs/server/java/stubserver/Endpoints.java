// Part of the backend stand-in (stubs/server): the endpoint groups the server serves. Add one
// line per group class (in stubserver.endpoints), in any order.
package stubserver;

import java.util.ArrayList;
import java.util.List;

final class Endpoints {
    private Endpoints() {
    }

    /**
     * StubServer.start runs each group's register in this order on one shared Routes; since
     * Routes.find keeps the first of equally scored routes, order matters only for duplicate
     * routes.
     */
    static List<EndpointGroup> all() {
        List<EndpointGroup> groups = new ArrayList<EndpointGroup>();
        groups.add(new stubserver.endpoints.HealthEndpoints());
        groups.add(new stubserver.endpoints.CarEndpoints());
        groups.add(new stubserver.endpoints.BaseEndpoints());
        groups.add(new stubserver.endpoints.StartEndpoints());
        groups.add(new stubserver.endpoints.CarMarketEndpoints());
        groups.add(new stubserver.endpoints.AdEndpoints());
        groups.add(new stubserver.endpoints.IllegalEndpoints());
        groups.add(new stubserver.endpoints.DaibanEndpoints());
        groups.add(new stubserver.endpoints.AccountEndpoints());
        groups.add(new stubserver.endpoints.SignEndpoints());
        groups.add(new stubserver.endpoints.WelfareEndpoints());
        groups.add(new stubserver.endpoints.BeijingCardEndpoints());
        groups.add(new stubserver.endpoints.OilBabyEndpoints());
        groups.add(new stubserver.endpoints.CashierEndpoints());
        groups.add(new stubserver.endpoints.WebEndpoints());
        groups.add(new stubserver.endpoints.PushEndpoints());
        groups.add(new stubserver.endpoints.UpdateEndpoints());
        groups.add(new stubserver.endpoints.HomeEndpoints());
        groups.add(new stubserver.endpoints.NewsEndpoints());
        groups.add(new stubserver.endpoints.MapEndpoints());
        groups.add(new stubserver.endpoints.StatisticsEndpoints());
        groups.add(new stubserver.endpoints.BannerEndpoints());
        return groups;
    }
}
