// Stand-in for the app's server (stubs/server): the PeerJS signalling server WebRTC calls connect to, with the doctor's side of each call.
package standin.server.areas;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import standin.server.LoopbackSocketServer;

/**
 * PeerJS protocol over a websocket at ws://127.0.0.1:port/peerjs?key=..&id=..&token=..: a peer
 * that connects gets {"type":"OPEN"}; a message is passed to the peer named by its "dst" with "src"
 * set to the sender; a message for a peer nobody holds comes back as EXPIRE. The doctor of a call is
 * played here ({@link #addDoctor}): an OFFER is answered with an SDP answer (audio, plus video for
 * a video call) and a candidate, unless the doctor is away; a LEAVE, or the patient's socket closing
 * after its offer, ends the call.
 */
final class PeerSignalServer {

    /** The doctor's side of one call. */
    static final class Doctor {
        final String peerId;
        final boolean video;
        final Consumer<String> onLeave;
        /** Runs when the doctor has answered the patient's offer (the doctor's app reports the call connected). */
        Consumer<String> onAnswered = patient -> { };
        /** False while the doctor is away: the patient's offer goes unanswered (the app's connect wait runs out). */
        java.util.function.BooleanSupplier answers = () -> true;
        /** The patient's peer once its offer reached the doctor; when its socket closes the doctor leaves too. */
        volatile String patient;

        Doctor(String peerId, boolean video, Consumer<String> onLeave) {
            this.peerId = peerId;
            this.video = video;
            this.onLeave = onLeave;
        }
    }

    private static PeerSignalServer shared;

    private final Map<String, WebSocket> peers = new ConcurrentHashMap<>();
    private final Map<WebSocket, String> idOf = new ConcurrentHashMap<>();
    private final Map<String, Doctor> doctors = new ConcurrentHashMap<>();
    private volatile WebSocketServer socket;

    private PeerSignalServer() {
    }

    /** The one signalling server, started on first use (its threads do not keep the JVM alive). */
    static synchronized PeerSignalServer shared() {
        if (shared == null) {
            PeerSignalServer s = new PeerSignalServer();
            s.start();
            shared = s;
        }
        return shared;
    }

    /** ws://127.0.0.1:port, the signalServerURL a call carries (the app appends /peerjs?...). */
    String url() {
        return "ws://127.0.0.1:" + socket.getPort();
    }

    void addDoctor(Doctor doctor) {
        doctors.put(doctor.peerId, doctor);
    }

    void removeDoctor(String peerId) {
        doctors.remove(peerId);
    }

