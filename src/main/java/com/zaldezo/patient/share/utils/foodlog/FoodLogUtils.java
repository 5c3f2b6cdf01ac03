package com.zaldezo.patient.share.utils.foodlog;

import android.app.Activity;
import android.os.Bundle;

import com.zaldezo.patient._US.fragments.home.foodlog.AddFoodFragment;
import com.zaldezo.patient.share.fragment.base.BaseAppJioFragment;

/** Food-log helpers: opening the add-food screen and showing serving fractions. */
public final class FoodLogUtils {
    /** Argument keys the add-food screen reads. */
    public static final String ARG_USER_ID = "food_log_user_id";
    public static final String ARG_FROM_GRAPH = "food_log_from_graph";
    public static final String ARG_ALLOW_UPDATE = "food_log_allow_update";
    public static final String ARG_HALO_FRIEND = "food_log_halo_friend";

    private static final int[] DENOMINATORS = {2, 3, 4};
    private static final double EPSILON = 0.01;

    private FoodLogUtils() {
    }

    /** Opens the add-food screen over the given host fragment, for the given user's log. */
    public static void showAddFoodDialog(Activity activity, BaseAppJioFragment host, boolean fromGraph,
                                         boolean allowUpdate, long userId, boolean isHaloFriend) {
        if (activity == null || host == null || activity.isFinishing()) return;
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        args.putBoolean(ARG_FROM_GRAPH, fromGraph);
        args.putBoolean(ARG_ALLOW_UPDATE, allowUpdate);
        args.putBoolean(ARG_HALO_FRIEND, isHaloFriend);
        AddFoodFragment fragment = new AddFoodFragment();
        fragment.setArguments(args);
        host.switchFragmentBottomIn(fragment);
    }

    /**
     * The number of servings as HTML: whole numbers plain ("2"), and halves, thirds and quarters
     * as a fraction after the whole part ("1 <sup>1</sup>/<sub>2</sub>"). Other values keep two
     * decimals.
     */
    public static String getFractionValue(double value) {
        long whole = (long) Math.floor(value);
        double rest = value - whole;
        if (rest < EPSILON) return String.valueOf(whole);
        if (rest > 1 - EPSILON) return String.valueOf(whole + 1);
        for (int denominator : DENOMINATORS) {
            for (int numerator = 1; numerator < denominator; numerator++) {
                if (Math.abs(rest - (double) numerator / denominator) < EPSILON) {
                    String fraction = "<sup>" + numerator + "</sup>/<sub>" + denominator + "</sub>";
                    return whole == 0 ? fraction : whole + " " + fraction;
                }
            }
        }
        return String.format(java.util.Locale.US, "%.2f", value);
    }
}
