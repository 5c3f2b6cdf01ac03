/*
 * Singleton function object that builds a new MutableLiveData for UserRewardResponse, with no
 * value set, on each call.
 */
package com.zaldezo.patient.mvvm.viewModel.booking

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.user.UserRewardResponse

object UserRewardsLiveDataFactory: () -> MutableLiveData<UserRewardResponse> {
    override fun invoke() = MutableLiveData<UserRewardResponse>()
}
