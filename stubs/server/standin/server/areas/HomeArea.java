// Stand-in for the app's server (stubs/server): home screen and notifications endpoints (pop-ups, sites, texts, campaigns, notification list and badges).
package standin.server.areas;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import standin.server.Area;
import standin.server.Call;
import standin.server.Json;
import standin.server.Reply;
import standin.server.Router;
import standin.server.State;

/**
 * What the home tabs (MainTabsActivity, HomeDashboardTabFragment, HomeViewModel) and the
 * notification screens (HomeNotificationTabFragment, NotificationViewModel, MarketingDialogFragment,
 * CTACampaignInfoFragment) call:
 * <ul>
 * <li>{@code GET notifications}, {@code POST notifications/{id}/read}, {@code PATCH notifications/readAll},
 * {@code GET notifications/badges/summary}, {@code POST notifications/badges/clear}: the user's own list
 * ("notifications" table, newest first). Appointment notifications are made here from the shared
 * "appointments" table the first time the list or the badges are read after a booking or a
 * cancellation, so they follow from earlier calls. Other areas may add theirs with {@link #notify}.</li>
 * <li>{@code GET notifications/campaigns/detail}, {@code POST notifications/campaigns/trackCampaignAction}:
 * the marketing pop-up campaign still running that the user has not acted on yet (or the one asked for).</li>
 * <li>{@code GET campaigns/{campaignID}}: a call-to-action campaign's page.</li>
 * <li>{@code GET mobile-popup/pick}, {@code POST mobile-popup/{id}/user-action}: the home pop-up.</li>
 * <li>{@code GET contents/mobile/site}, {@code POST jio/getScreenAfterAScreen}, {@code POST jio/getFormattedTextByKey},
 * {@code POST users/term-condition/confirm}, {@code PATCH patients/{patientID}/setting}.</li>
 * </ul>
 * The badge summary also counts unread clinical notes, test results and prescriptions in the tables
 * "clinicalNotes", "medicalTests" and "prescriptions" (rows with patientID and seen=false), when the
 * records and pharmacy areas keep them.
 */
public final class HomeArea implements Area {

    static final String NOTIFICATION_LIST = "NOTIFICATION_LIST";

    @Override
    public void register(Router r, State state) {
        state.seed("/server/seed-home.json");
        // notifications
        r.get("notifications", HomeArea::notifications);
        r.post("notifications/{id}/read", HomeArea::read);
        r.patch("notifications/readAll", HomeArea::readAll);
        r.get("notifications/badges/summary", HomeArea::badges);
        r.post("notifications/badges/clear", HomeArea::clearBadges);
        // campaigns
        r.get("notifications/campaigns/detail", HomeArea::marketingCampaign);
        r.post("notifications/campaigns/trackCampaignAction", HomeArea::trackCampaignAction);
        r.get("campaigns/{campaignID}", HomeArea::ctaCampaign);
        // home
        r.get("mobile-popup/pick", HomeArea::pickPopup);
        r.post("mobile-popup/{mobilePopupID}/user-action", HomeArea::popupAction);
        r.get("contents/mobile/site", HomeArea::site);
        r.post("jio/getScreenAfterAScreen", HomeArea::screenAfterScreen);
        r.post("jio/getFormattedTextByKey", HomeArea::formattedText);
        r.post("users/term-condition/confirm", HomeArea::confirmTermCondition);
        r.patch("patients/{patientID}/setting", HomeArea::updateSetting);
    }

    // ---- shared with other areas ---------------------------------------------------------------

