/*
 * Reaches the HomeViewModel of a MainTabsActivity to observe or clear its back-press event, and
 * asks that activity to refresh its badge. A null or other activity makes every call do nothing.
 */
package com.zaldezo.patient.mvvm.utils

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.mvvm.viewModel.home.HomeViewModel

class EventUtil {
    companion object {
        @JvmStatic
        fun subscribeToBackPressEvent(activity: Activity?, owner: LifecycleOwner, todo: () -> (Unit)) {
            getHomeViewModel(activity)?.backPressEvent?.observe(
                owner = owner,
                observer = {
                    todo()
                }
            )
        }

        @JvmStatic
        fun unsubscribeFromBackPressEvent(activity: Activity?, owner: LifecycleOwner) {
            // Removes every observer this owner registered on the event, not only the one added by
            // subscribeToBackPressEvent.
            getHomeViewModel(activity)?.backPressEvent?.removeObservers(owner)
        }

        fun getHomeViewModel(activity: Activity?) : HomeViewModel? {
            // The provider is scoped to the activity, so repeated calls return the same
            // HomeViewModel instance.
            return when (activity) {
                is MainTabsActivity -> ViewModelProvider(activity).get(HomeViewModel::class.java)
                else -> null
            }
        }


        fun notifyToGetBadgeAgain(activity: Activity?) {
            when (activity) {
                is MainTabsActivity -> activity.refreshBadgeView()
            }
        }
    }
}
