// Stand-in for the app's server (stubs/server): medical records endpoints (clinical notes, medical examinations, vitals, investigations, test results, badges).
package standin.server.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.server.Area;
import standin.server.Call;
import standin.server.Json;
import standin.server.Reply;
import standin.server.Router;
import standin.server.State;

/**
 * What the medical-records screens (MedRecordsFragment, ClinicalNotesTabFragment,
 * ClinicalNoteDetailFragment, InvestigationDetailFragment, MedicalTestResultTabFragment,
 * MedicalTestResultDetailFragment and their view models) call:
 * <ul>
 * <li>{@code GET medical-records/clinical-notes/v2}: one patient's notes (the user or a dependent), newest
 * first, a page at a time; unread = not seen yet.</li>
 * <li>{@code GET clinical-notes/{id}/details}, {@code POST clinical-notes/{id}/seen}: a CLINICAL_NOTE with its
 * doctor, patient and clinical data (the investigations it ordered are read from "diagnosticOrders").</li>
 * <li>{@code GET|POST clinical-notes/medical-examination/details|seen} (corporateCheckUpUserID) and
 * {@code GET|POST clinical-notes/check-up/vital/details|seen} (eUserApptID / appointmentID): the
 * MEDICAL_EXAMINATION and VITALS notes.</li>
 * <li>{@code GET diagnostic-orders/{id}}: an investigation with its ordered test categories.</li>
 * <li>{@code GET medical-test}, {@code GET medical-test/{id}}, {@code POST medical-test/{id}/seen}: test results.</li>
 * <li>{@code GET medical-records/badges}: per user and dependent, the unread notes, test results and
 * prescriptions (the pharmacy area's "prescriptions" rows with seen=false, when it keeps them).</li>
 * </ul>
 * Tables "clinicalNotes", "diagnosticOrders" and "medicalTests" (seed-records.json); rows carry patientID
 * and seen, which is also what HomeArea counts for its badge summary. Only the user and their own
 * dependents may read or mark a record.
 */
public final class RecordsArea implements Area {

    @Override
    public void register(Router r, State state) {
        state.seed("/server/seed-records.json");
        r.get("medical-records/clinical-notes/v2", RecordsArea::clinicalNotes);
        r.get("medical-records/badges", RecordsArea::badges);
        // the fixed paths before the {clinicalNoteID} ones, which would match them too
        r.get("clinical-notes/medical-examination/details", RecordsArea::examDetail);
        r.post("clinical-notes/medical-examination/seen", RecordsArea::examSeen);
        r.get("clinical-notes/check-up/vital/details", RecordsArea::vitalDetail);
        r.post("clinical-notes/check-up/vital/seen", RecordsArea::vitalSeen);
        r.get("clinical-notes/{clinicalNoteID}/details", RecordsArea::clinicalNoteDetail);
        r.post("clinical-notes/{clinicalNoteID}/seen", RecordsArea::clinicalNoteSeen);
        r.get("diagnostic-orders/{investigationID}", RecordsArea::investigation);
        r.get("medical-test", RecordsArea::medicalTests);
        r.get("medical-test/{medicalTestResultID}", RecordsArea::medicalTest);
        r.post("medical-test/{medicalTestResultID}/seen", RecordsArea::medicalTestSeen);
    }

    static final String NOTE = "CLINICAL_NOTE";
    static final String EXAM = "MEDICAL_EXAMINATION";
    static final String VITALS = "VITALS";

    // ---- clinical notes ------------------------------------------------------------------------

