// Part of the backend stand-in (stubs/server): the endpoints of one area (one class per area,
// listed in Endpoints). register() adds its routes and makes its stores.
package stubserver;

public interface EndpointGroup {
    void register(Routes routes, StubServer server);
}
