// Stand-in for the app's server (stubs/server): video and voice calls with the doctor (Zoom meetings of video consultations, WebRTC calls).
package standin.server.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import standin.server.Area;
import standin.server.Call;
import standin.server.Json;
import standin.server.Reply;
import standin.server.Router;
import standin.server.State;
import standin.server.Texts;

/**
 * Messaging calls, one row each in "messagingCalls" ("id" = messagingCallID): a Zoom meeting of a
 * video consultation ({@link #meetingFor}) or a WebRTC call a doctor places ({@link #ring}), with
 * the patient and the doctor, a status (RINGING, REGISTERED, CONNECTED, ENDED, CANCELLED) and the
 * tracing the app sends. WebRTC calls are signalled through {@link PeerSignalServer}, which plays
 * the doctor. Settings "callServer" (seed-calls.json): TURN servers, meeting length.
 */
public final class CallArea implements Area {

    static final String ZOOM = "ZOOM";
    static final String WEBRTC = "WEBRTC";

    @Override
    public void register(Router r, State state) {
        state.seed("/server/seed-calls.json");

        r.get("messaging-call/alive", CallArea::alive);
        r.post("messaging-call/alive", CallArea::alive);
        r.get("messaging-call/{messageCallID}", c -> Json.data(meetingJson(c.state, ownCall(c, c.pathLong("messageCallID")))));
        r.post("messaging-call/{messageCallID}/cancel", c -> finish(c, ownCall(c, c.pathLong("messageCallID")), "CANCELLED", "REJECTED"));
        r.post("messaging-call/{id}/tracing", CallArea::tracing);
        r.post("appointments/{appointmentID}/end", CallArea::endAppointment);
        r.post("jio/addMessagingCallTracing", CallArea::speedTracing);

        r.post("jio/messagingGetCallInfo", c -> callInfo(c.state, webrtcCall(c)));
        r.post("jio/messagingGetCallerInfo", CallArea::callerInfo);
        r.post("jio/messagingCallRequest", CallArea::request);
        r.post("jio/messagingCallRegistered", c -> step(c, "REGISTERED"));
        r.post("jio/messagingCallConnected", c -> step(c, "CONNECTED"));
        r.post("jio/messagingHeartBeat", CallArea::heartBeat);
        r.post("jio/messagingCallEnded", c -> finish(c, webrtcCall(c), "ENDED", c.param("reason", "HANGUP")));
        r.post("jio/messagingCallCancelled", c -> finish(c, webrtcCall(c), "CANCELLED", "CANCELLED"));
        r.post("jio/addMessagingCallReview", CallArea::review);
    }

    // ---- calls made elsewhere (the appointments area, tests) -----------------------------------

    /**
     * The Zoom meeting of a video consultation (a TELEMED row of "appointments"), made on first use:
     * the MeetingCallResponse JSON an appointment carries as "messagingCall".
     */
    public static JsonObject meetingFor(State state, JsonObject appointment) {
        long apptID = Json.num(appointment, "id");
        JsonObject row = state.table("messagingCalls")
                .first(m -> ZOOM.equals(Json.str(m, "kind")) && Json.num(m, "apptID") == apptID).orElse(null);
        if (row == null) {
            JsonObject settings = state.settings("callServer");
            long start = Json.num(appointment, "startMillis");
            row = newCall(ZOOM, "VIDEO", Json.num(appointment, "ecpID"), Json.num(appointment, "patientID"), apptID);
            row.addProperty("startTimestamp", start > 0 ? start : System.currentTimeMillis());
            state.table("messagingCalls").insert(row);
            // The meeting details are built locally: the number is the "firstMeetingNumber"
            // setting plus the row's id, and the uuid and password are cut from state tokens.
            // Unlike a server that books the meeting with Zoom, this stub sends no request to
            // Zoom, so no such meeting exists on Zoom's service.
            JsonObject zoom = new JsonObject();
            long meetingNo = Json.num(settings, "firstMeetingNumber") + Json.num(row, "id");
            zoom.addProperty("id", meetingNo);
            zoom.addProperty("uuid", state.newToken().substring(0, 24));
            zoom.addProperty("password", state.newToken().substring(0, 6));
            zoom.addProperty("topic", "Video consultation " + apptID);
            zoom.addProperty("duration", Json.num(settings, "meetingMinutes"));
            zoom.addProperty("startTimestamp", Json.num(row, "startTimestamp"));
            zoom.addProperty("createdAtTimestamp", Json.num(row, "createdAtTimestamp"));
            zoom.addProperty("timezone", Json.str(appointment, "timeZoneName"));
            zoom.addProperty("joinUrl", "https://zoom.us/j/" + meetingNo);
            zoom.addProperty("cloudRecord", Json.bool(settings, "cloudRecord"));
            row.add("zoomMeetingInfo", zoom);
        }
        return meetingJson(state, row);
    }

