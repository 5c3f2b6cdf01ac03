// Stand-in for the Places SDK (com.google.android.libraries.places; served only as 6.x with Kotlin 2.4 metadata and without FindCurrentPlace): a place near the device and how likely the device is there.
package com.google.android.libraries.places.api.model;

public final class PlaceLikelihood {
    private final Place place;
    private final double likelihood;

    public PlaceLikelihood(Place place, double likelihood) {
        this.place = place;
        this.likelihood = likelihood;
    }

    public static PlaceLikelihood newInstance(Place place, double likelihood) {
        return new PlaceLikelihood(place, likelihood);
    }

    public Place getPlace() {
        return place;
    }

    /** Between 0 and 1; the likelihoods of one answer add up to at most 1. */
    public double getLikelihood() {
        return likelihood;
    }
}