    /**
     * Adds a notification to the user's list (unseen, now). additionalData is what the app parses
     * for the type (e.g. {appointmentID, appointmentType} for APPOINTMENT_BOOKED).
     */
    public static JsonObject notify(State state, long userID, String type, JsonObject additionalData,
                                    String message, String info) {
        JsonObject n = new JsonObject();
        n.addProperty("userID", userID);
        n.addProperty("dateCreated", System.currentTimeMillis());
        n.addProperty("notificationType", type);
        n.add("image", JsonNull.INSTANCE);
        n.add("additionalData", additionalData == null ? new JsonObject() : additionalData);
        n.addProperty("message", message);
        n.addProperty("info", info);
        n.addProperty("seen", false);
        n.add("unseenColor", JsonNull.INSTANCE);
        n.add("user", JsonNull.INSTANCE);
        return state.table("notifications").insert(n);
    }

    // ---- notifications ----------------------------------------------------------------------------

    /** DataResponse&lt;List&lt;NotificationItem&gt;&gt;: one page (offset, limit) of the user's list, newest first. */
    static Object notifications(Call c) {
        JsonObject user = c.user();
        syncAppointmentNotifications(c, user);
        int offset = Math.max(0, c.intParam("offset") == null ? 0 : c.intParam("offset"));
        int limit = c.intParam("limit") == null ? 20 : Math.max(0, c.intParam("limit"));
        List<JsonObject> mine = ownNotifications(c.state, Json.num(user, "id"));
        List<JsonObject> page = new ArrayList<>();
        for (int i = offset; i < mine.size() && page.size() < limit; i++) page.add(notificationJson(mine.get(i)));
        return Json.data(c.state.table("notifications").toArray(page));
    }

    /** ResultResponse: marks one of the user's notifications read. */
    static Object read(Call c) {
        JsonObject user = c.user();
        JsonObject n = ownNotification(c, user, c.pathLong("id"));
        synchronized (c.state) {
            n.addProperty("seen", true);
        }
        return Json.ok();
    }

    /** ResultResponse: marks every notification of the user read. */
    static Object readAll(Call c) {
        JsonObject user = c.user();
        synchronized (c.state) {
            for (JsonObject n : ownNotifications(c.state, Json.num(user, "id"))) n.addProperty("seen", true);
        }
        return Json.ok();
    }

    /**
     * DataResponse&lt;NotificationBadges&gt; for the user or a dependent (patientID): unread
     * notifications, whether the tab badge shows (an unread one arrived after the list was last
     * opened), upcoming appointments and unread records.
     */
    static Object badges(Call c) {
        JsonObject user = c.user();
        Long patientParam = c.longParam("patientID");
        JsonObject patient = patientParam == null || patientParam == 0
                ? user : AccountArea.patientOf(c, user, patientParam);
        long patientID = Json.num(patient, "id");
        syncAppointmentNotifications(c, user);
        long clearedAt = Json.num(homeState(c.state, user), "notificationBadgeClearedAt");
        int unread = 0;
        boolean showBadge = false;
        for (JsonObject n : ownNotifications(c.state, Json.num(user, "id"))) {
            if (Json.bool(n, "seen")) continue;
            unread++;
            if (Json.num(n, "dateCreated") > clearedAt) showBadge = true;
        }
        long now = System.currentTimeMillis();
        int upcoming = c.state.table("appointments").where(a -> Json.num(a, "patientID") == patientID
                && Json.num(a, "startMillis") > now && "BOOKED".equals(Json.str(a, "currentStatus"))).size();
        int notes = unreadOf(c.state, "clinicalNotes", patientID);
        int tests = unreadOf(c.state, "medicalTests", patientID);
        int prescriptions = unreadOf(c.state, "prescriptions", patientID);
        JsonObject b = new JsonObject();
        b.addProperty("badge", unread);
        b.addProperty("showNotificationBadge", showBadge);
        b.addProperty("unreadMessage", 0);
        b.addProperty("unreadNotification", unread);
        b.addProperty("unreadClinicalNote", notes);
        b.addProperty("unreadMedicalTestResult", tests);
        b.addProperty("unreadPrescriptionCount", prescriptions);
        b.addProperty("upcomingAppt", upcoming);
        return Json.data(b);
    }

