// Stand-in for the app's server (stubs/server): health plans, premium coverage, care plans, reward credit transactions and membership cards.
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
import java.util.TimeZone;

import standin.server.Area;
import standin.server.Call;
import standin.server.Json;
import standin.server.Reply;
import standin.server.Router;
import standin.server.State;

/**
 * What the health-plan screens (HealthPlanActivity: MyPlansFragment, HealthPlanListFragment,
 * HealthPlanDetailFragment, MemberCarePlanFragment, CoverageTransactionFragment,
 * RewardCreditTransactionFragment; CarePlanActivity) and the membership card screens
 * (MembershipCardFragment, AddMembershipCardFragment) call:
 * <ul>
 * <li>{@code GET subscriptions}: the plans that cover a patient (optionally of one category).</li>
 * <li>{@code GET subscriptions/members/{memberID}}: the plan's page (url) and the data the page is given
 * (JSON text: the plan, its remaining coverage and its covered members with their care plans).</li>
 * <li>{@code GET subscriptions/{memberID}/credit}: remaining premium coverage and its usages, newest first.</li>
 * <li>{@code GET subscriptions/care-plans/{id}/details}, {@code POST subscriptions/care-plans/{id}/read}.</li>
 * <li>{@code GET rewards/{patientID}/rewards-credit}: the reward credit and its usages (the shared
 * "creditUsages" rows), newest first.</li>
 * <li>{@code GET membership/{membershipID}}, {@code POST membership/register}: a membership card, and
 * registering one to the signed-in user (a card belongs to one account; the profile then carries it).</li>
 * </ul>
 * Remaining coverage = coverageAmount + the (negative) values of the plan's usages. A plan may be read by
 * its subscriber, a covered member, or the parent of a covered dependent.
 */
public final class HealthPlanArea implements Area {

    @Override
    public void register(Router r, State state) {
        state.seed("/server/seed-healthplan.json");
        copyPlansToProfiles(state);
        normaliseCreditUsages(state);
        r.get("subscriptions", HealthPlanArea::subscriptions);
        r.get("subscriptions/care-plans/{careplanID}/details", HealthPlanArea::carePlan);
        r.post("subscriptions/care-plans/{careplanID}/read", HealthPlanArea::carePlanRead);
        r.get("subscriptions/members/{memberID}", HealthPlanArea::subscriptionDetail);
        r.get("subscriptions/{memberID}/credit", HealthPlanArea::coverageTransactions);
        r.get("rewards/{patientID}/rewards-credit", HealthPlanArea::rewardCreditTransactions);
        r.get("membership/{membershipID}", HealthPlanArea::membership);
        r.post("membership/register", HealthPlanArea::registerMembership);
    }

    // ---- start-up: the profile carries the plans ------------------------------------------------

    /**
     * UserProfile.subscriptionInfos of every covered user and the subscriber's subscriptionCredit
     * (read by patients/{id}/credit-summary) follow from the "subscriptions" rows.
     */
    static void copyPlansToProfiles(State state) {
        for (JsonObject plan : state.table("subscriptions").all()) {
            JsonObject info = new JsonObject();
            info.addProperty("subscriptionCategory", Json.str(plan, "category"));
            info.addProperty("title", Json.str(plan, "title"));
            info.addProperty("subscriptionType", Json.str(plan, "subscriptionType"));
            info.addProperty("imageURL", Json.str(plan, "imageURL"));
            info.addProperty("memberID", Json.str(plan, "memberID"));
            for (long userID : coverMemberIDs(plan)) {
                JsonObject user = state.table("users").byId(userID);
                if (user == null) continue;
                JsonArray infos = user.has("subscriptionInfos") && user.get("subscriptionInfos").isJsonArray()
                        ? user.getAsJsonArray("subscriptionInfos") : new JsonArray();
                boolean present = false;
                for (JsonElement e : infos) {
                    if (e.isJsonObject() && Json.str(plan, "memberID").equals(Json.str(e.getAsJsonObject(), "memberID"))) present = true;
                }
                if (!present) infos.add(info.deepCopy());
                user.add("subscriptionInfos", infos);
            }
            JsonObject subscriber = state.table("users").byId(Json.num(plan, "subscriberID"));
            if (subscriber != null && !subscriber.has("subscriptionCredit")) {
                subscriber.add("subscriptionCredit", subscriptionCreditOf(state, plan));
            }
        }
    }