    /**
     * A doctor (a "providers" row) calls the patient over WebRTC; type is VIDEO or VOICE, apptID 0
     * for a call outside an appointment. The doctor waits on the signalling server. Returns the row;
     * a test sets its "doctorAway" true to have the doctor leave the patient's offer unanswered.
     */
    public static JsonObject ring(State state, long doctorID, long patientID, String type, long apptID) {
        JsonObject row = newCall(WEBRTC, "VOICE".equals(type) ? "VOICE" : "VIDEO", doctorID, patientID, apptID);
        state.table("messagingCalls").insert(row);
        openSignalling(state, row, "doctor");
        return row;
    }

    /**
     * The doctor accepts a call the patient placed (jio/messagingCallRequest) once the patient waits
     * on the signalling server (REGISTERED): the doctor's peer calls the patient's. False otherwise.
     */
    public static boolean pickUp(State state, JsonObject row) {
        synchronized (state) {
            if (!"REGISTERED".equals(Json.str(row, "status")) || Json.num(row, "createdBy") != Json.num(row, "patientID")) return false;
        }
        return PeerSignalServer.shared().callPatient(Json.str(row, "doctorPeer"), Json.str(row, "fromGUID"), Json.str(row, "type"));
    }

    // ---- Zoom meetings and call state ---------------------------------------------------------

    /** The user's call that still runs (ringing, connecting or connected), newest first; data null when none. */
    static Object alive(Call c) {
        long uid = Json.num(c.user(), "id");
        long now = System.currentTimeMillis();
        Optional<JsonObject> row = c.state.table("messagingCalls").where(m -> isParty(m, uid) && isAlive(m, now)).stream()
                .max(Comparator.comparingLong(m -> Json.num(m, "createdAtTimestamp")));
        JsonObject o = Json.ok();
        o.add("data", row.isPresent() ? meetingJson(c.state, row.get()) : JsonNull.INSTANCE);
        return o;
    }

    static Object tracing(Call c) {
        JsonObject row = ownCall(c, c.pathLong("id"));
        JsonObject entry = c.body().deepCopy();
        entry.addProperty("userID", Json.num(c.user(), "id"));
        entry.addProperty("receivedAt", System.currentTimeMillis());
        tracingOf(row).add(entry);
        return Json.ok();
    }

    /** jio/addMessagingCallTracing: the network and the speeds the app measured during a call. */
    static Object speedTracing(Call c) {
        JsonObject row = ownCall(c, Long.parseLong(c.require("messagingCallID").trim()));
        JsonObject entry = new JsonObject();
        entry.addProperty("userID", Json.num(c.user(), "id"));
        entry.addProperty("networkType", c.require("networkType"));
        entry.addProperty("sendSpeedKbps", c.intParam("sendSpeedKbps"));
        entry.addProperty("receiveSpeedKbps", c.intParam("receiveSpeedKbps"));
        entry.addProperty("receivedAt", System.currentTimeMillis());
        tracingOf(row).add(entry);
        return Json.ok();
    }

