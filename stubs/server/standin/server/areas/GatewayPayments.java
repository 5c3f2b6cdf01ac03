// Stand-in for the app's server (stubs/server): the payment rows of the stand-in gateways (OnePay ATM, MoMo), shared by the booking and pharmacy areas.
package standin.server.areas;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.UUID;

import standin.server.Call;
import standin.server.Json;
import standin.server.State;

/**
 * Table "payments": one row per payment request (requestID, method ATM or MOMO, userID, amount,
 * status, redirectUrl, plus what the area keeps). The gateways never take money: a row stays UNPAID
 * unless a test marks it paid ({@link #markPaid}), as the bank would after the user paid.
 */
public final class GatewayPayments {

    /** OnePay's "cancelled by the buyer" response code and MoMo's "denied by the user" result code. */
    static final int ONEPAY_NOT_PAID = 99;
    static final int MOMO_NOT_PAID = 1006;

    private GatewayPayments() {
    }

    /** Inserts an UNPAID payment of [amount] by the user; [row] holds the area's own fields. */
    static JsonObject create(Call c, JsonObject user, String method, double amount, JsonObject row) {
        row.addProperty("requestID", UUID.randomUUID().toString());
        row.addProperty("method", method);
        row.addProperty("userID", Json.num(user, "id"));
        row.addProperty("amount", amount);
        row.addProperty("status", "UNPAID");
        row.addProperty("redirectUrl", c.param("redirectUrl"));
        return c.state.table("payments").insert(row);
    }

    /** ProcessingPaymentInfo of the payment: payUrl is the stand-in gateway page; MoMo adds its deep links. */
    static JsonObject processingInfo(Call c, JsonObject payment, String orderID, String returnUrl) {
        String method = Json.str(payment, "method");
        String requestID = Json.str(payment, "requestID");
        JsonObject info = new JsonObject();
        info.addProperty("amount", String.valueOf((long) payment.get("amount").getAsDouble()));
        info.addProperty("requestID", requestID);
        info.addProperty("orderID", orderID);
        info.addProperty("responseTime", String.valueOf(System.currentTimeMillis()));
        String page = c.baseUrl() + "/payment-gateway/" + method.toLowerCase(Locale.ROOT) + "/" + requestID;
        info.addProperty("payUrl", page);
        if (returnUrl != null) info.addProperty("returnUrl", returnUrl);
        if ("MOMO".equals(method)) {
            info.addProperty("partnerCode", "STANDIN");
            info.addProperty("deeplink", page);
            info.addProperty("deeplinkWebInApp", page);
            info.addProperty("resultCode", "0");
        }
        info.addProperty("message", "");
        return info;
    }

    static JsonObject find(State state, String requestID) {
        return state.table("payments").first(p -> requestID.equals(Json.str(p, "requestID"))).orElse(null);
    }

    static boolean paid(JsonObject payment) {
        return "PAID".equals(Json.str(payment, "status"));
    }

    /** The gateway's result code: 0 when paid, else its "not paid" code. */
    static int resultCode(JsonObject payment) {
        return paid(payment) ? 0 : "ATM".equals(Json.str(payment, "method")) ? ONEPAY_NOT_PAID : MOMO_NOT_PAID;
    }

    /** PaymentStatus {requestID, resultCode, info}: the area adds what the payment made. */
    static JsonObject status(JsonObject payment, String notPaidInfo) {
        JsonObject s = new JsonObject();
        s.addProperty("requestID", Json.str(payment, "requestID"));
        s.addProperty("resultCode", resultCode(payment));
        s.addProperty("info", paid(payment) ? "" : notPaidInfo);
        return s;
    }

    /** The test's own call: the user paid at the gateway (what the bank would report). */
    public static void markPaid(State state, String requestID) {
        JsonObject payment = find(state, requestID);
        if (payment == null) throw new IllegalArgumentException("no payment " + requestID);
        synchronized (state) {
            payment.addProperty("status", "PAID");
        }
    }
}
