// Stand-in for the app's server (stubs/server): account endpoints (anonymous registration, login, logout, profile, user settings).
package standin.server.areas;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;
import java.util.Map;

import standin.server.Area;
import standin.server.Call;
import standin.server.Json;
import standin.server.Reply;
import standin.server.Router;
import standin.server.State;
import standin.server.Texts;

/**
 * Users live in the "users" table (seeded ones have a password; anonymous ones are made by
 * registerAnonymousPatientAccount), sessions in "sessions". A dependent has "parentID" = the
 * owner's id. Internal fields (password, settings, client) never leave the server.
 */
public final class AccountArea implements Area {

    private static final String[] PRIVATE_FIELDS = {"password", "settings", "client", "deviceToken", "rewardsCredit", "subscriptionCredit"};

    @Override
    public void register(Router r, State state) {
        r.post("jio/registerAnonymousPatientAccount", AccountArea::registerAnonymous);
        r.post("jio/login", AccountArea::login);
        r.post("jio/logout", AccountArea::logout);
        r.get("patients/profiles", AccountArea::profile);
        r.post("patients/profiles", AccountArea::updateProfile);
        r.post("jio/getUserSettings", AccountArea::userSettings);
        r.post("jio/saveUserSetting", AccountArea::saveUserSetting);
    }

    /** DataResponse&lt;RegisterAnonymousResponse&gt;: a new anonymous user and its session {userID, token}. */
    static Object registerAnonymous(Call c) {
        JsonObject user = new JsonObject();
        user.addProperty("anonymous", true);
        user.addProperty("firstName", "");
        user.addProperty("lastName", "");
        user.addProperty("languageCode", c.param("languageCode", "vi"));
        user.addProperty("regionCode", c.param("regionCode", ""));
        JsonObject settings = c.state.settings("defaultUserSettings").deepCopy();
        if (c.param("displayUnit") != null) settings.addProperty("displayUnit", c.param("displayUnit"));
        settings.addProperty("language", c.param("languageCode", "vi"));
        user.add("settings", settings);
        JsonObject client = new JsonObject();
        for (String k : new String[]{"appVersion", "phoneType", "installSource", "installReferral"}) client.addProperty(k, c.param(k));
        user.add("client", client);
        c.state.table("users").insert(user);
        long id = Json.num(user, "id");
        JsonObject data = new JsonObject();
        data.addProperty("userID", id);
        data.addProperty("token", c.state.openSession(id));
        return Json.data(data);
    }

    /**
     * UserResponse: {success, userId, accessToken, email} for the right password; the anonymous
     * session the app had (anonymousToken) ends. A wrong password or unknown name is refused with
     * the same message.
     */
    static Object login(Call c) {
        String username = c.param("username", "").trim();
        String password = c.param("password", "");
        Integer phoneCountryID = c.intParam("phoneCountryID");
        JsonObject user = findByLogin(c.state, username, phoneCountryID);
        if (user == null || Json.bool(user, "anonymous") || !password.equals(Json.str(user, "password"))) {
            return Json.fail(Json.ERR_USER_ACCOUNT, Texts.get("login_failed", c.lang()));
        }
        String anonymousToken = c.param("anonymousToken");
        if (anonymousToken != null && !anonymousToken.isEmpty()) {
            JsonObject previous = c.state.userForToken(anonymousToken);
            if (previous != null && Json.bool(previous, "anonymous")) c.state.closeSession(anonymousToken);
        }
        long id = Json.num(user, "id");
        String token = c.state.openSession(id);
        synchronized (c.state) {
            if (c.param("deviceToken") != null) user.addProperty("deviceToken", c.param("deviceToken"));
            if (c.param("languageCode") != null && !c.param("languageCode").isEmpty()) {
                user.addProperty("languageCode", c.param("languageCode"));
            }
        }
        JsonObject o = Json.ok();
        o.addProperty("userId", id);
        o.addProperty("accessToken", token);
        o.addProperty("email", Json.str(user, "email"));
        return o;
    }

    /** Ends the session; the token is refused from then on. */
    static Object logout(Call c) {
        c.user();
        c.state.closeSession(c.token());
        return Json.ok();
    }

    /** DataResponse&lt;UserProfile&gt; of the signed-in user, or of one of their dependents (userID). */
    static Object profile(Call c) {
        JsonObject user = c.user();
        Long asked = c.longParam("userID");
        if (asked == null && c.header("App-UserID") != null) {
            try {
                asked = Long.parseLong(c.header("App-UserID").trim());
            } catch (NumberFormatException ignored) {
                asked = null;
            }
        }
        JsonObject patient = asked == null || asked == 0 ? user : patientOf(c, user, asked);
        return Json.data(profileOf(patient));
    }

