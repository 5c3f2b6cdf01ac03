/*
 * Lists the about pager's pages, which share one layout and differ only in their title string
 * resource. pageURL is a var, so setting it changes it for every holder of that constant.
 */
package com.zaldezo.patient.mvvm.ui.booking.video_consultation

import com.zaldezo.patient.R

/**
 * layoutResId: layout file id of page
 */
enum class VideoConsultationAboutPagerEnum(val layoutResId: Int, val pageTitle: Int, var pageURL: String) {
    ABOUT(R.layout.layout_page_video_consultation_about, R.string.video_consultation_about, ""),
    PROCESS(R.layout.layout_page_video_consultation_about, R.string.video_consultation_process, "")
}
