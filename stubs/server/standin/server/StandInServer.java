// Stand-in for the app's server (stubs/server): starts it in-process and points the app's hosts at it.
package standin.server;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server, in-process on free loopback ports:
 * <ul>
 * <li>plain HTTP at url() (http://127.0.0.1:port): the base URL the environment answer's "host"
 * gives the app, which then calls all three API interfaces there;</li>
 * <li>the fixed https://service.example:8443 and https://api.example:8443 (and maps.googleapis.com, the directions) through {@link TlsFront}:
 * JVM settings https.proxyHost/https.proxyPort and javax.net.ssl.trustStore* are set by start()
 * and restored by close().</li>
 * </ul>
 * Data is seeded from resources/server/seed.json; each area (Areas.ALL) registers its endpoints.
 */
public final class StandInServer implements Closeable {

    /** The fixed host names the app's code calls before it learns the server's own URL. */
    public static final String[] FIXED_HOSTS = {"service.example", "api.example", "maps.googleapis.com"};

    private static StandInServer shared;
    /** The port the last server listened on: a new server takes it again (see start()). */
    private static int lastPort;

    private final State state;
    private final Router router;
    private final HttpServer http;
    private final TlsFront tls;
    private final ExecutorService executor;
    private final Map<String, String> previous = new LinkedHashMap<>();

    private StandInServer() throws Exception {
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        state = new State().seed("/server/seed.json");
        router = new Router(state);
        for (Area area : Areas.ALL) area.register(router, state);

        http = bind(lastPort);
        lastPort = http.getAddress().getPort();
        http.createContext("/", router);
        http.setExecutor(executor);
        http.start();
        state.baseUrl("http://127.0.0.1:" + http.getAddress().getPort());

        tls = new TlsFront(router, executor, FIXED_HOSTS);
        install("https.proxyHost", "127.0.0.1");
        install("https.proxyPort", String.valueOf(tls.proxyPort()));
        install("javax.net.ssl.trustStore", tls.trustStore().getAbsolutePath());
        install("javax.net.ssl.trustStoreType", "PKCS12");
        install("javax.net.ssl.trustStorePassword", TlsFront.PASSWORD);
    }

    /**
     * Listens on [port] when it is free again (0: any free port). The app keeps its API clients,
     * with the base URL they were built with, in singletons for the whole process; a later server
     * in the same JVM answers at the same address, so those clients reach it.
     */
    private static HttpServer bind(int port) throws java.io.IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress(loopback, port), 0);
            } catch (java.net.BindException e) {
                if (port == 0 || attempt == 50) throw e;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
    }

    /** A new server with fresh seeded data at the last server's address; the JVM's settings now point at it. */
    public static synchronized StandInServer start() {
        try {
            StandInServer s = new StandInServer();
            shared = s;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start: " + e, e);
        }
    }

    /** One server for the whole JVM (started on first use), so OkHttp's pooled connections stay valid. */
    public static synchronized StandInServer shared() {
        if (shared == null) start();
        return shared;
    }

    /** The server's own base URL, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String url() {
        return state.baseUrl();
    }

    public State state() {
        return state;
    }

    public Router router() {
        return router;
    }

    @Override
    public synchronized void close() {
        http.stop(0);
        tls.stop();
        for (Map.Entry<String, String> e : previous.entrySet()) {
            if (e.getValue() == null) System.clearProperty(e.getKey());
            else System.setProperty(e.getKey(), e.getValue());
        }
        executor.shutdownNow();
        synchronized (StandInServer.class) {
            if (shared == this) shared = null;
        }
    }

    private void install(String key, String value) {
        previous.putIfAbsent(key, System.getProperty(key));
        System.setProperty(key, value);
    }

    /** Runs the server until killed; prints where it listens. `--check` runs SelfCheck instead. */
    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("--check")) {
            SelfCheck.main(args);
            return;
        }
        StandInServer s = start();
        System.out.println("stand-in server at " + s.url() + " ; HTTPS proxy for "
                + String.join(", ", FIXED_HOSTS) + " at 127.0.0.1:" + s.tls.proxyPort()
                + " ; trust store " + s.tls.trustStore());
        Thread.currentThread().join();
    }
}