    /** DataResponse&lt;Boolean&gt;: the screen's badge was seen (NOTIFICATION_LIST: the notification tab). */
    static Object clearBadges(Call c) {
        JsonObject user = c.user();
        String screen = c.require("screen");
        if (!NOTIFICATION_LIST.equals(screen)) return Json.data(new JsonPrimitive(false));
        synchronized (c.state) {
            homeState(c.state, user).addProperty("notificationBadgeClearedAt", System.currentTimeMillis());
        }
        return Json.data(new JsonPrimitive(true));
    }

    // ---- campaigns -------------------------------------------------------------------------------

    /**
     * DataResponse&lt;MarketingCampaignDetailResponse&gt; {message, campaign}: the campaign asked for,
     * or the newest running one the user has not acted on yet (campaign null when there is none).
     */
    static Object marketingCampaign(Call c) {
        JsonObject user = c.user();
        long userID = Json.num(user, "id");
        Long campaignID = c.longParam("campaignID");
        long now = System.currentTimeMillis();
        JsonObject campaign;
        if (campaignID != null) {
            campaign = c.state.table("marketingCampaigns").byId(campaignID);
            if (campaign == null) return Json.fail(Json.ERR_NOT_FOUND, text(c, "campaign_not_found"));
        } else {
            campaign = c.state.table("marketingCampaigns").where(m -> Json.num(m, "timeStart") <= now
                            && now < Json.num(m, "timeEnd")
                            && c.state.table("campaignActions").where(a -> Json.num(a, "userID") == userID
                            && Json.num(a, "campaignID") == Json.num(m, "id")).isEmpty())
                    .stream().max(Comparator.comparingLong(m -> Json.num(m, "timeStart"))).orElse(null);
        }
        JsonObject detail = new JsonObject();
        if (campaign == null) {
            detail.add("message", JsonNull.INSTANCE);
            detail.add("campaign", JsonNull.INSTANCE);
        } else {
            JsonElement message = campaign.get("message");
            detail.add("message", message == null ? JsonNull.INSTANCE : message.deepCopy());
            detail.add("campaign", Json.without(campaign, "id", "message"));
        }
        return Json.data(detail);
    }

    /** ResultResponse: records what the user did with a marketing campaign (CLOSE or its action). */
    static Object trackCampaignAction(Call c) {
        JsonObject user = c.user();
        long campaignID = Long.parseLong(c.require("campaignID"));
        if (c.state.table("marketingCampaigns").byId(campaignID) == null) {
            return Json.fail(Json.ERR_NOT_FOUND, text(c, "campaign_not_found"));
        }
        JsonObject a = new JsonObject();
        a.addProperty("userID", Json.num(user, "id"));
        a.addProperty("campaignID", campaignID);
        a.addProperty("action", c.require("action"));
        a.addProperty("time", System.currentTimeMillis());
        c.state.table("campaignActions").insert(a);
        return Json.ok();
    }

    /** DataResponse&lt;CTACampaignInfo&gt;. */
    static Object ctaCampaign(Call c) {
        c.user();
        JsonObject campaign = c.state.table("ctaCampaigns").byId(c.pathLong("campaignID"));
        if (campaign == null) return Json.fail(Json.ERR_NOT_FOUND, text(c, "campaign_not_found"));
        return Json.data(campaign.deepCopy());
    }

    // ---- home --------------------------------------------------------------------------------------

    /** DataResponse&lt;HomePopup&gt;: the first running pop-up the user has neither opened nor closed; data null when none. */
    static Object pickPopup(Call c) {
        JsonObject user = c.user();
        long userID = Json.num(user, "id");
        long now = System.currentTimeMillis();
        JsonObject popup = c.state.table("homePopups").first(p -> Json.num(p, "startMillis") <= now
                && now < Json.num(p, "endMillis")
                && c.state.table("popupActions").where(a -> Json.num(a, "userID") == userID
                && Json.num(a, "mobilePopupID") == Json.num(p, "id")).isEmpty()).orElse(null);
        if (popup == null) return Json.data(JsonNull.INSTANCE);
        return Json.data(Json.without(popup, "id", "startMillis", "endMillis"));
    }