    /** The patient ends the appointment's call; the appointment remembers when. */
    static Object endAppointment(Call c) {
        JsonObject user = c.user();
        long apptID = c.pathLong("appointmentID");
        JsonObject appt = c.state.table("appointments").byId(apptID);
        if (appt == null) throw Reply.fail(Json.ERR_NOT_FOUND, Texts.get("call_not_found", c.lang()));
        long uid = Json.num(user, "id");
        if (Json.num(appt, "userID") != uid && Json.num(appt, "patientID") != uid) {
            throw Reply.fail(Json.ERR_FORBIDDEN, Texts.get("permission_denied", c.lang()));
        }
        String callID = c.param("messagingCallID");
        List<JsonObject> calls = c.state.table("messagingCalls").where(m -> Json.num(m, "apptID") == apptID
                && (callID == null || callID.isEmpty() || String.valueOf(Json.num(m, "id")).equals(callID.trim())));
        for (JsonObject m : calls) end(c.state, m, "ENDED", c.param("reason", "HANGUP"), uid);
        appt.addProperty("callEndedAt", System.currentTimeMillis());
        return Json.ok();
    }

    // ---- WebRTC calls -------------------------------------------------------------------------

    /**
     * JioMessagingCallInfo: the call, where to signal (the patient is toGUID, the doctor fromGUID
     * for a call the doctor placed) and the TURN servers.
     */
    static JsonObject callInfo(State state, JsonObject row) {
        JsonObject settings = state.settings("callServer");
        JsonObject o = Json.ok();
        o.addProperty("messagingCallID", Json.num(row, "id"));
        o.addProperty("appointmentID", Json.num(row, "apptID"));
        o.addProperty("type", Json.str(row, "type"));
        o.addProperty("signalServerURL", Json.str(row, "signalServerURL"));
        o.add("turnServerURL", settings.has("turnServerURL") ? settings.get("turnServerURL").deepCopy() : new JsonArray());
        o.addProperty("turnUser", Json.str(settings, "turnUser"));
        o.addProperty("trnPwd", Json.str(settings, "turnPassword"));
        o.addProperty("toGUID", Json.str(row, "toGUID"));
        o.addProperty("fromGUID", Json.str(row, "fromGUID"));
        return o;
    }

    /** JioCallerInfo: who placed the call. */
    static Object callerInfo(Call c) {
        JsonObject row = webrtcCall(c);
        JsonObject caller = person(c.state, Json.num(row, "createdBy"));
        JsonObject o = Json.ok();
        o.addProperty("userID", Json.num(row, "createdBy"));
        o.addProperty("fullName", Json.str(caller, "fullName"));
        o.addProperty("imageURL", caller.has("avatar") && caller.get("avatar").isJsonObject()
                ? Json.str(caller.getAsJsonObject("avatar"), "fileURL") : null);
        return o;
    }

    /** The patient calls a doctor: the doctor picks up on the signalling server. */
    static Object request(Call c) {
        JsonObject user = c.user();
        long uid = Json.num(user, "id");
        Long from = c.longParam("fromUserID");
        if (from != null && from != uid) throw Reply.fail(Json.ERR_FORBIDDEN, Texts.get("permission_denied", c.lang()));
        long doctorID = c.longParam("toUserID") == null ? 0 : c.longParam("toUserID");
        if (c.state.table("providers").byId(doctorID) == null) {
            throw Reply.fail(Json.ERR_NOT_FOUND, Texts.get("call_not_found", c.lang()));
        }
        Long apptID = c.longParam("appointmentID");
        String type = "VOICE".equals(c.param("callType")) ? "VOICE" : "VIDEO";
        JsonObject row = newCall(WEBRTC, type, doctorID, uid, apptID == null ? 0 : apptID);
        row.addProperty("createdBy", uid);
        c.state.table("messagingCalls").insert(row);
        openSignalling(c.state, row, "patient");
        return callInfo(c.state, row);
    }

    static Object step(Call c, String status) {
        JsonObject row = webrtcCall(c);
        if (isEnded(row)) throw Reply.fail(Json.ERR_FORBIDDEN, Texts.get("call_ended", c.lang()));
        row.addProperty("status", status);
        row.addProperty(status.toLowerCase() + "At", System.currentTimeMillis());
        return Json.ok();
    }

    static Object heartBeat(Call c) {
        JsonObject row = webrtcCall(c);
        if (isEnded(row)) throw Reply.fail(Json.ERR_FORBIDDEN, Texts.get("call_ended", c.lang()));
        row.addProperty("lastHeartBeat", System.currentTimeMillis());
        return Json.ok();
    }

