// Stand-in for the app's server (stubs/server): health tracking (ServiceAPI v1, all values in the query) and background calls (device token, user-action logs).
package standin.server.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import standin.server.Area;
import standin.server.Call;
import standin.server.Json;
import standin.server.Reply;
import standin.server.Router;
import standin.server.State;

/**
 * Readings live in the table "trackingData": {userID, type BP|WEIGHT|HR|BG|STEP, dateFor
 * ("yyyy-MM-dd HH:mm:ss"), note, systolic, diastolic, value, dataProviderID 0}. Quick views, graph
 * data, history pages and stats are computed from them; goals in "userGoals"; tracking panels in
 * "trackingPanels"; the height on the user row ("height", cm); food log in "trackingMealFoods" (foods
 * from the seeded "trackingFoods"), meal photos in "trackingMealPhotos". Background: "deviceTokens" and
 * "userActivityLogs".
 */
public final class TrackingArea implements Area {

    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void register(Router r, State state) {
        // blood pressure
        r.post("jio/getBPQuickView", c -> bpList(c, 7, c.param("endDate")));
        r.post("jio/getBPData", c -> bpList(c, days(c), c.param("endDate")));
        r.post("jio/getMoreDataOfBP", c -> {
            JsonObject o = envelope(c);
            o.add("bpDataValues", page(c, "BP", TrackingArea::bp));
            return o;
        });
        r.post("jio/getBPStats", TrackingArea::bpStats);
        r.post("jio/addBPData", c -> add(c, "BP"));
        r.post("jio/editBPData", c -> edit(c, "BP"));
        r.post("jio/deleteBPData", c -> delete(c, "BP"));
        // weight, height, goals
        r.post("jio/getWeightQuickView", c -> weightList(c, 7, c.param("endDate")));
        r.post("jio/getWeightData", c -> weightList(c, days(c), c.param("endDate")));
        r.post("jio/getMoreDataOfWeight", c -> {
            JsonObject o = envelope(c);
            o.add("trackDataValues", page(c, "WEIGHT", row -> weight(c, row)));
            return o;
        });
        r.post("jio/getWeightStats", c -> stats(c, "WEIGHT", "value", Json.ok()));
        r.post("jio/addWeightData", c -> add(c, "WEIGHT"));
        r.post("jio/editWeightData", c -> edit(c, "WEIGHT"));
        r.post("jio/deleteWeightData", c -> delete(c, "WEIGHT"));
        r.post("jio/getHeight", c -> {
            JsonObject o = Json.ok();
            o.addProperty("height", height(c));
            return o;
        });
        r.post("jio/updateProfileAttributeValue", TrackingArea::updateAttribute);
        r.post("jio/getUserGoal", TrackingArea::goal);
        r.post("jio/setUserGoal", TrackingArea::setGoal);
        r.post("jio/cancelUserGoal", c -> {
            JsonObject user = c.user();
            long id = Long.parseLong(c.require("goalID"));
            int n = c.state.table("userGoals").removeIf(g -> Json.num(g, "id") == id && Json.num(g, "userID") == Json.num(user, "id"));
            return n > 0 ? Json.ok() : Json.fail(Json.ERR_NOT_FOUND, "This goal was not found");
        });
        // heart rate, blood glucose, steps
        r.post("jio/getHeartRateQuickView", c -> valueList(c, "HR", "heartRateRange", "latestHeartRate", 7));
        r.post("jio/getHeartRateData", c -> valueList(c, "HR", "heartRateRange", "latestHeartRate", days(c)));
        r.post("jio/getMoreDataOfHeartRate", c -> {
            JsonObject o = envelope(c);
            o.add("trackDataValues", page(c, "HR", TrackingArea::plain));
            return o;
        });
        r.post("jio/addHeartRateData", c -> add(c, "HR"));
        r.post("jio/editHeartRateData", c -> edit(c, "HR"));
        r.post("jio/deleteHeartRateData", c -> delete(c, "HR"));
        r.post("jio/getBGQuickView", c -> bgList(c, 7));
        r.post("jio/getBGData", c -> bgList(c, days(c)));
        r.post("jio/getMoreDataOfBG", c -> {
            JsonObject o = envelope(c);
            o.add("bgDataValues", page(c, "BG", TrackingArea::bg));
            return o;
        });
        r.post("jio/addBGData", c -> add(c, "BG"));
        r.post("jio/editBGData", c -> edit(c, "BG"));
        r.post("jio/deleteBGData", c -> delete(c, "BG"));
        r.post("jio/addStepData", c -> add(c, "STEP"));
        r.post("jio/editStepData", c -> edit(c, "STEP"));
        r.post("jio/deleteStepData", c -> delete(c, "STEP"));
        r.post("jio/getStepQuickView", c -> stepList(c, 7));
        r.post("jio/getStepData", c -> stepList(c, days(c)));
        r.post("jio/getMoreDataOfStep", c -> {
            JsonObject o = envelope(c);
            o.add("trackDataValues", page(c, "STEP", TrackingArea::step));
            return o;
        });
        r.post("jio/getTrackingMealQuickView", TrackingArea::mealQuickView);
        r.post("jio/getFoodJournal", TrackingArea::foodJournal);
        state.seed("/server/seed-tracking.json");
        r.post("jio/searchFood", TrackingArea::searchFood);
        r.post("jio/getFoodItemFromUPC", TrackingArea::foodByUpc);
        r.post("jio/addMealFood", TrackingArea::addMealFood);
        r.post("jio/addMealPhoto", TrackingArea::addMealPhoto);
        r.post("jio/mealPhotoUploadFinished", c -> mealPhoto(c) == null
                ? Json.fail(Json.ERR_NOT_FOUND, "This photo was not found") : Json.ok());
        r.post("jio/deleteMealPhoto", c -> {
            JsonObject p = mealPhoto(c);
            if (p == null) return Json.fail(Json.ERR_NOT_FOUND, "This photo was not found");
            c.state.table("trackingMealPhotos").removeIf(x -> Json.num(x, "id") == Json.num(p, "id"));
            return Json.ok();
        });
        r.post("jio/getMealPhotosOfDay", c -> {
            String day = c.require("dateFor").substring(0, 10);
            return photos(c, x -> Json.str(x, "dateFor").startsWith(day));
        });
        r.post("jio/getMealPhotosByMeal", c -> {
            JsonObject meal = c.state.table("trackingMealFoods").byId(Long.parseLong(c.require("trackingMealID")));
            if (meal == null) return Json.fail(Json.ERR_NOT_FOUND, "This meal was not found");
            return photos(c, x -> Json.str(x, "dateFor").startsWith(Json.str(meal, "dateFor").substring(0, 10))
                    && Json.str(x, "mealType").equalsIgnoreCase(Json.str(meal, "mealType")));
        });
        // panels, physician, messages
        r.post("jio/getUserTrackingSelection", TrackingArea::panels);
        r.post("jio/addUserTrackingPanel", c -> panel(c, true));
        r.post("jio/removeUserTrackingPanel", c -> panel(c, false));
        r.post("jio/autoConnectPhysician", c -> {
            JsonObject user = c.user();
            long ecpID = c.longParam("ecpID") == null ? 0 : c.longParam("ecpID");
            if (c.state.table("providers").byId(ecpID) == null) return Json.fail(Json.ERR_NOT_FOUND, "This doctor was not found");
            JsonObject link = new JsonObject();
            link.addProperty("userID", Json.num(user, "id"));
            link.addProperty("ecpID", ecpID);
            c.state.table("physicianConnections").insert(link);
            return Json.ok();
        });
        r.post("jio/getUserUnreadMessageCount", c -> {
            int count = 0;
            for (JsonObject conv : ChatArea.conversationsOf(c.state, ChatArea.contactOf(c))) count += ChatArea.unread(c.state, conv);
            JsonObject o = Json.ok();
            o.addProperty("count", count);
            return o;
        });
        // background
        r.post("jio/saveDeviceToken", c -> {
            JsonObject user = c.user();
            String phoneToken = c.require("phoneToken");
            c.state.table("deviceTokens").removeIf(t -> Json.num(t, "userID") == Json.num(user, "id"));
            JsonObject t = new JsonObject();
            t.addProperty("userID", Json.num(user, "id"));
            t.addProperty("phoneToken", phoneToken);
            t.addProperty("phoneType", c.param("phoneType", ""));
            c.state.table("deviceTokens").insert(t);
            return Json.ok();
        });
        r.post("jio/activities/logs", c -> {
            JsonObject user = c.user();
            JsonElement items = c.body() == null ? null : c.body().get("userActivities");
            if (items == null || !items.isJsonArray()) return Json.fail(Json.ERR_MISSING, "userActivities is missing");
            for (JsonElement e : items.getAsJsonArray()) {
                JsonObject row = e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
                row.addProperty("userID", Json.num(user, "id"));
                c.state.table("userActivityLogs").insert(row);
            }
            return Json.ok();
        });
        r.post("jio/activities/log", c -> {
            JsonObject user = c.user();
            JsonObject row = new JsonObject();
            row.addProperty("userID", Json.num(user, "id"));
            row.addProperty("action", c.require("action"));
            row.addProperty("timestamp", c.param("timestamp", ""));
            c.state.table("userActivityLogs").insert(row);
            return Json.ok();
        });
    }