    /** DataResponse&lt;ResultResponse&gt;: the user opened (VIEW_DETAIL) or closed (CLOSE) the pop-up. */
    static Object popupAction(Call c) {
        JsonObject user = c.user();
        long id = c.pathLong("mobilePopupID");
        if (c.state.table("homePopups").byId(id) == null) return Json.fail(Json.ERR_NOT_FOUND, text(c, "popup_not_found"));
        JsonObject a = new JsonObject();
        a.addProperty("userID", Json.num(user, "id"));
        a.addProperty("mobilePopupID", id);
        a.addProperty("action", c.require("action"));
        a.addProperty("time", System.currentTimeMillis());
        c.state.table("popupActions").insert(a);
        return Json.data(Json.ok());
    }

    /** DataResponse&lt;String&gt;: the URL of the mobile page with the code. */
    static Object site(Call c) {
        c.user();
        String code = c.require("siteCode");
        String url = Json.str(c.state.settings("mobileSites"), code);
        if (url == null) return Json.fail(Json.ERR_NOT_FOUND, text(c, "site_not_found"));
        return Json.data(new JsonPrimitive(url));
    }

    /**
     * GetScreenAfterScreenResponse: the text key of the screen to show after the home screen.
     * A user whose first home visit is completed gets the congratulation once; a subscriber who has
     * not accepted the premium terms gets them until accepted; otherwise data is null.
     * Anonymous users are never sent anywhere.
     */
    static Object screenAfterScreen(Call c) {
        JsonObject user = c.user();
        c.require("screenName");
        long userID = Json.num(user, "id");
        String key = null;
        if (!Json.bool(user, "anonymous")) {
            boolean completedHomeVisit = !c.state.table("appointments").where(a ->
                    (Json.num(a, "userID") == userID || Json.num(a, "patientID") == userID)
                            && "HOMEVISIT".equals(Json.str(a, "appointmentType"))
                            && "COMPLETED".equals(Json.str(a, "currentStatus"))).isEmpty();
            boolean subscriber = user.has("subscriptionInfos") && user.get("subscriptionInfos").isJsonArray()
                    && user.getAsJsonArray("subscriptionInfos").size() > 0;
            synchronized (c.state) {
                JsonObject home = homeState(c.state, user);
                if (completedHomeVisit && !Json.bool(home, "firstHomeVisitCongratulated")) {
                    home.addProperty("firstHomeVisitCongratulated", true);
                    key = "HOMEVISIT_CONGRATULATION_FIRST_COMPLETED_HOMEVISIT";
                } else if (subscriber && !Json.bool(home, "premiumTermsAccepted")) {
                    key = "TERM_CONDITION_PREMIUM";
                }
            }
        }
        JsonObject o = Json.ok();
        o.add("data", key == null ? JsonNull.INSTANCE : new JsonPrimitive(key));
        return o;
    }

    /** GetFormattedTextByKeyResponse: {success, data:{formattedTextID, displayText, languageCode, type, displayAttribute}}. */
    static Object formattedText(Call c) {
        JsonObject user = c.user();
        String key = c.require("key");
        JsonObject t = c.state.settings("formattedTexts").has(key)
                ? c.state.settings("formattedTexts").getAsJsonObject(key) : null;
        if (t == null) return Json.fail(Json.ERR_NOT_FOUND, text(c, "text_not_found"));
        String lang = lang(c, user);
        JsonObject texts = t.getAsJsonObject("text");
        if (!texts.has(lang)) lang = "en";
        JsonObject d = new JsonObject();
        d.addProperty("formattedTextID", Json.num(t, "formattedTextID"));
        d.addProperty("displayText", Json.str(texts, lang));
        d.addProperty("languageCode", lang);
        d.addProperty("type", Json.str(t, "type"));
        d.addProperty("displayAttribute", Json.str(t, "displayAttribute"));
        JsonObject o = Json.ok();
        o.add("data", d);
        return o;
    }

