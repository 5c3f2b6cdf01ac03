/*
 * Models tracking reports as a sealed hierarchy. Each subclass adds one status string with a
 * default value, while the base class holds mutable battery, device, client time, network and call
 * ID fields that callers set after construction and Gson serializes alongside the subclass field.
 */
package com.zaldezo.patient.mvvm.model.meeting

import com.google.gson.annotations.SerializedName

sealed class TrackingInfo
{
    @SerializedName("batteryLevel")
    var batteryLevel : Int? = null
    @SerializedName("device")
    var device : String? = null
    @SerializedName("clientTime")
    var clientTime : String? = null
    @SerializedName("networkType")
    var networkType : String? = null
    @SerializedName("messagingCallID")
    var messagingCallID : Long? = null
    class MeetingStatus(
        @SerializedName("meetingStatus")
            val meetingStatus: String = "0 - success")
        : TrackingInfo()

    class Auth(
        @SerializedName("authenResult")
        val authenResult: String = "Authentication is successful")
        : TrackingInfo()

    class MeetingStateChanged(
        @SerializedName("meetingStateChange")
        val meetingStateChange: String = "")
        : TrackingInfo()
}
