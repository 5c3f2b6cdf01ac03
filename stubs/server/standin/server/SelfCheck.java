// Stand-in for the app's server (stubs/server): a runnable self-check of the start-up and account endpoints.
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.Provider;
import java.security.Security;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Starts a server and walks the app's start-up the way the app does it, with a plain OkHttp client
 * and no knowledge of the server's address beyond the fixed environment URL:
 * environment -> country list -> configuration -> anonymous registration -> profile -> settings ->
 * login (wrong, then right password) -> profile -> logout -> the old token refused.
 * `--conscrypt` first puts Conscrypt in front of the security providers, as Robolectric does.
 * Exits 1 on the first failed step.
 */
public final class SelfCheck {

    private static final String ENV_URL = "https://service.example:8443/JioMobileAppEnv/rest/appEnvironment/getAppEnvironment";
    private static OkHttpClient client;
    private static int failures;

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            if (a.equals("--conscrypt")) {
                Provider p = (Provider) Class.forName("org.conscrypt.OpenSSLProvider").getDeclaredConstructor().newInstance();
                Security.insertProviderAt(p, 1);
            }
        }
        StandInServer server = StandInServer.start();
        client = new OkHttpClient();
        System.out.println("OkHttp platform: " + okhttp3.internal.platform.Platform.Companion.get().getClass().getSimpleName());
        try {
            JsonObject env = post(HttpUrl.get(ENV_URL).newBuilder()
                    .addQueryParameter("appCode", "JioConsumerAndroid").addQueryParameter("version", "4.7.5.9")
                    .addQueryParameter("commitHash", "x").addQueryParameter("language", "vi").build(), null);
            check("environment answers success", env.get("success").getAsBoolean());
            String host = env.get("host").getAsString();
            check("environment host is the server's own URL", host.equals(server.url()));
            check("current version needs no upgrade", !env.get("mustUpgrade").getAsBoolean());
            JsonObject old = post(HttpUrl.get(ENV_URL).newBuilder().addQueryParameter("appCode", "JioConsumerAndroid")
                    .addQueryParameter("version", "3.9").build(), null);
            check("an old version must upgrade", old.get("mustUpgrade").getAsBoolean());

            String base = host + "/";
            JsonObject countries = post(url(base, "jio/getCountryList"), null);
            check("country list has VN", countries.toString().contains("\"VN\""));
            JsonObject config = post(url(base, "jio/getConfigurationSetting", "token", "", "userID", "0",
                    "countryCode", "VN", "languageCode", "vi"), null);
            check("configuration without a session", config.get("success").getAsBoolean()
                    && config.getAsJsonObject("data").has("callSettings"));

            JsonObject reg = post(url(base, "jio/registerAnonymousPatientAccount", "languageCode", "vi", "regionCode", "VN",
                    "appVersion", "4.7.5.9", "phoneType", "A"), null);
            String anonToken = reg.getAsJsonObject("data").get("token").getAsString();
            long anonId = reg.getAsJsonObject("data").get("userID").getAsLong();
            JsonObject anonProfile = get(url(base, "patients/profiles", "userID", String.valueOf(anonId), "token", anonToken));
            check("anonymous profile", anonProfile.getAsJsonObject("data").get("anonymous").getAsBoolean());
            JsonObject save = post(url(base, "jio/saveUserSetting", "token", anonToken, "userID", String.valueOf(anonId),
                    "attribute", "medicationReminder", "value", "1"), null);
            check("setting saved", save.get("success").getAsBoolean());
            JsonObject settings = post(url(base, "jio/getUserSettings", "userID", String.valueOf(anonId), "token", anonToken), null);
            check("saved setting read back", settings.get("medicationReminder").getAsInt() == 1);
            JsonObject client = post(url(base, "jio/updateClientInfo", "token", anonToken, "userID", String.valueOf(anonId),
                    "appVersion", "4.7.5.9", "phoneType", "A"), null);
            check("client info stored", client.get("success").getAsBoolean());

            FormBody.Builder form = new FormBody.Builder().add("deviceToken", "").add("phoneType", "A").add("appType", "PATIENT")
                    .add("username", "0901234567").add("languageCode", "vi").add("regionCode", "VN")
                    .add("anonymousToken", anonToken).add("phoneCountryID", "6");
            JsonObject wrong = post(url(base, "jio/login"), form.add("password", "wrong").build());
            check("wrong password refused", !wrong.get("success").getAsBoolean());
            form = new FormBody.Builder().add("deviceToken", "").add("phoneType", "A").add("appType", "PATIENT")
                    .add("username", "0901234567").add("languageCode", "vi").add("regionCode", "VN")
                    .add("anonymousToken", anonToken).add("phoneCountryID", "6").add("password", "Secret#2024");
            JsonObject login = post(url(base, "jio/login"), form.build());
            check("right password accepted", login.get("success").getAsBoolean());
            String token = login.get("accessToken").getAsString();
            long userId = login.get("userId").getAsLong();
            JsonObject anonAfter = get(url(base, "patients/profiles", "userID", String.valueOf(anonId), "token", anonToken));
            check("anonymous session ended by login", !anonAfter.get("success").getAsBoolean());
            JsonObject profile = get(url(base, "patients/profiles", "userID", String.valueOf(userId), "token", token));
            check("profile of the signed-in user", "An".equals(profile.getAsJsonObject("data").get("firstName").getAsString())
                    && !profile.getAsJsonObject("data").has("password"));
            JsonObject credit = get(url(base, "patients/" + userId + "/credit-summary", "token", token));
            check("credit summary", credit.getAsJsonObject("data").getAsJsonObject("rewardsCredit").get("creditAmount").getAsDouble() == 150000.0);
            JsonObject other = get(url(base, "patients/profiles", "userID", String.valueOf(anonId), "token", token));
            check("someone else's profile refused", !other.get("success").getAsBoolean());
            JsonObject logout = post(url(base, "jio/logout", "token", token), null);
            check("logout", logout.get("success").getAsBoolean());
            JsonObject after = get(url(base, "patients/profiles", "userID", String.valueOf(userId), "token", token));
            check("token refused after logout", !after.get("success").getAsBoolean()
                    && after.get("errorCode").getAsInt() == Json.ERR_ACCESS_INVALID);
        } finally {
            server.close();
        }
        System.out.println(failures == 0 ? "SELF-CHECK PASSED" : "SELF-CHECK FAILED: " + failures);
        System.exit(failures == 0 ? 0 : 1);
    }

    private static HttpUrl url(String base, String path, String... query) {
        HttpUrl.Builder b = HttpUrl.get(base).newBuilder(path);
        for (int i = 0; i + 1 < query.length; i += 2) b.addQueryParameter(query[i], query[i + 1]);
        return b.build();
    }

    private static JsonObject post(HttpUrl url, RequestBody body) throws Exception {
        return call(new Request.Builder().url(url).post(body == null ? RequestBody.create(new byte[0], null) : body).build());
    }

    private static JsonObject get(HttpUrl url) throws Exception {
        return call(new Request.Builder().url(url).get().build());
    }

    private static JsonObject call(Request request) throws Exception {
        try (Response response = client.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            System.out.println(request.method() + " " + request.url() + " -> " + response.code() + " " + text);
            return JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private static void check(String what, boolean ok) {
        System.out.println((ok ? "  ok   " : "  FAIL ") + what);
        if (!ok) failures++;
    }
}
