/*
 * Two shared instances stand for the imperial and metric systems and are told apart by identity.
 * getDefault follows the stored unit preference, where "E" means Imperial and anything else
 * Metric. getFrom maps a locale's country code, and getDefaultLocaleUnit turns the device locale's
 * result back into the same "M"/"E" letters.
 */
package com.zaldezo.patient.share.utils;

import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;

import java.util.Locale;

public class UnitLocale {
    public static UnitLocale Imperial = new UnitLocale();
    public static UnitLocale Metric = new UnitLocale();

    public static UnitLocale getDefault() {
        String unitDisplay = JioAppPreferences.INSTANCE.getUnitDisplay();
        if ("E".equalsIgnoreCase(unitDisplay)) {
            return Imperial;
        }

        return Metric;
    }

    public static UnitLocale getFrom(Locale locale) {
        // countries that use Imperial units
        String country = locale.getCountry();
        if ("US".equals(country))
            return Imperial; // official USA
        if ("LR".equals(country))
            return Imperial; // Liberia
        if ("MM".equals(country))
            return Imperial; // .. Myanmar (which is old Burma)

        return Metric;
    }

    public static String getDefaultLocaleUnit() {
        UnitLocale unit = UnitLocale.getFrom(Locale.getDefault());
        // equals is not overridden, so this compares against the Metric instance by identity.
        if (unit.equals(UnitLocale.Metric)) {
            return "M";
        } else {
            return "E";
        }
    }
}