    // ---- entries --------------------------------------------------------------------------

    /** The patient the call is for (userID: the user or a dependent). */
    private static long patient(Call c) {
        JsonObject user = c.user();
        Long id = c.longParam("userID");
        return Json.num(AccountArea.patientOf(c, user, id == null ? Json.num(user, "id") : id), "id");
    }

    private static Object add(Call c, String type) {
        long userID = patient(c);
        JsonObject row = new JsonObject();
        row.addProperty("userID", userID);
        row.addProperty("type", type);
        row.addProperty("dataProviderID", 0);
        fill(c, type, row);
        c.state.table("trackingData").insert(row);
        return Json.ok();
    }

    private static Object edit(Call c, String type) {
        JsonObject row = own(c, type);
        fill(c, type, row);
        return Json.ok();
    }

    private static Object delete(Call c, String type) {
        JsonObject row = own(c, type);
        c.state.table("trackingData").removeIf(x -> x == row);
        return Json.ok();
    }

    private static JsonObject own(Call c, String type) {
        long userID = patient(c);
        long id = Long.parseLong(c.require("trackingID"));
        JsonObject row = c.state.table("trackingData").byId(id);
        if (row == null || Json.num(row, "userID") != userID || !type.equals(Json.str(row, "type"))) {
            throw Reply.fail(Json.ERR_NOT_FOUND, "This entry was not found");
        }
        return row;
    }

