/*
 * Asks the activity's package manager for the launch intent of one fixed package name.
 */
package com.zaldezo.patient.mvvm.ui.home_v4;

import android.app.Activity;

public class BackgroundTaskUtils {

    public static void enableAutoStart(Activity activity){
        activity.getPackageManager().getLaunchIntentForPackage("com.color.safecenter");
    }

}
