/*
 * Call video and audio codec, bitrate and frame-rate settings; raw dimensions stay private behind
 * swapped getters.
 */
package com.zaldezo.patient.mvvm.model.configuration

data class CallSettings(
    val messagingSettingID: Int,
    private val videoHeight: Int,
    private val videoWidth: Int,
    val videoCodec: String,
    val videoBitrateKbps: Int,
    val videoFramerate: Int,
    val audioCodec: String,
    val audioBitrateKbps: Int,
    val androidWhitelistHardwareAEC: String,
    val active: Boolean,
    val debug: Boolean
) {
    // Width and height are exposed swapped on Android
    val androidVideoWidth get() = videoHeight
    /**
     * With videoWidth 1280 and videoHeight 720, Android gets width 720 and height 1280.
     */
    val androidVideoHeight get() = videoWidth
}