    /** Copies the sent values; a missing or non-positive number is refused. */
    private static void fill(Call c, String type, JsonObject row) {
        String dateFor = c.param("dateFor");
        row.addProperty("dateFor", dateFor == null || dateFor.isEmpty() ? new SimpleDateFormat(DATE, Locale.US).format(new Date()) : dateFor);
        row.addProperty("note", c.param("note", ""));
        switch (type) {
            case "BP":
                row.addProperty("systolic", positive(c, "systolic"));
                row.addProperty("diastolic", positive(c, "diastolic"));
                break;
            case "WEIGHT":
                row.addProperty("value", positive(c, "weight"));
                break;
            case "HR":
                row.addProperty("value", positive(c, "heartRate"));
                break;
            case "STEP":
                row.addProperty("value", positive(c, "steps"));
                break;
            default:
                row.addProperty("value", positive(c, "value"));
                row.addProperty("mealInfo", c.param("mealInfo", ""));
                row.addProperty("insulinTypeID", c.intParam("insulinTypeID") == null ? 0 : c.intParam("insulinTypeID"));
                row.addProperty("insulinUnits", c.param("insulinUnits", ""));
        }
    }

    private static double positive(Call c, String name) {
        Double v = c.doubleParam(name);
        if (v == null || v <= 0) throw Reply.fail(Json.ERR_MISSING, "Please enter a valid " + name);
        return v;
    }

    /** The patient's entries of a type, newest first, within the days up to endDate (days 0: all). */
    private static List<JsonObject> entries(Call c, long userID, String type, int days, String endDate) {
        String end = endDate == null || endDate.isEmpty() ? "9999" : endDate.substring(0, Math.min(10, endDate.length())) + " 23:59:59";
        String start = "";
        if (days > 0) {
            try {
                Date e = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(end.substring(0, 10));
                start = new SimpleDateFormat(DATE, Locale.US).format(new Date(e.getTime() - (days - 1) * 86_400_000L));
                start = start.substring(0, 10);
            } catch (Exception ex) {
                start = "";
            }
        }
        final String from = start;
        return c.state.table("trackingData").where(x -> Json.num(x, "userID") == userID && type.equals(Json.str(x, "type"))
                        && Json.str(x, "dateFor").compareTo(end) <= 0 && Json.str(x, "dateFor").compareTo(from) >= 0)
                .stream().sorted(Comparator.comparing((JsonObject x) -> Json.str(x, "dateFor")).reversed())
                .collect(Collectors.toList());
    }

    /** One history page: entries older than lastDateFor (empty: from the newest), at most records. */
    private static JsonArray page(Call c, String type, java.util.function.Function<JsonObject, JsonObject> shape) {
        long userID = patient(c);
        String last = c.param("lastDateFor", "");
        int records = c.intParam("records") == null ? 10 : c.intParam("records");
        JsonArray a = new JsonArray();
        for (JsonObject x : entries(c, userID, type, 0, null)) {
            if (!last.isEmpty() && Json.str(x, "dateFor").compareTo(last) >= 0) continue;
            if (a.size() >= records) break;
            a.add(shape.apply(x));
        }
        return a;
    }