    static Object finish(Call c, JsonObject row, String status, String reason) {
        end(c.state, row, status, reason, Json.num(c.user(), "id"));
        return Json.ok();
    }

    /** The patient rates a call that has ended, 1 to 5 stars and a comment; a new rating replaces the last. */
    static Object review(Call c) {
        JsonObject row = ownCall(c, Long.parseLong(c.require("messagingCallID").trim()));
        if (!isEnded(row)) throw Reply.fail(Json.ERR_FORBIDDEN, Texts.get("call_running", c.lang()));
        Integer rating = c.intParam("rating");
        if (rating == null || rating < 1 || rating > 5) throw Reply.fail(Json.ERR_MISSING, Texts.get("call_rating_invalid", c.lang()));
        JsonObject review = new JsonObject();
        review.addProperty("userID", Json.num(c.user(), "id"));
        review.addProperty("rating", rating);
        review.addProperty("comment", c.param("comment", ""));
        review.addProperty("createdAt", System.currentTimeMillis());
        row.add("review", review);
        return Json.ok();
    }

    // ---- rows ---------------------------------------------------------------------------------

    private static JsonObject newCall(String kind, String type, long doctorID, long patientID, long apptID) {
        long now = System.currentTimeMillis();
        JsonObject row = new JsonObject();
        row.addProperty("kind", kind);
        row.addProperty("type", type);
        row.addProperty("apptID", apptID);
        row.addProperty("doctorID", doctorID);
        row.addProperty("patientID", patientID);
        row.addProperty("createdBy", doctorID);
        row.addProperty("createdAtTimestamp", now);
        row.addProperty("status", "RINGING");
        row.add("tracing", new JsonArray());
        return row;
    }

    /** Puts the call's peers on the signalling server; the doctor is played there. */
    private static void openSignalling(State state, JsonObject row, String caller) {
        PeerSignalServer signal = PeerSignalServer.shared();
        long id = Json.num(row, "id");
        String doctorPeer = "doctor-" + id + "-" + state.newToken().substring(0, 8);
        String patientPeer = "patient-" + id + "-" + state.newToken().substring(0, 8);
        boolean doctorCalls = "doctor".equals(caller);
        row.addProperty("fromGUID", doctorCalls ? doctorPeer : patientPeer);
        row.addProperty("toGUID", doctorCalls ? patientPeer : doctorPeer);
        row.addProperty("doctorPeer", doctorPeer);
        row.addProperty("signalServerURL", signal.url());
        PeerSignalServer.Doctor doctor = new PeerSignalServer.Doctor(doctorPeer, "VIDEO".equals(Json.str(row, "type")),
                patient -> end(state, row, "ENDED", "RINGING".equals(Json.str(row, "status")) ? "NO_ANSWER" : "HANGUP", Json.num(row, "patientID")));
        doctor.answers = () -> !Json.bool(row, "doctorAway");
        doctor.onAnswered = patient -> {
            synchronized (state) {
                if (!isEnded(row)) row.addProperty("status", "CONNECTED");
            }
        };
        signal.addDoctor(doctor);
    }

    private static void end(State state, JsonObject row, String status, String reason, long byUser) {
        synchronized (state) {
            if (isEnded(row)) return;
            row.addProperty("status", status);
            row.addProperty("endReason", reason);
            row.addProperty("endedBy", byUser);
            row.addProperty("endedAt", System.currentTimeMillis());
        }
        String doctorPeer = Json.str(row, "doctorPeer");
        if (doctorPeer != null) PeerSignalServer.shared().removeDoctor(doctorPeer);
    }

    private static boolean isEnded(JsonObject row) {
        String s = Json.str(row, "status");
        return "ENDED".equals(s) || "CANCELLED".equals(s);
    }

    /** A WebRTC call rings for two minutes; a meeting runs until its end time. */
    private static boolean isAlive(JsonObject m, long now) {
        if (isEnded(m)) return false;
        if (ZOOM.equals(Json.str(m, "kind"))) {
            JsonObject zoom = m.getAsJsonObject("zoomMeetingInfo");
            long start = Json.num(zoom, "startTimestamp");
            return now >= start - 5 * 60_000L && now <= start + Json.num(zoom, "duration") * 60_000L;
        }
        String s = Json.str(m, "status");
        return !"RINGING".equals(s) || now - Json.num(m, "createdAtTimestamp") < 120_000L;
    }

