/*
 * Drives a Zoom call from a messaging call ID by loading the call response, optionally the linked
 * appointment, and turning that response into Zoom join parameters. meetingCallInfoLiveData is the
 * shared source of truth: the mediator in init derives meetingParams from it, and the user, time
 * and duration getters all read its current value. initUserInfo makes sure environment and
 * configuration settings exist, then calls startMeeting, which fetches the response only when none
 * was preloaded through preloadMessagingCallInfo. leaveCall and sendTrackingInfo report back to
 * the repository with the same messagingCallID, so that ID must resolve before either can do
 * anything.
 */
package com.zaldezo.patient.mvvm.viewModel.meeting

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BatteryManager
import android.os.Build
import android.telephony.TelephonyManager
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment
import com.zaldezo.patient.mvvm.model.meeting.MeetingCallResponse
import com.zaldezo.patient.mvvm.model.meeting.ParticipantInfo
import com.zaldezo.patient.mvvm.model.meeting.TrackingInfo
import com.zaldezo.patient.mvvm.model.meeting.ZoomMeetingInfo
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.NetworkUtil
import com.zaldezo.patient.mvvm.utils.formatByPattern
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.EnvironmentJioResponse
import com.zaldezo.patient.share.service.ServiceManager
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import us.zoom.sdk.JoinMeetingParams
import us.zoom.sdk.ZoomSDK

class ZoomMeetingViewModel(application: Application) : BaseCoroutineViewModel(application) {

    /**
     * Set either by preloadMessagingCallInfo or by startMeeting after a fetch, and every setter
     * recomputes meetingParams through the mediator.
     */
    val meetingCallInfoLiveData by unsafeLazy { MutableLiveData<MeetingCallResponse>() }
    val meetingStatusLiveData by unsafeLazy { MutableLiveData<ZoomMeetingStatus>() }
    val hasConnectivity by unsafeLazy { MutableLiveData<Boolean>() }

    /**
     * callbacks for when minized the window
     */
    val isMinizedWindow by unsafeLazy { MutableLiveData<Boolean>() }
    /**
     * Exposed for observers and never posted from within this class.
     */
    val leaveMeeting by unsafeLazy { MutableLiveData<Boolean>() }

    /**
     * event check if backed from minimized mode or not
     */
    var isBackedFromMinimized: Boolean = false

    /**
     * Stays null for calls without an apptID, and startMeeting fills it at most once because both
     * branches check for null first.
     */
    var appointment: Appointment? = null

    /**
     * event check if the participant has left or not
     */
    var isParticipantLeft: Boolean = false
    /**
     * zoom meeting params
     */
    val meetingParams: MediatorLiveData<JoinMeetingParams> by unsafeLazy { MediatorLiveData() }

    init {
        // Runs on each new call response, so meetingParams always mirrors the latest response
        // rather than being built on demand.
        meetingParams.addSource(meetingCallInfoLiveData) {
            val meetingInfo: MeetingCallResponse? = it

            // A null response leaves the previous params in place instead of clearing them.
            if (meetingInfo != null) {
                // run yields null when zoomMeetingInfo is missing, so the mediator then stores
                // null params.
                meetingParams.value = meetingInfo.zoomMeetingInfo?.run {
                    JoinMeetingParams().apply {
                        meetingNo = this@run.id.toString()
                        // Falls back to "User" when the current user has no entry in users or that
                        // entry's fullName is null.
                        displayName = getMyUserInfo()?.fullName ?: "User"
                        password = this@run.password
                    }
                }
            }
        }
    }

    var messagingCallID: Long? = null
        get() {
            // An explicitly assigned ID wins, otherwise the response's ID is used, so the getter
            // is null until one of the two exists.
            return field ?: meetingCallInfoLiveData.value?.messagingCallID
        }

    /**
     * True both when no appointment is attached and when the attached one carries no
     * appointmentID.
     */
    fun isDirectCall() = appointment?.appointmentBasic?.appointmentID == null

    fun getMyUserInfo(): ParticipantInfo? = meetingCallInfoLiveData.value?.users?.find {
        // Entries with a null userID are skipped, so an unidentified participant never counts as
        // the current user.
        it?.userID != null && it.userID == JioAppPreferences.INSTANCE.userId
    }?.userInfo

    fun getPartnerUserInfo(): ParticipantInfo? = meetingCallInfoLiveData.value?.users?.find {
        // Returns the first user whose ID differs from the stored one, so with several other
        // participants only one is reported.
        it?.userID != null && it.userID != JioAppPreferences.INSTANCE.userId
    }?.userInfo