    /** ResultResponse: the user accepted (accept=true) or refused the premium terms. */
    static Object confirmTermCondition(Call c) {
        JsonObject user = c.user();
        Boolean accept = c.boolParam("accept");
        if (accept == null) throw Reply.fail(Json.ERR_MISSING, "Missing parameter accept");
        synchronized (c.state) {
            JsonObject home = homeState(c.state, user);
            home.addProperty("premiumTermsAccepted", accept);
            home.addProperty("premiumTermsAnsweredAt", System.currentTimeMillis());
        }
        return Json.ok();
    }

    /**
     * DataResponse&lt;ResultResponse&gt;: sets the patient's clinic area (clinicAreaID) and/or
     * pharmacy warehouse (pharmacyWarehouse); the profile then carries them in "setting".
     */
    static Object updateSetting(Call c) {
        JsonObject user = c.user();
        JsonObject patient = AccountArea.patientOf(c, user, c.pathLong("patientID"));
        String clinicAreaID = c.param("clinicAreaID");
        String warehouse = c.param("pharmacyWarehouse");
        synchronized (c.state) {
            JsonObject setting = patient.has("setting") && patient.get("setting").isJsonObject()
                    ? patient.getAsJsonObject("setting") : new JsonObject();
            if (!setting.has("pharmacyWarehouse")) setting.add("pharmacyWarehouse", JsonNull.INSTANCE);
            if (!setting.has("clinicAreaID")) setting.add("clinicAreaID", JsonNull.INSTANCE);
            if (clinicAreaID != null) {
                try {
                    setting.addProperty("clinicAreaID", Long.parseLong(clinicAreaID.trim()));
                } catch (NumberFormatException e) {
                    throw Reply.fail(Json.ERR_MISSING, "Bad clinicAreaID " + clinicAreaID);
                }
            }
            if (warehouse != null) setting.addProperty("pharmacyWarehouse", warehouse);
            patient.add("setting", setting);
        }
        return Json.data(Json.ok());
    }

    // ---- helpers -----------------------------------------------------------------------------------

    /**
     * What this area remembers per user (badge cleared at, premium terms answered, first home visit
     * congratulated), kept apart from the user row so the profile answer does not carry it.
     */
    private static JsonObject homeState(State state, JsonObject user) {
        long userID = Json.num(user, "id");
        synchronized (state) {
            return state.table("homeUserState").first(h -> Json.num(h, "userID") == userID).orElseGet(() -> {
                JsonObject h = new JsonObject();
                h.addProperty("userID", userID);
                return state.table("homeUserState").insert(h);
            });
        }
    }

    private static List<JsonObject> ownNotifications(State state, long userID) {
        List<JsonObject> mine = state.table("notifications").where(n -> Json.num(n, "userID") == userID);
        mine.sort(Comparator.comparingLong((JsonObject n) -> Json.num(n, "dateCreated")).reversed()
                .thenComparing(Comparator.comparingLong((JsonObject n) -> Json.num(n, "id")).reversed()));
        return mine;
    }

    private static JsonObject ownNotification(Call c, JsonObject user, long id) {
        JsonObject n = c.state.table("notifications").byId(id);
        if (n == null || Json.num(n, "userID") != Json.num(user, "id")) {
            throw Reply.fail(Json.ERR_NOT_FOUND, text(c, "notification_not_found"));
        }
        return n;
    }

