// Stand-in for the app's server (stubs/server): the Chatwoot chat socket (ActionCable RoomChannel) the app's SocketUtil connects to.
package standin.server.areas;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import standin.server.LoopbackSocketServer;

/**
 * ActionCable over a websocket at ws://127.0.0.1:port/cable: a client gets {"type":"welcome"};
 * {"command":"subscribe","identifier":"{\"channel\":\"RoomChannel\",\"pubsub_token\":..}"} is
 * confirmed and puts the socket on that contact's room; {"command":"message",...,"data":
 * "{\"action\":\"update_presence\"}"} marks the contact online; every 3 s each socket gets
 * {"type":"ping","message":seconds} (on which the app re-subscribes every 25 s). {@link #push} sends
 * {"identifier":..,"message":{"event":..,"data":..}} to every socket of a pubsub token.
 */
final class ChatCable {

    private static ChatCable shared;

    private final Map<String, Set<WebSocket>> rooms = new ConcurrentHashMap<>();
    private final Map<String, Long> presence = new ConcurrentHashMap<>();
    private volatile WebSocketServer socket;

    private ChatCable() {
    }

    /** The one chat socket server, started on first use (its threads do not keep the JVM alive). */
    static synchronized ChatCable shared() {
        if (shared == null) {
            ChatCable s = new ChatCable();
            s.start();
            shared = s;
        }
        return shared;
    }

    String url() {
        return "ws://127.0.0.1:" + socket.getPort() + "/cable";
    }

    /** True while a socket of that pubsub token is subscribed. */
    boolean online(String pubsubToken) {
        Set<WebSocket> room = rooms.get(pubsubToken);
        return room != null && !room.isEmpty();
    }

    /** Last update_presence of that pubsub token (ms), 0 when never. */
    long lastPresence(String pubsubToken) {
        return presence.getOrDefault(pubsubToken, 0L);
    }

    /** Sends an event to the contact's room; false when nobody listens. */
    boolean push(String pubsubToken, String event, JsonElement data) {
        Set<WebSocket> room = rooms.get(pubsubToken);
        if (room == null || room.isEmpty()) return false;
        JsonObject message = new JsonObject();
        message.addProperty("event", event);
        message.add("data", data);
        JsonObject o = new JsonObject();
        o.addProperty("identifier", identifier(pubsubToken));
        o.add("message", message);
        String text = o.toString();
        for (WebSocket ws : room) {
            if (ws.isOpen()) ws.send(text);
        }
        return true;
    }

    private static String identifier(String pubsubToken) {
        JsonObject id = new JsonObject();
        id.addProperty("channel", "RoomChannel");
        id.addProperty("pubsub_token", pubsubToken);
        return id.toString();
    }

    private void onCommand(WebSocket conn, String text) {
        JsonObject cmd;
        String token;
        try {
            cmd = JsonParser.parseString(text).getAsJsonObject();
            token = JsonParser.parseString(cmd.get("identifier").getAsString()).getAsJsonObject().get("pubsub_token").getAsString();
        } catch (RuntimeException notACommand) {
            return;
        }
        String command = cmd.has("command") ? cmd.get("command").getAsString() : "";
        if ("subscribe".equals(command)) {
            rooms.computeIfAbsent(token, k -> ConcurrentHashMap.newKeySet()).add(conn);
            JsonObject ok = new JsonObject();
            ok.addProperty("identifier", identifier(token));
            ok.addProperty("type", "confirm_subscription");
            conn.send(ok.toString());
        } else if ("message".equals(command) && cmd.has("data")
                && cmd.get("data").getAsString().contains("update_presence")) {
            presence.put(token, System.currentTimeMillis());
        }
    }

    private void start() {
        socket = LoopbackSocketServer.start("chat-cable-server", () -> new LoopbackSocketServer() {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                conn.send("{\"type\":\"welcome\"}");
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                for (Set<WebSocket> room : rooms.values()) room.remove(conn);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                onCommand(conn, message);
            }
        });
        java.util.concurrent.ScheduledExecutorService pings = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
            Thread p = new Thread(r, "chat-cable-ping");
            p.setDaemon(true);
            return p;
        });
        pings.scheduleAtFixedRate(() -> {
            try {
                socket.broadcast("{\"type\":\"ping\",\"message\":" + System.currentTimeMillis() / 1000 + "}");
            } catch (RuntimeException closing) {
                // a socket closing meanwhile
            }
        }, 3, 3, TimeUnit.SECONDS);
    }
}
