/*
 * Asks CommonRepository to pick a home popup and returns its DataResponse unchanged to the
 * suspending caller.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.mvvm.model.home.popup.HomePopup
import com.zaldezo.patient.mvvm.service.repository.CommonRepository

internal suspend fun fetchHomePopup():
        DataResponse<HomePopup> =
        CommonRepository.instance.pickHomePopup()
