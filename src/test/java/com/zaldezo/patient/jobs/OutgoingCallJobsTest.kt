package com.zaldezo.patient.jobs

import com.zaldezo.patient._US.fragments.home.webrtc.view.DraggableVideoPopup
import com.zaldezo.patient.nonUS.activities.CallingActivity
import com.zaldezo.patient.share.webrtc.jio.JioCallInfo
import com.zaldezo.patient.share.webrtc.jio.JioCallSession
import com.zaldezo.patient.share.webrtc.jio.JioCallState
import com.zaldezo.patient.share.webrtc.jio.JioMessagingCallInfo
import com.zaldezo.patient.share.webrtc.jio.JioPeerInfo
import com.zaldezo.patient.share.webrtc.jio.JioPhoneCallManager
import com.zaldezo.patient.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.Json
import standin.server.StandInServer
import standin.server.areas.CallArea

/**
 * J9, the outgoing WebRTC call. Nothing in the tree starts one (no screen builds the caller's
 * session), so the call is placed as JioCallSession's "MAKE A CALL" steps are written, on the calling
 * screen's view model and call popup, the way CallingViewModel/JioPhoneCallManager set up a call:
 * request, register on the signalling server as fromGUID, registered, wait for the doctor,
 * connected (+ heartbeat), then the user hangs up.
 */
@RunWith(RobolectricTestRunner::class)
class OutgoingCallJobsTest {

    private val server = StandInServer.start()

    @After
    fun close() = server.close()

    @Test
    fun patientCallsTheDoctorWhoAnswersThenHangsUp() {
        AppRunner.home(server, AppRunner.SEED_USER)
        val host = AppRunner.launch(CallingActivity::class.java)
        val viewModel = host.viewModel
        val manager = JioPhoneCallManager.getInstance()
        // this user (registered at start-up) calls doctor 501, a voice call outside an appointment
        val callInfo = JioCallInfo.callInfoWithSource(manager.localPeer, JioPeerInfo(501, "Dr. Minh Tran", ""))
        callInfo.setIsInitiator(true)
        callInfo.type = "VOICE"
        callInfo.setAudio()
        val session = JioCallSession(callInfo, viewModel)
        viewModel.currentSession = session
        val popup = DraggableVideoPopup(host, callInfo, false, null, false)
        callInfo.setFragment(popup)
        session.setRootEglBase(popup.eglBase)
        popup.showPopup()

        var info: JioMessagingCallInfo? = null
        var failure: Exception? = null
        session.messaginCallRequestAsyncTaskReceiverId()
            .onSuccessTask { t ->
                info = t.result
                session.registerSignalServerAsyncTask(host, info!!.signalServerURL, info!!.turnServerURL,
                    info!!.turnUser, info!!.trnPwd, info!!.fromGUID)
            }
            .onSuccessTask { session.messagingCallRegisteredAsyncTask(info!!.messagingCallId) }
            .onSuccessTask { session.waitingForReceiverConnectedAsynctaskWithTimeOut(30) }
            .onSuccessTask { session.messagingCallConnectedAsynctask(info!!.messagingCallId) }
            .continueWith { t -> failure = t.error; null }
        AppRunner.settle(4000)

        // the request made the call on the server; the patient waits on the signalling server
        val call = server.state().table("messagingCalls").all().single { Json.num(it, "patientID") == 1001L && Json.num(it, "doctorID") == 501L }
        assertEquals(info!!.messagingCallId, Json.num(call, "id"))
        assertEquals("VOICE", Json.str(call, "type"))
        assertEquals("REGISTERED", Json.str(call, "status"))
        assertEquals(JioCallState.JIO_CALL_STATE_CONNECTING, callInfo.callState)

        // the doctor picks up: the doctor's peer calls the patient's, the app reports the call connected
        assertTrue(CallArea.pickUp(server.state(), call))
        AppRunner.settle(5000)
        assertEquals(null, failure)
        assertEquals("CONNECTED", Json.str(call, "status"))
        assertTrue(call.has("connectedAt") && call.has("lastHeartBeat"))
        assertEquals(JioCallState.JIO_CALL_STATE_CONNECTED, callInfo.callState)

        // the user hangs up with the popup's end button
        val end = popup.javaClass.getDeclaredField("btnEndCall").apply { isAccessible = true }.get(popup) as android.view.View
        end.performClick()
        AppRunner.settle(4000)
        assertEquals("ENDED", Json.str(call, "status"))
        assertEquals("HANGUP", Json.str(call, "endReason"))
        assertEquals(null, manager.currentSession)
    }
}
