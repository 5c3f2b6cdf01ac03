/*
 * Drives CallingViewModel.handleCallNotification against the server's call records. Two calls are
 * rung for the same pair and the first is marked as current. Bundles shaped like a WEBRTC_CALLING
 * push are then fed in. A repeat notice for the current call leaves callingEvent empty. A notice
 * for another call marks that call CANCELLED on the server, emits DecliningCall and keeps the
 * first call as current.
 */
package com.zaldezo.patient.mvvm.viewModel.calling

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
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

/** CallingViewModel.handleCallNotification: one call at a time. */
@RunWith(RobolectricTestRunner::class)
class CallingViewModelTest {

    private val server = StandInServer.start()

    @After
    fun close() = server.close()

    /**
     * The call id goes into the Bundle as text under messagingCallID, the same keys the handler
     * receives from a push.
     */
    private fun calling(id: Long) = Bundle().apply {
        putString("type", "WEBRTC_CALLING")
        putString("messagingCallID", id.toString())
    }

    @Test
    fun aSecondCallIsDeclinedWhileOneIsRunningAndARepeatedNoticeIsIgnored() {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        val first = CallArea.ring(server.state(), 501, 1001, "VOICE", 0)
        val second = CallArea.ring(server.state(), 501, 1001, "VIDEO", 0)
        val vm = ViewModelProvider(home).get(CallingViewModel::class.java)
        vm.currentMessageCallID = Json.num(first, "id")

        vm.handleCallNotification(calling(Json.num(first, "id")))
        // settle lets the main looper run long enough for any asynchronous decline to finish
        // before the assertion.
        AppRunner.settle(2000)
        assertEquals(null, vm.callingEvent.value)

        vm.handleCallNotification(calling(Json.num(second, "id")))
        AppRunner.settle(3000)
        assertEquals("CANCELLED", Json.str(second, "status"))
        assertEquals("RINGING", Json.str(first, "status"))
        assertTrue(vm.callingEvent.value is CallingEvent.DecliningCall)
        assertEquals(Json.num(first, "id"), vm.currentMessageCallID)
    }
}
