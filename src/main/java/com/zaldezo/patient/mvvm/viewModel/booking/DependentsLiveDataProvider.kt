/*
 * Each invoke returns a new, unset MutableLiveData typed to a mutable ArrayList of user profiles
 * rather than a read-only List.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.mvvm.model.user.UserProfile

internal object DependentsLiveDataProvider : () -> MutableLiveData<ArrayList<UserProfile>> {
    override fun invoke(): MutableLiveData<ArrayList<UserProfile>> {
        return MutableLiveData()
    }
}