    /**
     * The shared "creditUsages" rows get the fields the app's RecentUsageReward reads (value,
     * createdAtTimestamp, refType...), so credit-summary and the transaction list show them alike.
     */
    static void normaliseCreditUsages(State state) {
        for (JsonObject u : state.table("creditUsages").all()) {
            JsonObject shaped = rewardUsageOf(state, u, "en");
            for (String key : shaped.keySet()) {
                if (!u.has(key)) u.add(key, shaped.get(key));
            }
        }
    }

    // ---- plans ---------------------------------------------------------------------------------

    /** DataResponse&lt;List&lt;Subscription&gt;&gt; {category, memberID, title}. */
    static Object subscriptions(Call c) {
        JsonObject user = c.user();
        Long asked = c.longParam("patientID");
        long patientID = asked == null || asked <= 0 ? Json.num(user, "id") : asked;
        AccountArea.patientOf(c, user, patientID);
        String category = c.param("category", "");
        JsonArray out = new JsonArray();
        for (JsonObject plan : c.state.table("subscriptions").all()) {
            boolean covers = Json.num(plan, "subscriberID") == patientID || coverMemberIDs(plan).contains(patientID);
            if (!covers || (!category.isEmpty() && !category.equalsIgnoreCase(Json.str(plan, "category")))) continue;
            JsonObject s = new JsonObject();
            s.addProperty("category", Json.str(plan, "category"));
            s.addProperty("memberID", Json.str(plan, "memberID"));
            s.addProperty("title", Json.str(plan, "title"));
            out.add(s);
        }
        return Json.data(out);
    }

    /** DataResponse&lt;SubscriptionDetail&gt; {faqURL, termURL, carePlanURL, subscriptionInfo{url, data}}. */
    static Object subscriptionDetail(Call c) {
        JsonObject plan = readablePlan(c, c.pathVar("memberID"));
        JsonObject page = new JsonObject();
        page.addProperty("memberID", Json.str(plan, "memberID"));
        page.addProperty("title", Json.str(plan, "title"));
        page.addProperty("category", Json.str(plan, "category"));
        page.addProperty("subscriptionType", Json.str(plan, "subscriptionType"));
        page.addProperty("isShowTitle", true);
        page.addProperty("coverageAmount", plan.has("coverageAmount") ? plan.get("coverageAmount").getAsDouble() : 0.0);
        page.addProperty("creditAmount", remainingCoverage(c.state, plan));
        page.addProperty("currencyCode", Json.str(plan, "currencyCode"));
        page.addProperty("validFrom", Json.num(plan, "validFrom"));
        page.addProperty("validTo", Json.num(plan, "validTo"));
        page.addProperty("language", c.lang());
        JsonArray members = new JsonArray();
        for (long userID : coverMemberIDs(plan)) {
            JsonObject u = c.state.table("users").byId(userID);
            if (u == null) continue;
            JsonObject m = new JsonObject();
            m.addProperty("userID", userID);
            m.addProperty("firstName", Json.str(u, "firstName"));
            m.addProperty("lastName", Json.str(u, "lastName"));
            m.addProperty("gender", Json.str(u, "gender"));
            m.addProperty("dob", Json.str(u, "dob"));
            m.addProperty("isSubscriber", userID == Json.num(plan, "subscriberID"));
            m.add("relationship", u.has("relationship") ? u.get("relationship").deepCopy() : JsonNull.INSTANCE);
            JsonArray plans = new JsonArray();
            for (JsonObject cp : c.state.table("carePlans").where(p -> Json.num(p, "patientID") == userID
                    && Json.num(p, "subscriptionID") == Json.num(plan, "id"))) {
                plans.add(carePlanOf(c.state, cp));
            }
            m.add("carePlans", plans);
            members.add(m);
        }
        page.add("coverMembers", members);
        JsonObject info = new JsonObject();
        info.addProperty("url", Json.str(plan, "url"));
        info.addProperty("data", Json.GSON.toJson(page));
        JsonObject d = new JsonObject();
        d.addProperty("faqURL", Json.str(plan, "faqURL"));
        d.addProperty("termURL", Json.str(plan, "termURL"));
        d.addProperty("carePlanURL", Json.str(plan, "carePlanURL"));
        d.add("subscriptionInfo", info);
        return Json.data(d);
    }

