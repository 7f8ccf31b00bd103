// Part of the backend stand-in (stubs/server): the routing table, by host and path. A host of
// "*" matches any host; a path ending in "/*" matches everything under it. An exact route wins
// over a prefix route, a route for the host over one for "*", a longer prefix over a shorter.
// A method of "*" matches any method.
package stubserver;

import java.util.ArrayList;
import java.util.List;

public final class Routes {
    private static final class Route {
        final String method;
        final String host;
        final String path;
        final Handler handler;

        Route(String method, String host, String path, Handler handler) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.handler = handler;
        }

        boolean prefix() {
            return path.endsWith("/*");
        }

        /** -1 when it does not match, else a score: higher is more specific. */
        int score(String m, String h, String p) {
            if (!method.equals("*") && !method.equalsIgnoreCase(m)) {
                return -1;
            }
            if (!host.equals("*") && !host.equalsIgnoreCase(h)) {
                return -1;
            }
            int score = host.equals("*") ? 0 : 1;
            if (prefix()) {
                String base = path.substring(0, path.length() - 1);
                if (!p.startsWith(base) && !p.equals(path.substring(0, path.length() - 2))) {
                    return -1;
                }
                return score + 2 * base.length();
            }
            return p.equals(path) ? score + 1000000 : -1;
        }
    }

    private final List<Route> routes = new ArrayList<Route>();

    public synchronized Routes add(String method, String host, String path, Handler handler) {
        routes.add(new Route(method, host, path, handler));
        return this;
    }

    public Routes get(String host, String path, Handler handler) {
        return add("GET", host, path, handler);
    }

    public Routes post(String host, String path, Handler handler) {
        return add("POST", host, path, handler);
    }

    /** Any method. */
    public Routes any(String host, String path, Handler handler) {
        return add("*", host, path, handler);
    }

    synchronized Handler find(String method, String host, String path) {
        Route best = null;
        int bestScore = -1;
        for (Route r : routes) {
            int score = r.score(method, host, path);
            if (score > bestScore) {
                best = r;
                bestScore = score;
            }
        }
        return best == null ? null : best.handler;
    }
}
