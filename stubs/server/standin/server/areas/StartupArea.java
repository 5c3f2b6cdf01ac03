// Stand-in for the app's server (stubs/server): start-up endpoints (environment, countries, configuration, client info, credit).
package standin.server.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import standin.server.Area;
import standin.server.Call;
import standin.server.Json;
import standin.server.Router;
import standin.server.State;
import standin.server.Texts;

/**
 * What SplashScreenViewModel and CommonRepository call while the app starts:
 * the environment (absolute https://service.example:8443/JioMobileAppEnv/...), jio/getCountryList,
 * jio/getConfigurationSetting, jio/updateClientInfo, patients/{id}/credit-summary and
 * rewards/rewards-credit/benefit-condition.
 */
public final class StartupArea implements Area {

    @Override
    public void register(Router r, State state) {
        r.post("/JioMobileAppEnv/rest/appEnvironment/getAppEnvironment", StartupArea::environment);
        r.post("jio/getCountryList", StartupArea::countryList);
        r.post("jio/getConfigurationSetting", StartupArea::configuration);
        r.post("jio/updateClientInfo", StartupArea::updateClientInfo);
        r.get("patients/{patientID}/credit-summary", StartupArea::creditSummary);
        r.get("rewards/rewards-credit/benefit-condition", c -> Json.data(c.state.settings("rewardCreditCondition").deepCopy()));
    }

    /**
     * EnvironmentJioResponse: "host" is this server's own URL, so the app's three API interfaces
     * call here from now on. mustUpgrade when the app's version is below the seed's minVersion.
     */
    static Object environment(Call c) {
        JsonObject env = c.state.settings("environment");
        String appCode = c.param("appCode", "");
        String version = c.param("version", "");
        JsonObject o;
        if (!appCode.equals(Json.str(env, "appCode"))) {
            o = Json.fail(Json.ERR_NOT_FOUND, Texts.get("unknown_app", c.lang()));
            return o;
        }
        o = Json.ok();
        o.addProperty("appCode", appCode);
        o.addProperty("version", version);
        o.addProperty("host", c.baseUrl());
        o.addProperty("webSocketHost", c.baseUrl().replaceFirst("^http", "ws") + "/ws");
        o.addProperty("mustUpgrade", compareVersions(version, Json.str(env, "minVersion")) < 0);
        o.addProperty("latestVersion", Json.str(env, "latestVersion"));
        o.addProperty("environment", Json.str(env, "environment"));
        o.addProperty("appStoreLink", Json.str(env, "appStoreLink"));
        o.addProperty("newFeaturesUrl", Json.str(env, "newFeaturesUrl"));
        o.addProperty("analyticsTrackingCode", Json.str(env, "analyticsTrackingCode"));
        o.addProperty("mixpanelProjectToken", Json.str(env, "mixpanelProjectToken"));
        o.addProperty("gcmKey", Json.str(env, "gcmKey"));
        JsonObject chat = env.has("chatwoot") ? env.getAsJsonObject("chatwoot").deepCopy() : new JsonObject();
        chat.addProperty("baseUrl", c.baseUrl() + "/chatwoot");
        if (!chat.has("socketUrl")) chat.addProperty("socketUrl", c.baseUrl().replaceFirst("^http", "ws") + "/cable"); // ChatArea sets its chat socket
        o.add("chatwoot", chat);
        return o;
    }

    /** CountryModelResponse: {success, countryList:[{countryID, countryCode, name, ...}]}. */
    static Object countryList(Call c) {
        JsonObject o = Json.ok();
        List<JsonObject> rows = c.state.table("countries").all();
        o.add("countryList", c.state.table("countries").toArray(rows));
        return o;
    }

    /**
     * GetConfigurationSettingResponse: {success, data:{...}}: the seed's configuration, with the
     * country's own values over it. Readable without a session (the app asks before it has one).
     */
    static Object configuration(Call c) {
        JsonObject data = c.state.settings("configuration").deepCopy();
        String country = c.param("countryCode");
        JsonObject byCountry = c.state.settings("configurationByCountry");
        if (country != null && byCountry.has(country)) {
            for (Map.Entry<String, JsonElement> e : byCountry.getAsJsonObject(country).entrySet()) {
                data.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return Json.data(data);
    }

    /** Stores what the app reports about itself (version, time zone, phone) on the user. */
    static Object updateClientInfo(Call c) {
        JsonObject user = c.user();
        JsonObject client = new JsonObject();
        for (String k : new String[]{"appVersion", "timeZoneName", "timeZoneOffsetMinutes", "phoneType", "languageCode",
                "regionCode", "phoneToken", "phoneModel", "installSource", "installReferral"}) {
            client.addProperty(k, c.param(k));
        }
        client.addProperty("updatedAt", System.currentTimeMillis());
        synchronized (c.state) {
            user.add("client", client);
            if (c.param("languageCode") != null && !c.param("languageCode").isEmpty()) {
                user.addProperty("languageCode", c.param("languageCode"));
            }
        }
        return Json.ok();
    }

    /** DataResponse&lt;RewardCreditSummary&gt; of the user or one of their dependents. */
    static Object creditSummary(Call c) {
        JsonObject user = c.user();
        JsonObject patient = AccountArea.patientOf(c, user, c.pathLong("patientID"));
        long id = Json.num(patient, "id");
        JsonObject rewards = new JsonObject();
        rewards.addProperty("creditAmount", patient.has("rewardsCredit") ? patient.get("rewardsCredit").getAsDouble() : 0.0);
        JsonArray usages = c.state.table("creditUsages").toArray(
                c.state.table("creditUsages").where(u -> Json.num(u, "userID") == id));
        rewards.add("recentUsages", usages);
        rewards.addProperty("userID", id);
        JsonObject data = new JsonObject();
        data.add("rewardsCredit", rewards);
        data.add("subscriptionCredit", patient.has("subscriptionCredit") ? patient.get("subscriptionCredit").deepCopy() : JsonNull.INSTANCE);
        return Json.data(data);
    }

    /** -1, 0, 1 comparing dotted version numbers ("4.7.5.9" vs "4.0"); a missing side counts as 0. */
    static int compareVersions(String a, String b) {
        if (b == null || b.isEmpty()) return 0;
        String[] x = a == null ? new String[0] : a.split("[.\\-]");
        String[] y = b.split("[.\\-]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? leadingInt(x[i]) : 0;
            int q = i < y.length ? leadingInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int leadingInt(String s) {
        int n = 0;
        for (char ch : s.toCharArray()) {
            if (!Character.isDigit(ch)) break;
            n = n * 10 + (ch - '0');
        }
        return n;
    }

}
