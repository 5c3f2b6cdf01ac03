// Stand-in for the app's server (stubs/server): viewing and managing appointments (lists, details, cancel, follow-ups, doctor reviews).
package standin.server.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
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
 * The appointments screens (job J8) over the shared "appointments" table that booking fills (one
 * row per booked visit, "id" = appointmentID) and a "followUps" table (visits a doctor asks the
 * patient to come back for). A row's status follows from its data and the clock: a booked visit
 * whose time has passed without being finished counts as MISSED. Upcoming = not finished; history =
 * finished. Cancelling (before the visit starts) and rating a finished visit change the row;
 * reviews go to "providerReviews", which jio/getAllReviewsForProvider reads back.
 * Seed (seed-appointments.json): a few past visits and a follow-up, made relative to now.
 */
public final class AppointmentsArea implements Area {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long JOIN_EARLY_MS = 15 * 60_000L;
    private static final long DAY_MS = 24 * 3_600_000L;

    @Override
    public void register(Router r, State state) {
        state.seed("/server/seed-appointments.json");
        seedRelative(state);

        r.get("appointments/upcoming", AppointmentsArea::upcoming);
        r.get("appointments/history", AppointmentsArea::history);
        r.get("appointments/follow-ups", AppointmentsArea::followUps);
        r.get("appointments/follow-ups/details", AppointmentsArea::followUpDetails);
        r.get("appointments/details", c -> Json.data(legacyJson(c, ownAppointment(c, c.longParam("appointmentID")))));
        r.get("appointments/{appointmentID}/details", c -> Json.data(detailJson(c, ownAppointment(c, c.pathLong("appointmentID")))));
        r.post("appointments/{appointmentID}/update", AppointmentsArea::update);
        r.post("jio/addPhysicianReview", AppointmentsArea::addReview);
        r.post("jio/getAllReviewsForProvider", AppointmentsArea::providerReviews);
    }

    // ---- lists --------------------------------------------------------------------------------

    /** DataResponse&lt;List&lt;Appointment&gt;&gt;: the patient's unfinished visits, soonest first, one page. */
    static Object upcoming(Call c) {
        long patientID = patientID(c);
        long now = System.currentTimeMillis();
        List<JsonObject> rows = rowsOf(c, patientID, row -> !isFinished(status(row, now)));
        rows.sort(Comparator.comparingLong(a -> Json.num(a, "startMillis")));
        JsonArray out = new JsonArray();
        for (JsonObject row : page(rows, c.intParam("offset"), c.intParam("limit"))) out.add(legacyJson(c, row));
        return Json.data(out);
    }

    /**
     * DataResponse&lt;List&lt;FollowUpAppointmentV2&gt;&gt;: finished visits and past or closed follow-ups,
     * newest first, one page.
     */
    static Object history(Call c) {
        long patientID = patientID(c);
        long now = System.currentTimeMillis();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject row : rowsOf(c, patientID, row -> isFinished(status(row, now)))) {
            items.add(historyItem(c, row, null));
        }
        for (JsonObject f : followUpsOf(c, patientID)) {
            if (!isFollowUpOpen(f, now)) items.add(historyItem(c, null, f));
        }
        items.sort(Comparator.comparingLong((JsonObject o) -> Json.num(o, "apptTime")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject o : page(items, c.intParam("offset"), c.intParam("limit"))) out.add(o);
        return Json.data(out);
    }

