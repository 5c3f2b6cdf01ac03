// Stand-in for the Places SDK (com.google.android.libraries.places; served only as 6.x with Kotlin 2.4 metadata and without FindCurrentPlace): one suggestion for a typed query.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.List;

/** A suggested place: primary text (name), secondary text (address), full text (both); query matches carry the style. */
public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final Integer distanceMeters;
    private final List<int[]> primaryMatches;
    private final List<int[]> secondaryMatches;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, Integer distanceMeters,
                                  List<int[]> primaryMatches, List<int[]> secondaryMatches) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.distanceMeters = distanceMeters;
        this.primaryMatches = primaryMatches;
        this.secondaryMatches = secondaryMatches;
    }

    public String getPlaceId() {
        return placeId;
    }

    public Integer getDistanceMeters() {
        return distanceMeters;
    }

    public SpannableString getPrimaryText(CharacterStyle style) {
        return styled(primaryText, primaryMatches, 0, style);
    }

    public SpannableString getSecondaryText(CharacterStyle style) {
        return styled(secondaryText, secondaryMatches, 0, style);
    }

    public SpannableString getFullText(CharacterStyle style) {
        String full = primaryText + ", " + secondaryText;
        SpannableString text = styled(full, primaryMatches, 0, style);
        if (style != null) {
            int offset = primaryText.length() + 2;
            for (int[] m : secondaryMatches) {
                text.setSpan(CharacterStyle.wrap(style), offset + m[0], offset + m[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    private static SpannableString styled(String value, List<int[]> matches, int offset, CharacterStyle style) {
        SpannableString text = new SpannableString(value);
        if (style != null) {
            for (int[] m : matches) {
                text.setSpan(CharacterStyle.wrap(style), offset + m[0], offset + m[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    @Override
    public String toString() {
        return primaryText + ", " + secondaryText;
    }
}
