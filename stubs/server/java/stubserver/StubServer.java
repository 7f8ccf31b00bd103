// The backend stand-in (stubs/server): one small server in place of the app's servers (the hosts
// ending in .example). JDK com.sun.net.httpserver only: HTTP on port 80 and HTTPS on port 443 of
// the address the build's hosts file maps those names to (target/stub-server/hosts, passed as
// -Djdk.net.hosts.file), with a certificate for every name (target/stub-server/server.p12, trusted
// through -Djavax.net.ssl.trustStore). A request is routed by host and path to the endpoint
// groups listed in Endpoints; every request is kept in the request log; the groups keep their
// data in named in-memory stores, seeded from the files in stubs/server/data.
//
// Tests start it in-process (StubServer.start(), once per JVM; see the test rule). Own command
// (README): java -Djdk.net.hosts.file=target/stub-server/hosts -cp target/test-classes stubserver.StubServer
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Security;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;

    private static StubServer instance;

    private final InetAddress address;
    private final Routes routes = new Routes();
    private final RequestLog log = new RequestLog();
    private final Map<String, Store> stores = new LinkedHashMap<String, Store>();
    private HttpServer http;
    private HttpsServer https;

    private StubServer(InetAddress address) {
        this.address = address;
    }

    /**
     * Starts the server once per JVM and returns it; later calls return the running one. When a
     * copy of this class in another class loader (another Robolectric sandbox) already holds the
     * ports, this copy takes the ports over.
     */
    public static synchronized StubServer start() throws Exception {
        if (instance != null) {
            return instance;
        }
        // The JDK reads the hosts file through an interruptible channel: a lookup on a thread the
        // app interrupts (a search that a newer one cancels with cancel(true)) fails, where a
        // device's resolver is not interrupted, and the JVM would remember that failure for 10 s,
        // failing the newer search and every request to that host in the next tests too. A failed
        // lookup is kept by none (set before the JVM's first lookup, which reads it once).
        Security.setProperty("networkaddress.cache.negative.ttl", "0");
        StubServer server = new StubServer(serverAddress());
        for (EndpointGroup group : Endpoints.all()) {
            group.register(server.routes, server);
        }
        server.listen();
        instance = server;
        return server;
    }

    /** The address the hosts file maps the app's host names to (127.0.0.1 without one). */
    static InetAddress serverAddress() throws IOException {
        String explicit = System.getProperty("stub.server.address");
        if (explicit != null) {
            return InetAddress.getByAddress(parseIp(explicit));
        }
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile != null && Files.exists(Paths.get(hostsFile))) {
            for (String line : Files.readAllLines(Paths.get(hostsFile), StandardCharsets.UTF_8)) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length > 1 && !line.trim().startsWith("#") && line.contains(".example")) {
                    return InetAddress.getByAddress(parseIp(parts[0]));
                }
            }
        }
        return InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
    }

    private static byte[] parseIp(String ip) {
        String[] parts = ip.split("\\.");
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i]);
        }
        return bytes;
    }

    private void listen() throws Exception {
        HttpHandler dispatcher = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        };
        String httpKey = "stubserver.http." + address.getHostAddress();
        String httpsKey = "stubserver.https." + address.getHostAddress();
        Object heldHttp = System.getProperties().get(httpKey);
        Object heldHttps = System.getProperties().get(httpsKey);
        if (heldHttp instanceof HttpServer && heldHttps instanceof HttpsServer) {
            http = (HttpServer) heldHttp;
            https = (HttpsServer) heldHttps;
            http.removeContext("/");
            https.removeContext("/");
        } else {
            ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            http = HttpServer.create(new InetSocketAddress(address, HTTP_PORT), 50);
            https = HttpsServer.create(new InetSocketAddress(address, HTTPS_PORT), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            http.setExecutor(executor);
            https.setExecutor(executor);
            http.start();
            https.start();
            System.getProperties().put(httpKey, http);
            System.getProperties().put(httpsKey, https);
        }
        http.createContext("/", dispatcher);
        https.createContext("/", dispatcher);
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stub.server.keystore", "target/stub-server/server.p12");
        char[] password = System.getProperty("stub.server.storepass", "stubserver").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Releases the ports (the JVM's end does the same). */
    public static synchronized void stop() {
        if (instance != null) {
            String key = instance.address.getHostAddress();
            instance.http.stop(0);
            instance.https.stop(0);
            System.getProperties().remove("stubserver.http." + key);
            System.getProperties().remove("stubserver.https." + key);
            instance = null;
        }
    }

    public InetAddress address() {
        return address;
    }

    public RequestLog log() {
        return log;
    }

    /** The named store, made empty on first use. */
    public synchronized Store store(String name) {
        Store store = stores.get(name);
        if (store == null) {
            store = new Store(name);
            stores.put(name, store);
        }
        return store;
    }

    /** Empties the request log and puts every store back to its seed. */
    public synchronized void reset() {
        log.clear();
        for (Store store : stores.values()) {
            store.reset();
        }
    }

    /** A data file of stubs/server/data (on the class path under stubserver/data/), parsed as JSON. */
    public Object data(String file) throws IOException {
        String resource = "stubserver/data/" + file;
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("no data file " + resource);
            }
            return Json.parse(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String scheme = exchange instanceof HttpsExchange ? "https" : "http";
            Request request = new Request(exchange.getRequestMethod(), scheme, host,
                    exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                    new LinkedHashMap<String, List<String>>(exchange.getRequestHeaders()), readAll(exchange.getRequestBody()));
            log.add(request);
            Handler handler = routes.find(request.method, host, request.path);
            Response response;
            if (handler == null) {
                System.err.println("stub-server: no endpoint for " + request);
                response = new Response(404, "application/json; charset=utf-8", Json.write(Json.map(
                        "stub", "no endpoint", "method", request.method, "host", host, "path", request.path))
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                try {
                    response = handler.handle(request);
                } catch (Exception e) {
                    StringWriter trace = new StringWriter();
                    e.printStackTrace(new PrintWriter(trace));
                    System.err.println("stub-server: " + request + " failed: " + trace);
                    response = Response.status(500, trace.toString());
                }
            }
            for (Map.Entry<String, String> h : response.headers.entrySet()) {
                exchange.getResponseHeaders().add(h.getKey(), h.getValue());
            }
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            boolean head = "HEAD".equalsIgnoreCase(request.method);
            exchange.sendResponseHeaders(response.status, head ? -1 : (response.body.length == 0 ? -1 : response.body.length));
            if (!head && response.body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(response.body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start();
        System.out.println("stub-server on " + server.address.getHostAddress() + ":" + HTTP_PORT + " (http) and :"
                + HTTPS_PORT + " (https); Ctrl-C ends it");
        Thread.currentThread().join();
    }
}
