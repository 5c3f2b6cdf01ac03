// Stand-in for the app's server (stubs/server): care chat — the Chatwoot-style chat API under /chatwoot/api/v1 and the legacy jio conversation calls.
package standin.server.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

import standin.server.Area;
import standin.server.Call;
import standin.server.Json;
import standin.server.Reply;
import standin.server.Router;
import standin.server.State;

/**
 * Care chat between a patient and a care team. The environment answer points chatwoot.baseUrl at
 * /chatwoot, so the app's @Url calls land here. Rows:
 * <ul>
 * <li>chatContacts: the patient's chat identity {id = 10000 + userID, userID, pubsubToken};
 *     its id is what the app stores as chatUserId and compares with message senders.</li>
 * <li>chatConversations: {id, contactID, teamID, agentID, status, createdAt, lastActivityAt,
 *     doctorLastSeen, patientLastSeen, deletedMsgIds} (times in seconds).</li>
 * <li>chatMessages: {id, conversationID, fromContact, senderID, content, createdAt,
 *     attachments, contentAttributes, deleted}.</li>
 * <li>chatFiles: uploaded attachment bytes {id, name, contentType, size, base64}.</li>
 * <li>chatUploads: attachments reserved by the legacy jio/getAttachmentUploadURL {guid,
 *     conversationID, userID, file, thumb} (the bytes go to ProfileArea's files/{name}).</li>
 * </ul>
 * A team conversation is answered by the team's first agent (the bot greets first); a conversation
 * with a doctor (jio_user_id) by the agent linked to that provider. The first message the patient
 * sends in a conversation gets the bot's acknowledgement.
 */
public final class ChatArea implements Area {

    private static final String API = "chatwoot/api/v1/";
    private static final long CONTACT_ID_BASE = 10000;
    private static final int PAGE = 20;

    @Override
    public void register(Router r, State state) {
        state.seed("/server/seed-chat.json");
        try {
            // the environment answer's chatwoot.socketUrl (StartupArea) points at the chat socket
            JsonObject env = state.settings("environment");
            if (!env.has("chatwoot")) env.add("chatwoot", new JsonObject());
            env.getAsJsonObject("chatwoot").addProperty("socketUrl", ChatCable.shared().url());
        } catch (LinkageError noWebSocketLibrary) {
            // Java-WebSocket (or its slf4j) is not on the class path: no chat socket
        }
        r.get(API + "chat-services", c -> Json.data(c.state.table("chatServices").toArray(c.state.table("chatServices").all())));
        r.get(API + "jio-contacts", ChatArea::contact);
        r.get(API + "jio-contacts/pubsub-token", c -> Json.data(new com.google.gson.JsonPrimitive(Json.str(contactOf(c), "pubsubToken"))));
        r.get(API + "jio-contacts/unread-conversations", ChatArea::unreadConversations);
        r.get(API + "jio-patients/conversations", ChatArea::conversations);
        r.get(API + "jio-patients/{patientID}/conversations/jio-users/{doctorID}", ChatArea::doctorConversation);
        r.post(API + "conversations", ChatArea::createConversation);
        r.get(API + "conversations/{id}", c -> Json.data(conversationJson(c.state, ownConversation(c), lang(c))));
        r.get(API + "conversations/{id}/messages", ChatArea::messages);
        r.post(API + "conversations/{id}/messages", ChatArea::sendMessage);
        r.post(API + "conversations/{id}/attachments", ChatArea::sendAttachments);
        r.delete(API + "conversations/{id}/messages/{messageID}", ChatArea::deleteMessage);
        r.post(API + "conversations/{id}/toggle_typing_status", ChatArea::typing);
        r.post(API + "conversations/{id}/custom-attributes", ChatArea::customAttributes);
        r.get(API + "jio-contacts/files/jio-users/{doctorID}", ChatArea::documents);
        r.get("chatwoot/files/{fileID}/{name}", ChatArea::file);
        // the care provider's profile the chat opens (DoctorProfileV2Fragment)
        r.get("care-provider/profiles", c -> providerProfile(c, c.longParam("providerID")));
        r.get("care-provider/{providerID}/profile", c -> providerProfile(c, c.pathLong("providerID")));
        // legacy conversation calls (ConsumerApiService / ServiceAPI)
        r.post("jio/getConversationIDWithUserID", ChatArea::legacyConversationId);
        r.post("jio/createConversation", ChatArea::legacyCreateConversation);
        r.post("jio/getConversationInfo", ChatArea::legacyConversationInfo);
        r.post("jio/checkConversationStatus", ChatArea::legacyConversationStatus);
        r.post("jio/getConversationList", ChatArea::legacyConversationList);
        r.post("jio/getMessagesInConversation", ChatArea::legacyMessages);
        r.post("jio/updateConversationMessageRead", ChatArea::legacyMarkRead);
        r.post("jio/getAttachmentUploadURL", ChatArea::legacyUploadUrl);
    }

    // ---- contacts --------------------------------------------------------------------------

    /** The caller's chat contact, made on first use. */
    static JsonObject contactOf(Call c) {
        JsonObject user = c.user();
        long userID = Json.num(user, "id");
        State.Table contacts = c.state.table("chatContacts");
        return contacts.first(x -> Json.num(x, "userID") == userID).orElseGet(() -> {
            JsonObject contact = new JsonObject();
            contact.addProperty("id", CONTACT_ID_BASE + userID);
            contact.addProperty("userID", userID);
            contact.addProperty("pubsubToken", c.state.newToken());
            return contacts.insert(contact);
        });
    }

