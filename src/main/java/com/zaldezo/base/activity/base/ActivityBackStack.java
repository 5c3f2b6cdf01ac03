package com.zaldezo.base.activity.base;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own record of its live BaseActivity instances, oldest first. BaseActivity puts itself
 * here in onCreate and takes itself out in onDestroy.
 */
public final class ActivityBackStack {
    private static final List<BaseActivity> sActivities = new ArrayList<>();

    private ActivityBackStack() {
    }

    public static synchronized void putToActivityBackStack(BaseActivity activity) {
        sActivities.remove(activity);
        sActivities.add(activity);
    }

    public static synchronized void removeActivityInBackStack(BaseActivity activity) {
        sActivities.remove(activity);
    }

    /** A copy, so callers may iterate while activities come and go. */
    public static synchronized List<BaseActivity> getActivityBackStack() {
        return new ArrayList<>(sActivities);
    }

    /**
     * The resumed activity, or else the newest one still alive (null when none is).
     */
    public static synchronized BaseActivity getActivityVisible() {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            if (sActivities.get(i).isActivityVisible()) {
                return sActivities.get(i);
            }
        }
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }

    /** The newest live activity of the given class name, or null. */
    public static synchronized BaseActivity getActivityInBackStack(String className) {
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            BaseActivity activity = sActivities.get(i);
            if (activity.getClass().getName().equals(className) && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static boolean isActivityRunning(String className) {
        return getActivityInBackStack(className) != null;
    }
}
