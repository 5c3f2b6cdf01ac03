/*
 * Builds a MutableLiveData that already holds every VideoConsultationAboutPagerEnum constant, in
 * declaration order.
 */
package com.zaldezo.patient.mvvm.viewModel.home

import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.ui.booking.video_consultation.VideoConsultationAboutPagerEnum

private val HomeViewModelVideoConsultAboutPagerEnumLiveDataInitializer: () -> MutableLiveData<Array<VideoConsultationAboutPagerEnum>?> =
        {
            MutableLiveData<Array<VideoConsultationAboutPagerEnum>?>().apply {
                // values() returns a new array on each call, so instances share no array.
                value = VideoConsultationAboutPagerEnum.values()
            }
        }