    /** DataResponse&lt;List&lt;ClinicalNote&gt;&gt;: the summaries of one patient's notes, newest first. */
    static Object clinicalNotes(Call c) {
        JsonObject user = c.user();
        Long asked = c.longParam("patientID");
        long patientID = asked == null || asked <= 0 ? Json.num(user, "id") : asked;
        AccountArea.patientOf(c, user, patientID);
        List<JsonObject> notes = c.state.table("clinicalNotes").where(n -> Json.num(n, "patientID") == patientID);
        notes.sort(Comparator.comparingLong((JsonObject n) -> Json.num(n, "dateCreated")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject n : page(notes, c)) out.add(summaryOf(c.state, n));
        return Json.data(out);
    }

    /** DataResponse&lt;ClinicalNoteDetail&gt; of a CLINICAL_NOTE. */
    static Object clinicalNoteDetail(Call c) {
        JsonObject note = ownNote(c, n -> Json.num(n, "id") == c.pathLong("clinicalNoteID"));
        JsonObject d = new JsonObject();
        d.addProperty("clinicalNoteID", Json.num(note, "id"));
        d.addProperty("dateCreated", Json.num(note, "dateCreated"));
        d.addProperty("isNewFormat", Json.bool(note, "isNewFormat"));
        d.addProperty("title", Json.str(note, "title"));
        d.addProperty("noteType", Json.str(note, "noteType"));
        d.add("ecp", ecpOf(c.state, Json.num(note, "doctorID")));
        d.add("patient", patientOf(c.state, Json.num(note, "patientID")));
        d.add("data", dataOf(c.state, note));
        return Json.data(d);
    }

    static Object clinicalNoteSeen(Call c) {
        JsonObject note = ownNote(c, n -> Json.num(n, "id") == c.pathLong("clinicalNoteID"));
        note.addProperty("seen", true);
        return Json.ok();
    }

    /** DataResponse&lt;ClinicalNoteData&gt; of the MEDICAL_EXAMINATION note of a corporate check-up. */
    static Object examDetail(Call c) {
        long checkUpID = requireLong(c, "corporateCheckUpUserID");
        JsonObject note = ownNote(c, n -> EXAM.equals(Json.str(n, "noteType")) && Json.num(n, "corporateCheckUpUserID") == checkUpID);
        return Json.data(dataOf(c.state, note));
    }

    static Object examSeen(Call c) {
        long checkUpID = requireLong(c, "corporateCheckUpUserID");
        JsonObject note = ownNote(c, n -> EXAM.equals(Json.str(n, "noteType")) && Json.num(n, "corporateCheckUpUserID") == checkUpID);
        note.addProperty("seen", true);
        return Json.ok();
    }

    /** DataResponse&lt;ClinicalNoteData&gt; of the VITALS note of an appointment. */
    static Object vitalDetail(Call c) {
        long apptID = requireLong(c, "eUserApptID");
        JsonObject note = ownNote(c, n -> VITALS.equals(Json.str(n, "noteType")) && Json.num(n, "appointmentID") == apptID);
        return Json.data(dataOf(c.state, note));
    }

    static Object vitalSeen(Call c) {
        Long asked = c.longParam("appointmentID");
        long apptID = asked != null ? asked : requireLong(c, "eUserApptID");
        JsonObject note = ownNote(c, n -> VITALS.equals(Json.str(n, "noteType")) && Json.num(n, "appointmentID") == apptID);
        note.addProperty("seen", true);
        return Json.ok();
    }

    // ---- investigations ------------------------------------------------------------------------

    /** DataResponse&lt;Investigation&gt;: an ordered investigation with its test categories. */
    static Object investigation(Call c) {
        JsonObject user = c.user();
        JsonObject order = c.state.table("diagnosticOrders").byId(c.pathLong("investigationID"));
        if (order == null) throw Reply.fail(Json.ERR_NOT_FOUND, text(c.state, "investigation_not_found", c.lang()));
        AccountArea.patientOf(c, user, Json.num(order, "patientID"));
        JsonObject d = investigationSummary(order);
        d.add("diagnosticOrder", order.has("diagnosticOrder") ? order.get("diagnosticOrder").deepCopy() : JsonNull.INSTANCE);
        return Json.data(d);
    }

    // ---- medical test results ------------------------------------------------------------------

    /** DataResponse&lt;List&lt;MedicalTestResultSummary&gt;&gt;: one patient's results, newest first. */
    static Object medicalTests(Call c) {
        JsonObject user = c.user();
        Long asked = c.longParam("patientID");
        long patientID = asked == null || asked <= 0 ? Json.num(user, "id") : asked;
        AccountArea.patientOf(c, user, patientID);
        List<JsonObject> tests = c.state.table("medicalTests").where(t -> Json.num(t, "patientID") == patientID);
        tests.sort(Comparator.comparingLong((JsonObject t) -> Json.num(t, "uploadedAt")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject t : page(tests, c)) {
            JsonObject s = new JsonObject();
            s.addProperty("medicalTestResultId", Json.num(t, "id"));
            s.addProperty("title", Json.str(t, "title"));
            s.addProperty("uploadedAt", Json.num(t, "uploadedAt"));
            s.add("iconUrl", t.has("iconUrl") ? t.get("iconUrl") : JsonNull.INSTANCE);
            s.add("conclusion", conclusionOf(c.state, t));
            s.addProperty("seen", Json.bool(t, "seen"));
            out.add(s);
        }
        return Json.data(out);
    }

    /** DataResponse&lt;MedicalTestResultDetail&gt;. */
    static Object medicalTest(Call c) {
        JsonObject t = ownTest(c);
        JsonObject d = new JsonObject();
        d.addProperty("medicalTestResultId", Json.num(t, "id"));
        d.addProperty("testMethod", Json.str(t, "testMethod"));
        d.addProperty("title", Json.str(t, "title"));
        d.addProperty("uploadedAt", Json.num(t, "uploadedAt"));
        d.add("iconUrl", t.has("iconUrl") ? t.get("iconUrl") : JsonNull.INSTANCE);
        d.add("patient", patientOf(c.state, Json.num(t, "patientID")));
        d.add("publishedFile", copy(t, "publishedFile"));
        d.add("thumbnailFile", copy(t, "thumbnailFile"));
        d.add("conclusion", conclusionOf(c.state, t));
        d.addProperty("seen", Json.bool(t, "seen"));
        JsonElement media = copy(t, "listOfMedia");
        d.add("listOfMedia", media.isJsonNull() ? new JsonArray() : media);
        return Json.data(d);
    }

    static Object medicalTestSeen(Call c) {
        ownTest(c).addProperty("seen", true);
        return Json.ok();
    }

    // ---- badges --------------------------------------------------------------------------------

    /** DataResponse&lt;List&lt;ClinicalNoteUserBadge&gt;&gt;: the user first, then their dependents. */
    static Object badges(Call c) {
        JsonObject user = c.user();
        long userID = Json.num(user, "id");
        List<JsonObject> people = new ArrayList<>();
        people.add(user);
        people.addAll(c.state.table("users").where(u -> Json.num(u, "parentID") == userID
                && !Json.bool(u, "deleted")));
        JsonArray out = new JsonArray();
        for (JsonObject p : people) {
            long id = Json.num(p, "id");
            JsonObject b = new JsonObject();
            b.addProperty("userID", id);
            b.addProperty("firstName", Json.str(p, "firstName"));
            b.addProperty("lastName", Json.str(p, "lastName"));
            b.addProperty("imageURL", Json.str(p, "imageURL"));
            b.addProperty("unreadClinicalNoteCount", unread(c.state, "clinicalNotes", id));
            b.addProperty("unreadPrescriptionCount", unread(c.state, "prescriptions", id));
            b.addProperty("unreadLabResultCount", unread(c.state, "medicalTests", id));
            out.add(b);
        }
        return Json.data(out);
    }

    // ---- shapes --------------------------------------------------------------------------------

    /** ClinicalNote (the list row): each type carries the ID its detail screen opens with. */
    static JsonObject summaryOf(State state, JsonObject n) {
        JsonObject s = new JsonObject();
        String type = Json.str(n, "noteType");
        s.addProperty("noteType", type);
        s.addProperty("clinicalNoteID", Json.num(n, "id"));
        if (n.has("appointmentID")) s.addProperty("appointmentID", Json.num(n, "appointmentID"));
        if (n.has("corporateCheckUpUserID")) s.addProperty("corporateCheckUpUserID", Json.num(n, "corporateCheckUpUserID"));
        s.addProperty("dateCreated", Json.num(n, "dateCreated"));
        s.addProperty("title", Json.str(n, "title"));
        s.addProperty("description", Json.str(n, "description"));
        s.addProperty("unread", !Json.bool(n, "seen"));
        long doctorID = Json.num(n, "doctorID");
        if (doctorID != 0) {
            JsonObject ecp = ecpOf(state, doctorID);
            s.addProperty("doctorID", doctorID);
            s.addProperty("doctorGender", Json.str(ecp, "gender"));
            JsonElement avatar = ecp == null ? null : ecp.get("avatar");
            s.addProperty("imageUrl", avatar != null && avatar.isJsonObject() ? Json.str(avatar.getAsJsonObject(), "fileURL") : null);
        }
        return s;
    }

    /**
     * ClinicalNoteData: the stored data with the patient, date and title, the ordered investigations
     * read from "diagnosticOrders", and the prescription written at the same appointment when the
     * pharmacy area keeps one.
     */
    static JsonObject dataOf(State state, JsonObject note) {
        JsonObject data = note.has("data") && note.get("data").isJsonObject()
                ? note.getAsJsonObject("data").deepCopy() : new JsonObject();
        JsonArray investigations = new JsonArray();
        if (data.has("investigationIDs") && data.get("investigationIDs").isJsonArray()) {
            for (JsonElement id : data.getAsJsonArray("investigationIDs")) {
                JsonObject order = state.table("diagnosticOrders").byId(id.getAsLong());
                if (order != null) investigations.add(investigationSummary(order));
            }
        }
        data.remove("investigationIDs");
        if (investigations.size() > 0) data.add("investigations", investigations);
        if (!data.has("prescriptionID") && note.has("appointmentID")) {
            long appt = Json.num(note, "appointmentID");
            long patientID = Json.num(note, "patientID");
            state.table("prescriptions").first(p -> Json.num(p, "appointmentID") == appt
                    && Json.num(p, "patientID") == patientID)
                    .ifPresent(p -> data.addProperty("prescriptionID", Json.num(p, "id")));
        }
        data.add("patient", patientOf(state, Json.num(note, "patientID")));
        data.addProperty("dateCreated", Json.num(note, "dateCreated"));
        data.addProperty("title", Json.str(note, "title"));
        if (!data.has("description")) data.addProperty("description", Json.str(note, "description"));
        return data;
    }

    static JsonObject investigationSummary(JsonObject order) {
        JsonObject d = new JsonObject();
        d.addProperty("medicalTestOrderID", Json.num(order, "id"));
        d.addProperty("title", Json.str(order, "title"));
        d.addProperty("description", Json.str(order, "description"));
        return d;
    }

    /** Conclusion {content, createdBy: ECP, createdAt}, or null. */
    static JsonElement conclusionOf(State state, JsonObject test) {
        JsonElement e = test.get("conclusion");
        if (e == null || !e.isJsonObject()) return JsonNull.INSTANCE;
        JsonObject src = e.getAsJsonObject();
        JsonObject out = new JsonObject();
        out.addProperty("content", Json.str(src, "content"));
        out.add("createdBy", ecpOf(state, Json.num(src, "doctorID")));
        out.addProperty("createdAt", Json.num(src, "createdAt"));
        return out;
    }

    /**
     * ECP: a doctor of the booking area's "providers", else of "recordDoctors"; JsonNull when
     * neither knows the ID.
     */
    public static JsonObject ecpOf(State state, long doctorID) {
        JsonObject p = state.table("providers").byId(doctorID);
        if (p != null) {
            JsonObject e = new JsonObject();
            e.addProperty("userID", Json.num(p, "userID") != 0 ? Json.num(p, "userID") : doctorID);
            e.addProperty("title", Json.str(p, "userTitle"));
            e.addProperty("firstName", Json.str(p, "firstName"));
            e.addProperty("lastName", Json.str(p, "lastName"));
            e.addProperty("fullName", Json.str(p, "fullName"));
            e.addProperty("gender", shortGender(Json.str(p, "gender")));
            e.addProperty("roleType", p.has("roleType") ? Json.str(p, "roleType") : "DOCTOR");
            e.addProperty("specialty", Json.str(p, "specialtyName"));
            String image = Json.str(p, "imageURL");
            if (image != null) {
                JsonObject avatar = new JsonObject();
                avatar.addProperty("fileURL", image);
                avatar.addProperty("mimeType", "IMAGE");
                e.add("avatar", avatar);
            }
            return e;
        }
        JsonObject d = state.table("recordDoctors").byId(doctorID);
        if (d != null) {
            JsonObject e = Json.without(d, "id");
            e.addProperty("gender", shortGender(Json.str(d, "gender")));
            return e;
        }
        return null;
    }

    /** Patient (PersonalInfo + avatar) of a user row. */
    static JsonObject patientOf(State state, long userID) {
        JsonObject u = state.table("users").byId(userID);
        JsonObject p = new JsonObject();
        p.addProperty("userID", userID);
        if (u == null) return p;
        p.addProperty("title", Json.str(u, "title"));
        p.addProperty("firstName", Json.str(u, "firstName"));
        p.addProperty("lastName", Json.str(u, "lastName"));
        String first = Json.str(u, "firstName");
        String last = Json.str(u, "lastName");
        p.addProperty("fullName", ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim());
        p.addProperty("email", Json.str(u, "email"));
        p.addProperty("gender", shortGender(Json.str(u, "gender")));
        p.addProperty("dob", Json.str(u, "dob"));
        String image = Json.str(u, "imageURL");
        p.addProperty("imageURL", image);
        if (image != null) {
            JsonObject avatar = new JsonObject();
            avatar.addProperty("fileURL", image);
            avatar.addProperty("mimeType", "IMAGE");
            p.add("avatar", avatar);
        }
        return p;
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The note the test picks, when it belongs to the user or one of their dependents. */
    private static JsonObject ownNote(Call c, java.util.function.Predicate<JsonObject> test) {
        JsonObject user = c.user();
        JsonObject note = c.state.table("clinicalNotes").first(test).orElse(null);
        if (note == null) throw Reply.fail(Json.ERR_NOT_FOUND, text(c.state, "record_not_found", c.lang()));
        AccountArea.patientOf(c, user, Json.num(note, "patientID"));
        return note;
    }

    private static JsonObject ownTest(Call c) {
        JsonObject user = c.user();
        JsonObject t = c.state.table("medicalTests").byId(c.pathLong("medicalTestResultID"));
        if (t == null) throw Reply.fail(Json.ERR_NOT_FOUND, text(c.state, "test_result_not_found", c.lang()));
        AccountArea.patientOf(c, user, Json.num(t, "patientID"));
        return t;
    }

    private static long requireLong(Call c, String name) {
        c.require(name);
        return c.longParam(name);
    }

    /** offset / limit of the request (limit 0 or absent: the rest). */
    static List<JsonObject> page(List<JsonObject> rows, Call c) {
        Integer offset = c.intParam("offset");
        Integer limit = c.intParam("limit");
        int from = Math.max(0, Math.min(offset == null ? 0 : offset, rows.size()));
        int to = limit == null || limit <= 0 ? rows.size() : Math.min(rows.size(), from + limit);
        return rows.subList(from, to);
    }

    private static int unread(State state, String table, long patientID) {
        return state.table(table).where(r -> Json.num(r, "patientID") == patientID
                && r.has("seen") && !Json.bool(r, "seen")).size();
    }

    private static JsonElement copy(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }

    private static String shortGender(String g) {
        if (g == null) return null;
        if (g.equalsIgnoreCase("MALE")) return "M";
        if (g.equalsIgnoreCase("FEMALE")) return "F";
        return g;
    }

    static String text(State state, String key, String lang) {
        JsonObject texts = state.settings("recordsTexts");
        if (!texts.has(key)) return key;
        JsonObject t = texts.getAsJsonObject(key);
        String s = Json.str(t, lang);
        return s != null ? s : Json.str(t, "en");
    }
}
