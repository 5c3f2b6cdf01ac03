/*
 * Hands objects between screens through one static map keyed by the KEYS enum: a sender pushes a
 * value and the receiver pops it, which also removes it, so a pushed value is read once. The map
 * lives as long as the process and is shared by every caller.
 */
package com.zaldezo.patient.mvvm.utils;

import java.util.HashMap;

public class TransferObjectCache {
    /**
     * A second push with the same key replaces the earlier value.
     */
    private static HashMap<KEYS, Object> cacheMap = new HashMap<>();

    public static void pushObject(KEYS key, Object object) {
        cacheMap.put(key, object);
    }

    /**
     * Returns defVal when the key is absent or was pushed with null; in both cases the key ends up
     * removed.
     */
    public static <T> T popObject(KEYS key, T defVal) {
        Object value = popObject(key);
        return (value == null) ? defVal : (T) value;
    }

    /**
     * The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller uses
     * the result, not here.
     */
    public static <T> T popObject(KEYS key) {
        Object value = cacheMap.get(key);
        cacheMap.remove(key);
        return (T) value;
    }

    public enum KEYS {
        USER_PROFILE("user.profile"),
        USER_ID("user.id"),
        BOOKING_SERVICE_CAT("booking.cat"),
        BOOKING_COME_FROM("booking.come_from"),
        APPOINTMENT("appointment"),
        APPOINTMENT_VIEW("appointment.timeline"),
        ACTIVITY_MODE("activity.mode"),
        HOME_GOTO("signing.action"),
        SIGNING_REFERRAL_TYPE("signing.referral"),
        HOME_ACTION("home.action"),
        PHONE_ACTION("phone.action"),
        PHONE_REQUIRED_MODE("is_not_forced"),
        PHONE_SOCIAL_RESULT_MODE("phone.social.result"),
        MEMBER_ID("subcription.id"),
        PHONE_NUMBER("phone.number"),
        PHONE_COUNTRY("phone.country"),
        DEPENDENT_ID("dependent_id"),
        CHAT_ACTION("chat.action"),
        SCREEN_INTENT("screen.intent"),
        PHARMACY_ACTION("pharmacy.action"),
        PHARMACY_ORDER_ID("pharmacy.order.id"),
        PRE_LOAD_MEETING_INFO("PRE_LOAD_MEETING_INFO"),
        FORCE_UPDATE_PHONE("force.update.phone");

        /**
         * String form returned by toString and compared by equalsName; it differs from the
         * constant's enum name, e.g. HOME_GOTO gives "signing.action".
         */
        private final String name;

        KEYS(String s) {
            name = s;
        }

        public boolean equalsName(String otherName) {
            return name.equals(otherName);
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}
