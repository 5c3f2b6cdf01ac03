/*
 * Builds a new MutableLiveData that holds a DataResponse of NotificationBadges and has no value
 * until one is set.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.patient.share.entity.response.NotificationBadges

private val HomeViewModelNotificationBadgeInitializer: () -> MutableLiveData<DataResponse<NotificationBadges>> =
        { MutableLiveData<DataResponse<NotificationBadges>>() }
