package com.zaldezo.patient.mvvm.viewModel.home

import com.zaldezo.patient.mvvm.service.repository.CommonRepository

/**
 * The repository result is discarded, so callers get no success signal.
 */
private suspend fun logActionRequest(mobilePopupID: Long, action: String) {
    CommonRepository.instance.logAction(mobilePopupID, action)
}
