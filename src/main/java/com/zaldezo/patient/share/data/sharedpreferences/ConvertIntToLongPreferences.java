/*
 * Re-saves the stored user id as a long, whatever type it was stored under.
 */
package com.zaldezo.patient.share.data.sharedpreferences;

import java.util.Map;

public class ConvertIntToLongPreferences {

    /***
     * get all sharedReferences key-value
     * check and re save value
     */
    public static void getAllKeys(){
        Map<String, ?> prefs = JioAppPreferences.INSTANCE.getSharedPreferences().getAll();
        for (Map.Entry<String, ?> entry : prefs.entrySet()) {
            if(entry.getKey().equalsIgnoreCase(JioAppPreferences.KEY_USER_ID)) {
                // Calling toString() and then parsing turns an Integer 42 or a String "42" into
                // long 42.
                JioAppPreferences.INSTANCE.setUserId(Long.parseLong(entry.getValue().toString()));
            }
        }

    }
}
