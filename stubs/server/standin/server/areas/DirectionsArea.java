// Stand-in for Google's Directions web service (https://maps.googleapis.com/maps/api/directions/json), called by GoogleMapsApiService.
package standin.server.areas;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

import standin.server.Area;
import standin.server.Call;
import standin.server.Router;
import standin.server.State;

/**
 * Google's server can't be had: the stand-in answers from the two points it is given ("lat,lng"
 * origin and destination) with one straight route, its haversine distance and a duration at an
 * average city speed, in the Directions json shape (status, routes[].legs, overview_polyline).
 * An origin or destination that is not "lat,lng" answers status NOT_FOUND; a missing one
 * INVALID_REQUEST; no key REQUEST_DENIED (as Google does). maps.googleapis.com reaches this server
 * through the TLS front (StandInServer.FIXED_HOSTS).
 */
public final class DirectionsArea implements Area {

    /** Average driving speed in the city, km/h. */
    static final double SPEED_KMH = 25;

    @Override
    public void register(Router r, State state) {
        r.get("maps/api/directions/json", DirectionsArea::directions);
    }

    static Object directions(Call c) {
        String origin = c.param("origin");
        String destination = c.param("destination");
        JsonObject o = new JsonObject();
        o.add("geocoded_waypoints", new JsonArray());
        o.add("routes", new JsonArray());
        if (origin == null || origin.isEmpty() || destination == null || destination.isEmpty()) {
            o.addProperty("status", "INVALID_REQUEST");
            return o;
        }
        if (c.param("key", "").isEmpty()) {
            o.addProperty("status", "REQUEST_DENIED");
            o.addProperty("error_message", "You must use an API key to authenticate each request to Google Maps Platform APIs.");
            return o;
        }
        double[] a = point(origin);
        double[] b = point(destination);
        if (a == null || b == null) {
            o.addProperty("status", "NOT_FOUND");
            return o;
        }
        long meters = Math.round(haversine(a, b));
        long seconds = Math.round(meters / (SPEED_KMH * 1000 / 3600));
        JsonObject leg = new JsonObject();
        leg.add("distance", textValue(meters >= 1000 ? String.format(Locale.US, "%.1f km", meters / 1000.0) : meters + " m", meters));
        leg.add("duration", textValue(Math.max(1, Math.round(seconds / 60.0)) + " mins", seconds));
        leg.add("start_location", latLng(a));
        leg.add("end_location", latLng(b));
        leg.addProperty("start_address", origin);
        leg.addProperty("end_address", destination);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encode(a, b));
        JsonObject route = new JsonObject();
        route.addProperty("summary", "Straight line");
        route.add("legs", legs);
        route.add("overview_polyline", polyline);
        o.getAsJsonArray("routes").add(route);
        o.addProperty("status", "OK");
        return o;
    }

    /** "lat,lng" or null. */
    static double[] point(String text) {
        String[] p = text.split(",");
        if (p.length != 2) return null;
        try {
            double lat = Double.parseDouble(p[0].trim()), lng = Double.parseDouble(p[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in meters. */
    static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline of the points. */
    static String encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    private static JsonObject textValue(String text, long value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject latLng(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }
}