    private static int days(Call c) {
        Integer d = c.intParam("days");
        return d == null ? 7 : d;
    }

    /** {result, currentDate}: the envelope of the v1 tracking answers. */
    private static JsonObject envelope(Call c) {
        JsonObject o = new JsonObject();
        o.add("result", Json.ok());
        o.addProperty("currentDate", new SimpleDateFormat(DATE, Locale.US).format(new Date()));
        return o;
    }

    // ---- blood pressure -------------------------------------------------------------------

    static String bpRange(double sys, double dia) {
        if (sys >= 140 || dia >= 90) return "HIGH";
        if (sys >= 120 || dia >= 80) return "PRE_HIGH";
        if (sys < 90 || dia < 60) return "LOW";
        return "NORMAL";
    }

    private static JsonObject bp(JsonObject x) {
        JsonObject o = new JsonObject();
        o.addProperty("trackingID", Json.num(x, "id"));
        o.addProperty("dateFor", Json.str(x, "dateFor"));
        o.addProperty("systolic", x.get("systolic").getAsDouble());
        o.addProperty("diastolic", x.get("diastolic").getAsDouble());
        o.add("pulse", JsonNull.INSTANCE);
        o.addProperty("note", Json.str(x, "note"));
        o.addProperty("bpRange", bpRange(x.get("systolic").getAsDouble(), x.get("diastolic").getAsDouble()));
        o.addProperty("dataProviderID", Json.num(x, "dataProviderID"));
        return o;
    }

    private static Object bpList(Call c, int days, String endDate) {
        long userID = patient(c);
        JsonObject o = envelope(c);
        List<JsonObject> all = entries(c, userID, "BP", 0, null);
        JsonObject latest = all.isEmpty() ? null : bp(all.get(0));
        o.add("latestBP", latest == null ? JsonNull.INSTANCE : latest);
        o.addProperty("currentBPRange", latest == null ? null : Json.str(latest, "bpRange"));
        JsonArray a = new JsonArray();
        for (JsonObject x : entries(c, userID, "BP", days, endDate)) a.add(bp(x));
        o.add("bpDataValues", a);
        return o;
    }

    private static Object bpStats(Call c) {
        JsonObject o = Json.ok();
        stats(c, "BP", "systolic", o);
        o.add("systolic", summary(o));
        stats(c, "BP", "diastolic", o);
        o.add("diastolic", summary(o));
        for (String k : new String[]{"maxValue", "minValue", "averageValue"}) o.remove(k);
        return o;
    }

    private static JsonObject summary(JsonObject o) {
        JsonObject s = new JsonObject();
        for (String k : new String[]{"maxValue", "minValue", "averageValue"}) s.add(k, o.get(k));
        return s;
    }

    /** maxValue, minValue, averageValue of a field over the period (days 0: all); 0 when none. */
    private static Object stats(Call c, String type, String field, JsonObject o) {
        List<JsonObject> list = entries(c, patient(c), type, days(c), c.param("endDate"));
        double max = 0, min = 0, sum = 0;
        for (JsonObject x : list) {
            double v = x.get(field).getAsDouble();
            max = list.indexOf(x) == 0 ? v : Math.max(max, v);
            min = list.indexOf(x) == 0 ? v : Math.min(min, v);
            sum += v;
        }
        o.addProperty("maxValue", max);
        o.addProperty("minValue", min);
        o.addProperty("averageValue", list.isEmpty() ? 0 : Math.round(sum / list.size() * 10) / 10.0);
        return o;
    }

    // ---- weight ---------------------------------------------------------------------------

    private static double height(Call c) {
        JsonObject p = c.state.table("users").byId(patient(c));
        return p == null || !p.has("height") ? 0 : p.get("height").getAsDouble();
    }

    private static double bmi(double kg, double cm) {
        return cm <= 0 ? 0 : Math.round(kg / Math.pow(cm / 100, 2) * 10) / 10.0;
    }

    static String bmiRange(double bmi) {
        if (bmi <= 0) return null;
        if (bmi < 18.5) return "UNDERWEIGHT";
        if (bmi < 25) return "NORMAL";
        if (bmi < 30) return "OVERWEIGHT";
        return "OBESE";
    }

    private static JsonObject weight(Call c, JsonObject x) {
        JsonObject o = plain(x);
        double b = bmi(x.get("value").getAsDouble(), height(c));
        o.addProperty("bmivalue", b);
        o.addProperty("trackingRange", bmiRange(b));
        return o;
    }

