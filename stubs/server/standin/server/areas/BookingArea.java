// Stand-in for the app's server (stubs/server): booking endpoints (home visit, telemedicine, customer-service requests, smart clinics, telemedicine payment).
package standin.server.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import standin.server.Area;
import standin.server.Call;
import standin.server.Json;
import standin.server.Reply;
import standin.server.Router;
import standin.server.State;
import standin.server.Texts;

/**
 * What the booking screens call (BookingViewModel, CSBookingViewModel, the smart-clinic view
 * models, BookingRepository and CommonRepository). Seeds come from seed-booking.json: services
 * ("serviceCountries", a sub-service has "parentServiceCountryID"), care providers ("providers",
 * each with the services it gives and its offices per office type), districts, clinic areas,
 * clinics and their services. Bookings go to the shared "appointments" table (one row per
 * appointment, "id" = appointmentID) and block their provider's time block, so a booked slot is
 * no longer offered. Payment gateways (OnePay, MoMo) are stand-ins that never take money: a
 * payment stays unpaid and creates no appointment unless a test marks it paid (GatewayPayments.markPaid).
 */
public final class BookingArea implements Area {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** The customer-service form's code for a district nobody serves (CSBookingViewModel). */
    static final int ERR_UNSUPPORTED_DISTRICT = 200007;
    static final int ERR_LOCATION_NOT_SUPPORTED = 200001;
    static final int ERR_SLOT_TAKEN = 200002;

    @Override
    public void register(Router r, State state) {
        state.seed("/server/seed-booking.json");
        // home visit / telemedicine
        r.get("services", BookingArea::services);
        r.get("services/sub-list", BookingArea::subList);
        r.get("services/countries/info", BookingArea::serviceInfo);
        r.post("services/locations/validate", BookingArea::validateLocation);
        r.get("appointments/recent-locations", BookingArea::recentLocations);
        r.post("jio/searchECP", BookingArea::searchProviders);
        r.post("jio/getAvailableAppointmentTimesInRange", BookingArea::timesInRange);
        r.get("appointments/payment-type", BookingArea::appointmentPaymentType);
        r.post("appointments/schedule", BookingArea::schedule);
        // telemedicine payment (gateways answer unpaid unless a test marks the payment paid)
        r.get("payment/telemed/payment-type", c -> Json.data(c.state.settings("telemedPaymentOptions").get("options").deepCopy()));
        r.post("payment/onepay-payment", c -> createPayment(c, "ATM"));
        r.post("payment/momo-payment", c -> createPayment(c, "MOMO"));
        r.post("payment/onepay-payment/check-status", BookingArea::paymentStatus);
        r.post("payment/momo-payment/check-status", BookingArea::paymentStatus);
        r.get("payment-gateway/{method}/{requestID}", BookingArea::gatewayPage);
        // customer-service booking
        r.get("appointments/districts", BookingArea::districts);
        r.post("appointments/book-via-form", BookingArea::bookViaForm);
        r.post("form/input", BookingArea::formInput);
        // smart clinics
        r.get("clinics/areas", c -> Json.data(areasWithClinics(c)));
        r.get("clinics", BookingArea::clinics);
        r.get("clinics/services", BookingArea::clinicServicesOfArea);
        r.get("clinics/{clinicID}/details", c -> Json.data(clinicJson(c, clinic(c, c.pathLong("clinicID")))));
        r.get("clinics/{clinicID}/services", BookingArea::servicesOfClinic);
        r.get("clinics/{clinicID}/services/{clinicServiceID}/available-ecps", BookingArea::clinicProviders);
        r.get("clinics/{clinicID}/services/{clinicServiceID}/available-slots", BookingArea::clinicSlots);
        r.get("clinics/{clinicID}/services/{clinicServiceID}/payment-type", BookingArea::clinicPaymentType);
        r.get("clinics/area/{areaID}/service/{serviceID}/availability", BookingArea::clinicsWithTime);
        r.post("clinics/{clinicID}/book", BookingArea::bookClinic);
    }

    // ---- services ----------------------------------------------------------------------------

    /** DataResponse&lt;List&lt;ServiceCountry&gt;&gt;: the top-level services offered for apptType (HOME or TELEMED). */
    static Object services(Call c) {
        c.user();
        String type = c.param("apptType", "HOME");
        JsonArray out = new JsonArray();
        for (JsonObject s : sorted(c.state.table("serviceCountries").where(
                s -> !s.has("parentServiceCountryID") && offers(s, type)))) {
            out.add(serviceJson(s));
        }
        return Json.data(out);
    }

    /** DataResponse&lt;ServiceSubListResponse&gt;: {serviceList} of the given ids, or of their sub-services. */
    static Object subList(Call c) {
        String ids = c.param("serviceCountryIDs", "");
        String type = c.param("apptType");
        Set<Long> wanted = new HashSet<>();
        for (String p : ids.split(",")) {
            p = p.trim().replaceAll("[\\[\\]]", "");
            if (!p.isEmpty()) wanted.add(Long.parseLong(p));
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : sorted(c.state.table("serviceCountries").where(s ->
                (wanted.contains(Json.num(s, "serviceCountryID")) || wanted.contains(Json.num(s, "parentServiceCountryID")))
                        && !Json.bool(s, "isGroupService")
                        && (type == null || offers(s, type))))) {
            list.add(serviceJson(s));
        }
        JsonObject data = new JsonObject();
        data.add("serviceList", list);
        return Json.data(data);
    }

