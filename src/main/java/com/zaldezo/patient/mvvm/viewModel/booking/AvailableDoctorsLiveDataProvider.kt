/*
 * Each invoke returns a new, unset MutableLiveData whose list type is nullable, so null is a legal
 * value both before and after a list is set.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.share.entity.response.physician.GetConnectedCPListResponse

internal object AvailableDoctorsLiveDataProvider :
    () -> MutableLiveData<List<GetConnectedCPListResponse.ProviderProfile>?> {
    override fun invoke(): MutableLiveData<List<GetConnectedCPListResponse.ProviderProfile>?> {
        return MutableLiveData()
    }
}