    private static boolean isParty(JsonObject m, long uid) {
        return Json.num(m, "patientID") == uid || Json.num(m, "doctorID") == uid;
    }

    /** The call of the path or parameter, which must exist and be the signed-in user's. */
    private static JsonObject ownCall(Call c, long id) {
        JsonObject row = c.state.table("messagingCalls").byId(id);
        if (row == null) throw Reply.fail(Json.ERR_NOT_FOUND, Texts.get("call_not_found", c.lang()));
        if (!isParty(row, Json.num(c.user(), "id"))) throw Reply.fail(Json.ERR_FORBIDDEN, Texts.get("permission_denied", c.lang()));
        return row;
    }

    private static JsonObject webrtcCall(Call c) {
        JsonObject row = ownCall(c, Long.parseLong(c.require("messagingCallID").trim()));
        if (!WEBRTC.equals(Json.str(row, "kind"))) throw Reply.fail(Json.ERR_NOT_FOUND, Texts.get("call_not_found", c.lang()));
        return row;
    }

    private static JsonArray tracingOf(JsonObject row) {
        if (!row.has("tracing") || !row.get("tracing").isJsonArray()) row.add("tracing", new JsonArray());
        return row.getAsJsonArray("tracing");
    }

    /** MeetingCallResponse: the call, its meeting and its two people. */
    static JsonObject meetingJson(State state, JsonObject row) {
        long id = Json.num(row, "id");
        JsonObject o = new JsonObject();
        o.addProperty("messagingCallID", id);
        o.addProperty("createdAtTimestamp", Json.num(row, "createdAtTimestamp"));
        o.addProperty("createdBy", Json.num(row, "createdBy"));
        long apptID = Json.num(row, "apptID");
        if (apptID > 0) o.addProperty("apptID", apptID); else o.add("apptID", JsonNull.INSTANCE);
        JsonElement zoom = row.get("zoomMeetingInfo");
        o.add("zoomMeetingInfo", zoom == null ? JsonNull.INSTANCE : zoom.deepCopy());
        JsonArray users = new JsonArray();
        int n = 1;
        for (long uid : new long[]{Json.num(row, "patientID"), Json.num(row, "doctorID")}) {
            JsonObject u = new JsonObject();
            u.addProperty("messagingCallID", id);
            u.addProperty("messagingCallUserID", id * 10 + n++);
            u.addProperty("createdAtTimestamp", Json.num(row, "createdAtTimestamp"));
            u.addProperty("createdBy", Json.num(row, "createdBy"));
            u.addProperty("userID", uid);
            u.add("userInfo", person(state, uid));
            users.add(u);
        }
        o.add("users", users);
        o.addProperty("startTimestamp", Json.num(row, "startTimestamp"));
        return o;
    }

    /** ParticipantInfo of a patient ("users") or a doctor ("providers"). */
    private static JsonObject person(State state, long uid) {
        JsonObject user = state.table("users").byId(uid);
        JsonObject doctor = user == null ? state.table("providers").byId(uid) : null;
        JsonObject src = user != null ? user : doctor;
        JsonObject p = new JsonObject();
        p.addProperty("userID", uid);
        if (src == null) return p;
        p.addProperty("firstName", Json.str(src, "firstName"));
        p.addProperty("lastName", Json.str(src, "lastName"));
        p.addProperty("gender", Json.str(src, "gender"));
        p.addProperty("dob", Json.str(src, "dob"));
        String full = Json.str(src, "fullName");
        p.addProperty("fullName", full != null ? full
                : ((Json.str(src, "firstName") == null ? "" : Json.str(src, "firstName")) + " "
                + (Json.str(src, "lastName") == null ? "" : Json.str(src, "lastName"))).trim());
        String image = Json.str(src, "imageURL");
        if (image != null) {
            JsonObject avatar = new JsonObject();
            avatar.addProperty("fileURL", image);
            p.add("avatar", avatar);
        }
        return p;
    }
}