    private static JsonObject plain(JsonObject x) {
        JsonObject o = new JsonObject();
        o.addProperty("trackingID", Json.num(x, "id"));
        o.addProperty("dateFor", Json.str(x, "dateFor"));
        o.add("value", x.get("value"));
        o.addProperty("note", Json.str(x, "note"));
        o.addProperty("dataProviderID", Json.num(x, "dataProviderID"));
        return o;
    }

    private static Object weightList(Call c, int days, String endDate) {
        long userID = patient(c);
        JsonObject o = envelope(c);
        List<JsonObject> all = entries(c, userID, "WEIGHT", 0, null);
        JsonObject latest = all.isEmpty() ? null : weight(c, all.get(0));
        o.add("latestWeight", latest == null ? JsonNull.INSTANCE : latest);
        o.addProperty("bmivalue", latest == null ? null : latest.get("bmivalue").getAsDouble());
        o.addProperty("currentBMIRange", latest == null ? null : Json.str(latest, "trackingRange"));
        JsonArray a = new JsonArray();
        for (JsonObject x : entries(c, userID, "WEIGHT", days, endDate)) a.add(weight(c, x));
        o.add("trackDataValues", a);
        JsonObject goal = goalRow(c, userID, "WEIGHT");
        o.addProperty("goalValue", goal == null ? null : goal.get("targetValue").getAsDouble());
        o.add("goal", goal == null ? JsonNull.INSTANCE : goalOf(c, userID, goal));
        return o;
    }

    /** HEIGHT sets the height (cm); WEIGHT adds a weight entry. */
    private static Object updateAttribute(Call c) {
        long userID = patient(c);
        String attribute = c.require("attribute");
        double value = positive(c, "value");
        if ("HEIGHT".equalsIgnoreCase(attribute)) {
            c.state.table("users").byId(userID).addProperty("height", value);
        } else if ("WEIGHT".equalsIgnoreCase(attribute)) {
            JsonObject row = new JsonObject();
            row.addProperty("userID", userID);
            row.addProperty("type", "WEIGHT");
            row.addProperty("dataProviderID", 0);
            row.addProperty("dateFor", c.param("dateFor", new SimpleDateFormat(DATE, Locale.US).format(new Date())));
            row.addProperty("note", "");
            row.addProperty("value", value);
            c.state.table("trackingData").insert(row);
        } else {
            return Json.fail(Json.ERR_MISSING, "Unknown attribute");
        }
        return Json.ok();
    }

    private static JsonObject goalRow(Call c, long userID, String type) {
        return c.state.table("userGoals").first(g -> Json.num(g, "userID") == userID && type.equals(Json.str(g, "goalType"))).orElse(null);
    }

    /** Goal as the app reads it: ids, target, the first and the latest reading. */
    private static JsonObject goalOf(Call c, long userID, JsonObject g) {
        JsonObject o = Json.ok();
        List<JsonObject> all = entries(c, userID, "WEIGHT", 0, null);
        o.addProperty("userGoalID", Json.num(g, "id"));
        o.add("targetValue", g.get("targetValue"));
        o.add("initialValue", g.get("initialValue"));
        o.addProperty("latestValue", all.isEmpty() ? null : all.get(0).get("value").getAsDouble());
        o.add("targetDate", g.get("targetDate"));
        o.add("dateCreated", g.get("dateCreated"));
        return o;
    }

    private static Object goal(Call c) {
        long userID = patient(c);
        JsonObject g = goalRow(c, userID, goalType(c));
        return g == null ? Json.fail(Json.ERR_NOT_FOUND, "No goal set") : goalOf(c, userID, g);
    }

    /** The app sends the weight goal's type as "w". */
    private static String goalType(Call c) {
        String t = c.param("goalType", "WEIGHT");
        return "w".equalsIgnoreCase(t) ? "WEIGHT" : t;
    }

    /** One goal per type: a new one replaces the old. */
    private static Object setGoal(Call c) {
        long userID = patient(c);
        String type = goalType(c);
        double target = positive(c, "targetValue");
        c.state.table("userGoals").removeIf(g -> Json.num(g, "userID") == userID && type.equals(Json.str(g, "goalType")));
        List<JsonObject> all = entries(c, userID, "WEIGHT", 0, null);
        JsonObject g = new JsonObject();
        g.addProperty("userID", userID);
        g.addProperty("goalType", type);
        g.addProperty("targetValue", target);
        g.addProperty("initialValue", all.isEmpty() ? null : all.get(0).get("value").getAsDouble());
        g.addProperty("targetDate", c.param("targetDate"));
        g.addProperty("dateCreated", c.param("clientDate"));
        c.state.table("userGoals").insert(g);
        return Json.ok();
    }