    /** DataResponse&lt;UserContact&gt; {id, pubsub_token}. */
    static Object contact(Call c) {
        JsonObject contact = contactOf(c);
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.num(contact, "id"));
        o.addProperty("pubsub_token", Json.str(contact, "pubsubToken"));
        return Json.data(o);
    }

    static Object unreadConversations(Call c) {
        JsonObject contact = contactOf(c);
        JsonArray ids = new JsonArray();
        for (JsonObject conv : conversationsOf(c.state, contact)) {
            if (unread(c.state, conv) > 0) ids.add(Json.num(conv, "id"));
        }
        return Json.data(ids);
    }

    // ---- conversations ---------------------------------------------------------------------

    static List<JsonObject> conversationsOf(State state, JsonObject contact) {
        long contactID = Json.num(contact, "id");
        List<JsonObject> list = state.table("chatConversations").where(x -> Json.num(x, "contactID") == contactID);
        list.sort(Comparator.comparingLong((JsonObject x) -> Json.num(x, "lastActivityAt")).reversed());
        return list;
    }

    /** DataResponse&lt;List&lt;Conversation&gt;&gt;: the patient's conversations, latest activity first. */
    static Object conversations(Call c) {
        JsonObject contact = contactOf(c);
        JsonArray a = new JsonArray();
        for (JsonObject conv : conversationsOf(c.state, contact)) a.add(conversationJson(c.state, conv, lang(c)));
        return Json.data(a);
    }

    /** The open conversation of the patient with that doctor (jio user id), or data null. */
    static Object doctorConversation(Call c) {
        JsonObject contact = contactOf(c);
        long doctorID = c.pathLong("doctorID");
        JsonObject agent = agentForDoctor(c.state, doctorID);
        if (agent == null) return Json.data(JsonNull.INSTANCE);
        long agentID = Json.num(agent, "id");
        for (JsonObject conv : conversationsOf(c.state, contact)) {
            if (Json.num(conv, "agentID") == agentID && "open".equals(Json.str(conv, "status"))) {
                return Json.data(conversationJson(c.state, conv, lang(c)));
            }
        }
        return Json.data(JsonNull.INSTANCE);
    }

    /**
     * POST conversations {jio_patient_id, team_id} or {jio_patient_id, jio_user_id}: a conversation
     * with the team (answered by its first agent) or with that doctor. The bot greets.
     */
    static Object createConversation(Call c) {
        return Json.data(conversationJson(c.state, newConversation(c, c.longParam("team_id"), c.longParam("jio_user_id")), lang(c)));
    }

    /** A new conversation of the caller with a team (teamID) or with a doctor (doctorID). */
    static JsonObject newConversation(Call c, Long teamID, Long doctorID) {
        JsonObject contact = contactOf(c);
        JsonObject agent;
        long team = 0;
        if (teamID != null) {
            team = teamID;
            final long t = teamID;
            agent = c.state.table("chatAgents").first(a -> !"bot".equals(Json.str(a, "role")) && hasTeam(a, t)).orElse(null);
        } else if (doctorID != null) {
            agent = agentForDoctor(c.state, doctorID);
            if (agent != null) team = firstTeam(agent);
        } else {
            throw Reply.fail(Json.ERR_MISSING, "team_id or jio_user_id is required");
        }
        if (agent == null) throw Reply.fail(Json.ERR_NOT_FOUND, text(c.state, "no_agent", lang(c)));
        long now = now();
        JsonObject conv = new JsonObject();
        conv.addProperty("contactID", Json.num(contact, "id"));
        conv.addProperty("teamID", team);
        conv.addProperty("agentID", Json.num(agent, "id"));
        conv.addProperty("status", "open");
        conv.addProperty("createdAt", now);
        conv.addProperty("lastActivityAt", now);
        conv.addProperty("doctorLastSeen", 0);
        conv.addProperty("patientLastSeen", now);
        conv.add("deletedMsgIds", new JsonArray());
        c.state.table("chatConversations").insert(conv);
        JsonObject user = c.user();
        String name = (nz(Json.str(user, "firstName")) + " " + nz(Json.str(user, "lastName"))).trim();
        botSays(c.state, conv, text(c.state, "welcome", lang(c)).replace(" {name}", name.isEmpty() ? "" : " " + name).replace("{agent}", nz(Json.str(agent, "name"))));
        return conv;
    }

    /** The caller's own conversation of the {id} path; another patient's answers "not found". */
    static JsonObject ownConversation(Call c) {
        JsonObject contact = contactOf(c);
        JsonObject conv = c.state.table("chatConversations").byId(c.pathLong("id"));
        if (conv == null || Json.num(conv, "contactID") != Json.num(contact, "id")) {
            throw Reply.fail(Json.ERR_NOT_FOUND, text(c.state, "not_found", lang(c)));
        }
        return conv;
    }

    static Object typing(Call c) {
        JsonObject conv = ownConversation(c);
        conv.addProperty("patientTyping", "on".equals(c.param("typing_status")));
        return Json.data(conversationJson(c.state, conv, lang(c)));
    }

    /** {patient_last_seen}: the patient has read everything up to then. */
    static Object customAttributes(Call c) {
        JsonObject conv = ownConversation(c);
        Long seen = c.longParam("patient_last_seen");
        if (seen != null) conv.addProperty("patientLastSeen", Math.max(Json.num(conv, "patientLastSeen"), seen));
        return Json.data(conversationJson(c.state, conv, lang(c)));
    }

    // ---- messages --------------------------------------------------------------------------

    /** A page of messages, oldest first: the latest ones, or those before / after a message id. */
    static Object messages(Call c) {
        JsonObject conv = ownConversation(c);
        long convID = Json.num(conv, "id");
        Long before = c.longParam("before");
        Long after = c.longParam("after");
        List<JsonObject> all = c.state.table("chatMessages").where(m -> Json.num(m, "conversationID") == convID);
        all.sort(Comparator.comparingLong(m -> Json.num(m, "id")));
        List<JsonObject> page;
        if (after != null) {
            page = all.stream().filter(m -> Json.num(m, "id") > after).limit(PAGE).collect(Collectors.toList());
        } else {
            List<JsonObject> older = before == null ? all
                    : all.stream().filter(m -> Json.num(m, "id") < before).collect(Collectors.toList());
            page = older.subList(Math.max(0, older.size() - PAGE), older.size());
        }
        JsonArray a = new JsonArray();
        for (JsonObject m : page) a.add(messageJson(c.state, m));
        return Json.data(a);
    }

    /** {content, message_type, content_attributes?, external_created_at}: a text from the patient. */
    static Object sendMessage(Call c) {
        JsonObject conv = ownConversation(c);
        JsonObject m = newPatientMessage(c, conv);
        m.addProperty("content", nz(c.param("content")));
        JsonElement attrs = c.body().get("content_attributes");
        JsonObject contentAttributes = attrs != null && attrs.isJsonObject() ? attrs.getAsJsonObject().deepCopy() : new JsonObject();
        String external = c.param("external_created_at");
        if (external != null && !external.isEmpty() && !"null".equals(external)) contentAttributes.addProperty("external_created_at", external);
        m.add("contentAttributes", contentAttributes);
        return Json.data(messageJson(c.state, afterPatientMessage(c, conv, m)));
    }

    /**
     * Multipart {message_type, external_created_at?, attachments[]...}: a photo, or a video with its
     * thumbnail. The files are kept; the answer's attachments point at them.
     */
    static Object sendAttachments(Call c) {
        JsonObject conv = ownConversation(c);
        List<Part> parts = Part.parse(c.header("Content-Type"), c.rawBody());
        JsonObject m = newPatientMessage(c, conv);
        m.addProperty("content", "");
        JsonObject contentAttributes = new JsonObject();
        JsonArray attachments = new JsonArray();
        for (Part p : parts) {
            if ("external_created_at".equals(p.name)) {
                String external = p.text().trim();
                if (!external.isEmpty() && !"null".equals(external)) contentAttributes.addProperty("external_created_at", external);
            } else if (p.filename != null) {
                JsonObject file = new JsonObject();
                file.addProperty("name", p.filename);
                file.addProperty("contentType", mediaType(p.contentType, p.filename));
                file.addProperty("size", p.data.length);
                file.addProperty("base64", Base64.getEncoder().encodeToString(p.data));
                c.state.table("chatFiles").insert(file);
                JsonObject att = new JsonObject();
                att.addProperty("fileID", Json.num(file, "id"));
                att.addProperty("fileType", Json.str(file, "contentType").startsWith("video") ? "video" : "image");
                attachments.add(att);
            }
        }
        if (attachments.size() == 0) throw Reply.fail(Json.ERR_MISSING, "attachments[] is required");
        m.add("attachments", attachments);
        m.add("contentAttributes", contentAttributes);
        return Json.data(messageJson(c.state, afterPatientMessage(c, conv, m)));
    }

    /** Deleting one of the patient's own messages: it stays in the thread, marked deleted. */
    static Object deleteMessage(Call c) {
        JsonObject conv = ownConversation(c);
        long messageID = c.pathLong("messageID");
        JsonObject m = c.state.table("chatMessages").byId(messageID);
        if (m == null || Json.num(m, "conversationID") != Json.num(conv, "id") || !Json.bool(m, "fromContact")) {
            throw Reply.fail(Json.ERR_NOT_FOUND, text(c.state, "message_not_found", lang(c)));
        }
        m.addProperty("deleted", true);
        // Chatwoot's own message delete replaces the content with a translated "message deleted"
        // notice and destroys the attachments. This stub sets the content to "" and only empties
        // the message's attachments list: the chatFiles rows stay, and their file URLs keep
        // answering.
        m.addProperty("content", "");
        m.add("attachments", new JsonArray());
        JsonObject attrs = m.has("contentAttributes") ? m.getAsJsonObject("contentAttributes") : new JsonObject();
        attrs.addProperty("deleted", true);
        m.add("contentAttributes", attrs);
        conv.getAsJsonArray("deletedMsgIds").add(messageID);
        return Json.data(messageJson(c.state, m));
    }

    /** The media (photos, videos) or links shared in the patient's chats with that doctor, newest first. */
    static Object documents(Call c) {
        JsonObject contact = contactOf(c);
        JsonObject agent = agentForDoctor(c.state, c.pathLong("doctorID"));
        String fileType = c.param("file_type", "MEDIA").toUpperCase(Locale.ROOT);
        int limit = c.intParam("limit") == null ? 30 : c.intParam("limit");
        Long lastID = c.longParam("last_id");
        JsonArray items = new JsonArray();
        if (agent != null) {
            long agentID = Json.num(agent, "id");
            List<Long> convIDs = conversationsOf(c.state, contact).stream()
                    .filter(x -> Json.num(x, "agentID") == agentID).map(x -> Json.num(x, "id")).collect(Collectors.toList());
            List<JsonObject> messages = c.state.table("chatMessages").where(m -> convIDs.contains(Json.num(m, "conversationID"))
                    && !Json.bool(m, "deleted") && (lastID == null || Json.num(m, "id") < lastID));
            messages.sort(Comparator.comparingLong((JsonObject m) -> Json.num(m, "id")).reversed());
            for (JsonObject m : messages) {
                if (items.size() >= limit) break;
                JsonArray atts;
                if ("LINK".equals(fileType)) {
                    String link = firstLink(nz(Json.str(m, "content")));
                    if (link == null) continue;
                    atts = new JsonArray();
                    JsonObject a = new JsonObject();
                    a.addProperty("id", Json.num(m, "id"));
                    a.addProperty("message_id", Json.num(m, "id"));
                    a.addProperty("data_url", link);
                    a.addProperty("account_id", 1);
                    atts.add(a);
                } else {
                    atts = messageJson(c.state, m).getAsJsonArray("attachments");
                    if (atts == null) continue;
                }
                JsonObject doc = new JsonObject();
                doc.addProperty("id", Json.num(m, "id"));
                doc.addProperty("file_type", fileType);
                JsonObject ca = new JsonObject();
                ca.add("attachments", atts);
                doc.add("custom_attributes", ca);
                items.add(doc);
            }
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return Json.data(o);
    }

    /** What is known of a kept file (the router answers JSON only). */
    static Object file(Call c) {
        JsonObject f = c.state.table("chatFiles").byId(c.pathLong("fileID"));
        if (f == null) throw Reply.status(404, "No such file");
        return Json.data(Json.without(f, "base64"));
    }

    private static JsonObject newPatientMessage(Call c, JsonObject conv) {
        JsonObject m = new JsonObject();
        m.addProperty("conversationID", Json.num(conv, "id"));
        m.addProperty("fromContact", true);
        m.addProperty("senderID", Json.num(conv, "contactID"));
        m.addProperty("createdAt", now());
        m.addProperty("deleted", false);
        m.add("attachments", new JsonArray());
        return m;
    }

    /** Stores the patient's message; the first one of a conversation gets the bot's acknowledgement. */
    private static JsonObject afterPatientMessage(Call c, JsonObject conv, JsonObject m) {
        long convID = Json.num(conv, "id");
        boolean first = c.state.table("chatMessages").where(x -> Json.num(x, "conversationID") == convID && Json.bool(x, "fromContact")).isEmpty();
        c.state.table("chatMessages").insert(m);
        conv.addProperty("lastActivityAt", Json.num(m, "createdAt"));
        conv.addProperty("patientLastSeen", Json.num(m, "createdAt"));
        push(c.state, conv, "message.created", messageJson(c.state, m));
        if (first) {
            JsonObject agent = c.state.table("chatAgents").byId(Json.num(conv, "agentID"));
            botSays(c.state, conv, text(c.state, "received", lang(c)).replace("{agent}", agent == null ? "" : nz(Json.str(agent, "name"))));
            // the bot has read the patient's message
            conv.addProperty("doctorLastSeen", Json.num(m, "createdAt"));
        }
        return m;
    }

    private static void botSays(State state, JsonObject conv, String text) {
        JsonObject bot = state.table("chatAgents").first(a -> "bot".equals(Json.str(a, "role"))).orElse(null);
        if (bot == null) return;
        JsonObject m = providerMessage(state, conv, Json.num(bot, "id"), text);
        push(state, conv, "message.created", messageJson(state, m));
    }

    /** A text from the care provider's side of [conv], stored as its latest activity (not yet pushed). */
    private static JsonObject providerMessage(State state, JsonObject conv, long senderID, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("conversationID", Json.num(conv, "id"));
        m.addProperty("fromContact", false);
        m.addProperty("senderID", senderID);
        m.addProperty("content", text);
        m.addProperty("createdAt", now());
        m.addProperty("deleted", false);
        m.add("attachments", new JsonArray());
        m.add("contentAttributes", new JsonObject());
        state.table("chatMessages").insert(m);
        conv.addProperty("lastActivityAt", Json.num(m, "createdAt"));
        return m;
    }

    /**
     * The conversation's care provider (its agent) reads the patient's messages and answers: typing
     * on, the message, typing off, each pushed over the chat socket. Returns the stored message.
     */
    public static JsonObject agentSays(State state, long conversationID, String text) {
        JsonObject conv = state.table("chatConversations").byId(conversationID);
        if (conv == null) throw new IllegalArgumentException("no conversation " + conversationID);
        JsonObject agent = state.table("chatAgents").byId(Json.num(conv, "agentID"));
        JsonObject performer = agent == null ? new JsonObject() : agentJson(agent);
        pushTyping(state, conv, "conversation.typing_on", performer);
        JsonObject m = providerMessage(state, conv, Json.num(conv, "agentID"), text);
        conv.addProperty("doctorLastSeen", Json.num(m, "createdAt"));
        push(state, conv, "message.created", messageJson(state, m));
        pushTyping(state, conv, "conversation.typing_off", performer);
        push(state, conv, "conversation.updated", conversationJson(state, conv, "en"));
        return m;
    }

    /**
     * Tests: an earlier conversation of that user with that doctor (jio user id), ended `hoursAgo`
     * by the doctor's message `text`, read by the patient. Returns the conversation row.
     */
    public static JsonObject pastConversation(State state, long userID, long doctorID, int hoursAgo, String text) {
        JsonObject agent = agentForDoctor(state, doctorID);
        if (agent == null) throw new IllegalArgumentException("no agent for doctor " + doctorID);
        JsonObject contact = state.table("chatContacts").first(x -> Json.num(x, "userID") == userID).orElseGet(() -> {
            JsonObject x = new JsonObject();
            x.addProperty("id", CONTACT_ID_BASE + userID);
            x.addProperty("userID", userID);
            x.addProperty("pubsubToken", state.newToken());
            return state.table("chatContacts").insert(x);
        });
        long at = now() - hoursAgo * 3600L;
        JsonObject conv = new JsonObject();
        conv.addProperty("contactID", Json.num(contact, "id"));
        conv.addProperty("teamID", firstTeam(agent));
        conv.addProperty("agentID", Json.num(agent, "id"));
        conv.addProperty("status", "open");
        conv.addProperty("createdAt", at);
        conv.addProperty("lastActivityAt", at);
        conv.addProperty("doctorLastSeen", at);
        conv.addProperty("patientLastSeen", at);
        conv.add("deletedMsgIds", new JsonArray());
        state.table("chatConversations").insert(conv);
        JsonObject m = new JsonObject();
        m.addProperty("conversationID", Json.num(conv, "id"));
        m.addProperty("fromContact", false);
        m.addProperty("senderID", Json.num(agent, "id"));
        m.addProperty("content", text);
        m.addProperty("createdAt", at);
        m.addProperty("deleted", false);
        m.add("attachments", new JsonArray());
        m.add("contentAttributes", new JsonObject());
        state.table("chatMessages").insert(m);
        return conv;
    }

    /** Pushes an event to the conversation's patient over the chat socket (when it is up). */
    static void push(State state, JsonObject conv, String event, JsonElement data) {
        JsonObject contact = state.table("chatContacts").byId(Json.num(conv, "contactID"));
        if (contact == null) return;
        try {
            ChatCable.shared().push(Json.str(contact, "pubsubToken"), event, data);
        } catch (LinkageError noWebSocketLibrary) {
            // no chat socket: the app sees the change on its next load
        }
    }

    /** typing_on / typing_off: {conversation, performer}. */
    private static void pushTyping(State state, JsonObject conv, String event, JsonObject performer) {
        JsonObject data = new JsonObject();
        data.add("conversation", conversationJson(state, conv, "en"));
        data.add("performer", performer);
        push(state, conv, event, data);
    }

    // ---- JSON the app reads ----------------------------------------------------------------

    /** Conversation: {id, status, timestamp, unread_count, meta{sender, assignee, team}, messages[last], custom_attributes}. */
    static JsonObject conversationJson(State state, JsonObject conv, String lang) {
        long convID = Json.num(conv, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", convID);
        o.addProperty("account_id", 1);
        o.addProperty("status", Json.str(conv, "status"));
        o.addProperty("timestamp", Json.num(conv, "lastActivityAt"));
        o.addProperty("unread_count", unread(state, conv));
        o.addProperty("display_id", convID);
        JsonObject contact = state.table("chatContacts").byId(Json.num(conv, "contactID"));
        JsonObject agent = state.table("chatAgents").byId(Json.num(conv, "agentID"));
        JsonObject team = state.table("chatTeams").byId(Json.num(conv, "teamID"));
        JsonObject meta = new JsonObject();
        meta.add("sender", contactJson(state, contact));
        meta.add("assignee", agent == null ? JsonNull.INSTANCE : agentJson(agent));
        if (team != null) {
            JsonObject t = new JsonObject();
            t.addProperty("id", Json.num(team, "id"));
            t.addProperty("name", Json.str(team, "name"));
            meta.add("team", t);
        }
        o.add("meta", meta);
        List<JsonObject> messages = state.table("chatMessages").where(m -> Json.num(m, "conversationID") == convID);
        messages.sort(Comparator.comparingLong(m -> Json.num(m, "id")));
        JsonArray last = new JsonArray();
        if (!messages.isEmpty()) {
            JsonObject lastMessage = messageJson(state, messages.get(messages.size() - 1));
            last.add(lastMessage);
            o.add("last_non_activity_message", lastMessage);
        }
        o.add("messages", last);
        JsonObject ca = new JsonObject();
        ca.addProperty("gender", agent == null ? "" : nz(Json.str(agent, "gender")));
        if (agent != null && agent.has("jioUserID") && !agent.get("jioUserID").isJsonNull()) ca.addProperty("identifier", Json.num(agent, "jioUserID"));
        ca.addProperty("doctor_last_seen", Json.num(conv, "doctorLastSeen"));
        ca.addProperty("patient_last_seen", Json.num(conv, "patientLastSeen"));
        // like Chatwoot's custom attributes, the key is there once a message was deleted
        if (conv.getAsJsonArray("deletedMsgIds").size() > 0) ca.add("deleted_msg_ids", conv.getAsJsonArray("deletedMsgIds").deepCopy());
        o.add("custom_attributes", ca);
        o.addProperty("is_typing_on", false);
        return o;
    }

    /** Message: {id, content, content_type, message_type, created_at, conversation_id, sender, attachments, content_attributes}. */
    static JsonObject messageJson(State state, JsonObject m) {
        JsonObject o = new JsonObject();
        long id = Json.num(m, "id");
        o.addProperty("id", id);
        o.addProperty("content", nz(Json.str(m, "content")));
        o.addProperty("content_type", "text");
        o.addProperty("message_type", Json.bool(m, "fromContact") ? 0 : 1);
        o.addProperty("created_at", Json.num(m, "createdAt"));
        o.addProperty("conversation_id", Json.num(m, "conversationID"));
        o.addProperty("deleted", Json.bool(m, "deleted"));
        if (Json.bool(m, "fromContact")) {
            o.add("sender", contactJson(state, state.table("chatContacts").byId(Json.num(m, "senderID"))));
        } else {
            JsonObject agent = state.table("chatAgents").byId(Json.num(m, "senderID"));
            o.add("sender", agent == null ? JsonNull.INSTANCE : agentJson(agent));
        }
        // A video goes with its thumbnail image: the app expects [video, thumbnail].
        JsonArray atts = new JsonArray();
        JsonArray stored = m.has("attachments") ? m.getAsJsonArray("attachments") : new JsonArray();
        List<JsonObject> ordered = new ArrayList<>();
        for (JsonElement e : stored) if ("video".equals(Json.str(e.getAsJsonObject(), "fileType"))) ordered.add(e.getAsJsonObject());
        for (JsonElement e : stored) if (!"video".equals(Json.str(e.getAsJsonObject(), "fileType"))) ordered.add(e.getAsJsonObject());
        String thumb = null;
        for (JsonObject a : ordered) {
            JsonObject f = state.table("chatFiles").byId(Json.num(a, "fileID"));
            if (f != null && !"video".equals(Json.str(a, "fileType"))) thumb = dataUri(f);
        }
        for (JsonObject a : ordered) {
            JsonObject f = state.table("chatFiles").byId(Json.num(a, "fileID"));
            if (f == null) continue;
            JsonObject out = new JsonObject();
            out.addProperty("id", Json.num(f, "id"));
            out.addProperty("message_id", id);
            out.addProperty("data_url", state.baseUrl() + "/chatwoot/files/" + Json.num(f, "id") + "/" + Json.str(f, "name"));
            out.addProperty("account_id", 1);
            out.addProperty("file_type", Json.str(a, "fileType"));
            out.addProperty("file_size", Json.num(f, "size"));
            out.addProperty("thumb_url", thumb);
            atts.add(out);
        }
        // Text messages carry no attachments key: the app takes a message with a (even empty) list
        // for a media message.
        if (atts.size() > 0) o.add("attachments", atts);
        JsonObject ca = m.has("contentAttributes") ? m.getAsJsonObject("contentAttributes").deepCopy() : new JsonObject();
        o.add("content_attributes", ca);
        return o;
    }

    static JsonObject contactJson(State state, JsonObject contact) {
        JsonObject o = new JsonObject();
        if (contact == null) return o;
        JsonObject user = state.table("users").byId(Json.num(contact, "userID"));
        String name = user == null ? "" : (nz(Json.str(user, "firstName")) + " " + nz(Json.str(user, "lastName"))).trim();
        o.addProperty("id", Json.num(contact, "id"));
        o.addProperty("account_id", 1);
        o.addProperty("identifier", Json.num(contact, "userID"));
        o.addProperty("name", name);
        o.addProperty("type", "contact");
        o.addProperty("thumbnail", "");
        JsonObject ca = new JsonObject();
        ca.addProperty("gender", user == null ? "" : nz(Json.str(user, "gender")));
        o.add("custom_attributes", ca);
        return o;
    }

    static JsonObject agentJson(JsonObject agent) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Json.num(agent, "id"));
        o.addProperty("account_id", 1);
        if (agent.has("jioUserID") && !agent.get("jioUserID").isJsonNull()) o.addProperty("identifier", Json.num(agent, "jioUserID"));
        o.addProperty("name", Json.str(agent, "name"));
        o.addProperty("available_name", Json.str(agent, "name"));
        o.addProperty("display_name", Json.str(agent, "name"));
        o.addProperty("type", "user");
        o.addProperty("role", Json.str(agent, "role"));
        o.addProperty("confirmed", true);
        o.addProperty("thumbnail", nz(Json.str(agent, "thumbnail")));
        JsonObject ca = new JsonObject();
        ca.addProperty("gender", nz(Json.str(agent, "gender")));
        if (agent.has("jioUserID") && !agent.get("jioUserID").isJsonNull()) ca.addProperty("identifier", Json.num(agent, "jioUserID"));
        o.add("custom_attributes", ca);
        return o;
    }

    // ---- care provider profile ------------------------------------------------------------

    /**
     * DataResponse&lt;GetProviderProfileResponse&gt;: a provider of the booking area's "providers" (with its
     * baseInfo, whose userID the booking takes) or a chat agent linked to that id, with the rating made
     * from the "providerReviews" rows.
     */
    static Object providerProfile(Call c, Long providerID) {
        c.user();
        long id = providerID == null ? 0 : providerID;
        JsonObject p = c.state.table("providers").byId(id);
        JsonObject agent = agentForDoctor(c.state, id);
        if (p == null && agent == null) return Json.fail(Json.ERR_NOT_FOUND, text(c.state, "no_provider", lang(c)));
        JsonObject o = new JsonObject();
        o.addProperty("userID", id);
        if (p != null) {
            for (String k : new String[]{"userTitle", "firstName", "lastName", "fullName", "gender", "imageURL"}) {
                if (p.has(k)) o.add(k, p.get(k).deepCopy());
            }
            JsonArray specialties = new JsonArray();
            JsonObject sp = new JsonObject();
            sp.addProperty("specialtyID", 1);
            sp.addProperty("description", nz(Json.str(p, "specialtyName")));
            specialties.add(sp);
            o.add("specialties", specialties);
            if (p.has("offices")) o.add("offices", p.get("offices").deepCopy());
            o.add("baseInfo", BookingArea.basicInfo(p));
        } else {
            o.addProperty("fullName", Json.str(agent, "name"));
            o.addProperty("firstName", Json.str(agent, "name"));
            o.addProperty("gender", Json.str(agent, "gender"));
            o.addProperty("imageURL", Json.str(agent, "thumbnail"));
        }
        List<JsonObject> reviews = c.state.table("providerReviews").where(rv -> Json.num(rv, "ecpID") == id);
        JsonObject review = new JsonObject();
        review.addProperty("numberOfReviews", reviews.size());
        review.addProperty("averageRating", reviews.isEmpty() ? 0f
                : (float) reviews.stream().mapToLong(rv -> Json.num(rv, "rating")).average().orElse(0));
        o.add("review", review);
        return Json.data(o);
    }

    // ---- legacy jio conversation calls ------------------------------------------------------

    /** GetConversationResponse {conversationID}: the conversation with that doctor, 0 when none. */
    static Object legacyConversationId(Call c) {
        JsonObject contact = contactOf(c);
        JsonObject agent = agentForDoctor(c.state, c.longParam("withUserID") == null ? 0 : c.longParam("withUserID"));
        long id = 0;
        if (agent != null) {
            long agentID = Json.num(agent, "id");
            id = conversationsOf(c.state, contact).stream().filter(x -> Json.num(x, "agentID") == agentID)
                    .map(x -> Json.num(x, "id")).findFirst().orElse(0L);
        }
        JsonObject o = Json.ok();
        o.addProperty("conversationID", id);
        return o;
    }

    /** createConversation {invitedUserIDs: the doctor's id}: a new conversation with that doctor. */
    static Object legacyCreateConversation(Call c) {
        String invited = c.require("invitedUserIDs").split(",")[0].trim();
        long doctorID;
        try {
            doctorID = Long.parseLong(invited);
        } catch (NumberFormatException e) {
            throw Reply.fail(Json.ERR_MISSING, "invitedUserIDs");
        }
        JsonObject created = newConversation(c, null, doctorID);
        JsonObject o = Json.ok();
        o.addProperty("conversationID", Json.num(created, "id"));
        return o;
    }

    /** ConversationResponse {conversation: {conversationID, lastMessage..., relatedUsers[]}}. */
    static Object legacyConversationInfo(Call c) {
        JsonObject contact = contactOf(c);
        long id = c.longParam("conversationID") == null ? 0 : c.longParam("conversationID");
        JsonObject conv = c.state.table("chatConversations").byId(id);
        if (conv == null || Json.num(conv, "contactID") != Json.num(contact, "id")) {
            return Json.fail(Json.ERR_NOT_FOUND, text(c.state, "not_found", lang(c)));
        }
        JsonObject o = Json.ok();
        o.add("conversation", legacyConversationJson(c.state, conv));
        return o;
    }

    /** CheckRequestNurseMessageStatusResponse {status}: REPLIED once a care provider wrote after the patient, else PENDING. */
    static Object legacyConversationStatus(Call c) {
        JsonObject contact = contactOf(c);
        long id = c.longParam("conversationID") == null ? 0 : c.longParam("conversationID");
        JsonObject conv = c.state.table("chatConversations").byId(id);
        if (conv == null || Json.num(conv, "contactID") != Json.num(contact, "id")) {
            return Json.fail(Json.ERR_NOT_FOUND, text(c.state, "not_found", lang(c)));
        }
        List<JsonObject> messages = c.state.table("chatMessages").where(m -> Json.num(m, "conversationID") == id);
        messages.sort(Comparator.comparingLong(m -> Json.num(m, "id")));
        String status = "REPLIED";
        for (JsonObject m : messages) status = Json.bool(m, "fromContact") ? "PENDING" : (isBot(c.state, m) ? status : "REPLIED");
        JsonObject o = Json.ok();
        o.addProperty("status", status);
        return o;
    }

    static SimpleDateFormat legacyUtc() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc;
    }

    /** Seconds of a "yyyy-MM-dd HH:mm:ss" UTC time; null when absent or unreadable. */
    static Long legacySeconds(String time) {
        if (time == null || time.isEmpty()) return null;
        try {
            return legacyUtc().parse(time).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    /** ConversationListResponse {conversationList[]}: the caller's conversations, latest first, limit/offset. */
    static Object legacyConversationList(Call c) {
        List<JsonObject> all = conversationsOf(c.state, contactOf(c));
        int offset = c.intParam("offset") == null ? 0 : Math.max(0, c.intParam("offset"));
        int limit = c.intParam("limit") == null ? PAGE : Math.max(0, c.intParam("limit"));
        JsonArray list = new JsonArray();
        for (JsonObject conv : all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit))) {
            list.add(legacyConversationJson(c.state, conv));
        }
        JsonObject o = Json.ok();
        o.add("conversationList", list);
        return o;
    }

    /**
     * ConversationMessageListResponse {conversationMessageList[]}: the newest `limit` messages
     * before earliestUtcTime, or those after latestUtcTime; oldest first.
     */
    static Object legacyMessages(Call c) {
        JsonObject conv = legacyOwnConversation(c);
        long convID = Json.num(conv, "id");
        Long before = legacySeconds(c.param("earliestUtcTime"));
        Long after = legacySeconds(c.param("latestUtcTime"));
        int limit = c.intParam("limit") == null ? PAGE : Math.max(0, c.intParam("limit"));
        List<JsonObject> all = c.state.table("chatMessages").where(m -> Json.num(m, "conversationID") == convID
                && !Json.bool(m, "deleted") && (before == null || Json.num(m, "createdAt") < before)
                && (after == null || Json.num(m, "createdAt") > after));
        all.sort(Comparator.comparingLong(m -> Json.num(m, "id")));
        List<JsonObject> page = after != null ? all.subList(0, Math.min(limit, all.size()))
                : all.subList(Math.max(0, all.size() - limit), all.size());
        JsonObject contact = c.state.table("chatContacts").byId(Json.num(conv, "contactID"));
        JsonObject user = c.state.table("users").byId(Json.num(contact, "userID"));
        JsonArray list = new JsonArray();
        for (JsonObject m : page) {
            JsonObject x = new JsonObject();
            x.addProperty("conversationMessageID", Json.num(m, "id"));
            x.addProperty("conversationID", convID);
            x.addProperty("messageText", nz(Json.str(m, "content")));
            x.addProperty("utcTime", legacyUtc().format(new Date(Json.num(m, "createdAt") * 1000)));
            JsonObject ca = m.has("contentAttributes") ? m.getAsJsonObject("contentAttributes") : new JsonObject();
            x.addProperty("conversationMessageGUID", ca.has("external_created_at") ? Json.str(ca, "external_created_at") : "m" + Json.num(m, "id"));
            if (Json.bool(m, "fromContact")) {
                x.addProperty("userID", Json.num(user, "id"));
                x.addProperty("firstName", nz(Json.str(user, "firstName")));
                x.addProperty("lastName", nz(Json.str(user, "lastName")));
                x.addProperty("roleType", "PATIENT");
            } else {
                JsonObject agent = c.state.table("chatAgents").byId(Json.num(m, "senderID"));
                boolean doctor = agent != null && agent.has("jioUserID") && !agent.get("jioUserID").isJsonNull();
                x.addProperty("userID", doctor ? Json.num(agent, "jioUserID") : 0);
                x.addProperty("firstName", agent == null ? "" : nz(Json.str(agent, "name")));
                x.addProperty("lastName", "");
                x.addProperty("imageURL", agent == null ? "" : nz(Json.str(agent, "thumbnail")));
                x.addProperty("roleType", doctor ? "PHYSICIAN" : "BOT");
            }
            JsonArray atts = messageJson(c.state, m).getAsJsonArray("attachments");
            if (atts != null && atts.size() > 0) {
                JsonObject a = atts.get(0).getAsJsonObject();
                x.addProperty("attachmentGUID", "f" + Json.num(a, "id"));
                x.addProperty("attachmentUrl", Json.str(a, "data_url"));
                x.addProperty("attachmentThumbUrl", Json.str(a, "thumb_url"));
            }
            list.add(x);
        }
        JsonObject o = Json.ok();
        o.add("conversationMessageList", list);
        return o;
    }

    /** updateConversationMessageRead {conversationID, timeSeenToUTC}: the patient has read up to then. */
    static Object legacyMarkRead(Call c) {
        JsonObject conv = legacyOwnConversation(c);
        Long seen = legacySeconds(c.param("timeSeenToUTC"));
        if (seen == null) return Json.fail(Json.ERR_MISSING, "timeSeenToUTC");
        if (seen > Json.num(conv, "patientLastSeen")) conv.addProperty("patientLastSeen", seen);
        return Json.ok();
    }

    /**
     * AttachmentUploadURLResponse {conversationMessage: {attachmentGUID, fileUrl, thumbUrl}}: a new
     * attachment of that conversation (table chatUploads); the image and its thumbnail are PUT to
     * the stored files (ProfileArea's files/{name}).
     */
    static Object legacyUploadUrl(Call c) {
        JsonObject conv = legacyOwnConversation(c);
        String guid = java.util.UUID.randomUUID().toString();
        JsonObject upload = new JsonObject();
        upload.addProperty("guid", guid);
        upload.addProperty("conversationID", Json.num(conv, "id"));
        upload.addProperty("userID", Json.num(c.user(), "id"));
        upload.addProperty("file", "chat-" + guid + ".png");
        upload.addProperty("thumb", "chat-" + guid + "-thumb.png");
        c.state.table("chatUploads").insert(upload);
        JsonObject u = new JsonObject();
        u.addProperty("attachmentGUID", guid);
        u.addProperty("conversationMessageID", 0);
        u.addProperty("fileUrl", c.baseUrl() + "/files/" + Json.str(upload, "file"));
        u.addProperty("thumbUrl", c.baseUrl() + "/files/" + Json.str(upload, "thumb"));
        JsonObject o = Json.ok();
        o.add("conversationMessage", u);
        return o;
    }

    /** The caller's conversation of the conversationID parameter; another's answers "not found". */
    static JsonObject legacyOwnConversation(Call c) {
        JsonObject contact = contactOf(c);
        JsonObject conv = c.state.table("chatConversations").byId(c.longParam("conversationID") == null ? 0 : c.longParam("conversationID"));
        if (conv == null || Json.num(conv, "contactID") != Json.num(contact, "id")) {
            throw Reply.fail(Json.ERR_NOT_FOUND, text(c.state, "not_found", lang(c)));
        }
        return conv;
    }

    static JsonObject legacyConversationJson(State state, JsonObject conv) {
        long convID = Json.num(conv, "id");
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject o = new JsonObject();
        o.addProperty("conversationID", convID);
        List<JsonObject> messages = state.table("chatMessages").where(m -> Json.num(m, "conversationID") == convID);
        messages.sort(Comparator.comparingLong(m -> Json.num(m, "id")));
        JsonObject contact = state.table("chatContacts").byId(Json.num(conv, "contactID"));
        JsonObject agent = state.table("chatAgents").byId(Json.num(conv, "agentID"));
        if (!messages.isEmpty()) {
            JsonObject last = messages.get(messages.size() - 1);
            o.addProperty("lastConversationMessageID", Json.num(last, "id"));
            o.addProperty("lastMessage", nz(Json.str(last, "content")));
            o.addProperty("lastMessageTimeUTC", utc.format(new Date(Json.num(last, "createdAt") * 1000)));
            o.addProperty("lastUserID", Json.bool(last, "fromContact") ? Json.num(contact, "userID") : Json.num(agent, "jioUserID"));
        }
        o.addProperty("unreadCount", unread(state, conv));
        // when the care provider last read the thread
        if (Json.num(conv, "doctorLastSeen") > 0) o.addProperty("timeSeenTo", utc.format(new Date(Json.num(conv, "doctorLastSeen") * 1000)));
        JsonArray related = new JsonArray();
        JsonObject user = contact == null ? null : state.table("users").byId(Json.num(contact, "userID"));
        if (user != null) {
            JsonObject u = new JsonObject();
            u.addProperty("userID", Json.num(user, "id"));
            u.addProperty("firstName", nz(Json.str(user, "firstName")));
            u.addProperty("lastName", nz(Json.str(user, "lastName")));
            u.addProperty("roleType", "PATIENT");
            related.add(u);
        }
        if (agent != null && agent.has("jioUserID") && !agent.get("jioUserID").isJsonNull()) {
            JsonObject u = new JsonObject();
            u.addProperty("userID", Json.num(agent, "jioUserID"));
            u.addProperty("firstName", nz(Json.str(agent, "name")));
            u.addProperty("lastName", "");
            u.addProperty("imageURL", nz(Json.str(agent, "thumbnail")));
            u.addProperty("roleType", "PHYSICIAN");
            related.add(u);
        }
        o.add("relatedUsers", related);
        return o;
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Agent messages after the patient last looked (the bot's included). */
    static int unread(State state, JsonObject conv) {
        long convID = Json.num(conv, "id");
        long seen = Json.num(conv, "patientLastSeen");
        return state.table("chatMessages").where(m -> Json.num(m, "conversationID") == convID
                && !Json.bool(m, "fromContact") && Json.num(m, "createdAt") > seen).size();
    }

    static JsonObject agentForDoctor(State state, long doctorID) {
        return state.table("chatAgents").first(a -> a.has("jioUserID") && !a.get("jioUserID").isJsonNull()
                && Json.num(a, "jioUserID") == doctorID).orElse(null);
    }

    static boolean isBot(State state, JsonObject message) {
        JsonObject agent = state.table("chatAgents").byId(Json.num(message, "senderID"));
        return agent != null && "bot".equals(Json.str(agent, "role"));
    }

    static boolean hasTeam(JsonObject agent, long team) {
        for (JsonElement e : agent.getAsJsonArray("teamIDs")) if (e.getAsLong() == team) return true;
        return false;
    }

    static long firstTeam(JsonObject agent) {
        JsonArray teams = agent.getAsJsonArray("teamIDs");
        return teams == null || teams.size() == 0 ? 0 : teams.get(0).getAsLong();
    }

    static String text(State state, String key, String lang) {
        JsonObject texts = state.settings("chatTexts");
        JsonObject entry = texts.has(key) ? texts.getAsJsonObject(key) : null;
        if (entry == null) return key;
        String t = Json.str(entry, lang);
        return t != null ? t : nz(Json.str(entry, "en"));
    }

    static String lang(Call c) {
        String l = c.lang();
        return l == null || l.isEmpty() ? "en" : l;
    }

    static String firstLink(String text) {
        for (String word : text.split("\\s+")) {
            if (word.startsWith("http://") || word.startsWith("https://")) return word;
        }
        return null;
    }

    static String dataUri(JsonObject file) {
        String type = Json.str(file, "contentType");
        if (type == null || !type.startsWith("image")) type = "image/jpeg";
        return "data:" + type + ";base64," + Json.str(file, "base64");
    }

    /** The part's media type; a wildcard one ("image/*") is made exact from the file name. */
    static String mediaType(String declared, String filename) {
        if (declared != null && !declared.isEmpty() && !declared.contains("*")) return declared;
        String name = filename == null ? "" : filename.toLowerCase(Locale.ROOT);
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov") || name.endsWith(".webm")) return "video/mp4";
        return declared != null && declared.startsWith("video") ? "video/mp4" : "image/jpeg";
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }

        static List<Part> parse(String contentTypeHeader, byte[] body) {
            List<Part> parts = new ArrayList<>();
            if (contentTypeHeader == null || body == null) return parts;
            String boundary = null;
            for (String p : contentTypeHeader.split(";")) {
                p = p.trim();
                if (p.startsWith("boundary=")) boundary = p.substring("boundary=".length()).replace("\"", "");
            }
            if (boundary == null) return parts;
            // ISO-8859-1 maps each byte to one char, so indexes stay byte offsets.
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            int pos = raw.indexOf(delimiter);
            while (pos >= 0) {
                int start = pos + delimiter.length();
                if (raw.startsWith("--", start)) break;
                int headerStart = raw.indexOf("\r\n", start) + 2;
                int headerEnd = raw.indexOf("\r\n\r\n", headerStart);
                int next = raw.indexOf("\r\n" + delimiter, headerEnd);
                if (headerStart < 2 || headerEnd < 0 || next < 0) break;
                Part part = new Part();
                for (String h : raw.substring(headerStart, headerEnd).split("\r\n")) {
                    String lower = h.toLowerCase(Locale.ROOT);
                    if (lower.startsWith("content-disposition:")) {
                        for (String attr : h.split(";")) {
                            attr = attr.trim();
                            if (attr.startsWith("name=")) part.name = unquote(attr.substring(5));
                            if (attr.startsWith("filename=")) part.filename = unquote(attr.substring(9));
                        }
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = h.substring("content-type:".length()).trim();
                    }
                }
                part.data = raw.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                parts.add(part);
                pos = next + 2;
            }
            return parts;
        }

        private static String unquote(String s) {
            return s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
        }
    }
}