    /** DataResponse&lt;ServiceCountryIdResponse&gt;: the service with its info sections; showParent answers with the group. */
    static Object serviceInfo(Call c) {
        JsonObject s = service(c, c.longParam("serviceCountryID"));
        if (Boolean.TRUE.equals(c.boolParam("showParent")) && s.has("parentServiceCountryID")) {
            s = service(c, Json.num(s, "parentServiceCountryID"));
        }
        JsonObject o = serviceJson(s);
        JsonArray infos = s.has("serviceCountryInfos") ? s.getAsJsonArray("serviceCountryInfos").deepCopy() : new JsonArray();
        o.add("serviceCountryInfos", infos);
        o.addProperty("hasServiceCountryInfo", infos.size() > 0);
        return Json.data(o);
    }

    /** ResultResponse: whether a home visit can be made at that place (inside the service area). */
    static Object validateLocation(Call c) {
        c.user();
        service(c, c.longParam("serviceCountryID"));
        if (!inServiceArea(c.state, c.doubleParam("latitude"), c.doubleParam("longitude"))) {
            return Json.fail(ERR_LOCATION_NOT_SUPPORTED, Texts.get("booking_location_not_supported", c.lang()));
        }
        return Json.ok();
    }

    /** LocationRecentListResponse: the user's last home-visit places, newest first. */
    static Object recentLocations(Call c) {
        JsonObject user = c.user();
        int limit = c.intParam("limit") == null ? 5 : c.intParam("limit");
        List<JsonObject> rows = c.state.table("recentLocations").where(l -> Json.num(l, "userID") == Json.num(user, "id"));
        rows.sort((a, b) -> Long.compare(Json.num(b, "usedAt"), Json.num(a, "usedAt")));
        JsonArray out = new JsonArray();
        for (JsonObject l : rows.subList(0, Math.min(limit, rows.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("locationID", Json.num(l, "id"));
            o.addProperty("locationName", Json.str(l, "locationName"));
            o.add("latitude", l.get("latitude"));
            o.add("longitude", l.get("longitude"));
            o.addProperty("note", Json.str(l, "note"));
            out.add(o);
        }
        return Json.data(out);
    }

    // ---- providers and times -----------------------------------------------------------------

    /**
     * GetConnectedCPListResponse: {success, providerProfileList} of the providers giving the service
     * from an office of officeType (HOMEVISIT, TELEMEDICINE), each with its next free slot.
     */
    static Object searchProviders(Call c) {
        c.user();
        long serviceCountryID = c.longParam("serviceCountryID") == null ? 0 : c.longParam("serviceCountryID");
        String officeType = c.param("officeType", "HOMEVISIT");
        int offset = c.intParam("offset") == null ? 0 : c.intParam("offset");
        int limit = c.intParam("limit") == null ? 10 : c.intParam("limit");
        List<JsonObject> providers = providersFor(c.state, serviceCountryID, officeType);
        JsonArray list = new JsonArray();
        for (int i = offset; i < Math.min(providers.size(), offset + limit); i++) {
            JsonObject p = providers.get(i);
            list.add(providerProfile(c.state, p, officeType, officeOf(p, officeType)));
        }
        JsonObject o = Json.ok();
        o.add("providerProfileList", list);
        return o;
    }

    /**
     * DataResponse&lt;BookingAvailability&gt;: the free time blocks between startDate and endDate of the
     * provider (ecpID; 0 = any provider of the service) at the office, grouped by day.
     */
    static Object timesInRange(Call c) {
        c.user();
        JsonObject cfg = settings(c);
        long from = c.longParam("startDate") == null ? System.currentTimeMillis() : c.longParam("startDate");
        long to = c.longParam("endDate") == null ? from : c.longParam("endDate");
        long ecpID = c.longParam("ecpID") == null ? 0 : c.longParam("ecpID");
        String type = c.param("appointmentType", "HOMEVISIT");
        String officeType = "TELEMED".equalsIgnoreCase(type) || "TELEMEDICINE".equalsIgnoreCase(type) ? "TELEMEDICINE" : "HOMEVISIT";
        long serviceCountryID = c.longParam("serviceCountryID") == null ? -1 : c.longParam("serviceCountryID");
        List<Long> ecps = new ArrayList<>();
        if (ecpID > 0) {
            ecps.add(ecpID);
        } else {
            for (JsonObject p : providersFor(c.state, serviceCountryID, officeType)) ecps.add(Json.num(p, "id"));
        }
        JsonObject data = availability(c.state, from, to, ecps);
        Long officeID = c.longParam("ecpOfficeID");
        data.addProperty("ecpOfficeID", officeID == null || officeID < 0 ? 0 : officeID);
        data.addProperty("userID", ecpID);
        data.addProperty("timeBlockMinutes", Json.num(cfg, "timeBlockMinutes"));
        return Json.data(data);
    }

    // ---- price and booking --------------------------------------------------------------------

    /**
     * PaymentTypeResponse: {success, data:{paymentType, price, priceOrigin, priceDiscount, ...}} of the
     * service for apptType (HOME or TELEMED): FREE at price 0, else CARD when preferCard, else CASH
     * for a home visit and nothing chosen yet for telemedicine (the patient picks ATM or MoMo).
     */
    static Object appointmentPaymentType(Call c) {
        JsonObject user = c.user();
        Long patientID = c.longParam("patientID");
        if (patientID != null && patientID > 0) AccountArea.patientOf(c, user, patientID);
        JsonObject s = service(c, c.longParam("serviceCountryID"));
        boolean home = !"TELEMED".equalsIgnoreCase(c.param("apptType", "HOME"));
        double price = s.get(home ? "priceHome" : "priceTelemed").getAsDouble();
        double origin = s.has(home ? "priceHomeOrigin" : "priceTelemedOrigin") ? s.get(home ? "priceHomeOrigin" : "priceTelemedOrigin").getAsDouble() : price;
        JsonObject d = new JsonObject();
        String type = price <= 0 ? "FREE" : Boolean.TRUE.equals(c.boolParam("preferCard")) ? "CARD" : home ? "CASH" : "";
        d.addProperty("paymentType", type);
        d.addProperty("price", price);
        d.addProperty("priceOrigin", Math.max(origin, price));
        d.addProperty("priceDiscount", Math.max(0, origin - price));
        d.addProperty("rewardCredit", 0.0);
        d.addProperty("subscriptionCredit", 0.0);
        d.add("warningMessage", null);
        d.add("warningRewardMessage", null);
        JsonObject o = Json.ok();
        o.add("data", d);
        return o;
    }

    /**
     * DataResponse&lt;ScheduleAppointmentWithCPResponse&gt;: books the provider's time block for the
     * patient (the user or one of their dependents). A home visit needs a place inside the service
     * area and is remembered as a recent location. A taken or past block is refused.
     */
    static Object schedule(Call c) {
        JsonObject user = c.user();
        long patientID = c.longParam("patientID") == null ? Json.num(user, "id") : c.longParam("patientID");
        JsonObject patient = AccountArea.patientOf(c, user, patientID);
        JsonObject service = service(c, c.longParam("serviceCountryID"));
        Long ecpID = c.longParam("ECPID");
        String tz = c.param("timeZoneName", Json.str(settings(c), "timezone"));
        long start = parseLocal(c.require("apptDateTime"), tz);
        Long officeID = c.longParam("ecpOfficeID");
        JsonObject provider = ecpID == null || ecpID <= 0 ? null : c.state.table("providers").byId(ecpID);
        JsonObject office = provider == null ? null : officeById(provider, officeID == null ? 0 : officeID);
        String officeType = office != null ? Json.str(office, "officeType")
                : c.doubleParam("homeVisitLatitude") != null ? "HOMEVISIT" : "TELEMEDICINE";
        boolean home = "HOMEVISIT".equals(officeType);
        if (provider == null) {
            // No provider chosen (services without a doctor step): the first one free at that time.
            for (JsonObject p : providersFor(c.state, Json.num(service, "serviceCountryID"), officeType)) {
                if (isFree(c.state, Json.num(p, "id"), start)) {
                    provider = p;
                    office = officeOf(p, officeType);
                    break;
                }
            }
            if (provider == null) throw Reply.fail(ERR_SLOT_TAKEN, Texts.get("booking_slot_taken", c.lang()));
        }
        if (home && !inServiceArea(c.state, c.doubleParam("homeVisitLatitude"), c.doubleParam("homeVisitLongitude"))) {
            throw Reply.fail(ERR_LOCATION_NOT_SUPPORTED, Texts.get("booking_location_not_supported", c.lang()));
        }
        checkBookable(c, Json.num(provider, "id"), start);
        double price = service.get(home ? "priceHome" : "priceTelemed").getAsDouble();
        String paymentType = c.param("paymentType", price <= 0 ? "FREE" : "CASH");
        if (!home && price > 0 && !"CARD".equals(paymentType) && !"FREE".equals(paymentType)) {
            // ATM and MoMo go through payment/*; an appointment is made only once paid.
            throw Reply.fail(Json.ERR_FORBIDDEN, Texts.get("booking_payment_required", c.lang()));
        }
        JsonObject appt = appointment(c, user, patient, provider, office, home ? "HOME" : "TELEMED", start, tz, price,
                Json.str(service, "currencyCode"));
        appt.addProperty("paymentType", paymentType);
        appt.add("service", serviceOfAppointment(service));
        appt.addProperty("apptReason", c.param("apptReason"));
        appt.addProperty("note", c.param("note"));
        if (home) {
            appt.addProperty("address", c.param("homeVisitAddress"));
            appt.addProperty("latitude", c.doubleParam("homeVisitLatitude"));
            appt.addProperty("longitude", c.doubleParam("homeVisitLongitude"));
            rememberLocation(c, user, appt);
        }
        c.state.table("appointments").insert(appt);
        JsonObject d = new JsonObject();
        d.addProperty("appointmentID", Json.num(appt, "id"));
        return Json.data(d);
    }

    // ---- telemedicine payment (stand-in gateways: paid only when a test says so) ------------

    /**
     * DataResponse&lt;ProcessingPaymentInfo&gt;: a pending payment (GatewayPayments) for the booking the
     * app describes; the time must still be bookable. The gateway page (payUrl) reports it not
     * completed; the status check books the appointment once the payment is paid.
     */
    static Object createPayment(Call c, String method) {
        JsonObject user = c.user();
        long patientID = c.longParam("patientID") == null ? Json.num(user, "id") : c.longParam("patientID");
        AccountArea.patientOf(c, user, patientID);
        JsonObject service = service(c, c.longParam("serviceCountryID") == null ? null : c.longParam("serviceCountryID"));
        Long ecpID = c.longParam("ECPID");
        String tz = c.param("timeZoneName", Json.str(settings(c), "timezone"));
        checkBookable(c, ecpID == null ? 0 : ecpID, parseLocal(c.require("apptDateTime"), tz));
        JsonObject payment = new JsonObject();
        payment.addProperty("patientID", patientID);
        payment.addProperty("ecpID", ecpID);
        payment.addProperty("ecpOfficeID", c.longParam("ecpOfficeID"));
        payment.addProperty("serviceCountryID", Json.num(service, "serviceCountryID"));
        payment.addProperty("apptDateTime", c.param("apptDateTime"));
        payment.addProperty("timeZoneName", tz);
        payment.addProperty("note", c.param("note"));
        payment.addProperty("area", "booking");
        GatewayPayments.create(c, user, method, service.get("priceTelemed").getAsDouble(), payment);
        return Json.data(GatewayPayments.processingInfo(c, payment, "TM-" + Json.num(payment, "id"),
                "ATM".equals(method) ? Json.str(settings(c), "onePayReturnUrl") : null));
    }

    /** DataResponse&lt;PaymentStatus&gt;: not paid (no appointmentID), or paid: the video consultation, booked once. */
    static Object paymentStatus(Call c) {
        JsonObject user = c.user();
        String requestID = c.require("requestID");
        JsonObject payment = GatewayPayments.find(c.state, requestID);
        if (payment == null || Json.num(payment, "userID") != Json.num(user, "id")) {
            throw Reply.fail(Json.ERR_NOT_FOUND, Texts.get("booking_payment_unknown", c.lang()));
        }
        JsonObject s = GatewayPayments.status(payment, Texts.get("booking_payment_not_completed", c.lang()));
        synchronized (c.state) {
            if (GatewayPayments.paid(payment) && !payment.has("appointmentID")) {
                payment.addProperty("appointmentID", Json.num(bookPaid(c, user, payment), "id"));
            }
        }
        s.add("appointmentID", payment.get("appointmentID"));
        return Json.data(s);
    }

    /** The telemedicine appointment a paid payment stands for. */
    private static JsonObject bookPaid(Call c, JsonObject user, JsonObject payment) {
        JsonObject provider = c.state.table("providers").byId(Json.num(payment, "ecpID"));
        JsonObject office = officeById(provider, Json.num(payment, "ecpOfficeID"));
        if (office == null) office = officeOf(provider, "TELEMEDICINE");
        String tz = Json.str(payment, "timeZoneName");
        JsonObject service = service(c, Json.num(payment, "serviceCountryID"));
        JsonObject appt = appointment(c, user, AccountArea.patientOf(c, user, Json.num(payment, "patientID")), provider, office,
                "TELEMED", parseLocal(Json.str(payment, "apptDateTime"), tz), tz, payment.get("amount").getAsDouble(),
                Json.str(service, "currencyCode"));
        appt.addProperty("paymentType", Json.str(payment, "method"));
        appt.addProperty("paymentRequestID", Json.str(payment, "requestID"));
        appt.add("service", serviceOfAppointment(service));
        appt.addProperty("apptReason", Json.str(payment, "note"));
        return c.state.table("appointments").insert(appt);
    }

    /**
     * The stand-in gateway "page" at payUrl (booking and pharmacy payments): says whether the payment
     * was completed and where the app returns to (OnePay: its return URL with vpc_TxnResponseCode;
     * MoMo: the redirect URL with resultCode).
     */
    static Object gatewayPage(Call c) {
        String requestID = c.pathVar("requestID");
        JsonObject payment = GatewayPayments.find(c.state, requestID);
        if (payment == null) throw Reply.status(404, "No such payment");
        boolean onePay = "ATM".equals(Json.str(payment, "method"));
        int code = GatewayPayments.resultCode(payment);
        String back = onePay
                ? Json.str(settings(c), "onePayReturnUrl") + "?vpc_TxnResponseCode=" + code + "&vpc_MerchTxnRef=" + requestID
                : (Json.str(payment, "redirectUrl") == null ? "" : Json.str(payment, "redirectUrl"))
                        + "&requestId=" + requestID + "&resultCode=" + code;
        JsonObject o = code == 0 ? Json.ok() : Json.fail(code, Texts.get("booking_payment_not_completed", c.lang()));
        o.addProperty("returnUrl", back);
        return o;
    }

    // ---- customer-service requests ------------------------------------------------------------

    /** DataResponse&lt;List&lt;District&gt;&gt; of the city. */
    static Object districts(Call c) {
        long city = c.intParam("cityID") == null ? Json.num(settings(c), "csCityID") : c.intParam("cityID");
        JsonArray out = new JsonArray();
        for (JsonObject d : c.state.table("districts").where(d -> Json.num(d, "cityID") == city)) {
            JsonObject o = new JsonObject();
            o.addProperty("divisionCode", Json.str(d, "divisionCode"));
            o.addProperty("divisionName", Json.str(d, "divisionName"));
            out.add(o);
        }
        return Json.data(out);
    }

    /** ResultResponse: stores the call-back request; districts outside the served list are refused (200007). */
    static Object bookViaForm(Call c) {
        JsonObject user = c.user();
        String fullName = c.param("fullName", "").trim();
        String phone = c.param("phoneNumber", "").trim();
        String division = c.require("divisionCode");
        if (fullName.isEmpty() || phone.isEmpty()) throw Reply.fail(Json.ERR_MISSING, Texts.get("booking_form_incomplete", c.lang()));
        boolean served = false;
        for (JsonElement e : settings(c).getAsJsonArray("csSupportedDivisionCodes")) served |= e.getAsString().equals(division);
        if (!served) return Json.fail(ERR_UNSUPPORTED_DISTRICT, Texts.get("booking_district_not_supported", c.lang()));
        JsonObject req = new JsonObject();
        req.addProperty("userID", Json.num(user, "id"));
        req.addProperty("fullName", fullName);
        req.addProperty("phoneNumber", phone);
        req.addProperty("phoneCountryID", c.intParam("phoneCountryID"));
        req.addProperty("divisionCode", division);
        req.addProperty("message", c.param("message"));
        req.addProperty("serviceCountryID", c.intParam("serviceCountryID"));
        req.addProperty("promotionCode", c.param("promotionCode"));
        req.addProperty("status", "NEW");
        req.addProperty("createdAt", System.currentTimeMillis());
        c.state.table("bookingRequests").insert(req);
        return Json.ok(Texts.get("booking_request_received", c.lang()));
    }

    /** DataResponse&lt;ResultResponse&gt;: a form (the covid-test form) sent to the configured form hash. */
    static Object formInput(Call c) {
        String hash = c.require("hash");
        String expected = Json.str(c.state.settings("configuration"), "keyCovidTesting");
        if (expected != null && !expected.equals(hash)) throw Reply.fail(Json.ERR_NOT_FOUND, Texts.get("booking_form_unknown", c.lang()));
        JsonObject row = c.body().deepCopy();
        row.addProperty("hash", hash);
        JsonObject user = c.userOrNull();
        if (user != null) row.addProperty("userID", Json.num(user, "id"));
        row.addProperty("createdAt", System.currentTimeMillis());
        c.state.table("formInputs").insert(row);
        return Json.data(Json.ok());
    }

    // ---- smart clinics ------------------------------------------------------------------------

    static JsonArray areasWithClinics(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject a : c.state.table("clinicAreas").all()) {
            JsonObject o = Json.without(a, "id");
            JsonArray clinics = new JsonArray();
            for (JsonObject cl : c.state.table("clinics").where(x -> Json.num(x, "clinicAreaID") == Json.num(a, "clinicAreaID"))) {
                clinics.add(clinicJson(c, cl));
            }
            o.add("clinics", clinics);
            out.add(o);
        }
        return out;
    }

    /** DataResponse&lt;List&lt;SmartClinic&gt;&gt;: clinics of the area giving the service, paged. */
    static Object clinics(Call c) {
        Long area = c.longParam("clinicAreaID");
        Long clinicServiceID = c.longParam("clinicServiceID");
        int offset = c.intParam("offset") == null ? 0 : c.intParam("offset");
        int limit = c.intParam("limit") == null ? 20 : c.intParam("limit");
        Long serviceID = null;
        if (clinicServiceID != null && clinicServiceID > 0) {
            JsonObject cs = c.state.table("clinicServices").byId(clinicServiceID);
            serviceID = cs == null ? null : Json.num(cs, "serviceID");
        }
        Long sid = serviceID;
        List<JsonObject> rows = c.state.table("clinics").where(cl ->
                (area == null || area <= 0 || Json.num(cl, "clinicAreaID") == area)
                        && (sid == null || !c.state.table("clinicServices").where(cs ->
                        Json.num(cs, "clinicID") == Json.num(cl, "clinicID") && Json.num(cs, "serviceID") == sid).isEmpty()));
        JsonArray out = new JsonArray();
        for (int i = offset; i < Math.min(rows.size(), offset + limit); i++) out.add(clinicJson(c, rows.get(i)));
        return Json.data(out);
    }

    /** DataResponse&lt;ArrayList&lt;SmartClinicService&gt;&gt;: one entry per service given in the area's clinics. */
    static Object clinicServicesOfArea(Call c) {
        Long area = c.longParam("clinicAreaID");
        Set<Long> seen = new HashSet<>();
        JsonArray out = new JsonArray();
        for (JsonObject cs : c.state.table("clinicServices").all()) {
            JsonObject cl = c.state.table("clinics").byId(Json.num(cs, "clinicID"));
            if (cl == null || (area != null && area > 0 && Json.num(cl, "clinicAreaID") != area)) continue;
            if (seen.add(Json.num(cs, "serviceID"))) out.add(clinicServiceJson(c, cs));
        }
        return Json.data(out);
    }

    static Object servicesOfClinic(Call c) {
        JsonObject cl = clinic(c, c.pathLong("clinicID"));
        JsonArray out = new JsonArray();
        for (JsonObject cs : c.state.table("clinicServices").where(x -> Json.num(x, "clinicID") == Json.num(cl, "clinicID"))) {
            out.add(clinicServiceJson(c, cs));
        }
        return Json.data(out);
    }

    /** DataResponse&lt;List&lt;ProviderProfile&gt;&gt;: the doctors seeing patients for the clinic service. */
    static Object clinicProviders(Call c) {
        JsonObject cs = clinicService(c);
        int offset = c.intParam("offset") == null ? 0 : c.intParam("offset");
        int limit = c.intParam("limit") == null ? 20 : c.intParam("limit");
        List<JsonObject> providers = new ArrayList<>();
        for (JsonElement e : cs.getAsJsonArray("ecpIDs")) {
            JsonObject p = c.state.table("providers").byId(e.getAsLong());
            if (p != null) providers.add(p);
        }
        JsonArray out = new JsonArray();
        for (int i = offset; i < Math.min(providers.size(), offset + limit); i++) {
            out.add(providerProfile(c.state, providers.get(i), "CLINIC", officeOf(providers.get(i), "CLINIC")));
        }
        return Json.data(out);
    }

    /** DataResponse&lt;BookingAvailability&gt;: free blocks of the clinic service (of one doctor when ecpID is given). */
    static Object clinicSlots(Call c) {
        JsonObject cs = clinicService(c);
        long from = c.longParam("fromDate") == null ? System.currentTimeMillis() : c.longParam("fromDate");
        long to = c.longParam("toDate") == null ? from : c.longParam("toDate");
        Long ecpID = c.longParam("ecpID");
        List<Long> ecps = new ArrayList<>();
        if (ecpID != null && ecpID > 0) ecps.add(ecpID);
        else for (JsonElement e : cs.getAsJsonArray("ecpIDs")) ecps.add(e.getAsLong());
        JsonObject data = availability(c.state, from, to, ecps);
        data.addProperty("ecpOfficeID", Json.num(clinic(c, c.pathLong("clinicID")).getAsJsonObject("office"), "officeID"));
        data.addProperty("userID", ecpID == null ? 0 : ecpID);
        data.addProperty("timeBlockMinutes", Json.num(settings(c), "timeBlockMinutes"));
        return Json.data(data);
    }

    /** DataResponse&lt;SmartClinicPaymentType&gt;: the service with its price break-down (list and final price). */
    static Object clinicPaymentType(Call c) {
        JsonObject user = c.user();
        Long patientID = c.longParam("patientID");
        if (patientID != null && patientID > 0) AccountArea.patientOf(c, user, patientID);
        JsonObject cs = clinicService(c);
        JsonObject d = new JsonObject();
        d.add("clinicService", clinicServiceJson(c, cs));
        JsonArray breakDowns = new JsonArray();
        breakDowns.add(priceLine("Original", cs.get("listPrice").getAsDouble(), Json.str(cs, "currencyCode")));
        breakDowns.add(priceLine("FinalPrice", cs.get("promotionPrice").getAsDouble(), Json.str(cs, "currencyCode")));
        d.add("priceBreakDowns", breakDowns);
        return Json.data(d);
    }

    /** DataResponse&lt;ArrayList&lt;SmartClinic&gt;&gt;: clinics of the area giving the service, soonest free time first. */
    static Object clinicsWithTime(Call c) {
        c.user();
        long area = c.pathLong("areaID");
        long serviceID = c.pathLong("serviceID");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cs : c.state.table("clinicServices").where(x -> Json.num(x, "serviceID") == serviceID
                || Json.num(x, "clinicServiceID") == serviceID)) {
            JsonObject cl = c.state.table("clinics").byId(Json.num(cs, "clinicID"));
            if (cl == null || Json.num(cl, "clinicAreaID") != area) continue;
            JsonObject o = clinicJson(c, cl);
            Long next = nextFree(c.state, cs);
            if (next != null) o.addProperty("nearestAvailableTimestamp", next);
            list.add(o);
        }
        list.sort((a, b) -> Long.compare(a.has("nearestAvailableTimestamp") ? Json.num(a, "nearestAvailableTimestamp") : Long.MAX_VALUE,
                b.has("nearestAvailableTimestamp") ? Json.num(b, "nearestAvailableTimestamp") : Long.MAX_VALUE));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return Json.data(out);
    }