    /** DataResponse&lt;PremiumCoverageTransaction&gt; {creditAmount, recentUsages, subscriptionID}. */
    static Object coverageTransactions(Call c) {
        JsonObject plan = readablePlan(c, c.pathVar("memberID"));
        List<JsonObject> usages = usagesOf(c.state, plan);
        JsonArray page = new JsonArray();
        for (JsonObject u : RecordsArea.page(usages, c)) {
            JsonObject o = u.deepCopy();
            o.remove("id");
            o.addProperty("subscriptionCreditUsageID", Json.num(u, "id"));
            o.addProperty("createdAt", iso(Json.num(u, "createdAtTimestamp")));
            page.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("creditAmount", remainingCoverage(c.state, plan));
        d.add("recentUsages", page);
        d.addProperty("subscriptionID", Json.num(plan, "id"));
        return Json.data(d);
    }

    // ---- care plans ----------------------------------------------------------------------------

    /** DataResponse&lt;CarePlan&gt;. */
    static Object carePlan(Call c) {
        return Json.data(carePlanOf(c.state, readableCarePlan(c)));
    }

    /** DataResponse&lt;ResultResponse&gt;: the care plan is marked read. */
    static Object carePlanRead(Call c) {
        readableCarePlan(c).addProperty("seen", true);
        return Json.data(Json.ok());
    }

    static JsonObject carePlanOf(State state, JsonObject cp) {
        JsonObject o = new JsonObject();
        o.addProperty("carePlanID", Json.str(cp, "carePlanID"));
        JsonObject ecp = RecordsArea.ecpOf(state, Json.num(cp, "doctorID"));
        if (ecp != null && ecp.has("avatar") && ecp.get("avatar").isJsonObject()) {
            ecp.addProperty("imageURL", Json.str(ecp.getAsJsonObject("avatar"), "fileURL"));
        }
        o.add("ecp", ecp == null ? new JsonObject() : ecp);
        o.addProperty("publishedDate", Json.num(cp, "publishedDate"));
        o.addProperty("seen", Json.bool(cp, "seen"));
        o.add("carePlanPDFFile", cp.has("carePlanPDFFile") ? cp.get("carePlanPDFFile").deepCopy() : JsonNull.INSTANCE);
        o.addProperty("patientID", Json.num(cp, "patientID"));
        return o;
    }

    // ---- reward credit -------------------------------------------------------------------------

    /** DataResponse&lt;RewardCreditTransaction&gt; {creditAmount, recentUsages, subscriptionID}. */
    static Object rewardCreditTransactions(Call c) {
        JsonObject user = c.user();
        JsonObject patient = AccountArea.patientOf(c, user, c.pathLong("patientID"));
        long id = Json.num(patient, "id");
        List<JsonObject> rows = c.state.table("creditUsages").where(u -> Json.num(u, "userID") == id);
        rows.sort(Comparator.comparingLong((JsonObject u) -> timestampOf(u)).reversed());
        JsonArray usages = new JsonArray();
        for (JsonObject u : RecordsArea.page(rows, c)) usages.add(rewardUsageOf(c.state, u, c.lang()));
        JsonObject d = new JsonObject();
        d.addProperty("creditAmount", patient.has("rewardsCredit") && !patient.get("rewardsCredit").isJsonNull()
                ? patient.get("rewardsCredit").getAsDouble() : 0.0);
        d.add("recentUsages", usages);
        d.add("subscriptionID", JsonNull.INSTANCE);
        return Json.data(d);
    }

    /** RecentUsageReward of a "creditUsages" row ({amount, usedFor, time} or already shaped). */
    static JsonObject rewardUsageOf(State state, JsonObject u, String lang) {
        JsonObject o = new JsonObject();
        long ts = timestampOf(u);
        String usedFor = Json.str(u, "usedFor");
        o.addProperty("userRewardsCreditUsageID", Json.num(u, "id"));
        o.addProperty("userID", Json.num(u, "userID"));
        o.addProperty("createdAtTimestamp", ts);
        o.addProperty("createdAt", iso(ts));
        o.addProperty("createdByUserID", u.has("createdByUserID") ? Json.num(u, "createdByUserID") : Json.num(u, "userID"));
        o.addProperty("createdByUserName", Json.str(u, "createdByUserName"));
        o.addProperty("description", u.has("description") ? Json.str(u, "description") : usageText(state, usedFor, lang));
        o.addProperty("iconURL", Json.str(u, "iconURL"));
        o.addProperty("refID", Json.num(u, "refID"));
        o.addProperty("refType", u.has("refType") ? Json.str(u, "refType") : refTypeOf(usedFor));
        o.addProperty("value", u.has("value") ? u.get("value").getAsDouble()
                : u.has("amount") ? u.get("amount").getAsDouble() : 0.0);
        return o;
    }

    // ---- membership ----------------------------------------------------------------------------

    /** DataResponse&lt;MembershipDetail&gt; {membershipInfo{url, data}, faqURL, termURL}. */
    static Object membership(Call c) {
        JsonObject user = c.user();
        JsonObject card = cardOf(c, c.pathVar("membershipID"));
        long owner = Json.num(card, "userID");
        if (owner != 0 && owner != Json.num(user, "id")) {
            throw Reply.fail(Json.ERR_FORBIDDEN, text(c.state, "membership_taken", c.lang()));
        }
        JsonObject data = new JsonObject();
        data.addProperty("membershipID", Json.str(card, "membershipID"));
        data.addProperty("tier", Json.str(card, "tier"));
        data.addProperty("registered", owner != 0);
        data.addProperty("firstName", Json.str(user, "firstName"));
        data.addProperty("lastName", Json.str(user, "lastName"));
        data.addProperty("language", c.lang());
        JsonObject info = new JsonObject();
        info.addProperty("url", Json.str(card, "url"));
        info.addProperty("data", Json.GSON.toJson(data));
        JsonObject d = new JsonObject();
        d.add("membershipInfo", info);
        d.addProperty("faqURL", Json.str(card, "faqURL"));
        d.addProperty("termURL", Json.str(card, "termURL"));
        return Json.data(d);
    }

    /** DataResponse&lt;AddMembershipResponse&gt; {membershipID}: the card is now the user's. */
    static Object registerMembership(Call c) {
        JsonObject user = c.user();
        JsonObject card = cardOf(c, c.require("membershipID").trim());
        long owner = Json.num(card, "userID");
        long userID = Json.num(user, "id");
        if (owner != 0 && owner != userID) {
            throw Reply.fail(Json.ERR_FORBIDDEN, text(c.state, "membership_taken", c.lang()));
        }
        card.addProperty("userID", userID);
        user.addProperty("membershipID", Json.str(card, "membershipID"));
        JsonObject d = new JsonObject();
        d.addProperty("membershipID", Json.str(card, "membershipID"));
        return Json.data(d);
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The plan with this member code, when the caller is its subscriber, covered, or a covered dependent's parent. */
    private static JsonObject readablePlan(Call c, String memberID) {
        JsonObject user = c.user();
        JsonObject plan = c.state.table("subscriptions").first(p -> memberID != null
                && memberID.equalsIgnoreCase(Json.str(p, "memberID"))).orElse(null);
        if (plan == null) throw Reply.fail(Json.ERR_NOT_FOUND, text(c.state, "plan_not_found", c.lang()));
        long userID = Json.num(user, "id");
        if (Json.num(plan, "subscriberID") == userID) return plan;
        for (long member : coverMemberIDs(plan)) {
            if (member == userID) return plan;
            JsonObject m = c.state.table("users").byId(member);
            if (m != null && Json.num(m, "parentID") == userID) return plan;
        }
        throw Reply.fail(Json.ERR_FORBIDDEN, text(c.state, "plan_not_found", c.lang()));
    }

    private static JsonObject readableCarePlan(Call c) {
        String id = c.pathVar("careplanID");
        JsonObject cp = c.state.table("carePlans").first(p -> id != null
                && (id.equals(Json.str(p, "carePlanID")) || id.equals(String.valueOf(Json.num(p, "id"))))).orElse(null);
        if (cp == null) throw Reply.fail(Json.ERR_UNKNOWN, text(c.state, "care_plan_not_found", c.lang()));
        AccountArea.patientOf(c, c.user(), Json.num(cp, "patientID"));
        return cp;
    }

    private static JsonObject cardOf(Call c, String membershipID) {
        JsonObject card = c.state.table("memberships").first(m -> membershipID != null
                && membershipID.equalsIgnoreCase(Json.str(m, "membershipID"))).orElse(null);
        if (card == null) throw Reply.fail(Json.ERR_NOT_FOUND, text(c.state, "membership_not_found", c.lang()));
        return card;
    }

    static List<Long> coverMemberIDs(JsonObject plan) {
        List<Long> ids = new java.util.ArrayList<>();
        if (plan.has("coverMemberIDs") && plan.get("coverMemberIDs").isJsonArray()) {
            for (JsonElement e : plan.getAsJsonArray("coverMemberIDs")) ids.add(e.getAsLong());
        }
        return ids;
    }

    private static List<JsonObject> usagesOf(State state, JsonObject plan) {
        long planID = Json.num(plan, "id");
        List<JsonObject> usages = state.table("subscriptionCreditUsages").where(u -> Json.num(u, "subscriptionID") == planID);
        usages.sort(Comparator.comparingLong((JsonObject u) -> Json.num(u, "createdAtTimestamp")).reversed());
        return usages;
    }

    static double remainingCoverage(State state, JsonObject plan) {
        double left = plan.has("coverageAmount") ? plan.get("coverageAmount").getAsDouble() : 0.0;
        for (JsonObject u : usagesOf(state, plan)) left += u.has("value") ? u.get("value").getAsDouble() : 0.0;
        return left;
    }

    /** SubscriptionCredit {creditAmount, memberID, recentUsages, subscriptionID, iconURL}. */
    static JsonObject subscriptionCreditOf(State state, JsonObject plan) {
        JsonObject o = new JsonObject();
        o.addProperty("creditAmount", remainingCoverage(state, plan));
        o.addProperty("memberID", Json.str(plan, "memberID"));
        JsonArray recent = new JsonArray();
        for (JsonObject u : usagesOf(state, plan)) {
            JsonObject r = u.deepCopy();
            r.remove("id");
            r.addProperty("subscriptionCreditUsageID", Json.num(u, "id"));
            r.addProperty("createdAt", iso(Json.num(u, "createdAtTimestamp")));
            recent.add(r);
        }
        o.add("recentUsages", recent);
        o.addProperty("subscriptionID", Json.num(plan, "id"));
        o.addProperty("iconURL", Json.str(plan, "iconURL"));
        return o;
    }

    private static long timestampOf(JsonObject u) {
        if (u.has("createdAtTimestamp")) return Json.num(u, "createdAtTimestamp");
        String time = Json.str(u, "time");
        if (time == null) return 0;
        try {
            return java.time.Instant.parse(time).toEpochMilli();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String refTypeOf(String usedFor) {
        if (usedFor == null) return "Other";
        switch (usedFor.toUpperCase(Locale.ROOT)) {
            case "PHARMACY":
                return "EPOrder";
            case "TELEMED":
            case "HOME_VISIT":
            case "CLINIC":
            case "APPOINTMENT":
                return "EUserAppt";
            case "REFERRAL":
                return "SubscriptionReferral";
            default:
                return "Other";
        }
    }

    private static String usageText(State state, String usedFor, String lang) {
        String ref = refTypeOf(usedFor);
        String key = "EPOrder".equals(ref) ? "usage_PHARMACY" : "EUserAppt".equals(ref) ? "usage_APPOINTMENT"
                : "SubscriptionReferral".equals(ref) ? "usage_REFERRAL" : "usage_OTHER";
        return text(state, key, lang);
    }

    private static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String text(State state, String key, String lang) {
        JsonObject texts = state.settings("healthPlanTexts");
        if (!texts.has(key)) return key;
        JsonObject t = texts.getAsJsonObject(key);
        String s = Json.str(t, lang);
        return s != null ? s : Json.str(t, "en");
    }
}
