package com.zaldezo.patient._US.fragments.home.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.bolts.Task;
import com.facebook.bolts.TaskCompletionSource;
import com.zaldezo.base.application.global.GlobalVariables;
import com.zaldezo.patient.mvvm.model.user.UserProfile;
import com.zaldezo.patient.share.data.global.JioGlobalVariables;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.response.NotificationBadges;
import com.zaldezo.patient.share.entity.response.physician.CountDataPhysicianResponse;
import com.zaldezo.patient.share.fragment.base.BaseAppJioFragment;
import com.zaldezo.patient.share.service.RetrofitCallbacksManager;
import com.zaldezo.patient.share.utils.tasks.RetrofitCallBackUtils;

@Deprecated
public abstract class BaseHomeTopFragment extends BaseHomeFragment implements View.OnClickListener {

    private static final int UN_SEEN_ALERT_COUNT = 111;
    private View mBarBottom;

    /**
     * Wraps the unread-count call in a bolts Task that is completed through tcs by the callback
     * built from it. The token and user id are read from preferences at call time, not cached.
     */
    public static Task<CountDataPhysicianResponse> getUserUnreadMessageCountTask(BaseAppJioFragment fragment) {
        String token = JioAppPreferences.INSTANCE.getTokenValue();
        long userId = JioAppPreferences.INSTANCE.getUserId();
        TaskCompletionSource<CountDataPhysicianResponse> tcs = new TaskCompletionSource<>();
        RetrofitCallbacksManager.CancelableCallback pListener = RetrofitCallBackUtils.makeCallBack(fragment.callbacksManager, tcs);
        fragment.callApi(pListener).getUserUnreadMessageCount("CP", token, userId, pListener);
        return tcs.getTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onAnimationEnded(boolean pIsEnter) {
        super.onAnimationEnded(pIsEnter);
        // Badges and the tracking icon refresh only when the enter animation ends, never on exit.
        if (pIsEnter) {
            updateViewBadge();
            updateMainTrackingNotifyIcon();
        }
    }

    public void updateMainTrackingNotifyIcon() {
    }

    /**
     * Clears the stored halo flag whenever the current profile has a non-empty mobile phone. With
     * no profile or an empty phone it does nothing.
     */
    public void updateHaloNotifyIcon(int pVisibility) {
        UserProfile user = JioGlobalVariables.INSTANCE.getUserProfile();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getMobilePhone())) {
                //update sharePreferences
                JioAppPreferences.INSTANCE.saveMyHalo(false);
            }
        }
    }

    /**
     * True only when the stored halo flag is set and the profile has no phone. The flag is read
     * before it may be cleared below, so this call still sees the old value.
     */
    private boolean isRedIconHalo() {
        boolean isHave = JioAppPreferences.INSTANCE.getExtraMyHalo();
        boolean isPhone = false;
        UserProfile user = JioGlobalVariables.INSTANCE.getUserProfile();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getMobilePhone())) {
                //update sharePreferences
                JioAppPreferences.INSTANCE.saveMyHalo(false);
                isPhone = true;
            }
        }
        if (!isHave || isPhone) {
            return false;
        }
        return true;
    }

    @Override
    public void onViewCreated(View pView, Bundle pSavedInstanceState) {
        super.onViewCreated(pView, pSavedInstanceState);
        checkInitBottomBar(pView);
        // A null temp value means no unseen count and is treated as 0. A non-null value must be an
        // Integer or the cast throws.
        Object unRead = getBaseActivity().getTempData(UN_SEEN_ALERT_COUNT, false);
        int unreadValue = 0;
        if (unRead != null) {
            unreadValue = ((Integer) unRead).intValue();
        }
        if (unreadValue > 0) {
            updateHaloNotifyIcon(View.VISIBLE);
        } else {
            updateHaloNotifyIcon(View.INVISIBLE);
        }
        // A null result is passed on, and updateViewBadge then leaves every badge untouched.
        NotificationBadges data = (NotificationBadges) GlobalVariables.INSTANCE.getGlobalData(7);
        updateViewBadge(data);
    }

    public void updateViewBadge() {

    }

    /**
     * Null data changes nothing. Otherwise only the shortcut badge is written.
     */
    public void updateViewBadge(NotificationBadges data) {
        if (data != null) {
            // shortcut badge
            updateShortcutViewBadge(getApplicationContext(), data.getBadge());
            // unread clinical note
            data.getUnreadClinicalNote();
            // unread chat message
            data.getUnreadMessage();
            // upcoming appt.
            data.getUpcomingAppt();
        }
    }

    private void checkInitBottomBar(View pView) {
    }

    public void stateViewBottom(int pResID) {
    }

    @Override
    public void onClick(View pView) {
    }

    public void hideBarBottomView() {

    }

}
