/*
 * Each invoke returns a new, unset MutableLiveData that holds a whole LocationRecentListResponse,
 * so it reads null until a response is set.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.share.entity.response.LocationRecentListResponse

internal object RecentLocationLiveDataProvider :
    () -> MutableLiveData<LocationRecentListResponse> {
    override fun invoke(): MutableLiveData<LocationRecentListResponse> {
        return MutableLiveData()
    }
}
