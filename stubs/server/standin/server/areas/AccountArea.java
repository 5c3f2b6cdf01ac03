// Stand-in for the app's server (stubs/server): account endpoints (anonymous registration, login, logout, profile, user settings,
// sign-up with a phone code, login guide, password reset and change, phone change).
package standin.server.areas;

import com.google.gson.JsonArray;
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
        state.seed("/server/seed-account.json");
        r.post("jio/getPhoneCountryList", AccountArea::phoneCountries);
        r.post("jio/getLoginAccountTypePermissions", AccountArea::loginPermissions);
        r.get("auth/login-guide", AccountArea::loginGuide);
        r.post("auth/send-phone-verify-code", AccountArea::sendPhoneCode);
        r.post("auth/verify-phone", AccountArea::verifyPhone);
        r.post("jio/convertAnonymousPatientAccount", AccountArea::convertAnonymous);
        r.post("jio/validateEvent", AccountArea::validateEvent);
        r.post("jio/sendResetPasswordEmail", AccountArea::sendResetPasswordEmail);
        r.post("jio/checkResetPasswordToken", AccountArea::checkResetPasswordToken);
        r.post("auth/reset-password", AccountArea::resetPassword);
        r.get("users/pw-rules", AccountArea::passwordRules);
        r.post("jio/changePassword", AccountArea::changePassword);
        r.post("jio/getLoginMethod", AccountArea::loginMethod);
        r.post("jio/updateUserLanguageCode", AccountArea::updateLanguage);
        r.get("patients/blood-types", AccountArea::bloodTypes);
        r.post("jio/getActiveSubscriptionUserListByUserID", AccountArea::activeSubscriptionUsers);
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
        Integer phoneCountryID = optInt(c.param("phoneCountryID"));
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
        return Json.data(profileOf(c.state, patient));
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

    /** Sets one known setting ("attribute", any case) to "value", typed like its default. */
    static Object saveUserSetting(Call c) {
        JsonObject user = c.user();
        String asked = c.require("attribute");
        String value = c.param("value", "");
        JsonObject defaults = c.state.settings("defaultUserSettings");
        // the app names some attributes capitalised ("DisplayUnit"); the stored key is the default's
        String attribute = defaults.keySet().stream().filter(asked::equalsIgnoreCase).findFirst().orElse(asked);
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

    // ---- sign-up, phone codes, passwords ------------------------------------------------------

    /** PhoneCountryResponse: {success, phoneCountryList}. */
    static Object phoneCountries(Call c) {
        JsonObject o = Json.ok();
        JsonArray list = new JsonArray();
        for (JsonObject row : c.state.table("phoneCountries").all()) list.add(Json.without(row, "id"));
        o.add("phoneCountryList", list);
        return o;
    }

    /** LoginPermissionResponse: what the social login of loginAccountTypeID asks its user for. */
    static Object loginPermissions(Call c) {
        JsonObject type = c.state.table("loginAccountTypes").byId(Long.parseLong(c.param("loginAccountTypeID", "0")));
        if (type == null) return Json.fail(Json.ERR_NOT_FOUND, "Unknown login account type");
        JsonObject o = Json.ok();
        o.add("requestedPermissions", type.get("requestedPermissions"));
        return o;
    }

    /**
     * DataResponse&lt;LoginGuide&gt;: where a phone number leads. A registered number goes to LOGIN
     * (with a warning when the person asked to register), one with no password yet (made by a
     * clinic) to FIRST_LOGIN, an unknown one to REGISTER (with a warning when the person asked
     * to log in).
     */
    static Object loginGuide(Call c) {
        String action = c.param("action", "LOGIN");
        String phone = c.param("phoneNumber", "");
        JsonObject user = findByLogin(c.state, phone, optInt(c.param("phoneCountryID")));
        if (user != null && Json.bool(user, "anonymous")) user = null;
        JsonObject guide = new JsonObject();
        if (user == null) {
            guide.addProperty("guide", "REGISTER");
            if (!"REGISTER".equals(action)) guide.addProperty("warningMessage", Texts.get("phone_not_registered", c.lang()));
            guide.addProperty("phoneNumber", phone);
            if (optInt(c.param("phoneCountryID")) != null) guide.addProperty("phoneCountryID", optInt(c.param("phoneCountryID")));
            return Json.data(guide);
        }
        String password = Json.str(user, "password");
        guide.addProperty("guide", password == null || password.isEmpty() ? "FIRST_LOGIN" : "LOGIN");
        if ("REGISTER".equals(action)) guide.addProperty("warningMessage", Texts.get("phone_registered", c.lang()));
        guide.addProperty("phoneNumber", Json.str(user, "mobilePhone"));
        guide.addProperty("phoneCountryID", Json.num(user, "phoneCountryID"));
        return Json.data(guide);
    }

    /**
     * DataResponse&lt;Long&gt;: sends (stores, in table "phoneVerifications") a 4-digit code for the
     * purpose: REGISTER (the number must be free), RESET_PASSWORD (the number's account; data =
     * its userID), CHANGE_PHONE (the signed-in user with the right currentPassword; the number
     * must be free). A test reads the code from the table as the person reads the SMS.
     */
    static Object sendPhoneCode(Call c) {
        String purpose = c.require("verifyPurpose");
        String phone = c.require("phoneNumber");
        Integer country = optInt(c.param("phoneCountryID"));
        JsonObject owner = findByLogin(c.state, phone, country);
        if (owner != null && Json.bool(owner, "anonymous")) owner = null;
        long userID;
        switch (purpose) {
            case "REGISTER":
                if (owner != null) return Json.fail(Json.ERR_USER_ACCOUNT, Texts.get("phone_registered", c.lang()));
                JsonObject anonymous = c.userOrNull();
                userID = anonymous == null ? 0 : Json.num(anonymous, "id");
                break;
            case "RESET_PASSWORD":
                if (owner == null) return Json.fail(Json.ERR_USER_ACCOUNT, Texts.get("phone_not_registered", c.lang()));
                userID = Json.num(owner, "id");
                break;
            case "CHANGE_PHONE":
                JsonObject user = c.user();
                if (!c.param("currentPassword", "").equals(Json.str(user, "password"))) {
                    return Json.fail(Json.ERR_USER_ACCOUNT, "OLDPASSWORD_INCORRECT");
                }
                if (owner != null && Json.num(owner, "id") != Json.num(user, "id")) {
                    return Json.fail(Json.ERR_USER_ACCOUNT, Texts.get("phone_used", c.lang()));
                }
                userID = Json.num(user, "id");
                break;
            default:
                return Json.fail(Json.ERR_MISSING, "Unknown verifyPurpose " + purpose);
        }
        JsonObject row = new JsonObject();
        row.addProperty("purpose", purpose);
        row.addProperty("phoneNumber", phone);
        if (country != null) row.addProperty("phoneCountryID", country);
        row.addProperty("userID", userID);
        row.addProperty("code", String.format("%04d", new java.security.SecureRandom().nextInt(10000)));
        row.addProperty("viaPhoneCall", Boolean.TRUE.equals(c.boolParam("viaPhoneCall")));
        row.addProperty("verified", false);
        synchronized (c.state) {
            // a new code replaces the unused ones of the same number and purpose
            c.state.table("phoneVerifications").removeIf(v -> purpose.equals(Json.str(v, "purpose"))
                    && phone.equals(Json.str(v, "phoneNumber")) && !Json.bool(v, "verified"));
            c.state.table("phoneVerifications").insert(row);
        }
        return Json.data(new JsonPrimitive(userID));
    }

    /**
     * DataResponse&lt;String&gt;: checks the latest code sent for the purpose and number. REGISTER
     * marks the number verified (convertAnonymousPatientAccount then takes it), RESET_PASSWORD
     * answers a reset token, CHANGE_PHONE moves the user to the new number.
     */
    static Object verifyPhone(Call c) {
        String purpose = c.require("verifyPurpose");
        String phone = c.param("phoneNumber", "");
        String code = c.param("code", "");
        JsonObject row = c.state.table("phoneVerifications").first(v -> purpose.equals(Json.str(v, "purpose"))
                && phone.equals(Json.str(v, "phoneNumber")) && !Json.bool(v, "verified")).orElse(null);
        if (row == null || !code.trim().equals(Json.str(row, "code"))) {
            return Json.fail(Json.ERR_USER_ACCOUNT, Texts.get("verify_code_wrong", c.lang()));
        }
        synchronized (c.state) {
            row.addProperty("verified", true);
        }
        switch (purpose) {
            case "RESET_PASSWORD":
                return Json.data(new JsonPrimitive(newResetToken(c.state, Json.num(row, "userID"), "PHONE")));
            case "CHANGE_PHONE":
                JsonObject user = c.state.table("users").byId(Json.num(row, "userID"));
                synchronized (c.state) {
                    user.addProperty("mobilePhone", phone);
                    if (row.has("phoneCountryID")) user.add("phoneCountryID", row.get("phoneCountryID"));
                    user.addProperty("phoneVerified", true);
                }
                return Json.data(new JsonPrimitive(phone));
            default:
                return Json.data(new JsonPrimitive(phone));
        }
    }

    /**
     * GetActiveSubscriptionUserResponse: the anonymous user of the session becomes an account
     * (same id and session) for a number verified by REGISTER; the number and e-mail must be free.
     */
    static Object convertAnonymous(Call c) {
        JsonObject user = c.user();
        if (!Json.bool(user, "anonymous")) return Json.fail(Json.ERR_USER_ACCOUNT, "ACCOUNT_REGISTERED");
        String phone = c.require("phoneNumber");
        boolean verified = c.state.table("phoneVerifications").first(v -> "REGISTER".equals(Json.str(v, "purpose"))
                && phone.equals(Json.str(v, "phoneNumber")) && Json.bool(v, "verified")).isPresent();
        if (!verified) return Json.fail(Json.ERR_USER_ACCOUNT, Texts.get("verify_code_wrong", c.lang()));
        JsonObject owner = findByLogin(c.state, phone, optInt(c.param("phoneCountryID")));
        if (owner != null && !Json.bool(owner, "anonymous")) return Json.fail(Json.ERR_USER_ACCOUNT, Texts.get("phone_registered", c.lang()));
        String email = c.param("email", "");
        if (!email.isEmpty() && c.state.table("users").first(u -> email.equalsIgnoreCase(Json.str(u, "email"))).isPresent()) {
            JsonObject fail = Json.fail(Json.ERR_EMAIL_EXIST, "EMAIL_EXIST");
            fail.addProperty("errorMessage", Texts.get("email_exists", c.lang()));
            return fail;
        }
        String password = c.require("password");
        if (!meetsRules(c.state, password)) return Json.fail(Json.ERR_USER_ACCOUNT, Texts.get("password_rules_unmet", c.lang()));
        synchronized (c.state) {
            for (String k : new String[]{"firstName", "lastName", "dob", "gender", "bloodTypeCode"}) {
                if (c.param(k) != null) user.addProperty(k, c.param(k));
            }
            if (!email.isEmpty()) user.addProperty("email", email);
            user.addProperty("password", password);
            user.addProperty("mobilePhone", phone);
            if (optInt(c.param("phoneCountryID")) != null) user.addProperty("phoneCountryID", optInt(c.param("phoneCountryID")));
            user.addProperty("phoneVerified", true);
            user.addProperty("anonymous", false);
        }
        JsonObject o = Json.ok();
        o.add("activeSubscriptionUserList", new JsonArray());
        return o;
    }

    /** ValidateEventResponse: an offline (marketing) event's number is valid when it has no account yet. */
    static Object validateEvent(Call c) {
        c.user();
        String phone = c.param("phoneNumber", "");
        JsonObject owner = findByLogin(c.state, phone, null);
        JsonObject data = new JsonObject();
        data.addProperty("isValid", owner == null || Json.bool(owner, "anonymous"));
        JsonObject vn = c.state.table("phoneCountries").first(p -> "84".equals(Json.str(p, "phoneCountryCode"))).orElse(null);
        data.addProperty("phoneCountryCode", vn == null ? "+84" : "+" + Json.str(vn, "phoneCountryCode"));
        data.addProperty("phoneCountryID", vn == null ? 6 : Json.num(vn, "phoneCountryID"));
        JsonObject o = Json.ok();
        o.add("data", data);
        return o;
    }

    /** Sends (stores, table "resetTokens", via EMAIL) a reset link token for the account of the e-mail. */
    static Object sendResetPasswordEmail(Call c) {
        String email = c.require("email").trim();
        JsonObject user = c.state.table("users").first(u -> email.equalsIgnoreCase(Json.str(u, "email"))).orElse(null);
        if (user == null || Json.bool(user, "anonymous")) return Json.fail(Json.ERR_USER_ACCOUNT, Texts.get("email_unknown", c.lang()));
        newResetToken(c.state, Json.num(user, "id"), "EMAIL");
        return Json.ok();
    }

    /** A reset token (the link's t=) is good until used. */
    static Object checkResetPasswordToken(Call c) {
        return resetTokenRow(c.state, c.param("token", "")) == null
                ? Json.fail(Json.ERR_USER_ACCOUNT, Texts.get("reset_token_invalid", c.lang())) : Json.ok();
    }

    /** JSON {resetToken, password}: sets the account's password and spends the token. */
    static Object resetPassword(Call c) {
        JsonObject row = resetTokenRow(c.state, c.param("resetToken", ""));
        if (row == null) return Json.fail(Json.ERR_USER_ACCOUNT, Texts.get("reset_token_invalid", c.lang()));
        String password = c.require("password");
        if (!meetsRules(c.state, password)) return Json.fail(Json.ERR_USER_ACCOUNT, Texts.get("password_rules_unmet", c.lang()));
        synchronized (c.state) {
            c.state.table("users").byId(Json.num(row, "userID")).addProperty("password", password);
            row.addProperty("used", true);
        }
        return Json.ok();
    }

    /** DataResponse&lt;List&lt;PasswordRule&gt;&gt; in the asked language. */
    static Object passwordRules(Call c) {
        JsonObject byLang = c.state.settings("passwordRules");
        String lang = c.param("language", "en");
        return Json.data(byLang.has(lang) ? byLang.get(lang) : byLang.get("en"));
    }

    /** The signed-in user's new password; the currentPassword must be right. */
    static Object changePassword(Call c) {
        JsonObject user = c.user();
        String password = c.require("password");
        if (!c.param("currentPassword", "").equals(Json.str(user, "password"))) {
            return Json.fail(Json.ERR_USER_ACCOUNT, Texts.get("current_password_wrong", c.lang()));
        }
        if (!meetsRules(c.state, password)) return Json.fail(Json.ERR_USER_ACCOUNT, Texts.get("password_rules_unmet", c.lang()));
        synchronized (c.state) {
            user.addProperty("password", password);
        }
        return Json.ok();
    }

    /** LoginMethodResponse: FACEBOOK for an account made with Facebook and no password, else PASSWORD. */
    static Object loginMethod(Call c) {
        JsonObject user = c.user();
        String password = Json.str(user, "password");
        JsonObject o = Json.ok();
        o.addProperty("loginMethod", (password == null || password.isEmpty()) && user.has("facebookID") ? "FACEBOOK" : "PASSWORD");
        return o;
    }

    static Object updateLanguage(Call c) {
        JsonObject user = c.user();
        String lang = c.require("languageCode");
        synchronized (c.state) {
            user.addProperty("languageCode", lang);
        }
        settingsOf(c.state, user).addProperty("language", lang);
        return Json.ok();
    }

    /** DataResponse&lt;List&lt;BloodType&gt;&gt;: {code, name}. */
    static Object bloodTypes(Call c) {
        c.user();
        JsonArray list = new JsonArray();
        for (JsonObject row : c.state.table("bloodTypes").all()) list.add(Json.without(row, "id"));
        return Json.data(list);
    }

    /**
     * GetActiveSubscriptionUserResponse: one entry per health plan the user is covered by (the
     * "subscriptionInfos" HealthPlanArea copies into the user), each with a usage.
     */
    static Object activeSubscriptionUsers(Call c) {
        JsonObject user = c.user();
        JsonArray list = new JsonArray();
        JsonElement infos = user.get("subscriptionInfos");
        if (infos != null && infos.isJsonArray()) {
            for (JsonElement ignored : infos.getAsJsonArray()) {
                JsonObject e = new JsonObject();
                e.addProperty("userID", Json.num(user, "id"));
                e.add("subscriptionUsage", new JsonObject());
                list.add(e);
            }
        }
        JsonObject o = Json.ok();
        o.add("activeSubscriptionUserList", list);
        return o;
    }

    private static String newResetToken(State state, long userID, String via) {
        JsonObject row = new JsonObject();
        row.addProperty("token", state.newToken());
        row.addProperty("userID", userID);
        row.addProperty("via", via);
        row.addProperty("used", false);
        state.table("resetTokens").insert(row);
        return Json.str(row, "token");
    }

    private static JsonObject resetTokenRow(State state, String token) {
        return state.table("resetTokens").first(t -> token.equals(Json.str(t, "token")) && !Json.bool(t, "used")).orElse(null);
    }

    static boolean meetsRules(State state, String password) {
        JsonElement rules = state.settings("passwordRules").get("en");
        if (rules == null) return true;
        for (JsonElement r : rules.getAsJsonArray()) {
            if (!java.util.regex.Pattern.matches(Json.str(r.getAsJsonObject(), "regex"), password)) return false;
        }
        return true;
    }

    /** A number parameter the app may send as "null" or empty: null then. */
    static Integer optInt(String v) {
        if (v == null) return null;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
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

    /** The profile as the app's UserProfile reads it (no internal fields; bloodType {code, name} of the stored bloodTypeCode). */
    public static JsonObject profileOf(State state, JsonObject user) {
        JsonObject p = Json.without(user, PRIVATE_FIELDS);
        String blood = Json.str(user, "bloodTypeCode");
        state.table("bloodTypes").first(b -> Json.str(b, "code").equals(blood)).ifPresent(b -> p.add("bloodType", Json.without(b, "id")));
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
