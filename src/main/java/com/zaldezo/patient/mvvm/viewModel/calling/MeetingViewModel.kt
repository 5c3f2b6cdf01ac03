/*
 * Prepares a user for calls, then loads or declines one meeting call, with every network step run
 * in a coroutine on ioContext and results posted back through LiveData. initUserInfo fills the
 * environment and configuration only when the process-wide JioGlobalVariables lacks them,
 * registers the peer, marks login and picks a language. loadCallingInfo and declineIncomingCall
 * depend on a call ID stored earlier with saveMessagingCallID or taken from already loaded call
 * info. Both toggle isLoadingLiveData around their work and hand results to callers through
 * inlineCallback.
 */
package com.zaldezo.patient.mvvm.viewModel.calling

import android.app.Application
import android.content.res.Resources

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.meeting.MeetingCallResponse
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ConsumerApiService
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.service.ServiceManager
import com.zaldezo.patient.share.webrtc.jio.JioPeerInfo
import com.zaldezo.patient.share.webrtc.jio.JioPhoneCallManager

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MeetingViewModel(application: Application) : BaseCoroutineViewModel(application) {
    /**
     * Resolved from the repository singleton on first access.
     */
    val apiService: ConsumerApiService by unsafeLazy { CommonRepository.getInstance().getDirectApiService() }
    /**
     * Backing store that the meetingCallInfo getter reads, so cached call info means a value has
     * already been posted here.
     */
    val meetingCallInfoLiveData by lazy { MutableLiveData<MeetingCallResponse>() }
    /**
     * Fallback call ID: loadCallingInfo requires it to be set, and declineIncomingCall uses it
     * when no call info is loaded.
     */
    var messagingCallID: Long? = null

    // Reads the value posted to the live data; the setter only stores the backing field.
    var meetingCallInfo: MeetingCallResponse? = null
        get() = meetingCallInfoLiveData.value

    fun saveMessagingCallID(callID: Long) {
        messagingCallID = callID
    }

    fun initUserInfo(todo: ((Boolean) -> Unit)? = null) {
        launch {
            // On a failed environment fetch nothing is stored and setup goes on; on success the
            // host updates the service URL and the response is kept in memory and as JSON in
            // preferences.
            if (JioGlobalVariables.INSTANCE.enviromentJio == null) {
                val result =
                    withContext(ioContext) {
                        CommonRepository.getInstance().getAppEnvironment()
                    }
                if (result.success) {
                    ServiceManager.updateServiceURL(result.host)
                    JioGlobalVariables.INSTANCE.setEnvironmentJioResponse(result)
                    JioAppPreferences.INSTANCE.saveEnvironmentJio(Gson().toJson(result))
                }
            }
            JioPhoneCallManager.getInstance()
                .registerPeer(JioPeerInfo(JioAppPreferences.INSTANCE.getUserId(), "", ""))
            JioAppPreferences.INSTANCE.setIsLogin()
            // Only fills an empty setting: a system language of "en" stores "en", and any other,
            // such as "fr", stores "vi".
            if (JioAppPreferences.INSTANCE.getLanguage().isNullOrEmpty()) {
                JioAppPreferences.INSTANCE.setLanguage(
                    if (Resources.getSystem().configuration.locale.language == "en") "en" else "vi"
                )
            }
            // Unlike the environment step, a failed configuration fetch throws ErrorResponse, so
            // the final callback is not posted.
            if (JioGlobalVariables.INSTANCE.configurationSettingResponse == null) {
                val result =
                    withContext(ioContext) {
                        CommonRepository.getInstance().getConfigurationSettingSuspend()
                    }
                if (result.success) {
                    val onDemandEnbale = result.data.isOnDemandEnable
                    JioGlobalVariables.INSTANCE.setOnDemandEnable(onDemandEnbale)
                    JioGlobalVariables.INSTANCE.setConfigurationSettingResponse(result)
                    JioAppPreferences.INSTANCE.saveWebRTCCallSettings(result.data.callSettings)
                } else throw ErrorResponse(result)
            }

            inlineCallback.postValue(BaseInlineCallback(true, todo))
        }
    }

    /**
     * Returns the Job so the caller can wait for or cancel the load.
     */
    fun loadCallingInfo(callback: ((MeetingCallResponse) -> Unit)? = null): Job {
        return launch {
            isLoadingLiveData.postValue(true)
            // Cached info is passed to the callback directly inside the coroutine instead of
            // through inlineCallback.
            if (meetingCallInfo != null) {
                meetingCallInfo?.let { callback?.invoke(it) }
                isLoadingLiveData.postValue(false)
                return@launch
            }
            withContext(ioContext) {
                // Throws NullPointerException if no call ID was saved beforehand.
                apiService.getMeetingCallInfo(messagingCallID!!)
            }?.apply {
                when (success) {
                    false -> throwIfFailed()
                    else -> {
                        meetingCallInfoLiveData.postValue(data)
                        inlineCallback.postValue(BaseInlineCallback(data, callback))
                    }
                }
            }
            isLoadingLiveData.postValue(false)
        }
    }

    fun declineIncomingCall(callback: (Boolean) -> Unit) {
        launch {
            isLoadingLiveData.postValue(true)
            // Without loaded call info or a saved call ID no request is sent and the callback is never invoked.
            val callID = meetingCallInfo?.messagingCallID ?: messagingCallID ?: run {
                isLoadingLiveData.postValue(false)
                return@launch
            }
            withContext(ioContext) {
                apiService.rejectInstantCall(callID)
            }?.run {
                // The callback receives true only on success, delivered through inlineCallback.
                if (success) inlineCallback.postValue(BaseInlineCallback(true, callback))
                else throwIfFailed()
            }
            isLoadingLiveData.postValue(false)
        }
    }
}
