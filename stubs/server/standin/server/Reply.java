// Stand-in for the app's server (stubs/server): an answer that ends a handler early.
package standin.server;

import com.google.gson.JsonElement;

/**
 * Thrown by a handler (or by Call.user()/require()) to answer at once: an HTTP status with a JSON
 * body. fail() is the app's usual logical failure: HTTP 200 with {success:false, errorCode, message}.
 */
public final class Reply extends RuntimeException {

    final int status;
    final JsonElement body;

    private Reply(int status, JsonElement body, String message) {
        super(message, null, false, false);
        this.status = status;
        this.body = body;
    }

    public static Reply fail(int errorCode, String message) {
        return new Reply(200, Json.fail(errorCode, message), message);
    }

    /** A non-2xx HTTP answer (the app's ApiInterceptor turns these into ErrorHttpResponse). */
    public static Reply status(int status, String message) {
        return new Reply(status, Json.fail(status, message), message);
    }
}
