// Stand-in for the app's server (stubs/server): the server's message texts, in the app's two languages.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Texts from resources/server/texts.json: {"key": {"en": "...", "vi": "..."}}; English when a language is missing. */
public final class Texts {

    private static JsonObject texts;

    private Texts() {
    }

    public static synchronized String get(String key, String lang) {
        if (texts == null) texts = load();
        JsonElement entry = texts.get(key);
        if (entry == null || !entry.isJsonObject()) return key;
        JsonObject byLang = entry.getAsJsonObject();
        JsonElement t = byLang.get(lang == null ? "en" : lang);
        if (t == null) t = byLang.get("en");
        return t == null ? key : t.getAsString();
    }

    private static JsonObject load() {
        try (InputStream in = Texts.class.getResourceAsStream("/server/texts.json")) {
            if (in == null) return new JsonObject();
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("server/texts.json: " + e, e);
        }
    }
}