    /** The row as the app's NotificationItem reads it (notificationID instead of the row id). */
    private static JsonObject notificationJson(JsonObject n) {
        JsonObject o = Json.without(n, "id", "userID", "appointmentID", "appointmentStatus");
        o.addProperty("notificationID", Json.num(n, "id"));
        return o;
    }

    /**
     * One APPOINTMENT_BOOKED notification per appointment of the user (or their dependents) and one
     * APPOINTMENT_CANCEL when it is cancelled, made once from the shared appointments table.
     */
    private static void syncAppointmentNotifications(Call c, JsonObject user) {
        long userID = Json.num(user, "id");
        State state = c.state;
        String lang = lang(c, user);
        for (JsonObject a : state.table("appointments").where(a -> Json.num(a, "userID") == userID
                || Json.num(a, "patientID") == userID)) {
            long apptID = Json.num(a, "id");
            String status = Json.str(a, "currentStatus");
            String type = "CANCELLED".equals(status) || "CANCELED".equals(status) ? "APPOINTMENT_CANCEL" : "APPOINTMENT_BOOKED";
            synchronized (state) {
                boolean exists = !state.table("notifications").where(n -> Json.num(n, "userID") == userID
                        && Json.num(n, "appointmentID") == apptID && type.equals(Json.str(n, "notificationType"))).isEmpty();
                if (exists) continue;
                String apptType = Json.str(a, "appointmentType");
                String kind = textIn(state, "appointment_type_" + apptType, lang);
                String when = Json.str(a, "apptTime");
                if (when == null) when = formatTime(Json.num(a, "startMillis"), Json.str(a, "timeZoneName"));
                String message = String.format(textIn(state,
                        "APPOINTMENT_CANCEL".equals(type) ? "appointment_cancel" : "appointment_booked", lang),
                        kind == null ? apptType : kind, when);
                JsonObject data = new JsonObject();
                data.addProperty("appointmentID", apptID);
                data.addProperty("appointmentType", apptType);
                data.addProperty("count", 1);
                String patientName = ((Json.str(a, "patientFirstName") == null ? "" : Json.str(a, "patientFirstName")) + " "
                        + (Json.str(a, "patientLastName") == null ? "" : Json.str(a, "patientLastName"))).trim();
                JsonObject n = notify(state, userID, type, data, message, patientName.isEmpty() ? null : patientName);
                n.addProperty("dateCreated", Math.max(Json.num(a, "createdAt"), 1L));
                n.addProperty("appointmentID", apptID);
                JsonObject ecp = a.has("ecp") && a.get("ecp").isJsonObject() ? a.getAsJsonObject("ecp") : null;
                if (ecp != null) {
                    JsonObject who = new JsonObject();
                    who.addProperty("userIcon", Json.str(ecp, "avatarMobileURL"));
                    who.addProperty("name", Json.str(ecp, "fullName"));
                    n.add("user", who);
                }
            }
        }
    }

    private static int unreadOf(State state, String table, long patientID) {
        return state.table(table).where(r -> Json.num(r, "patientID") == patientID
                && r.has("seen") && !Json.bool(r, "seen")).size();
    }

    private static String lang(Call c, JsonObject user) {
        String l = c.param("languageCode");
        if (l == null) l = c.header("App-Language");
        if ((l == null || l.isEmpty()) && user != null) l = Json.str(user, "languageCode");
        return l == null || l.isEmpty() ? "en" : l;
    }

    private static String text(Call c, String key) {
        return textIn(c.state, key, lang(c, c.userOrNull()));
    }

    private static String textIn(State state, String key, String lang) {
        JsonObject texts = state.settings("homeTexts");
        if (!texts.has(key)) return key;
        JsonObject t = texts.getAsJsonObject(key);
        String s = Json.str(t, lang);
        return s != null ? s : Json.str(t, "en");
    }

    private static String formatTime(long millis, String tz) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone(tz == null ? "Asia/Ho_Chi_Minh" : tz));
        return f.format(new Date(millis));
    }
}