    fun getMeetingInfo(): ZoomMeetingInfo? = meetingCallInfoLiveData.value?.zoomMeetingInfo

    /**
     * calculate meeting duration in minutes
     */
    fun getMeetingDuration(): Long = meetingCallInfoLiveData.value?.zoomMeetingInfo?.duration
            ?: 40

    fun getAppointmentEndingTime(): Long {
        // Treats duration as minutes and adds it as milliseconds to startTime; for example,
        // duration 30 and startTime 1,000,000 give 1,000,000 + 1,800,000 = 2,800,000. With no
        // meeting info the result is 0.
        return (meetingCallInfoLiveData.value?.zoomMeetingInfo?.duration
                ?: 0) * 60000 + (meetingCallInfoLiveData.value?.zoomMeetingInfo?.startTime ?: 0)
    }

    fun getAppointmentStartingTime(): Long {
        return meetingCallInfoLiveData.value?.zoomMeetingInfo?.startTime ?: 0
    }

    /**
     * do Call Web Service and call back response
     */
    fun startMeeting(callBack: ((JoinMeetingParams?) -> Unit)? = null) {
        launch {
            // When a response is already present, nothing is fetched apart from a missing
            // appointment, and the current params are handed to the callback directly.
            if(meetingCallInfoLiveData.value != null) {
                meetingCallInfoLiveData.value!!.apptID?.run {
                    if(appointment == null) appointment = loadAppointment(this)
                }
                callBack?.invoke(meetingParams.value)
            }
            else {
                // Setting the value here triggers the mediator in init, which is where
                // meetingParams comes from on the next lines.
                meetingCallInfoLiveData.value = loadMeetingCallInfo()
                meetingCallInfoLiveData.value?.apptID?.run {
                    if(appointment == null) appointment = loadAppointment(this)
                }
                // The fresh-load path delivers through inlineCallback instead of invoking the
                // callback inline as the branch above does.
                inlineCallback.postValue(BaseInlineCallback(arg = meetingParams.value, callback = callBack))
            }
        }
    }

    /**
     * post meeting status to LiveData
     */
    fun updateMeetingStatus(zoomMeetingStatus: ZoomMeetingStatus) = meetingStatusLiveData.postValue(zoomMeetingStatus)

    /**
     * Load zoom information with messagingCallID
     */
    suspend fun loadMeetingCallInfo(): MeetingCallResponse {
        isLoadingLiveData.postValue(true)
        val response = withContext(ioContext) {
            // messagingCallID has to resolve to a value here, because the !! throws otherwise; it
            // comes from the assigned field or an earlier response.
            CommonRepository.getInstance().getMeetingCallInfo(messagingCallID!!)
        }.data
        // The flag is reset only after a successful fetch, so an exception escapes with loading
        // still set to true.
        isLoadingLiveData.postValue(false)
        return response
    }

    suspend fun loadAppointment(apptID: Long): Appointment {
        isLoadingLiveData.postValue(true)
        val response = withContext(ioContext) {
            CommonRepository.getInstance().getAppointment(apptID)
        }.data
        isLoadingLiveData.postValue(false)
        return response
    }

    fun preloadMessagingCallInfo(meetingCallResponse: MeetingCallResponse) {
        meetingCallInfoLiveData.value = meetingCallResponse
    }

    fun minimizeWindow(isMinimized: Boolean) {
        // Posts only while the SDK reports a non-blank current meeting ID, so minimize requests
        // outside a meeting are ignored.
        if (!(ZoomSDK.getInstance().inMeetingService?.currentMeetingID.isNullOrBlank())) {
            isMinizedWindow.postValue(isMinimized)
        }
    }

