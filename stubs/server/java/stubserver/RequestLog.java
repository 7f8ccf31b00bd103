// Part of the backend stand-in (stubs/server): every request the server received, in order
// (also those no endpoint answered), for tests to read.
package stubserver;

import java.util.ArrayList;
import java.util.List;

public final class RequestLog {
    private final List<Request> requests = new ArrayList<Request>();

    synchronized void add(Request request) {
        requests.add(request);
    }

    public synchronized List<Request> all() {
        return new ArrayList<Request>(requests);
    }

    /** The requests to this host (or "*" for any) and path. */
    public synchronized List<Request> find(String host, String path) {
        List<Request> found = new ArrayList<Request>();
        for (Request r : requests) {
            if ((host.equals("*") || host.equalsIgnoreCase(r.host)) && r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    /** The last request to this path on any host, or null. */
    public synchronized Request last(String path) {
        List<Request> found = find("*", path);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    public synchronized void clear() {
        requests.clear();
    }
}