    // ---- heart rate, blood glucose ---------------------------------------------------------

    static String hrRange(double bpm) {
        return bpm < 60 ? "LOW" : bpm > 100 ? "HIGH" : "NORMAL";
    }

    private static Object valueList(Call c, String type, String rangeKey, String latestKey, int days) {
        long userID = patient(c);
        JsonObject o = envelope(c);
        List<JsonObject> all = entries(c, userID, type, 0, null);
        JsonObject latest = all.isEmpty() ? null : plain(all.get(0));
        if (latest != null) latest.addProperty("trackingRange", hrRange(latest.get("value").getAsDouble()));
        o.add(latestKey, latest == null ? JsonNull.INSTANCE : latest);
        o.addProperty(rangeKey, latest == null ? null : Json.str(latest, "trackingRange"));
        JsonArray a = new JsonArray();
        for (JsonObject x : entries(c, userID, type, days, c.param("endDate"))) {
            JsonObject p = plain(x);
            p.addProperty("trackingRange", hrRange(x.get("value").getAsDouble()));
            a.add(p);
        }
        o.add("trackDataValues", a);
        return o;
    }

    private static JsonObject bg(JsonObject x) {
        JsonObject o = plain(x);
        for (String k : new String[]{"mealInfo", "insulinTypeID", "insulinUnits"}) o.add(k, x.get(k));
        double v = x.get("value").getAsDouble();
        o.addProperty("bgRange", v < 70 ? "LOW" : v > 140 ? "HIGH" : "NORMAL");
        return o;
    }

    private static Object bgList(Call c, int days) {
        long userID = patient(c);
        JsonObject o = envelope(c);
        List<JsonObject> all = entries(c, userID, "BG", 0, null);
        JsonObject latest = all.isEmpty() ? null : bg(all.get(0));
        o.add("latestBG", latest == null ? JsonNull.INSTANCE : latest);
        o.addProperty("bgrange", latest == null ? null : Json.str(latest, "bgRange"));
        JsonArray a = new JsonArray();
        for (JsonObject x : entries(c, userID, "BG", days, c.param("endDate"))) a.add(bg(x));
        o.add("bgDataValues", a);
        return o;
    }

    // ---- steps, food log ------------------------------------------------------------------

    private static JsonObject step(JsonObject x) {
        JsonObject o = plain(x);
        double v = x.get("value").getAsDouble();
        o.addProperty("trackingRange", v < 5000 ? "LOW" : v < 10000 ? "NORMAL" : "HIGH");
        return o;
    }

    private static Object stepList(Call c, int days) {
        long userID = patient(c);
        JsonObject o = envelope(c);
        List<JsonObject> all = entries(c, userID, "STEP", 0, null);
        JsonObject latest = all.isEmpty() ? null : step(all.get(0));
        o.add("latestStep", latest == null ? JsonNull.INSTANCE : latest);
        o.addProperty("stepRange", latest == null ? null : Json.str(latest, "trackingRange"));
        JsonArray a = new JsonArray();
        for (JsonObject x : entries(c, userID, "STEP", days, c.param("endDate"))) a.add(step(x));
        o.add("trackDataValues", a);
        return o;
    }

    /** The latest day with meal foods (table trackingMealFoods: dateFor, calories, protein/fat/carb grams) and its totals. */
    private static Object mealQuickView(Call c) {
        long userID = patient(c);
        String upTo = c.param("dateFor", "9999").substring(0, Math.min(10, c.param("dateFor", "9999").length())) + " 23:59:59";
        List<JsonObject> foods = c.state.table("trackingMealFoods").where(x -> Json.num(x, "userID") == userID
                && Json.str(x, "dateFor").compareTo(upTo) <= 0);
        JsonObject o = Json.ok();
        String day = foods.stream().map(x -> Json.str(x, "dateFor").substring(0, 10)).max(String::compareTo).orElse(null);
        o.addProperty("dateFor", day);
        if (day == null) {
            o.add("latestDailyMacronutrients", JsonNull.INSTANCE);
            return o;
        }
        double[] t = new double[4];
        String[] keys = {"calories", "proteinGrams", "fatGrams", "carbGrams"};
        for (JsonObject x : foods) {
            if (!Json.str(x, "dateFor").startsWith(day)) continue;
            for (int i = 0; i < 4; i++) t[i] += x.has(keys[i]) ? x.get(keys[i]).getAsDouble() : 0;
        }
        JsonObject m = new JsonObject();
        m.addProperty("totalCalories", t[0]);
        m.addProperty("proteinGrams", t[1]);
        m.addProperty("fatGrams", t[2]);
        m.addProperty("carbGrams", t[3]);
        m.addProperty("proteinCalories", t[1] * 4);
        m.addProperty("fatCalories", t[2] * 9);
        m.addProperty("carbCalories", t[3] * 4);
        JsonObject d = new JsonObject();
        d.addProperty("dateFor", day + " 00:00:00");
        d.add("macronutrients", m);
        o.add("latestDailyMacronutrients", d);
        return o;
    }

