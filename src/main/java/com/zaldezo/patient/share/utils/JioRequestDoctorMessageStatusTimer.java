/*
 * Checks the server, once per start and after a configured delay, for the status of one
 * conversation's request, and reflects the result in the UI. Callers get one instance per
 * conversation id from singleton, then call startCheckStatusTimer, which posts a single delayed
 * check on a Handler. The check's network callback clears the running flag, so a later start can
 * schedule again. A PENDING status either refreshes an open ConversationMessagesFragment or sets a
 * red-dot flag that callers read through isShowRedDot, and REPLIED cancels any pending check. The
 * running flag, the red-dot flag and the posted Runnable are all kept per instance.
 */
package com.zaldezo.patient.share.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zaldezo.base.activity.base.ActivityBackStack;
import com.zaldezo.base.activity.base.BaseActivity;
import com.zaldezo.base.application.global.GlobalVariables;
import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.patient.mvvm.ui.chat.ConversationMessagesFragment;
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity;
import com.zaldezo.patient.nonUS.entity.models.CheckRequestNurseMessageStatusResponse;
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences;
import com.zaldezo.patient.share.entity.response.GetConfigurationSettingResponse;
import com.zaldezo.patient.share.service.ServiceManager;
import com.zaldezo.patient.share.service.Simplified2Callback;

import java.util.WeakHashMap;

public class JioRequestDoctorMessageStatusTimer {
    /**
     * Entries are weakly keyed by the boxed id, but each instance holds its own key, so an entry
     * stays cached and keeps its flags for later calls.
     */
    static final WeakHashMap<Long, JioRequestDoctorMessageStatusTimer> CACHE = new WeakHashMap<>();

    private Long mCacheKey;

    private long mConversationId = -1;
    private Handler mHandler;
    private boolean isRequestNurseMessageStatusTimerRunning = false;
    /**
     * Nothing in this class sets it back to false; callers reset it through setShowRedDot.
     */
    private boolean isShowRedDot = false;
    private Runnable checkStatusRunnable;

    /**
     * Lookup uses value equality of the boxed id, so any Long with the same number finds the same
     * instance; the first call for an id creates and registers it with its conversation id set.
     */
    public static JioRequestDoctorMessageStatusTimer singleton(long pConversationId) {
        if (CACHE.containsKey(pConversationId)) {
            return CACHE.get(pConversationId);
        }
        Long key = pConversationId;
        JioRequestDoctorMessageStatusTimer result = new JioRequestDoctorMessageStatusTimer();
        result.mConversationId = pConversationId;
        result.mCacheKey = key;
        CACHE.put(key, result);
        return result;
    }

    /**
     * new Handler() binds to the Looper of the calling thread, which must have one, and the
     * delayed check runs on that thread. An instance built directly here is not cached and keeps
     * conversation id -1.
     */
    public JioRequestDoctorMessageStatusTimer() {
        mHandler = new Handler();
    }

    public void startCheckStatusTimer() {
        // The flag stops repeated starts from stacking several posts; it stays set until the
        // network callback or cancelCheckRequestTimer clears it.
        if (!isRequestNurseMessageStatusTimerRunning) {
            isRequestNurseMessageStatusTimerRunning = true;
            checkStatusRunnable = new Runnable() {
                @Override
                public void run() {
                    checkRequestDoctorMessageStatus();
                }
            };
            // Only one check is posted and nothing reposts it, so each further check needs another
            // start call.
            mHandler.postDelayed(checkStatusRunnable, getDelayTimetCheckStatus());
        }
    }

    public long getDelayTimetCheckStatus() {
        // Falls back to the default below when the global entry or its data is absent.
        GetConfigurationSettingResponse resData = (GetConfigurationSettingResponse) GlobalVariables.INSTANCE.getGlobalData(4);
        if (resData != null && resData.getData() != null) {
            // A configured 3 minutes gives 3 * 60 * 1000 = 180000 ms; the long literals keep the
            // product in long arithmetic, and a configured 0 posts with no delay.
            return resData.getData().getMessageResponseTimerMinutes() * 60L * 1000L;
        }
        return 300000; // default check in 5 min
    }

    private void checkRequestDoctorMessageStatus() {
        ServiceManager.INSTANCE2().checkConversationStatus(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), mConversationId).enqueue(new Simplified2Callback<CheckRequestNurseMessageStatusResponse>() {
            @Override
            public void success(CheckRequestNurseMessageStatusResponse data, String message) {
                // Cleared before the status is read, so every successful reply leaves the timer
                // restartable.
                isRequestNurseMessageStatusTimerRunning = false;
                // A null status matches neither branch; any status other than PENDING or REPLIED
                // only clears the flag.
                if ("PENDING".equalsIgnoreCase(data.getStatus())) {
                    // The conversation screen is refreshed only when MainTabsActivity is in the
                    // back stack and its current fragment is a ConversationMessagesFragment; every
                    // other case falls back to the red dot.
                    BaseActivity activity = ActivityBackStack.getActivityInBackStack(MainTabsActivity.class.getName());
                    if (activity != null) {
                        BaseFragment fragment = activity.getFragmentBackStack().getCurrentFragment();
                        if (fragment != null) {
                            if (fragment instanceof ConversationMessagesFragment) {
                                Intent notificationIntent = new Intent();
                                Bundle bundle = new Bundle();
                                // updateUI receives the conversation id as a string extra under
                                // conversationID.
                                bundle.putString("conversationID", String.valueOf(mConversationId));
                                notificationIntent.putExtras(bundle);
                                ((ConversationMessagesFragment) fragment).updateUI(notificationIntent);
                            } else {
                                setShowRedDot(true);
                            }
                        } else {
                            setShowRedDot(true);
                        }
                    } else {
                        setShowRedDot(true);
                    }
                } else if ("REPLIED".equalsIgnoreCase(data.getStatus())) {
                    // Once replied, any check still posted is dropped.
                    cancelCheckRequestTimer();
                }
            }

            @Override
            public void failure(Throwable t) {
                // A failure only clears the flag; no retry is scheduled.
                isRequestNurseMessageStatusTimerRunning = false;
            }
        });
    }

    public void cancelCheckRequestTimer() {
        isRequestNurseMessageStatusTimerRunning = false;
        // Removes every pending callback and message on this Handler, not just the check. A
        // request already sent is not cancelled, and its callback still runs.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacks(checkStatusRunnable);
    }

    public boolean isShowRedDot() {
        return isShowRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        isShowRedDot = showRedDot;
    }
}
