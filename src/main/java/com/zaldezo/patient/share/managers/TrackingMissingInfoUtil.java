/*
 * Keeps static, process-wide state about which profile details (weight, height, date of birth,
 * gender) are known for a user, and walks the user through screens to fill in the ones a tracking
 * type needs. One of the two initialize methods must run first to fill availableInfos and
 * targetUserId. checkMissingInfo then records the tracking type and callback, and either reports
 * done at once or opens a screen for the next missing item. Screens record progress with
 * reportFilled, and reportCompleted hands control back to the stored callback. The missing items
 * are recomputed each time as the required set minus the available set.
 */
package com.zaldezo.patient.share.managers;

import android.os.Handler;
import android.text.TextUtils;

import com.zaldezo.base.fragment.base.FragmentBackStack;
import com.zaldezo.patient._US.fragments.home.tracking.SetMissingHeightFragment;
import com.zaldezo.patient._US.fragments.home.tracking.SetMissingWeightFragment;
import com.zaldezo.patient.mvvm.model.user.UserProfile;
import com.zaldezo.patient.mvvm.ui.user.account.update.UserInfoUpdateFragment;
import com.zaldezo.patient.share.data.global.JioGlobalVariables;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.utils.JioStringUtils;

import java.util.Arrays;
import java.util.HashSet;

public class TrackingMissingInfoUtil {

    public static final String WEIGHT = "WEIGHT";
    public static final String HEIGHT = "HEIGHT";
    public static final String DOB = "DOB";
    public static final String GENDER = "GENDER";

    /**
     * Set by checkMissingInfo and cleared once reportCompleted has called done.
     */
    private static CompletionCallback completionCallback;

    /**
     * Null until one of the initialize methods runs, and getMissingInfos needs it filled.
     */
    private static HashSet<String> availableInfos;
    private static int currentTrackingTypeId;
    private static long targetUserId;

    /**
     * Marks an item available when either the stored preferences or the profile hold it. With no
     * profile the set stays empty, so every required item counts as missing.
     */
    public static void initializeForCurrentUser() {
        availableInfos = new HashSet<String>();

        JioAppPreferences pref = JioAppPreferences.INSTANCE;
        UserProfile userProfile = JioGlobalVariables.INSTANCE.getUserProfile();

        if (userProfile != null) {
            try {
                String weight = pref.getWeight();
                // A weight string that fails to parse throws before the profile's latest weight is
                // checked, so WEIGHT is left out in that case.
                if (!TextUtils.isEmpty(weight) && Float.parseFloat(weight) > 0 || userProfile.getLatestWeight() > 0) {
                    availableInfos.add(WEIGHT);
                }
            } catch (NumberFormatException e) {
            }

            try {
                if (pref.getKeyPositionMetricHeight() > 0 || pref.getKeyPositionStandHeight() > 0 || userProfile.getHeight() > 0) {
                    availableInfos.add(HEIGHT);
                }
            } catch (NumberFormatException e) {
            }

            if (pref.getKeyYearDob() > 0 || !TextUtils.isEmpty(userProfile.getDob())) {
                availableInfos.add(DOB);
            }

            // A stored gender of -1 counts as unset.
            if (pref.getGender() != -1 || !TextUtils.isEmpty(userProfile.getGender())) {
                availableInfos.add(GENDER);
            }
        }

        targetUserId = JioAppPreferences.INSTANCE.getUserId();
    }

    /**
     * Null or empty strings and non-positive numbers count as missing.
     */
    public static void initializeWith(long userId, String gender, String dob, double weight, double height) {
        availableInfos = new HashSet<String>();
        if (!JioStringUtils.isNullOrEmpty(gender)) {
            availableInfos.add(GENDER);
        }

        if (!JioStringUtils.isNullOrEmpty(dob)) {
            availableInfos.add(DOB);
        }

        if (weight > 0) {
            availableInfos.add(WEIGHT);
        }

        if (height > 0) {
            availableInfos.add(HEIGHT);
        }

        targetUserId = userId;
    }

