/*
 * Zero-argument factory that gives a new MutableLiveData for a user profile, empty until a value
 * is set.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.user.UserProfile

internal object CurrentUserProfileFactory : Function0<MutableLiveData<UserProfile>> {
    override fun invoke(): MutableLiveData<UserProfile> = MutableLiveData<UserProfile>()
}