    /**
     * Saves the profile fields of patientID (the user or a dependent). A new password needs the
     * right oldPassword ("OLDPASSWORD_INCORRECT" otherwise); an e-mail used by another account is
     * refused.
     */
    static Object updateProfile(Call c) {
        JsonObject user = c.user();
        Long patientID = c.longParam("patientID");
        JsonObject patient = patientID == null || patientID == 0 ? user : patientOf(c, user, patientID);
        String email = c.param("email");
        if (email != null && !email.isEmpty()) {
            long id = Json.num(patient, "id");
            boolean taken = c.state.table("users").first(u -> Json.num(u, "id") != id
                    && email.equalsIgnoreCase(Json.str(u, "email"))).isPresent();
            if (taken) return Json.fail(Json.ERR_EMAIL_EXIST, Texts.get("email_exists", c.lang()));
        }
        String password = c.param("password", "");
        if (!password.isEmpty() && !Json.bool(patient, "anonymous")
                && !c.param("oldPassword", "").equals(Json.str(patient, "password"))) {
            return Json.fail(Json.ERR_USER_ACCOUNT, "OLDPASSWORD_INCORRECT");
        }
        synchronized (c.state) {
            for (String k : new String[]{"firstName", "lastName", "dob", "gender", "email", "bloodTypeCode", "dateFor"}) {
                String v = c.param(k);
                if (v != null) patient.addProperty(k, v);
            }
            Double height = c.doubleParam("height");
            if (height != null) patient.addProperty("height", height);
            Long relationshipID = c.longParam("relationshipID");
            if (relationshipID != null) patient.addProperty("relationshipID", relationshipID);
            if (!password.isEmpty()) patient.addProperty("password", password);
        }
        return Json.ok();
    }

    /** UserSettingResponse: the result envelope with the user's settings at the top level. */
    static Object userSettings(Call c) {
        JsonObject user = c.user();
        JsonObject o = Json.ok();
        for (Map.Entry<String, JsonElement> e : settingsOf(c.state, user).entrySet()) o.add(e.getKey(), e.getValue().deepCopy());
        return o;
    }

    /** Sets one known setting ("attribute") to "value", typed like its default. */
    static Object saveUserSetting(Call c) {
        JsonObject user = c.user();
        String attribute = c.require("attribute");
        String value = c.param("value", "");
        JsonObject defaults = c.state.settings("defaultUserSettings");
        if (!defaults.has(attribute)) return Json.fail(Json.ERR_NOT_FOUND, Texts.get("unknown_setting", c.lang()) + ": " + attribute);
        JsonElement def = defaults.get(attribute);
        JsonElement typed;
        if (def.isJsonPrimitive() && def.getAsJsonPrimitive().isNumber()) {
            try {
                typed = new JsonPrimitive(Long.parseLong(value.trim()));
            } catch (NumberFormatException e) {
                return Json.fail(Json.ERR_MISSING, "Bad value for " + attribute + ": " + value);
            }
        } else if (def.isJsonPrimitive() && def.getAsJsonPrimitive().isBoolean()) {
            typed = new JsonPrimitive("true".equalsIgnoreCase(value) || "1".equals(value));
        } else {
            typed = new JsonPrimitive(value);
        }
        synchronized (c.state) {
            settingsOf(c.state, user).add(attribute, typed);
        }
        return Json.ok();
    }

    // ---- shared with other areas -------------------------------------------------------------

    /** The patient a call may act for: the user themself or one of their dependents; else "permission denied". */
    public static JsonObject patientOf(Call c, JsonObject user, long patientID) {
        if (patientID == Json.num(user, "id")) return user;
        JsonObject p = c.state.table("users").byId(patientID);
        if (p == null || Json.num(p, "parentID") != Json.num(user, "id")) {
            throw Reply.fail(Json.ERR_FORBIDDEN, Texts.get("permission_denied", c.lang()));
        }
        return p;
    }

    /** The profile as the app's UserProfile reads it (no internal fields). */
    public static JsonObject profileOf(JsonObject user) {
        JsonObject p = Json.without(user, PRIVATE_FIELDS);
        boolean anonymous = Json.bool(user, "anonymous");
        p.addProperty("anonymous", anonymous);
        p.addProperty("userID", Json.num(user, "id"));
        String first = Json.str(user, "firstName");
        String dob = Json.str(user, "dob");
        p.addProperty("isNeedUpdateInfo", !anonymous && (first == null || first.isEmpty() || dob == null || dob.isEmpty()));
        if (!p.has("setting")) {
            JsonObject setting = new JsonObject();
            setting.add("pharmacyWarehouse", null);
            setting.add("clinicAreaID", null);
            p.add("setting", setting);
        }
        return p;
    }

    /** The user's settings object (made from the defaults on first use). */
    public static JsonObject settingsOf(State state, JsonObject user) {
        synchronized (state) {
            if (!user.has("settings") || !user.get("settings").isJsonObject()) {
                JsonObject s = state.settings("defaultUserSettings").deepCopy();
                if (user.has("languageCode")) s.addProperty("language", Json.str(user, "languageCode"));
                user.add("settings", s);
            }
            return user.getAsJsonObject("settings");
        }
    }

    /** By e-mail (any case) or phone number (digits, leading 0 / country code ignored). */
    static JsonObject findByLogin(State state, String username, Integer phoneCountryID) {
        if (username.isEmpty()) return null;
        String lower = username.toLowerCase(Locale.ROOT);
        String digits = username.replaceAll("\\D", "").replaceFirst("^0+", "");
        return state.table("users").first(u -> {
            if (lower.equals(lower(Json.str(u, "email")))) return true;
            String phone = Json.str(u, "mobilePhone");
            if (phone == null || digits.isEmpty()) return false;
            String own = phone.replaceAll("\\D", "").replaceFirst("^0+", "");
            boolean samePhone = own.equals(digits) || digits.endsWith(own) && digits.length() - own.length() <= 3;
            return samePhone && (phoneCountryID == null || phoneCountryID == 0 || phoneCountryID == Json.num(u, "phoneCountryID"));
        }).orElse(null);
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }
}
