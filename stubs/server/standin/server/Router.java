// Stand-in for the app's server (stubs/server): routes each request to its endpoint handler.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes "METHOD /path/{var}/..." to handlers. Paths are matched without their leading and repeated
 * slashes, so Retrofit 1 ("/jio/x"), Retrofit 2 ("jio/x") and "appointments//{id}/end" all match.
 * An unknown route answers 404 and is remembered in unmatched() (tests can show what the app called
 * that no area serves yet).
 */
public final class Router implements HttpHandler {

    private final List<Route> routes = new ArrayList<>();
    private final List<String> unmatched = new CopyOnWriteArrayList<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final State state;

    Router(State state) {
        this.state = state;
    }

    public Router get(String pattern, Handler h) {
        return route("GET", pattern, h);
    }

    public Router post(String pattern, Handler h) {
        return route("POST", pattern, h);
    }

    public Router put(String pattern, Handler h) {
        return route("PUT", pattern, h);
    }

    public Router patch(String pattern, Handler h) {
        return route("PATCH", pattern, h);
    }

    public Router delete(String pattern, Handler h) {
        return route("DELETE", pattern, h);
    }

    public synchronized Router route(String method, String pattern, Handler h) {
        routes.add(new Route(method.toUpperCase(), split(pattern), h));
        return this;
    }

    /** Requests no route matched, as "METHOD /path". */
    public List<String> unmatched() {
        return unmatched;
    }

    /** Every request served, as "METHOD /path?query -> status". */
    public List<String> log() {
        return log;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        Call call = null;
        try {
            call = new Call(exchange, state);
            Route route = find(call);
            if (route == null) {
                unmatched.add(call.method + " " + call.path);
                throw Reply.status(404, "No such endpoint: " + call.method + " " + call.path);
            }
            Object result = route.handler.handle(call);
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                log.add(call + " -> 200 (" + raw.type + ")");
                exchange.getResponseHeaders().set("Content-Type", raw.type);
                exchange.sendResponseHeaders(200, raw.bytes.length == 0 ? -1 : raw.bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(raw.bytes);
                }
                return;
            }
            answer = result instanceof JsonElement ? (JsonElement) result : Json.GSON.toJsonTree(result);
        } catch (Reply r) {
            status = r.status;
            answer = r.body;
        } catch (Exception | Error e) {
            e.printStackTrace();
            status = 500;
            answer = Json.fail(500, "Server error: " + e);
        }
        log.add((call == null ? exchange.getRequestURI().toString() : call.toString()) + " -> " + status);
        byte[] bytes = Json.GSON.toJson(answer == null ? new JsonObject() : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Route find(Call call) {
        String[] parts = split(call.path);
        for (Route r : routes) {
            if (!r.method.equals(call.method) || r.parts.length != parts.length) continue;
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                String p = r.parts[i];
                if (p.startsWith("{") && p.endsWith("}")) continue;
                match = p.equals(parts[i]);
            }
            if (!match) continue;
            call.pathVars.clear();
            for (int i = 0; i < parts.length; i++) {
                String p = r.parts[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    call.pathVars.put(p.substring(1, p.length() - 1), java.net.URLDecoder.decode(parts[i], StandardCharsets.UTF_8));
                }
            }
            return r;
        }
        return null;
    }

    private static String[] split(String path) {
        String p = path.replaceAll("/{2,}", "/").replaceAll("^/|/$", "");
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    /** A handler's answer that is not JSON (stored image bytes): served as is with its media type. */
    public static final class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String[] parts, Handler handler) {
            this.method = method;
            this.parts = parts;
            this.handler = handler;
        }
    }
}