    /** DataResponse&lt;List&lt;FollowUpAppointment&gt;&gt;: follow-ups still to come, soonest first. */
    static Object followUps(Call c) {
        long patientID = patientID(c);
        long now = System.currentTimeMillis();
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject f : followUpsOf(c, patientID)) if (isFollowUpOpen(f, now)) open.add(f);
        open.sort(Comparator.comparingLong(f -> Json.num(f, "plannedDate")));
        JsonArray out = new JsonArray();
        for (JsonObject f : open) out.add(followUpJson(c, f));
        return Json.data(out);
    }

    static Object followUpDetails(Call c) {
        long id = c.longParam("followUpApptID") == null ? 0 : c.longParam("followUpApptID");
        long uid = Json.num(c.user(), "id");
        JsonObject f = c.state.table("followUps").byId(id);
        if (f == null || Json.num(f, "userID") != uid) throw Reply.fail(Json.ERR_NOT_FOUND, text(c, "follow_up_not_found"));
        return Json.data(followUpJson(c, f));
    }

    // ---- changes ------------------------------------------------------------------------------

    /** ResultResponse: {action, note}; only CANCEL, and only before the visit has started. */
    static Object update(Call c) {
        JsonObject row = ownAppointment(c, c.pathLong("appointmentID"));
        String action = c.param("action", "");
        if (!"CANCEL".equals(action)) return Json.fail(Json.ERR_FORBIDDEN, text(c, "action_unsupported"));
        long now = System.currentTimeMillis();
        if (!validActions(row, now).contains("CANCEL")) return Json.fail(Json.ERR_FORBIDDEN, text(c, "not_cancellable"));
        synchronized (c.state) {
            row.addProperty("currentStatus", "CANCELLED");
            row.addProperty("isCancellable", false);
            row.addProperty("dateCancelled", format(now, "UTC"));
            addHistory(row, "CANCELLED", now, Json.num(c.user(), "id"), c.param("note"));
        }
        return Json.ok();
    }

    /**
     * ResultResponse: the patient rates the doctor of a finished visit (referenceType APPOINTMENT),
     * 1 to 5 stars, optionally anonymous; a visit is rated once.
     */
    static Object addReview(Call c) {
        JsonObject user = c.user();
        long ecpID = c.longParam("ecpID") == null ? 0 : c.longParam("ecpID");
        Integer rating = c.intParam("rating");
        if (rating == null || rating < 1 || rating > 5) return Json.fail(Json.ERR_MISSING, text(c, "rating_range"));
        if (c.state.table("providers").byId(ecpID) == null) return Json.fail(Json.ERR_NOT_FOUND, text(c, "provider_not_found"));
        long referenceID = c.longParam("referenceID") == null ? 0 : c.longParam("referenceID");
        String comment = c.param("comment");
        boolean anonymous = Integer.valueOf(1).equals(c.intParam("isAnonymous"));
        long now = System.currentTimeMillis();
        if ("APPOINTMENT".equals(c.param("referenceType"))) {
            JsonObject row = ownAppointment(c, referenceID);
            String status = status(row, now);
            boolean done = "COMPLETED".equals(status) || "ADDED_NOTE".equals(status) || "CASH_COLLECTED".equals(status);
            if (!done || Json.bool(row, "rated") || Json.num(row, "ecpID") != ecpID) {
                return Json.fail(Json.ERR_FORBIDDEN, text(c, "not_reviewable"));
            }
            synchronized (c.state) {
                row.addProperty("rated", true);
                row.addProperty("rating", rating);
                row.addProperty("comment", comment);
            }
        }
        JsonObject review = new JsonObject();
        review.addProperty("ecpID", ecpID);
        review.addProperty("reviewerID", Json.num(user, "id"));
        review.addProperty("referenceID", referenceID);
        review.addProperty("referenceType", c.param("referenceType"));
        review.addProperty("anonymous", anonymous);
        review.addProperty("rating", rating);
        review.addProperty("comment", comment);
        review.addProperty("createdAt", now);
        c.state.table("providerReviews").insert(review);
        return Json.ok();
    }

    /** PhysicianReviewResponse: {ratingList: [PhysicianReview]}, newest first, one page. */
    static Object providerReviews(Call c) {
        c.user();
        long ecpID = c.longParam("ecpID") == null ? 0 : c.longParam("ecpID");
        List<JsonObject> rows = c.state.table("providerReviews").where(rv -> Json.num(rv, "ecpID") == ecpID);
        rows.sort(Comparator.comparingLong((JsonObject rv) -> Json.num(rv, "createdAt")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject rv : page(rows, c.intParam("offset"), c.intParam("limit"))) {
            JsonObject o = new JsonObject();
            o.addProperty("dateCreated", format(Json.num(rv, "createdAt"), "UTC"));
            o.addProperty("comment", Json.str(rv, "comment"));
            o.addProperty("rating", Json.num(rv, "rating"));
            JsonObject reviewer = c.state.table("users").byId(Json.num(rv, "reviewerID"));
            if (!Json.bool(rv, "anonymous") && reviewer != null) {
                // An anonymous review carries no name or picture (the app tells them apart that way).
                o.addProperty("userID", Json.num(reviewer, "id"));
                o.addProperty("firstName", Json.str(reviewer, "firstName"));
                o.addProperty("lastName", Json.str(reviewer, "lastName"));
                o.addProperty("imageURL", Json.str(reviewer, "imageURL"));
            }
            list.add(o);
        }
        JsonObject out = Json.ok();
        out.add("ratingList", list);
        return out;
    }

    // ---- rows and status ----------------------------------------------------------------------

    private interface RowTest {
        boolean test(JsonObject row);
    }

    /** The patient asked for: the user or one of their dependents (refused otherwise). */
    private static long patientID(Call c) {
        JsonObject user = c.user();
        Long asked = c.longParam("patientID");
        long patientID = asked == null || asked == 0 ? Json.num(user, "id") : asked;
        AccountArea.patientOf(c, user, patientID);
        return patientID;
    }

    private static List<JsonObject> rowsOf(Call c, long patientID, RowTest test) {
        long uid = Json.num(c.user(), "id");
        return c.state.table("appointments").where(a -> Json.num(a, "patientID") == patientID
                && (Json.num(a, "userID") == uid || Json.num(a, "patientID") == uid) && test.test(a));
    }

    /** A row the signed-in user booked (or that is theirs as the patient); "not found" otherwise. */
    private static JsonObject ownAppointment(Call c, Long appointmentID) {
        long uid = Json.num(c.user(), "id");
        JsonObject row = appointmentID == null ? null : c.state.table("appointments").byId(appointmentID);
        if (row == null || (Json.num(row, "userID") != uid && Json.num(row, "patientID") != uid)) {
            throw Reply.fail(Json.ERR_NOT_FOUND, text(c, "not_found"));
        }
        return row;
    }

    private static List<JsonObject> followUpsOf(Call c, long patientID) {
        long uid = Json.num(c.user(), "id");
        return c.state.table("followUps").where(f -> Json.num(f, "patientID") == patientID && Json.num(f, "userID") == uid);
    }

    /** HOME, TELEMED or CLINIC, whichever way the row names it. */
    static String kind(JsonObject row) {
        String t = Json.str(row, "apptType") + "|" + Json.str(row, "appointmentType");
        if (t.contains("CLINIC")) return "CLINIC";
        if (t.contains("HOME")) return "HOME";
        return "TELEMED";
    }

    /** The older type names the legacy Appointment carries in apptType. */
    private static String legacyType(String kind) {
        return "HOME".equals(kind) ? "HOMEVISIT" : "TELEMED".equals(kind) ? "TELEMEDICINE" : "CLINIC";
    }

    /** The row's status now: BOOKED reads as CREATED; an unfinished visit past its end is MISSED. */
    static String status(JsonObject row, long now) {
        String s = Json.str(row, "currentStatus");
        if (s == null || s.isEmpty() || "BOOKED".equals(s)) s = "CREATED";
        if (!isFinished(s) && Json.num(row, "endMillis") > 0 && now > Json.num(row, "endMillis")) s = "MISSED";
        return s;
    }

    static boolean isFinished(String status) {
        return "CANCELLED".equals(status) || "COMPLETED".equals(status) || "ADDED_NOTE".equals(status)
                || "MISSED".equals(status) || "CASH_COLLECTED".equals(status);
    }

    /** CANCEL before the start, CALL for a video visit from 15 minutes before until its end, BOOK_ANOTHER once finished. */
    static List<String> validActions(JsonObject row, long now) {
        List<String> actions = new ArrayList<>();
        String status = status(row, now);
        long start = Json.num(row, "startMillis");
        long end = Json.num(row, "endMillis");
        if (!isFinished(status)) {
            if (now < start) actions.add("CANCEL");
            if ("TELEMED".equals(kind(row)) && now >= start - JOIN_EARLY_MS && now <= end) actions.add("CALL");
        } else {
            actions.add("BOOK_ANOTHER");
        }
        return actions;
    }

    private static boolean isFollowUpOpen(JsonObject f, long now) {
        String s = Json.str(f, "currentStatus");
        return (s == null || s.isEmpty()) && Json.num(f, "plannedDate") >= startOfDay(now, timeZone(f));
    }

    private static JsonArray history(JsonObject row) {
        JsonElement h = row.get("history");
        if (h != null && h.isJsonArray()) return h.getAsJsonArray();
        JsonArray made = new JsonArray();
        JsonObject created = new JsonObject();
        created.addProperty("status", "CREATED");
        created.addProperty("updateAt", Json.num(row, "createdAt") > 0 ? Json.num(row, "createdAt") : Json.num(row, "startMillis") - DAY_MS);
        created.addProperty("updateBy", Json.num(row, "userID"));
        made.add(created);
        row.add("history", made);
        return made;
    }

    private static void addHistory(JsonObject row, String status, long at, long by, String note) {
        JsonObject e = new JsonObject();
        e.addProperty("status", status);
        e.addProperty("updateAt", at);
        e.addProperty("updateBy", by);
        e.addProperty("note", note);
        history(row).add(e);
    }

    // ---- JSON the app reads -------------------------------------------------------------------

    /** The legacy Appointment (lists and appointments/details). */
    static JsonObject legacyJson(Call c, JsonObject row) {
        long now = System.currentTimeMillis();
        String kind = kind(row);
        String status = status(row, now);
        JsonObject o = Json.without(row, "id", "history", "startMillis", "endMillis", "createdAt", "userID");
        o.addProperty("appointmentID", Json.num(row, "id"));
        o.addProperty("appointmentType", kind);
        o.addProperty("apptType", legacyType(kind));
        o.addProperty("currentStatus", status);
        o.addProperty("isCancellable", validActions(row, now).contains("CANCEL"));
        JsonObject service = row.has("service") && row.get("service").isJsonObject() ? row.getAsJsonObject("service") : null;
        if (service != null) o.addProperty("serviceName", Json.str(service, "serviceName"));
        JsonArray statusHistory = new JsonArray();
        for (JsonElement e : history(row)) {
            JsonObject h = e.getAsJsonObject();
            JsonObject s = new JsonObject();
            s.addProperty("timeStamp", Json.num(h, "updateAt"));
            s.addProperty("status", Json.str(h, "status"));
            s.addProperty("iconURL", "");
            s.addProperty("description", statusText(c, Json.str(h, "status")));
            statusHistory.add(s);
        }
        o.add("statusHistory", statusHistory);
        o.add("messagingCall", "TELEMED".equals(kind) && !isFinished(status)
                ? CallArea.meetingFor(c.state, row) : JsonNull.INSTANCE);
        return o;
    }

    /** The v433 Appointment (appointments/{id}/details). */
    static JsonObject detailJson(Call c, JsonObject row) {
        long now = System.currentTimeMillis();
        String kind = kind(row);
        String status = status(row, now);
        List<String> actions = validActions(row, now);
        JsonObject basic = new JsonObject();
        basic.addProperty("appointmentID", Json.num(row, "id"));
        basic.addProperty("appointmentType", kind);
        JsonObject service = new JsonObject();
        JsonObject s = row.has("service") && row.get("service").isJsonObject() ? row.getAsJsonObject("service") : new JsonObject();
        service.addProperty("serviceID", Json.num(s, "serviceID"));
        service.addProperty("serviceName", Json.str(s, "serviceName"));
        if (row.has("clinicServiceID")) service.addProperty("clinicServiceID", Json.num(row, "clinicServiceID"));
        service.addProperty("iconURL", Json.str(s, "iconURL"));
        basic.add("service", service);
        JsonArray providers = new JsonArray();
        if (row.has("ecp") && row.get("ecp").isJsonObject()) providers.add(ecpJson(row.getAsJsonObject("ecp")));
        basic.add("careProviders", providers);
        basic.add("patient", personJson(c.state.table("users").byId(Json.num(row, "patientID"))));
        basic.add("masterUser", personJson(c.state.table("users").byId(Json.num(row, "userID"))));
        basic.addProperty("appointmentTime", Json.num(row, "startMillis"));
        basic.addProperty("timeZoneName", Json.str(row, "timeZoneName"));
        basic.add("priceBreakDowns", priceBreakDowns(row));
        JsonObject payment = new JsonObject();
        payment.addProperty("paymentType", Json.str(row, "paymentType"));
        payment.add("cardInfo", JsonNull.INSTANCE);
        basic.add("payment", payment);
        basic.addProperty("reason", Json.str(row, "apptReason"));
        JsonObject timeline = new JsonObject();
        timeline.addProperty("currentStatus", status);
        JsonArray changes = new JsonArray();
        for (JsonElement e : history(row)) {
            JsonObject h = e.getAsJsonObject();
            JsonObject ch = new JsonObject();
            ch.addProperty("status", Json.str(h, "status"));
            ch.addProperty("updateAt", Json.num(h, "updateAt"));
            ch.addProperty("updateBy", Json.num(h, "updateBy"));
            ch.addProperty("label", statusText(c, Json.str(h, "status")));
            ch.addProperty("description", Json.str(h, "note"));
            ch.addProperty("note", Json.str(h, "note"));
            changes.add(ch);
        }
        if ("MISSED".equals(status) && !"MISSED".equals(Json.str(row, "currentStatus"))) {
            JsonObject ch = new JsonObject();
            ch.addProperty("status", "MISSED");
            ch.addProperty("updateAt", Json.num(row, "endMillis"));
            ch.addProperty("label", statusText(c, "MISSED"));
            changes.add(ch);
        }
        timeline.add("historyOfChange", changes);
        JsonArray valid = new JsonArray();
        for (String a : actions) valid.add(a);
        timeline.add("validActions", valid);
        basic.add("timeline", timeline);
        if (Json.bool(row, "rated")) {
            JsonObject feedback = new JsonObject();
            feedback.addProperty("comment", Json.str(row, "comment"));
            feedback.addProperty("rating", Json.num(row, "rating"));
            basic.add("feedback", feedback);
        } else {
            basic.add("feedback", JsonNull.INSTANCE);
        }
        basic.addProperty("exportInvoice", false);
        basic.addProperty("refundAppointmentNotify", "TELEMED".equals(kind) && "CARD".equals(Json.str(row, "paymentType")));

        JsonObject o = new JsonObject();
        o.add("appointmentBasic", basic);
        o.add("messagingCall", "TELEMED".equals(kind) && !isFinished(status) ? CallArea.meetingFor(c.state, row) : JsonNull.INSTANCE);
        if (row.has("clinicServiceID")) o.addProperty("clinicReservationServiceID", Json.num(row, "clinicServiceID"));
        JsonObject clinic = row.has("clinicID") ? c.state.table("clinics").byId(Json.num(row, "clinicID")) : null;
        o.add("clinic", clinic == null ? JsonNull.INSTANCE : Json.without(clinic, "id", "clinicAreaID"));
        if ("HOME".equals(kind)) {
            JsonObject location = new JsonObject();
            location.addProperty("address", Json.str(row, "address"));
            location.addProperty("additionalNote", Json.str(row, "note"));
            location.add("latitude", row.get("latitude"));
            location.add("longitude", row.get("longitude"));
            o.add("location", location);
        } else {
            o.add("location", JsonNull.INSTANCE);
        }
        return o;
    }

    private static JsonArray priceBreakDowns(JsonObject row) {
        JsonArray out = new JsonArray();
        String currency = Json.str(row, "invoiceCurrencyCode");
        double price = row.has("price") ? row.get("price").getAsDouble() : 0;
        double shown = row.has("priceDisplayed") ? row.get("priceDisplayed").getAsDouble() : price;
        if (shown != price) out.add(priceLine("Original", "Price", price, currency));
        out.add(priceLine("FinalPrice", "Total", shown, currency));
        return out;
    }

    private static JsonObject priceLine(String type, String label, double price, String currency) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("value", String.format(Locale.US, "%,.0f %s", price, currency == null ? "" : currency));
        o.addProperty("price", price);
        o.addProperty("label", label);
        return o;
    }

    /** FollowUpAppointmentV2 for a finished visit (row) or a past follow-up (f). */
    private static JsonObject historyItem(Call c, JsonObject row, JsonObject f) {
        JsonObject src = row != null ? row : f;
        JsonObject provider = c.state.table("providers").byId(Json.num(src, "ecpID"));
        JsonObject o = new JsonObject();
        if (row != null) {
            JsonObject s = row.has("service") && row.get("service").isJsonObject() ? row.getAsJsonObject("service") : new JsonObject();
            o.addProperty("appointmentID", Json.num(row, "id"));
            o.add("followUpID", JsonNull.INSTANCE);
            o.addProperty("serviceID", Json.num(s, "serviceID"));
            o.addProperty("serviceName", Json.str(s, "serviceName"));
            o.addProperty("serviceUrl", Json.str(s, "iconURL"));
            o.addProperty("serviceCountryID", Json.num(s, "serviceCountryID"));
            o.addProperty("apptType", kind(row));
            o.addProperty("apptTime", Json.num(row, "startMillis"));
            o.addProperty("currentStatus", status(row, System.currentTimeMillis()));
            if (row.has("clinicServiceID")) o.addProperty("clinicReservationServiceID", Json.num(row, "clinicServiceID"));
        } else {
            JsonObject sc = c.state.table("serviceCountries").byId(Json.num(f, "serviceCountryID"));
            o.add("appointmentID", JsonNull.INSTANCE);
            o.addProperty("followUpID", Json.num(f, "id"));
            o.addProperty("serviceID", Json.num(sc, "serviceID"));
            o.addProperty("serviceName", Json.str(sc, "title"));
            o.addProperty("serviceUrl", Json.str(sc, "iconURL"));
            o.addProperty("serviceCountryID", Json.num(f, "serviceCountryID"));
            o.addProperty("apptType", Json.str(f, "kind") == null ? "TELEMED" : Json.str(f, "kind"));
            o.addProperty("apptTime", Json.num(f, "plannedDate"));
            String s = Json.str(f, "currentStatus");
            o.addProperty("currentStatus", s == null || s.isEmpty() ? "MISSED" : s);
        }
        o.addProperty("ecpID", Json.num(src, "ecpID"));
        o.addProperty("ecpName", Json.str(provider, "fullName"));
        o.addProperty("ecpUrl", Json.str(provider, "imageURL"));
        o.addProperty("ecpGender", Json.str(provider, "gender"));
        o.addProperty("doctorGender", Json.str(provider, "gender"));
        JsonObject patient = c.state.table("users").byId(Json.num(src, "patientID"));
        o.addProperty("patientName", fullName(patient));
        return o;
    }

    private static JsonObject followUpJson(Call c, JsonObject f) {
        JsonObject provider = c.state.table("providers").byId(Json.num(f, "ecpID"));
        JsonObject sc = c.state.table("serviceCountries").byId(Json.num(f, "serviceCountryID"));
        JsonObject o = new JsonObject();
        o.addProperty("followUpApptID", Json.num(f, "id"));
        o.addProperty("note", Json.str(f, "note"));
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone(timeZone(f)));
        o.addProperty("plannedDateText", day.format(Json.num(f, "plannedDate")));
        o.add("ecp", provider == null ? JsonNull.INSTANCE : ecpJson(providerAsEcp(provider)));
        o.addProperty("plannedDate", Json.num(f, "plannedDate"));
        o.addProperty("dateCreated", Json.num(f, "dateCreated"));
        o.addProperty("notificationText", Json.str(f, "notificationText"));
        JsonObject service = new JsonObject();
        service.addProperty("serviceCountryID", Json.num(sc, "serviceCountryID"));
        service.addProperty("iconURL", Json.str(sc, "iconURL"));
        service.addProperty("serviceID", Json.num(sc, "serviceID"));
        service.addProperty("serviceName", Json.str(sc, "title"));
        o.add("service", service);
        o.add("patient", personJson(c.state.table("users").byId(Json.num(f, "patientID"))));
        o.addProperty("diagnosticNote", Json.str(f, "diagnosticNote"));
        o.addProperty("currentStatus", Json.str(f, "currentStatus"));
        return o;
    }

    /** ECP as the app reads it, with the avatar also as a file. */
    private static JsonObject ecpJson(JsonObject ecp) {
        JsonObject o = ecp.deepCopy();
        String url = Json.str(ecp, "avatarMobileURL");
        if (url != null && !o.has("avatar")) {
            JsonObject file = new JsonObject();
            file.addProperty("fileURL", url);
            o.add("avatar", file);
        }
        return o;
    }

    static JsonObject providerAsEcp(JsonObject provider) {
        JsonObject ecp = new JsonObject();
        ecp.addProperty("userID", Json.num(provider, "id"));
        ecp.addProperty("firstName", Json.str(provider, "firstName"));
        ecp.addProperty("lastName", Json.str(provider, "lastName"));
        ecp.addProperty("fullName", Json.str(provider, "fullName"));
        ecp.addProperty("title", Json.str(provider, "userTitle"));
        ecp.addProperty("gender", Json.str(provider, "gender"));
        ecp.addProperty("specialty", Json.str(provider, "specialtyName"));
        ecp.addProperty("avatarMobileURL", Json.str(provider, "imageURL"));
        ecp.addProperty("roleType", "DOCTOR");
        return ecp;
    }

    /** A user as the app's Patient (PersonalInfo + avatar) reads it. */
    private static JsonElement personJson(JsonObject user) {
        if (user == null) return JsonNull.INSTANCE;
        JsonObject o = new JsonObject();
        o.addProperty("userID", Json.num(user, "id"));
        o.addProperty("firstName", Json.str(user, "firstName"));
        o.addProperty("lastName", Json.str(user, "lastName"));
        o.addProperty("fullName", fullName(user));
        o.addProperty("gender", Json.str(user, "gender"));
        o.addProperty("dob", Json.str(user, "dob"));
        o.addProperty("imageURL", Json.str(user, "imageURL"));
        if (Json.str(user, "imageURL") != null) {
            JsonObject file = new JsonObject();
            file.addProperty("fileURL", Json.str(user, "imageURL"));
            o.add("avatar", file);
        }
        return o;
    }

    private static String fullName(JsonObject user) {
        if (user == null) return null;
        String first = Json.str(user, "firstName");
        String last = Json.str(user, "lastName");
        return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static <T> List<T> page(List<T> all, Integer offset, Integer limit) {
        int from = Math.max(0, offset == null ? 0 : offset);
        int to = limit == null || limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, to));
    }

    private static String text(Call c, String key) {
        JsonObject t = c.state.settings("appointmentTexts").getAsJsonObject(key);
        if (t == null) return key;
        String v = Json.str(t, c.lang() == null ? "en" : c.lang());
        return v != null ? v : Json.str(t, "en");
    }

    private static String statusText(Call c, String status) {
        return status == null ? "" : text(c, status);
    }

    private static String timeZone(JsonObject row) {
        String tz = Json.str(row, "timeZoneName");
        return tz == null ? "Asia/Ho_Chi_Minh" : tz;
    }

    private static long startOfDay(long millis, String tz) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(tz));
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private static String format(long millis, String tz) {
        SimpleDateFormat f = new SimpleDateFormat(PATTERN, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(tz));
        return f.format(millis);
    }

    // ---- seed ---------------------------------------------------------------------------------

    /** Makes the seed's visits and follow-ups, their days counted from today. */
    private static void seedRelative(State state) {
        JsonObject seed = state.settings("appointmentSeed");
        String tz = Json.str(state.settings("bookingSettings"), "timezone");
        if (tz == null) tz = "Asia/Ho_Chi_Minh";
        List<JsonObject> visits = new ArrayList<>();
        if (seed.has("visits")) {
            for (JsonElement e : seed.getAsJsonArray("visits")) {
                JsonObject a = addVisit(state, e.getAsJsonObject());
                if (a != null) visits.add(a);
            }
        }
        if (seed.has("followUps")) {
            for (JsonElement e : seed.getAsJsonArray("followUps")) {
                JsonObject v = e.getAsJsonObject();
                JsonObject f = new JsonObject();
                for (String k : new String[]{"userID", "patientID", "ecpID", "serviceCountryID"}) f.addProperty(k, Json.num(v, k));
                for (String k : new String[]{"note", "diagnosticNote", "notificationText"}) f.addProperty(k, Json.str(v, k));
                int from = (int) Json.num(v, "fromVisit");
                JsonObject visit = from >= 0 && from < visits.size() ? visits.get(from) : null;
                f.addProperty("fromAppointmentID", visit == null ? 0 : Json.num(visit, "id"));
                f.addProperty("kind", visit == null ? "TELEMED" : kind(visit));
                f.addProperty("timeZoneName", tz);
                f.addProperty("plannedDate", at(v, tz));
                f.addProperty("dateCreated", visit == null ? System.currentTimeMillis() : Json.num(visit, "endMillis"));
                f.add("currentStatus", JsonNull.INSTANCE);
                state.table("followUps").insert(f);
            }
        }
    }

    /**
     * One visit into "appointments" as booking leaves it, from a seed entry (userID, patientID, ecpID,
     * serviceCountryID, kind HOME|TELEMED|CLINIC, daysFromNow, hour, status, reason, paymentType,
     * optional minutesFromNow instead of daysFromNow/hour); also used by tests. Returns the row.
     */
    public static JsonObject addVisit(State state, JsonObject v) {
        String tz = Json.str(state.settings("bookingSettings"), "timezone");
        if (tz == null) tz = "Asia/Ho_Chi_Minh";
        long blockMs = Math.max(1, Json.num(state.settings("bookingSettings"), "timeBlockMinutes")) * 60_000L;
        JsonObject provider = state.table("providers").byId(Json.num(v, "ecpID"));
        JsonObject patient = state.table("users").byId(Json.num(v, "patientID"));
        JsonObject sc = state.table("serviceCountries").byId(Json.num(v, "serviceCountryID"));
        if (provider == null || patient == null || sc == null) return null;
        long start = at(v, tz);
        String kind = Json.str(v, "kind");
        boolean home = "HOME".equals(kind);
        double price = sc.has(home ? "priceHome" : "priceTelemed") ? sc.get(home ? "priceHome" : "priceTelemed").getAsDouble() : 0;
        JsonObject a = new JsonObject();
        a.addProperty("userID", Json.num(v, "userID"));
        a.addProperty("eUserID", Json.num(patient, "id"));
        a.addProperty("patientID", Json.num(patient, "id"));
        a.addProperty("patientFirstName", Json.str(patient, "firstName"));
        a.addProperty("patientLastName", Json.str(patient, "lastName"));
        a.addProperty("patientImageURL", Json.str(patient, "imageURL"));
        a.addProperty("ecpID", Json.num(provider, "id"));
        a.add("ecp", providerAsEcp(provider));
        a.addProperty("doctorSpecialty", Json.str(provider, "specialtyName"));
        a.addProperty("apptType", kind);
        a.addProperty("appointmentType", legacyType(kind));
        a.addProperty("startMillis", start);
        a.addProperty("endMillis", start + blockMs);
        a.addProperty("apptTime", format(start, tz));
        a.addProperty("apptTimeUTC", format(start, "UTC"));
        a.addProperty("timeZoneName", tz);
        a.addProperty("currentStatus", Json.str(v, "status"));
        a.addProperty("price", price);
        a.addProperty("priceDisplayed", price);
        a.addProperty("invoiceCurrencyCode", Json.str(sc, "currencyCode"));
        a.addProperty("homeCurrencyCode", Json.str(sc, "currencyCode"));
        a.addProperty("paymentType", Json.str(v, "paymentType"));
        a.addProperty("apptReason", Json.str(v, "reason"));
        JsonObject service = new JsonObject();
        service.addProperty("serviceCountryID", Json.num(sc, "serviceCountryID"));
        service.addProperty("iconURL", Json.str(sc, "iconURL"));
        service.addProperty("serviceID", Json.num(sc, "serviceID"));
        service.addProperty("serviceName", Json.str(sc, "title"));
        a.add("service", service);
        if (home) {
            JsonObject office = null;
            for (JsonElement oe : provider.getAsJsonArray("offices")) {
                if ("HOMEVISIT".equals(Json.str(oe.getAsJsonObject(), "officeType"))) office = oe.getAsJsonObject();
            }
            if (office != null) {
                a.addProperty("address", Json.str(office, "address"));
                a.add("latitude", office.get("latitude"));
                a.add("longitude", office.get("longitude"));
            }
        }
        a.addProperty("createdAt", start - 3 * DAY_MS);
        a.add("history", new JsonArray());
        addHistory(a, "CREATED", start - 3 * DAY_MS, Json.num(v, "userID"), null);
        if ("CANCELLED".equals(Json.str(v, "status"))) {
            addHistory(a, "CANCELLED", start - DAY_MS, Json.num(v, "userID"), Json.str(v, "cancelNote"));
            a.addProperty("dateCancelled", format(start - DAY_MS, "UTC"));
        } else if (isFinished(Json.str(v, "status"))) {
            addHistory(a, "CONFIRMED", start - 2 * DAY_MS, Json.num(provider, "id"), null);
            addHistory(a, "STARTED", start, Json.num(provider, "id"), null);
            addHistory(a, Json.str(v, "status"), start + blockMs, Json.num(provider, "id"), null);
        } else if ("CONFIRMED".equals(Json.str(v, "status"))) {
            addHistory(a, "CONFIRMED", Math.min(start, System.currentTimeMillis()) - DAY_MS, Json.num(provider, "id"), null);
        }
        return state.table("appointments").insert(a);
    }

    /** daysFromNow and hour of a seed entry, in the booking time zone. */
    private static long at(JsonObject v, String tz) {
        if (v.has("minutesFromNow")) return System.currentTimeMillis() / 60_000L * 60_000L + Json.num(v, "minutesFromNow") * 60_000L;
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(tz));
        cal.add(Calendar.DAY_OF_MONTH, (int) Json.num(v, "daysFromNow"));
        cal.set(Calendar.HOUR_OF_DAY, (int) Json.num(v, "hour"));
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