    /** The day's meals (one per mealType) with their foods, from table trackingMealFoods. */
    private static Object foodJournal(Call c) {
        long userID = patient(c);
        String day = c.require("dateFor").substring(0, 10);
        java.util.Map<String, JsonObject> meals = new java.util.LinkedHashMap<>();
        for (JsonObject x : c.state.table("trackingMealFoods").where(x -> Json.num(x, "userID") == userID && Json.str(x, "dateFor").startsWith(day))) {
            String type = Json.str(x, "mealType");
            JsonObject meal = meals.computeIfAbsent(type, t -> {
                JsonObject m = new JsonObject();
                m.addProperty("dateFor", Json.str(x, "dateFor"));
                m.addProperty("mealType", t);
                m.addProperty("trackingMealID", Json.num(x, "id"));
                m.addProperty("totalCal", 0);
                m.add("foodItems", new JsonArray());
                return m;
            });
            double cal = x.has("calories") ? x.get("calories").getAsDouble() : 0;
            meal.addProperty("totalCal", meal.get("totalCal").getAsInt() + (int) Math.round(cal));
            JsonObject food = new JsonObject();
            food.addProperty("foodItemID", Json.num(x, "id"));
            food.addProperty("foodName", Json.str(x, "foodName"));
            food.addProperty("numberOfServings", x.has("numberOfServings") ? x.get("numberOfServings").getAsDouble() : 1);
            JsonObject m = new JsonObject();
            m.addProperty("totalCalories", cal);
            for (String k : new String[]{"proteinGrams", "fatGrams", "carbGrams"}) m.add(k, x.get(k));
            food.add("macronutrients", m);
            meal.getAsJsonArray("foodItems").add(food);
        }
        JsonObject o = Json.ok();
        JsonArray a = new JsonArray();
        meals.values().forEach(a::add);
        o.add("trackingMeals", a);
        return o;
    }

    /** Foods of the seeded list (table trackingFoods) whose name or brand holds the query, paged by limit/offset. */
    private static Object searchFood(Call c) {
        patient(c);
        String q = c.param("query", "").trim().toLowerCase(Locale.ROOT);
        int limit = c.intParam("limit") == null ? 50 : c.intParam("limit");
        int offset = c.intParam("offset") == null ? 0 : c.intParam("offset");
        JsonArray a = new JsonArray();
        c.state.table("trackingFoods").where(f -> !q.isEmpty() && (Json.str(f, "name") + " " + Json.str(f, "brandName")).toLowerCase(Locale.ROOT).contains(q))
                .stream().skip(offset).limit(limit).forEach(f -> a.add(foodItem(f)));
        JsonObject o = Json.ok();
        o.add("foods", a);
        return o;
    }

    private static JsonObject foodItem(JsonObject f) {
        JsonObject item = new JsonObject();
        item.addProperty("foodID", Json.num(f, "id"));
        for (String k : new String[]{"name", "brandName", "description", "referenceSource"}) item.addProperty(k, Json.str(f, k));
        return item;
    }

    /** The seeded food with this UPC. */
    private static Object foodByUpc(Call c) {
        patient(c);
        String upc = c.require("upc");
        JsonObject f = c.state.table("trackingFoods").all().stream().filter(x -> upc.equals(Json.str(x, "upc"))).findFirst().orElse(null);
        if (f == null) return Json.fail(Json.ERR_NOT_FOUND, "No food was found for this code");
        JsonObject o = Json.ok();
        JsonObject item = new JsonObject(); // DataFoodLogNutritionResponse.NutritionFoodItem
        item.addProperty("foodItemID", Json.num(f, "id"));
        item.addProperty("foodName", Json.str(f, "name"));
        item.addProperty("brandName", Json.str(f, "brandName"));
        o.add("foodItem", item);
        o.addProperty("referenceSource", Json.str(f, "referenceSource"));
        o.addProperty("referenceID", String.valueOf(Json.num(f, "id")));
        return o;
    }

