package com.zaldezo.patient.mvvm.viewModel.calling

import android.app.Application
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.zaldezo.base.activity.base.ActivityBackStack
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ConsumerApiService
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseCoroutineViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.service.ServiceManager
import com.zaldezo.patient.share.webrtc.jio.JioCallDTO
import com.zaldezo.patient.share.webrtc.jio.JioCallInfo
import com.zaldezo.patient.share.webrtc.jio.JioCallSession
import com.zaldezo.patient.share.webrtc.jio.JioCallSessionCallBack
import com.zaldezo.patient.share.webrtc.jio.JioCallState
import com.zaldezo.patient.share.webrtc.jio.JioPeerInfo
import com.zaldezo.patient.share.webrtc.jio.JioPhoneCallManager
import com.zaldezo.patient.showErrorAPI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CallingViewModel(application: Application) : BaseCoroutineViewModel(application), JioCallSessionCallBack {
    val callingEvent by unsafeLazy { MutableLiveData<CallingEvent>() }
    val incomingCallDTO by unsafeLazy { MutableLiveData<JioCallDTO>() }
    val apiService: ConsumerApiService by unsafeLazy { CommonRepository.instance.getDirectApiService() }
    val callManager: JioPhoneCallManager by unsafeLazy { JioPhoneCallManager.getInstance() }
    var currentMessageCallID: Long? = null
    var pendingAcceptCall = false

    var autoAccept = false

    override fun onCallSessionEnd(session: JioCallSession) {
        if (session === currentSession) {
            session.callSessionCallBack = null
            currentSession = null
            Log.d(JioPhoneCallManager.TAG, "Call session ended")
            callingEvent.postValue(CallingEvent.EndingAppointment(session))
        }
    }

    override fun onCallSessionError(error: Exception?) {
        currentSession = null
        Log.d(JioPhoneCallManager.TAG, "Call session get an error")
        ActivityBackStack.getActivityVisible().showErrorAPI(ErrorResponse(error!!))
    }

    override fun onCallSessionDisconnect(session: JioCallSession, isCallExpire: Boolean) {
        launch {
            session.callInfo.let {
                if (it.appointmentId == 0L.toLong()) {
                    session.callInfo.terminateCall()
                } else {
                    withContext(ioContext) {
                        apiService.endAppointment(
                            it.appointmentId,
                            JioAppPreferences.INSTANCE.userId,
                            JioAppPreferences.INSTANCE.tokenValue,
                            session.messagingCallInfo.messagingCallId.toString(),
                            "HANGUP"
                        )
                    }.throwIfFailed()
                }
            }
            callingEvent.postValue(CallingEvent.EndingAppointment(session))
        }
    }

    override fun onCallSessionSwitchVideoCall(session: JioCallSession?) {
    }

    fun initUserInfo(todo: ((Boolean) -> Unit)? = null) {
        launch {
            if (JioGlobalVariables.INSTANCE.enviromentJio == null) {
                val response = withContext(ioContext) {
                    CommonRepository.instance.getAppEnvironment()
                }
                if (response.success) {
                    ServiceManager.updateServiceURL(response.host)
                    JioGlobalVariables.INSTANCE.setEnvironmentJioResponse(response)
                    JioAppPreferences.INSTANCE.saveEnvironmentJio(Gson().toJson(response))
                }
            }

            JioPhoneCallManager.getInstance().registerPeer(
                JioPeerInfo(
                    JioAppPreferences.INSTANCE.userId,
                    "",
                    ""
                )
            )
            JioAppPreferences.INSTANCE.setIsLogin()
            val language = JioAppPreferences.INSTANCE.getLanguage()
            if (language == null || language.isEmpty()) {
                JioAppPreferences.INSTANCE.setLanguage(if ("en" != Resources.getSystem().configuration.locale.language) "vi" else "en")
            }
            if (JioGlobalVariables.INSTANCE.configurationSettingResponse == null) {
                val response = withContext(ioContext) {
                    CommonRepository.instance.getConfigurationSettingSuspend()
                }
                if (response.success) {
                    JioGlobalVariables.INSTANCE.isOnDemandEnable = response.data.isOnDemandEnable
                    JioGlobalVariables.INSTANCE.configurationSettingResponse = response
                    JioAppPreferences.INSTANCE.saveWebRTCCallSettings(response.data.callSettings)
                } else {
                    throw ErrorResponse(response)
                }
            }
            inlineCallback.postValue(BaseInlineCallback(true, todo))
        }
    }

    /**
     * Handles call notifications; a new incoming call is declined while another call is still active
     */
    fun handleCallNotification(notificationInfo: Bundle) {
        val type = notificationInfo.getString("type")
        val messagingCallID = notificationInfo.getString("messagingCallID")?.toLong()
        when (notificationInfo.getString("type")) {
            "WEBRTC_CALLING" -> {
                if (messagingCallID == null) return
                if (currentMessageCallID != null && currentMessageCallID == messagingCallID) return
                if (currentMessageCallID != null) {
                    autoAccept = true
                    if (listOf(
                            JioCallState.JIO_CALL_STATE_DISCONNECTED,
                            JioCallState.JIO_CALL_STATE_HANGUP
                        ).contains(currentSession?.callInfo?.callState)
                    ) {
                        currentSession?.callInfo?.terminateCall()
                    } else {
                        declineCall(messagingCallID)
                        return
                    }
                }
                callingEvent.postValue(CallingEvent.Incoming())
                currentMessageCallID = messagingCallID
                initUserInfo { loadCallingInfo(messagingCallID) }
            }
            "WEBRTC_CALL_CANCEL" -> {
                if (currentMessageCallID != null && currentMessageCallID == messagingCallID) {
                    currentSession?.callInfo?.terminateCall()
                }
                callingEvent.postValue(CallingEvent.Cancelling())
            }
            "APPOINTMENT_END" -> {
                val appointmentId = notificationInfo.getLong("appointmentID", 0)
                val endType = notificationInfo.getInt("ENDAPPOINTMENTTYPE")
                if (endType == 1) {
                    currentSession?.let {
                        if (it.callInfo.appointmentId == appointmentId) {
                            callingEvent.postValue(CallingEvent.EndingAppointment(it))
                            it.callInfo.terminateCall()
                        }
                    }
                }
            }
            "INSTANT_CALL" -> {
            }
        }
    }

    fun loadCallingInfo(messagingCallID: Long) =
        launch {
            val callerInfo = withContext(ioContext) {
                apiService.messagingGetCallerInfo(
                    JioAppPreferences.INSTANCE.userId,
                    JioAppPreferences.INSTANCE.tokenValue,
                    messagingCallID
                )
            }.apply { throwIfFailed() }
            val messageCallInfo = withContext(ioContext) {
                apiService.messagingGetCallInfo(
                    JioAppPreferences.INSTANCE.userId,
                    JioAppPreferences.INSTANCE.tokenValue,
                    messagingCallID
                )
            }.apply { throwIfFailed() }
            val appointment = if (messageCallInfo.appointmentId == 0L) {
                null
            } else {
                withContext(ioContext) {
                    apiService.getAppointmentDetail(
                        messageCallInfo.appointmentId,
                        JioAppPreferences.INSTANCE.userId,
                        JioAppPreferences.INSTANCE.tokenValue
                    ).data
                }
            }
            incomingCallDTO.value = JioCallDTO(callerInfo, messageCallInfo, appointment)
            isLoadingLiveData().postValue(false)
            if (pendingAcceptCall) {
                acceptCall()
            }
        }

    fun declineIncomingCall() {
        currentMessageCallID?.let {
            declineCall(it)
        }
    }

    private fun declineCall(messagingCallID: Long) =
        launch {
            withContext(Dispatchers.IO) {
                apiService.messagingCallCancelled(
                    JioAppPreferences.INSTANCE.userId,
                    JioAppPreferences.INSTANCE.tokenValue,
                    messagingCallID
                )
            }.throwIfFailed()
            callingEvent.postValue(CallingEvent.DecliningCall())
        }

    fun acceptCall() {
        incomingCallDTO.value?.let {
            onAcceptedCallFromPeer(it)
        } ?: let {
            pendingAcceptCall = true
            isLoadingLiveData().postValue(true)
        }
    }

    /**
     * Sets up the call session when accepting an incoming call from a peer
     */
    fun onAcceptedCallFromPeer(incomingCallInfo: JioCallDTO) {
        val callerInfo = incomingCallInfo.callerInfo
        val messagingCallInfo = incomingCallInfo.messagingCallInfo
        val appointment = incomingCallInfo.appointment

        val toPeer =
            JioPeerInfo(
                callerInfo.userId,
                callerInfo.fullName,
                callerInfo.imageURL
            )
        val fromPeer = callManager.localPeer
        val callInfo = JioCallInfo.callInfoWithSource(toPeer, fromPeer)

        val appointmentId = messagingCallInfo.appointmentId

        val session = JioCallSession(callInfo, this)
        currentSession = session
        callInfo.setIsInitiator(false)
        if (appointment != null) {
            callInfo.blockMins = 0
            callInfo.blockPrice = 0.0
            callInfo.currencyCode = ""
        }
        if ("VOICE" == messagingCallInfo.type) {
            callInfo.type = "VOICE"
            callInfo.setAudio()
        } else {
            callInfo.type = "VIDEO"
        }

        callInfo.appointmentId = appointmentId
        callInfo.changeSpeaker(messagingCallInfo.type == "VIDEO")
        callingEvent.postValue(CallingEvent.AcceptingCall(session, appointment, messagingCallInfo))
    }

    var currentSession: JioCallSession? = null
        get() = callManager.currentSession
        set(session) {
            field = session
            callManager.currentSession = field
        }
}
