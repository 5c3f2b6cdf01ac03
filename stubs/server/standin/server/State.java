// Stand-in for the app's server (stubs/server): the server's in-memory data, seeded from a data file.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Tables of JSON rows (users, sessions, ...) and named settings objects (environment,
 * configuration, ...). A seed file's top-level arrays become tables, its objects settings.
 * Handlers change the rows, so later calls see what earlier calls did. All access is synchronized
 * on the State.
 */
public final class State {

    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<String, JsonObject> settings = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile String baseUrl = "";

    /** Adds a seed resource (a classpath path such as "/server/seed.json"). */
    public synchronized State seed(String resource) {
        try (InputStream in = State.class.getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("seed resource not found: " + resource);
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (e.getKey().startsWith("_")) continue; // comments
                if (e.getValue().isJsonArray()) {
                    Table t = table(e.getKey());
                    for (JsonElement row : e.getValue().getAsJsonArray()) t.insert(row.getAsJsonObject().deepCopy());
                } else if (e.getValue().isJsonObject()) {
                    settings.put(e.getKey(), e.getValue().getAsJsonObject().deepCopy());
                }
            }
            return this;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(resource + ": " + e, e);
        }
    }

    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, Table::new);
    }

    /** A settings object of the seed (a deep copy is NOT made: changes stay). Empty when absent. */
    public synchronized JsonObject settings(String name) {
        return settings.computeIfAbsent(name, k -> new JsonObject());
    }

    public String baseUrl() {
        return baseUrl;
    }

    void baseUrl(String url) {
        baseUrl = url;
    }

    /** A fresh random token (hex). */
    public String newToken() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- sessions --------------------------------------------------------------------------

    /** Opens a session for the user and returns its token. */
    public synchronized String openSession(long userID) {
        String token = newToken();
        JsonObject s = new JsonObject();
        s.addProperty("token", token);
        s.addProperty("userID", userID);
        s.addProperty("createdAt", System.currentTimeMillis());
        table("sessions").insert(s);
        return token;
    }

    /** Ends the session of the token; false when there was none. */
    public synchronized boolean closeSession(String token) {
        return table("sessions").removeIf(s -> token.equals(Json.str(s, "token"))) > 0;
    }

    public synchronized JsonObject userForToken(String token) {
        if (token == null || token.isEmpty()) return null;
        Optional<JsonObject> s = table("sessions").first(x -> token.equals(Json.str(x, "token")));
        return s.map(x -> table("users").byId(Json.num(x, "userID"))).orElse(null);
    }

    /** Rows of one kind, each with a numeric "id" (given by the seed or assigned on insert). */
    public final class Table {
        final String name;
        private final List<JsonObject> rows = new ArrayList<>();
        private long nextId = 1;

        Table(String name) {
            this.name = name;
        }

        /** Adds a row; gives it the next id when it has none. Returns the row. */
        public JsonObject insert(JsonObject row) {
            synchronized (State.this) {
                if (!row.has("id") || row.get("id").isJsonNull()) {
                    row.addProperty("id", nextId);
                }
                nextId = Math.max(nextId, Json.num(row, "id") + 1);
                rows.add(row);
                return row;
            }
        }

        public JsonObject byId(long id) {
            return first(r -> Json.num(r, "id") == id).orElse(null);
        }

        public Optional<JsonObject> first(Predicate<JsonObject> test) {
            synchronized (State.this) {
                for (JsonObject r : rows) if (test.test(r)) return Optional.of(r);
                return Optional.empty();
            }
        }

        public List<JsonObject> where(Predicate<JsonObject> test) {
            synchronized (State.this) {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject r : rows) if (test.test(r)) out.add(r);
                return out;
            }
        }

        public List<JsonObject> all() {
            return where(r -> true);
        }

        public int removeIf(Predicate<JsonObject> test) {
            synchronized (State.this) {
                int before = rows.size();
                rows.removeIf(test);
                return before - rows.size();
            }
        }

        public JsonArray toArray(List<JsonObject> list) {
            JsonArray a = new JsonArray();
            for (JsonObject o : list) a.add(o);
            return a;
        }
    }
}
