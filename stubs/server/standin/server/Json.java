// Stand-in for the app's server (stubs/server): the answer envelopes the app's response classes read.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * ResultResponse: {success, message, errorMessage, errorCode}; DataResponse&lt;T&gt;: the same plus
 * data. Other responses are a result envelope with their own fields added at the top level.
 */
public final class Json {

    public static final int OK = 0;
    public static final int ERR_UNKNOWN = -1;
    public static final int ERR_MISSING = 400;
    public static final int ERR_ACCESS_INVALID = 401;
    public static final int ERR_FORBIDDEN = 403;
    public static final int ERR_NOT_FOUND = 404;
    /** the app's ErrorCode.ERR_USER_ACCOUNT: sign-in refused */
    public static final int ERR_USER_ACCOUNT = 47;
    /** the app's ErrorCode.ERR_EMAIL_EXIST */
    public static final int ERR_EMAIL_EXIST = 28;

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Json() {
    }

    public static JsonObject ok() {
        return result(true, OK, "");
    }

    public static JsonObject ok(String message) {
        return result(true, OK, message);
    }

    public static JsonObject fail(int errorCode, String message) {
        return result(false, errorCode, message);
    }

    /** {success:true, data} */
    public static JsonObject data(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    public static JsonObject data(Object data) {
        return data(GSON.toJsonTree(data));
    }

    private static JsonObject result(boolean success, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message == null ? "" : message);
        o.addProperty("errorMessage", success ? "" : (message == null ? "" : message));
        o.addProperty("errorCode", code);
        return o;
    }

    /** A deep copy with the named keys left out (e.g. a user without its password). */
    public static JsonObject without(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String k : keys) copy.remove(k);
        return copy;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    public static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
