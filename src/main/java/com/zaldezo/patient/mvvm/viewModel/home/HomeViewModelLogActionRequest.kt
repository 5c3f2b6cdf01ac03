/*
 * Forwards a popup action for the given mobilePopupID to CommonRepository and discards any result.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.patient.mvvm.service.repository.CommonRepository

internal suspend fun sendLogAction(mobilePopupID: Long, action: String) {
    CommonRepository.instance.logAction(mobilePopupID, action)
}