    /** DataResponse&lt;Any&gt;: books a clinic time ({clinicID, time, patientID, reason, clinicServiceID, ecpID}). */
    static Object bookClinic(Call c) {
        JsonObject user = c.user();
        JsonObject cl = clinic(c, c.pathLong("clinicID"));
        JsonObject body = c.body();
        long clinicServiceID = Json.num(body, "clinicServiceID");
        JsonObject cs = c.state.table("clinicServices").byId(clinicServiceID);
        if (cs == null || Json.num(cs, "clinicID") != Json.num(cl, "clinicID")) {
            throw Reply.fail(Json.ERR_NOT_FOUND, Texts.get("booking_service_unknown", c.lang()));
        }
        long patientID = Json.num(body, "patientID") > 0 ? Json.num(body, "patientID") : Json.num(user, "id");
        JsonObject patient = AccountArea.patientOf(c, user, patientID);
        long time = Json.num(body, "time") * 1000;   // the app sends whole seconds
        JsonObject provider = null;
        long ecpID = Json.num(body, "ecpID");
        if (ecpID > 0) {
            provider = c.state.table("providers").byId(ecpID);
        } else {
            for (JsonElement e : cs.getAsJsonArray("ecpIDs")) {
                if (isFree(c.state, e.getAsLong(), time)) {
                    provider = c.state.table("providers").byId(e.getAsLong());
                    break;
                }
            }
        }
        if (provider == null) throw Reply.fail(ERR_SLOT_TAKEN, Texts.get("booking_slot_taken", c.lang()));
        checkBookable(c, Json.num(provider, "id"), time);
        String tz = Json.str(settings(c), "timezone");
        JsonObject appt = appointment(c, user, patient, provider, officeOf(provider, "CLINIC"), "CLINIC", time, tz,
                cs.get("promotionPrice").getAsDouble(), Json.str(cs, "currencyCode"));
        appt.addProperty("clinicID", Json.num(cl, "clinicID"));
        appt.addProperty("clinicServiceID", clinicServiceID);
        appt.addProperty("clinicName", Json.str(cl, "name"));
        appt.addProperty("address", Json.str(cl.getAsJsonObject("office"), "address"));
        appt.addProperty("apptReason", Json.str(body, "reason"));
        appt.addProperty("paymentType", "CASH");
        JsonObject svc = new JsonObject();
        svc.addProperty("serviceCountryID", 0);
        svc.addProperty("iconURL", Json.str(cs, "iconURL"));
        svc.addProperty("serviceID", Json.num(cs, "serviceID"));
        svc.addProperty("serviceName", Json.str(cs, "title"));
        appt.add("service", svc);
        c.state.table("appointments").insert(appt);
        JsonObject d = new JsonObject();
        d.addProperty("appointmentID", Json.num(appt, "id"));
        return Json.data(d);
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static JsonObject settings(Call c) {
        return c.state.settings("bookingSettings");
    }

    private static boolean offers(JsonObject service, String apptType) {
        String t = "TELEMEDICINE".equalsIgnoreCase(apptType) ? "TELEMED" : "HOMEVISIT".equalsIgnoreCase(apptType) ? "HOME" : apptType.toUpperCase(Locale.ROOT);
        for (JsonElement e : service.getAsJsonArray("apptTypes")) if (e.getAsString().equals(t)) return true;
        return false;
    }

    private static List<JsonObject> sorted(List<JsonObject> rows) {
        rows.sort((a, b) -> Long.compare(Json.num(a, "displayOrder"), Json.num(b, "displayOrder")));
        return rows;
    }

    private static JsonObject service(Call c, Long serviceCountryID) {
        JsonObject s = serviceCountryID == null ? null : c.state.table("serviceCountries").byId(serviceCountryID);
        if (s == null) throw Reply.fail(Json.ERR_NOT_FOUND, Texts.get("booking_service_unknown", c.lang()));
        return s;
    }

    /** A service as the app's ServiceCountry / ServiceCountryIdResponse read it. */
    private static JsonObject serviceJson(JsonObject s) {
        JsonObject o = Json.without(s, "id", "apptTypes", "serviceCountryInfos");
        o.addProperty("hasServiceCountryInfo", s.has("serviceCountryInfos") && s.getAsJsonArray("serviceCountryInfos").size() > 0);
        return o;
    }

    private static JsonObject serviceOfAppointment(JsonObject s) {
        JsonObject o = new JsonObject();
        o.addProperty("serviceCountryID", Json.num(s, "serviceCountryID"));
        o.addProperty("iconURL", Json.str(s, "iconURL"));
        o.addProperty("serviceID", Json.num(s, "serviceID"));
        o.addProperty("serviceName", Json.str(s, "title"));
        return o;
    }

    private static boolean inServiceArea(State state, Double lat, Double lng) {
        if (lat == null || lng == null) return false;
        JsonObject a = state.settings("bookingSettings").getAsJsonObject("serviceArea");
        return lat >= a.get("minLat").getAsDouble() && lat <= a.get("maxLat").getAsDouble()
                && lng >= a.get("minLng").getAsDouble() && lng <= a.get("maxLng").getAsDouble();
    }

    private static List<JsonObject> providersFor(State state, long serviceCountryID, String officeType) {
        return state.table("providers").where(p -> {
            if (officeOf(p, officeType) == null) return false;
            if (serviceCountryID <= 0) return true;
            for (JsonElement e : p.getAsJsonArray("serviceCountryIDs")) if (e.getAsLong() == serviceCountryID) return true;
            return false;
        });
    }

    private static JsonObject officeOf(JsonObject provider, String officeType) {
        for (JsonElement e : provider.getAsJsonArray("offices")) {
            if (officeType.equalsIgnoreCase(Json.str(e.getAsJsonObject(), "officeType"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject officeById(JsonObject provider, long officeID) {
        for (JsonElement e : provider.getAsJsonArray("offices")) {
            if (Json.num(e.getAsJsonObject(), "ecpOfficeID") == officeID) return e.getAsJsonObject();
        }
        return null;
    }

    /** GetConnectedCPListResponse.ProviderProfile: {basicInfo, nearestAvailableTimestamp, timezone, offices}. */
    private static JsonObject providerProfile(State state, JsonObject p, String officeType, JsonObject office) {
        JsonObject o = new JsonObject();
        o.add("basicInfo", basicInfo(p));
        List<Long> one = new ArrayList<>();
        one.add(Json.num(p, "id"));
        Long next = firstFree(state, System.currentTimeMillis(), one);
        o.addProperty("nearestAvailableTimestamp", next == null ? 0 : next);
        o.addProperty("timezone", Json.str(state.settings("bookingSettings"), "timezone"));
        JsonArray offices = new JsonArray();
        if (office != null) offices.add(office.deepCopy());
        o.add("offices", offices);
        return o;
    }

    /** GetConnectedCPListResponse.BasicInfo of a provider row (also the baseInfo of ChatArea's provider profile). */
    static JsonObject basicInfo(JsonObject p) {
        JsonObject basic = new JsonObject();
        for (String k : new String[]{"userID", "userTitle", "firstName", "lastName", "fullName", "gender", "imageURL", "specialtyName"}) {
            basic.add(k, p.get(k));
        }
        // the server's fullName carries no title: the app puts userTitle in front of it
        basic.addProperty("fullName", (Json.str(p, "firstName") + " " + Json.str(p, "lastName")).trim());
        return basic;
    }

    /** BookingAvailability {availability:[{date, timeSlots}], timezone}: blocks free for any of the providers. */
    private static JsonObject availability(State state, long from, long to, List<Long> ecps) {
        JsonObject cfg = state.settings("bookingSettings");
        TimeZone tz = TimeZone.getTimeZone(Json.str(cfg, "timezone"));
        long block = Json.num(cfg, "timeBlockMinutes") * 60_000L;
        long earliest = System.currentTimeMillis() + Json.num(cfg, "minLeadMinutes") * 60_000L;
        long latest = System.currentTimeMillis() + Json.num(cfg, "maxDaysAhead") * 86_400_000L;
        Calendar day = Calendar.getInstance(tz);
        day.setTimeInMillis(from);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        JsonArray days = new JsonArray();
        while (day.getTimeInMillis() <= to && day.getTimeInMillis() <= latest) {
            JsonArray slots = new JsonArray();
            if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                long open = day.getTimeInMillis() + Json.num(cfg, "workStartHour") * 3_600_000L;
                long close = day.getTimeInMillis() + Json.num(cfg, "workEndHour") * 3_600_000L;
                for (long t = open; t + block <= close; t += block) {
                    if (t < earliest || t < from || t > to) continue;
                    for (long ecp : ecps) {
                        if (isFree(state, ecp, t)) {
                            slots.add(t);
                            break;
                        }
                    }
                }
            }
            if (slots.size() > 0) {
                JsonObject d = new JsonObject();
                d.addProperty("date", day.getTimeInMillis());
                d.add("timeSlots", slots);
                days.add(d);
            }
            day.add(Calendar.DATE, 1);
        }
        JsonObject o = new JsonObject();
        o.add("availability", days);
        o.addProperty("timezone", tz.getID());
        return o;
    }

    private static Long firstFree(State state, long from, List<Long> ecps) {
        JsonArray days = availability(state, from, from + state.settings("bookingSettings").get("maxDaysAhead").getAsLong() * 86_400_000L, ecps)
                .getAsJsonArray("availability");
        if (days.size() == 0) return null;
        return days.get(0).getAsJsonObject().getAsJsonArray("timeSlots").get(0).getAsLong();
    }

    private static Long nextFree(State state, JsonObject clinicService) {
        List<Long> ecps = new ArrayList<>();
        for (JsonElement e : clinicService.getAsJsonArray("ecpIDs")) ecps.add(e.getAsLong());
        return firstFree(state, System.currentTimeMillis(), ecps);
    }

    private static boolean isFree(State state, long ecpID, long start) {
        return state.table("appointments").where(a -> Json.num(a, "ecpID") == ecpID && Json.num(a, "startMillis") == start
                && !"CANCELLED".equals(Json.str(a, "currentStatus"))).isEmpty();
    }

    /** Refuses a time that is past, outside working hours or already booked for the provider. */
    private static void checkBookable(Call c, long ecpID, long start) {
        List<Long> one = new ArrayList<>();
        one.add(ecpID);
        JsonArray days = availability(c.state, start, start, one).getAsJsonArray("availability");
        boolean offered = false;
        for (JsonElement d : days) for (JsonElement t : d.getAsJsonObject().getAsJsonArray("timeSlots")) offered |= t.getAsLong() == start;
        if (!offered) throw Reply.fail(ERR_SLOT_TAKEN, Texts.get("booking_slot_taken", c.lang()));
    }

    private static long parseLocal(String text, String tz) {
        SimpleDateFormat f = new SimpleDateFormat(PATTERN, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(tz));
        try {
            return f.parse(text).getTime();
        } catch (ParseException e) {
            throw Reply.fail(Json.ERR_MISSING, "apptDateTime: " + text);
        }
    }

    private static String format(long millis, String tz) {
        SimpleDateFormat f = new SimpleDateFormat(PATTERN, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(tz));
        return f.format(millis);
    }

    /**
     * A row of the shared "appointments" table, shaped like the app's Appointment (the appointment
     * screens read these): ids, patient, provider (ecp), times (local apptTime, apptTimeUTC, startMillis),
     * type, status BOOKED, price.
     */
    private static JsonObject appointment(Call c, JsonObject user, JsonObject patient, JsonObject provider, JsonObject office,
                                          String apptType, long start, String tz, double price, String currency) {
        JsonObject a = new JsonObject();
        a.addProperty("userID", Json.num(user, "id"));
        a.addProperty("eUserID", Json.num(patient, "id"));
        a.addProperty("patientID", Json.num(patient, "id"));
        a.addProperty("patientFirstName", Json.str(patient, "firstName"));
        a.addProperty("patientLastName", Json.str(patient, "lastName"));
        a.addProperty("patientImageURL", Json.str(patient, "imageURL"));
        a.addProperty("ecpID", Json.num(provider, "id"));
        a.add("ecp", AppointmentsArea.providerAsEcp(provider));
        a.addProperty("doctorSpecialty", Json.str(provider, "specialtyName"));
        a.addProperty("officeID", office == null ? 0 : Json.num(office, "ecpOfficeID"));
        a.addProperty("apptType", apptType);
        a.addProperty("appointmentType", "HOME".equals(apptType) ? "HOMEVISIT" : "TELEMED".equals(apptType) ? "TELEMEDICINE" : "CLINIC");
        a.addProperty("startMillis", start);
        a.addProperty("endMillis", start + Json.num(settings(c), "timeBlockMinutes") * 60_000L);
        a.addProperty("apptTime", format(start, tz));
        a.addProperty("apptTimeUTC", format(start, "UTC"));
        a.addProperty("timeZoneName", tz);
        a.addProperty("currentStatus", "BOOKED");
        a.addProperty("isCancellable", true);
        a.addProperty("price", price);
        a.addProperty("priceDisplayed", price);
        a.addProperty("homePrice", "HOME".equals(apptType) ? price : 0);
        a.addProperty("homeCurrencyCode", currency);
        a.addProperty("invoiceCurrencyCode", currency);
        a.addProperty("createdAt", System.currentTimeMillis());
        return a;
    }

    private static void rememberLocation(Call c, JsonObject user, JsonObject appt) {
        String name = Json.str(appt, "address");
        if (name == null || name.isEmpty()) return;
        long uid = Json.num(user, "id");
        JsonObject row = c.state.table("recentLocations").first(l -> Json.num(l, "userID") == uid && name.equals(Json.str(l, "locationName")))
                .orElseGet(() -> {
                    JsonObject l = new JsonObject();
                    l.addProperty("userID", uid);
                    l.addProperty("locationName", name);
                    return c.state.table("recentLocations").insert(l);
                });
        synchronized (c.state) {
            row.add("latitude", appt.get("latitude"));
            row.add("longitude", appt.get("longitude"));
            row.addProperty("note", Json.str(appt, "note"));
            row.addProperty("usedAt", System.currentTimeMillis());
        }
    }

    private static JsonObject clinic(Call c, long clinicID) {
        JsonObject cl = c.state.table("clinics").byId(clinicID);
        if (cl == null) throw Reply.fail(Json.ERR_NOT_FOUND, Texts.get("booking_clinic_unknown", c.lang()));
        return cl;
    }

    private static JsonObject clinicService(Call c) {
        JsonObject cl = clinic(c, c.pathLong("clinicID"));
        JsonObject cs = c.state.table("clinicServices").byId(c.pathLong("clinicServiceID"));
        if (cs == null || Json.num(cs, "clinicID") != Json.num(cl, "clinicID")) {
            throw Reply.fail(Json.ERR_NOT_FOUND, Texts.get("booking_service_unknown", c.lang()));
        }
        return cs;
    }

    /** A clinic as the app's SmartClinic reads it. */
    private static JsonObject clinicJson(Call c, JsonObject cl) {
        return Json.without(cl, "id", "clinicAreaID");
    }

    /** A clinic service as SmartClinicService reads it, with its time zone and next free time. */
    private static JsonObject clinicServiceJson(Call c, JsonObject cs) {
        JsonObject o = Json.without(cs, "id", "ecpIDs");
        o.addProperty("timezone", Json.str(settings(c), "timezone"));
        Long next = nextFree(c.state, cs);
        if (next != null) o.addProperty("nearestAvailableTimestamp", next);
        return o;
    }

    private static JsonObject priceLine(String type, double price, String currency) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("value", String.format(Locale.US, "%,.0f %s", price, currency));
        o.addProperty("price", price);
        o.addProperty("label", "Original".equals(type) ? "Price" : "Total");
        return o;
    }
}