    /**
     * Init user information to prepare the process for call Zoom
     */
    fun initUserInfo(callBack: ((JoinMeetingParams?) -> Unit)? = null) {
        launch {
            isLoadingLiveData.postValue(true)
            // Environment is fetched only while the global is empty; on a failed response the code
            // goes on without changing the service URL.
            if (JioGlobalVariables.INSTANCE.enviromentJio == null) {
                val envResponse: EnvironmentJioResponse = withContext(ioContext) {
                    CommonRepository.getInstance().getAppEnvironment()
                }
                if (envResponse.success) {
                    //Update ServiceManager
                    ServiceManager.updateServiceURL(envResponse.host)
                    // The host is applied to ServiceManager before the config request below, so
                    // that request goes to the new host.
                    JioGlobalVariables.INSTANCE.setEnvironmentJioResponse(envResponse)
                    JioAppPreferences.INSTANCE.saveEnvironmentJio(Gson().toJson(envResponse))
                }
            }

            // Both branches end in startMeeting, and configuration is fetched only once and then
            // reused from JioGlobalVariables.
            if (JioGlobalVariables.INSTANCE.configurationSettingResponse != null) {
                startMeeting(callBack)
                isLoadingLiveData.postValue(false)
            } else {
                val response = withContext(ioContext) {
                    CommonRepository.getInstance().getConfigurationSettingSuspend()
                }
                // A failed configuration response throws ErrorResponse, so startMeeting is not
                // called on that path.
                if (response.success) {
                    JioGlobalVariables.INSTANCE.isOnDemandEnable = response.data.isOnDemandEnable
                    JioGlobalVariables.INSTANCE.configurationSettingResponse = response
                    JioAppPreferences.INSTANCE.saveWebRTCCallSettings(response.data.callSettings)
                    startMeeting(callBack)
                    isLoadingLiveData.postValue(false)
                } else throw ErrorResponse(response)
            }
        }
    }

    /**
     * make request when patient leave the call
     */
    fun leaveCall(callBack: ((Boolean) -> Unit)?) {
        // The cancel request is sent only when no appointment is attached and the network is not
        // known to be offline; a null connectivity state counts as online.
        if (appointment == null && NetworkUtil.isNetworkConnected != false) {
            // With no messagingCallID in this branch, nothing is sent and the callback is not
            // invoked.
            messagingCallID?.let { id ->
                launch {
                    isLoadingLiveData.postValue(true)
                    withContext(ioContext) {
                        CommonRepository.getInstance().cancelInstantCall(id)
                    }
                    // Reports true after the cancel call returns, delivered through
                    // inlineCallback.
                    inlineCallback.postValue(BaseInlineCallback(true, callBack))
                    isLoadingLiveData.postValue(false)
                }
            }
        } else {
            // Calls with an appointment, or a known offline state, finish at once without
            // contacting the server.
            callBack?.invoke(true)
        }
    }

    /**
     * @param context : Context
     * @param trackingInfo TrackingInfo
     * send Tracking Information
     */
    fun sendTrackingInfo(context: Context, trackingInfo: TrackingInfo) {
        // The ID is read once so that the background block uses a stable value, and nothing is
        // sent when it is null.
        val id = this.messagingCallID
        if (id != null) {
            launch {
                withContext(ioContext) {
                    val repository = CommonRepository.getInstance()
                    trackingInfo.messagingCallID = id
                    trackingInfo.clientTime = Date().formatByPattern("yyyy-MM-dd'T'HH:mm:ss")
                    trackingInfo.networkType = getNetworkClass(context)
                    trackingInfo.device = "${Build.MODEL} - ${Build.VERSION.RELEASE}"
                    // Reads the sticky battery broadcast with a null receiver and scales the level
                    // to a percentage; level 3 with scale 4 gives 75, and the field stays null
                    // when no broadcast is returned.
                    trackingInfo.batteryLevel = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let { intentBattery ->
                        val level = intentBattery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                        val scale = intentBattery.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                        (level * 100 / scale.toFloat()).toInt()
                    }
                    repository.sendTracking(id, trackingInfo)
                }
            }
        }
    }

    /**
     * getNetworkClass(context: Context): String
     * @param context : Context
     * return network class of phone
     */
    fun getNetworkClass(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info: NetworkInfo? = cm.activeNetworkInfo
        val networkStatus = cm.activeNetwork
        // Labels are checked in order: disconnected first, then Wifi, then mobile subtypes, and
        // any other transport is reported as "Unknown".
        if (info == null || !info.isConnected) return "Not connected"
        if (info.type == ConnectivityManager.TYPE_WIFI) return "Wifi"
        return if (info.type == ConnectivityManager.TYPE_MOBILE) {
            // Maps the mobile subtype to a generation label; for example, NETWORK_TYPE_HSPAP gives
            // "3G", and a subtype outside these lists gives "Unknown".
            when (info.subtype) {
                TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GSM, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_IDEN -> "2G"
                TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> "3G"
                // 19 has no public TelephonyManager constant
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN, 19 -> "4G"
                TelephonyManager.NETWORK_TYPE_NR -> "5G"
                else -> "Unknown"
            }
        } else "Unknown"
    }

}
