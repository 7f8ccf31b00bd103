// Part of the backend stand-in (stubs/server): one endpoint's work.
package stubserver;

public interface Handler {
    Response handle(Request request) throws Exception;
}