    private void start() {
        socket = LoopbackSocketServer.start("peer-signal-server", () -> new LoopbackSocketServer() {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                String id = queryValue(handshake.getResourceDescriptor(), "id");
                if (id == null || id.isEmpty() || doctors.containsKey(id)) {
                    conn.send("{\"type\":\"ID-TAKEN\",\"payload\":{\"msg\":\"ID is taken\"}}");
                    conn.close();
                    return;
                }
                WebSocket old = peers.put(id, conn);
                if (old != null && old != conn) old.close();
                idOf.put(conn, id);
                conn.send("{\"type\":\"OPEN\"}");
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                String id = idOf.remove(conn);
                if (id != null && peers.remove(id, conn)) {
                    for (Doctor d : doctors.values()) if (id.equals(d.patient)) d.onLeave.accept(id);
                }
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                relay(idOf.get(conn), message);
            }
        });
    }

    private void relay(String src, String message) {
        if (src == null) return;
        JsonObject msg;
        try {
            msg = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return;
        }
        String type = msg.has("type") ? msg.get("type").getAsString() : "";
        if ("HEARTBEAT".equals(type)) return;
        String dst = msg.has("dst") && !msg.get("dst").isJsonNull() ? msg.get("dst").getAsString() : null;
        if (dst == null) return;
        msg.addProperty("src", src);
        Doctor doctor = doctors.get(dst);
        if (doctor != null) {
            answerAsDoctor(doctor, src, type, msg);
            return;
        }
        WebSocket to = peers.get(dst);
        if (to != null && to.isOpen()) {
            to.send(msg.toString());
        } else if ("OFFER".equals(type) || "ANSWER".equals(type) || "CANDIDATE".equals(type)) {
            sendTo(src, expire(dst, src));
        }
    }

    private void answerAsDoctor(Doctor doctor, String patient, String type, JsonObject msg) {
        JsonObject payload = msg.has("payload") && msg.get("payload").isJsonObject() ? msg.getAsJsonObject("payload") : new JsonObject();
        switch (type) {
            case "OFFER": {
                if (!"media".equals(str(payload, "type"))) return; // VIDEOSTATE notices need no answer
                doctor.patient = patient;
                if (!doctor.answers.getAsBoolean()) return;
                String connectionId = str(payload, "connectionId");
                String offer = payload.has("sdp") ? str(payload.getAsJsonObject("sdp"), "sdp") : null;
                if (offer == null) return;
                JsonObject sdp = new JsonObject();
                sdp.addProperty("type", "answer");
                sdp.addProperty("sdp", DoctorSdp.answer(offer, doctor.video));
                JsonObject answerPayload = new JsonObject();
                answerPayload.addProperty("type", "media");
                answerPayload.addProperty("connectionId", connectionId);
                answerPayload.addProperty("browser", "Chrome");
                answerPayload.add("sdp", sdp);
                sendTo(patient, envelope("ANSWER", doctor.peerId, patient, answerPayload));

                JsonObject candidate = new JsonObject();
                candidate.addProperty("candidate", "candidate:2000 1 udp 2122260223 127.0.0.1 "
                        + (40000 + Math.abs(doctor.peerId.hashCode() % 10000)) + " typ host generation 0");
                candidate.addProperty("sdpMLineIndex", 0);
                candidate.addProperty("sdpMid", "0");
                JsonObject candidatePayload = new JsonObject();
                candidatePayload.addProperty("type", "media");
                candidatePayload.addProperty("connectionId", connectionId);
                candidatePayload.add("candidate", candidate);
                sendTo(patient, envelope("CANDIDATE", doctor.peerId, patient, candidatePayload));
                doctor.onAnswered.accept(patient);
                return;
            }
            case "LEAVE":
                doctor.onLeave.accept(patient);
                return;
            default:
                // candidates and answers need nothing from the doctor's side
        }
    }

    /**
     * The doctor picks up a call the patient placed: the doctor's peer offers media to the patient's
     * registered peer (callType in the metadata). False when the patient's peer is not connected.
     */
    boolean callPatient(String doctorPeer, String patient, String callType) {
        Doctor doctor = doctors.get(doctorPeer);
        WebSocket to = peers.get(patient);
        if (doctor == null || to == null || !to.isOpen()) return false;
        doctor.patient = patient;
        JsonObject sdp = new JsonObject();
        sdp.addProperty("type", "offer");
        sdp.addProperty("sdp", DoctorSdp.offer(doctor.video));
        JsonObject metadata = new JsonObject();
        metadata.addProperty("callType", callType);
        JsonObject payload = new JsonObject();
        payload.addProperty("type", "media");
        payload.addProperty("connectionId", "mc_" + Math.abs(doctorPeer.hashCode()));
        payload.addProperty("browser", "Chrome");
        payload.add("sdp", sdp);
        payload.add("metadata", metadata);
        sendTo(patient, envelope("OFFER", doctorPeer, patient, payload));
        return true;
    }

    private void sendTo(String peerId, JsonObject msg) {
        WebSocket to = peers.get(peerId);
        if (to != null && to.isOpen()) to.send(msg.toString());
    }

    private static JsonObject envelope(String type, String src, String dst, JsonObject payload) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("src", src);
        o.addProperty("dst", dst);
        o.add("payload", payload);
        return o;
    }

    private static JsonObject expire(String unreachable, String dst) {
        JsonObject payload = new JsonObject();
        payload.addProperty("msg", "Could not connect to peer " + unreachable);
        return envelope("EXPIRE", unreachable, dst, payload);
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String queryValue(String resource, String name) {
        try {
            String q = new URI(resource).getRawQuery();
            if (q == null) return null;
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8);
                }
            }
        } catch (Exception ignored) {
            // not a valid resource: no id
        }
        return null;
    }

    /** The doctor's answer to a patient's offer, section by section. */
    static final class DoctorSdp {
        private DoctorSdp() {
        }

        /** The doctor's offer when the doctor calls back: audio, plus video for a video call. */
        static String offer(boolean video) {
            return answer("m=audio 9 UDP/TLS/RTP/SAVPF 111\n" + (video ? "m=video 9 UDP/TLS/RTP/SAVPF 96\n" : ""), video)
                    .replace("a=setup:active", "a=setup:actpass");
        }

        static String answer(String offer, boolean video) {
            StringBuilder out = new StringBuilder();
            out.append("v=0\r\n");
            out.append("o=- 4611731400430051336 2 IN IP4 127.0.0.1\r\n");
            out.append("s=-\r\n");
            out.append("t=0 0\r\n");
            out.append("a=msid-semantic: WMS doctor\r\n");
            int mid = 0;
            for (String line : offer.split("\\r?\\n")) {
                if (!line.startsWith("m=")) continue;
                String kind = line.substring(2, Math.max(2, line.indexOf(' ')));
                boolean sends = "audio".equals(kind) || ("video".equals(kind) && video);
                String[] m = line.split(" ");
                String payload = m.length > 3 ? m[3] : ("audio".equals(kind) ? "111" : "96");
                out.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(payload).append("\r\n");
                out.append("c=IN IP4 0.0.0.0\r\n");
                out.append("a=ice-ufrag:dOcT\r\n");
                out.append("a=ice-pwd:doctorStandInIcePassword\r\n");
                out.append("a=setup:active\r\n");
                out.append("a=mid:").append(mid++).append("\r\n");
                out.append(sends ? "a=sendrecv\r\n" : "a=inactive\r\n");
                if (sends) out.append("a=msid:doctor doctor-").append(kind).append("\r\n");
                out.append("a=rtcp-mux\r\n");
                out.append("audio".equals(kind) ? "a=rtpmap:" + payload + " opus/48000/2\r\n" : "a=rtpmap:" + payload + " VP8/90000\r\n");
            }
            return out.toString();
        }
    }
}