    /**
     * Tracking types other than 1, 2 and 9 need nothing, so checkMissingInfo reports done at once.
     */
    private static HashSet<String> requiredForTrackingType(int trackingType) {
        switch (trackingType) {
            case 1:
                return new HashSet(Arrays.asList(WEIGHT));
            case 2:
                return new HashSet(Arrays.asList(WEIGHT, HEIGHT));
            case 9:
                return new HashSet(Arrays.asList(WEIGHT, HEIGHT, DOB, GENDER));
            default:
                return new HashSet<String>();
        }
    }

    /**
     * @param required the infos needed
     * @return the required infos that are not available yet
     */
    private static HashSet<String> getMissingInfos(HashSet<String> required) {
        // Works on a clone so the required set passed in is left unchanged.
        HashSet clone = (HashSet) required.clone();
        clone.removeAll(availableInfos);
        return clone;
    }

    public static HashSet<String> missingInfosForTrackingType(int trackingType) {
        return getMissingInfos(requiredForTrackingType(trackingType));
    }

    public static void checkMissingInfo(FragmentBackStack fragmentBackStack, long patientId, int trackingType, CompletionCallback completionCallback) {
        currentTrackingTypeId = trackingType;
        TrackingMissingInfoUtil.completionCallback = completionCallback;

        HashSet<String> missingInfos = missingInfosForTrackingType(trackingType);

        // The other-user callback does not stop the flow, so done or a screen still follows.
        if (patientId != JioAppPreferences.INSTANCE.getUserId()) {
            completionCallback.anotherUser();
        }

        if (missingInfos == null || missingInfos.isEmpty()) {
            completionCallback.done();
        } else {
            goToNextFragment(fragmentBackStack);
        }
    }

    public static HashSet<String> getCurrentMissings() {
        return missingInfosForTrackingType(currentTrackingTypeId);
    }

    @Deprecated
    public static void goToNextFragment(FragmentBackStack parentFragmentBackStack) {
        try {
            // Takes the first item in HashSet iteration order, so the order in which screens
            // appear is not fixed. An empty set makes next() throw, which is caught below, and no
            // screen opens.
            String item = getCurrentMissings().iterator().next();
            if (item.equals(WEIGHT)) {
                parentFragmentBackStack.switchFragment(SetMissingWeightFragment.newInstance(targetUserId));
            }
            if (item.equals(HEIGHT)) {
                parentFragmentBackStack.switchFragment(SetMissingHeightFragment.newInstance(targetUserId));
            }
            if (item.equals(GENDER) || item.equals(DOB)) {
                UserInfoUpdateFragment fragment = new UserInfoUpdateFragment();
                fragment.setBackable(true);
                fragment.setParentStack(parentFragmentBackStack);
                // This one screen covers both date of birth and gender, so on completion both are
                // marked filled, then the next missing item is opened, or the flow completes when
                // none remain.
                fragment.setOnCompleted((it) -> {
                    fragment.finishFragment();

                    //reports
                    reportFilled(DOB);
                    reportFilled(GENDER);

                    HashSet<String> newMissings = getCurrentMissings();

                    if (newMissings != null && !newMissings.isEmpty()) {
                        goToNextFragment(parentFragmentBackStack);
                    } else {
                        reportCompleted();
                    }
                    return null;
                });
                parentFragmentBackStack.switchFragment(fragment);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportFilled(String type) {
        availableInfos.add(type);
    }

    public static void reportCompleted() {
        if (completionCallback != null) {
            // The Handler uses the calling thread's looper. done runs 500 ms later, and the
            // callback is then cleared, so later calls do nothing until checkMissingInfo stores a
            // new one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    completionCallback.done();
                    completionCallback = null;
                }
            }, 500);
        }
    }

    /**
     * done fires when nothing is missing or the flow has finished; anotherUser fires when the
     * patient is not the logged-in user.
     */
    public interface CompletionCallback {
        void done();

        void anotherUser();
    }

}