    /** A food of the list logged in a meal: a trackingMealFoods row with its nutrients times the servings; answers the day's journal. */
    private static Object addMealFood(Call c) {
        long userID = patient(c);
        String ref = c.require("referenceID");
        JsonObject f = c.state.table("trackingFoods").all().stream().filter(x -> String.valueOf(Json.num(x, "id")).equals(ref)).findFirst().orElse(null);
        if (f == null) return Json.fail(Json.ERR_NOT_FOUND, "This food was not found");
        double servings = c.doubleParam("numberOfServings") == null ? 1 : c.doubleParam("numberOfServings");
        if (servings <= 0) return Json.fail(Json.ERR_MISSING, "Please enter a valid number of servings");
        JsonObject row = new JsonObject();
        row.addProperty("userID", userID);
        row.addProperty("dateFor", c.require("dateFor"));
        row.addProperty("mealType", c.require("mealType"));
        row.addProperty("foodName", Json.str(f, "name"));
        row.addProperty("referenceID", ref);
        row.addProperty("referenceSource", c.param("referenceSource", Json.str(f, "referenceSource")));
        row.addProperty("numberOfServings", servings);
        row.addProperty("note", c.param("note", ""));
        for (String k : new String[]{"calories", "proteinGrams", "fatGrams", "carbGrams"}) row.addProperty(k, f.get(k).getAsDouble() * servings);
        c.state.table("trackingMealFoods").insert(row);
        return foodJournal(c);
    }

    /** A photo of a meal (table trackingMealPhotos: userID, dateFor, mealType, note, imageUrl). */
    private static Object addMealPhoto(Call c) {
        long userID = patient(c);
        JsonObject p = new JsonObject();
        p.addProperty("userID", userID);
        p.addProperty("dateFor", c.require("dateFor"));
        p.addProperty("mealType", c.require("mealType"));
        p.addProperty("note", c.param("note", ""));
        c.state.table("trackingMealPhotos").insert(p);
        long id = Json.num(p, "id");
        // where the app PUTs the photo, then served from
        p.addProperty("imageUrl", ProfileArea.fileUrl(c, "meal-" + userID + "-" + id + ".jpg"));
        p.addProperty("thumbUrl", ProfileArea.fileUrl(c, "meal-" + userID + "-" + id + "-thumb.jpg"));
        JsonObject o = Json.ok();
        o.addProperty("photoID", id);
        o.addProperty("imageUrl", Json.str(p, "imageUrl"));
        o.addProperty("thumbUrl", Json.str(p, "thumbUrl"));
        return o;
    }

    private static JsonObject mealPhoto(Call c) {
        long userID = patient(c);
        JsonObject p = c.state.table("trackingMealPhotos").byId(Long.parseLong(c.require("trackingMealPhotoID")));
        return p != null && Json.num(p, "userID") == userID ? p : null;
    }

    private static Object photos(Call c, java.util.function.Predicate<JsonObject> which) {
        long userID = patient(c);
        JsonArray a = new JsonArray();
        for (JsonObject p : c.state.table("trackingMealPhotos").where(x -> Json.num(x, "userID") == userID && which.test(x))) {
            JsonObject photo = new JsonObject();
            photo.addProperty("photoID", Json.num(p, "id"));
            photo.addProperty("imageUrl", Json.str(p, "imageUrl"));
            photo.addProperty("thumbUrl", Json.str(p, "thumbUrl"));
            a.add(photo);
        }
        JsonObject o = Json.ok();
        o.add("photos", a);
        return o;
    }

    // ---- panels ---------------------------------------------------------------------------

    private static Object panels(Call c) {
        long userID = patient(c);
        JsonObject o = Json.ok();
        JsonArray a = new JsonArray();
        for (JsonObject p : c.state.table("trackingPanels").where(p -> Json.num(p, "userID") == userID)) {
            JsonObject item = new JsonObject();
            item.addProperty("trackingID", Json.num(p, "trackingDataTypeID"));
            item.addProperty("isChecked", true);
            a.add(item);
        }
        o.add("trackingSettings", a);
        return o;
    }

    private static Object panel(Call c, boolean add) {
        long userID = patient(c);
        long typeID = Long.parseLong(c.require("trackingDataTypeID"));
        c.state.table("trackingPanels").removeIf(p -> Json.num(p, "userID") == userID && Json.num(p, "trackingDataTypeID") == typeID);
        if (add) {
            JsonObject p = new JsonObject();
            p.addProperty("userID", userID);
            p.addProperty("trackingDataTypeID", typeID);
            p.addProperty("displayOrder", c.param("displayOrder", "0"));
            c.state.table("trackingPanels").insert(p);
        }
        return Json.ok();
    }
}
