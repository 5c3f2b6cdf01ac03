// Stand-in for the Places SDK (com.google.android.libraries.places; served only as 6.x with Kotlin 2.4 metadata and without FindCurrentPlace): the client, answering through play-services Tasks from the local list.
package com.google.android.libraries.places.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.LocationRestriction;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Autocomplete matches every word of the query (ignoring case and Vietnamese accents) as the start
 * of a word of a place's name or address, within the request's countries and restriction, nearest to the bias first (at
 * most 5). The current place is the list's places within 2 km of the device's last known location.
 */
final class LocalPlacesClient implements PlacesClient {
    private static final int MAX_PREDICTIONS = 5;
    private static final float CURRENT_PLACE_RADIUS_M = 2000f;

    private final Context context;

    LocalPlacesClient(Context context) {
        this.context = context;
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (LocalPlaces.Entry e : LocalPlaces.ALL) {
            if (e.place.getId().equals(request.getPlaceId())) {
                return Tasks.forResult(FetchPlaceResponse.newInstance(e.place.withFields(request.getPlaceFields())));
            }
        }
        return Tasks.forException(new IllegalArgumentException("NOT_FOUND: no place with id " + request.getPlaceId()));
    }

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.getQuery() == null ? "" : normalize(request.getQuery()).trim();
        List<AutocompletePrediction> result = new ArrayList<>();
        if (query.isEmpty()) return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(result));
        String[] words = query.split("[^\\p{L}\\p{N}]+");
        // Distances here are measured from the centre of a rectangular location bias, whereas the
        // SDK measures them from the request's origin. With any other bias, or with none,
        // predictions carry no distance and keep the list's order.
        final LatLng origin = center(request.getLocationBias());
        List<LocalPlaces.Entry> matches = new ArrayList<>();
        for (LocalPlaces.Entry e : LocalPlaces.ALL) {
            if (!request.getCountries().isEmpty() && !containsIgnoreCase(request.getCountries(), e.country)) continue;
            LocationRestriction restriction = request.getLocationRestriction();
            if (restriction instanceof RectangularBounds && !((RectangularBounds) restriction).contains(e.place.getLatLng())) continue;
            boolean all = true;
            for (String w : words) {
                if (wordAt(e.place.getName(), w) < 0 && wordAt(e.place.getAddress(), w) < 0) {
                    all = false;
                    break;
                }
            }
            if (all) matches.add(e);
        }
        if (origin != null) {
            Collections.sort(matches, Comparator.comparingDouble(e -> distance(origin, e.place.getLatLng())));
        }
        for (LocalPlaces.Entry e : matches.subList(0, Math.min(MAX_PREDICTIONS, matches.size()))) {
            Integer meters = origin == null ? null : Math.round(distance(origin, e.place.getLatLng()));
            result.add(new AutocompletePrediction(e.place.getId(), e.place.getName(), e.place.getAddress(), meters,
                    ranges(e.place.getName(), words), ranges(e.place.getAddress(), words)));
        }
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(result));
    }

    @Override
    public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        Location here;
        try {
            here = lastKnownLocation();
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        if (here == null) return Tasks.forException(new IllegalStateException("The device location is unknown"));
        final LatLng origin = new LatLng(here.getLatitude(), here.getLongitude());
        List<LocalPlaces.Entry> near = new ArrayList<>();
        for (LocalPlaces.Entry e : LocalPlaces.ALL) {
            if (distance(origin, e.place.getLatLng()) <= CURRENT_PLACE_RADIUS_M) near.add(e);
        }
        // The SDK gets likelihoods from Google's service; here they are weights of 1/(1+d), scaled
        // so they sum to 1. For example, places 0 m and 1 m away weigh 1 and 0.5, which gives 0.67
        // and 0.33. With no place within 2 km the list is empty and the division is never reached.
        Collections.sort(near, Comparator.comparingDouble(e -> distance(origin, e.place.getLatLng())));
        double total = 0;
        for (LocalPlaces.Entry e : near) total += weight(origin, e);
        List<PlaceLikelihood> likelihoods = new ArrayList<>();
        for (LocalPlaces.Entry e : near) {
            likelihoods.add(PlaceLikelihood.newInstance(e.place.withFields(request.getPlaceFields()), weight(origin, e) / total));
        }
        return Tasks.forResult(FindCurrentPlaceResponse.newInstance(likelihoods));
    }

    private static double weight(LatLng origin, LocalPlaces.Entry e) {
        return 1.0 / (1.0 + distance(origin, e.place.getLatLng()));
    }

    @SuppressLint("MissingPermission")
    private Location lastKnownLocation() {
        if (context == null) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }

    private static LatLng center(LocationBias bias) {
        return bias instanceof RectangularBounds ? ((RectangularBounds) bias).getCenter() : null;
    }

    private static float distance(LatLng a, LatLng b) {
        float[] out = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, out);
        return out[0];
    }

    private static boolean containsIgnoreCase(List<String> values, String value) {
        for (String v : values) if (v.equalsIgnoreCase(value)) return true;
        return false;
    }

    /** Lower case without accents (đ as d); one character per character of the input. */
    static String normalize(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == 'đ' || c == 'Đ') {
                out.append('d');
                continue;
            }
            String base = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
            out.append(base.isEmpty() ? c : base.charAt(0));
        }
        return out.toString().toLowerCase(Locale.ROOT);
    }

    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+");

    /** Where a word of text starts with the query word w (normalized), or -1. */
    private static int wordAt(String text, String w) {
        Matcher m = WORD.matcher(normalize(text));
        while (m.find()) {
            if (m.group().startsWith(w)) return m.start();
        }
        return -1;
    }

    private static List<int[]> ranges(String text, String[] words) {
        List<int[]> out = new ArrayList<>();
        for (String w : words) {
            int at = wordAt(text, w);
            if (at >= 0) out.add(new int[]{at, at + w.length()});
        }
        return out;
    }
}
