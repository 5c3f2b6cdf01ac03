/*
 * Checks that NotificationLiveData still delivers an AliveCalling value when a campaign answer is
 * queued right after it. The test keeps the main looper paused: it starts the call load and waits
 * until a task is queued. It then starts the campaign load and sleeps so that answer queues too,
 * and only then idles the looper. Both posts are therefore delivered back to back to the single
 * observer.
 */
package com.zaldezo.patient.mvvm.viewModel.notification

import android.os.Looper
import com.zaldezo.patient.start.AppRunner
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import standin.server.areas.CallArea

/** The home's one notification stream: a ringing call is not lost to the campaign's answer. */
@RunWith(RobolectricTestRunner::class)
class NotificationLiveDataTest {

    private val server = StandInServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun aliveCallAnsweredBeforeTheCampaignStillReachesTheScreen() {
        AppRunner.home(server, AppRunner.SEED_USER)
        CallArea.ring(server.state(), 501, AppRunner.SEED_USER, "VOICE", 0)
        val seen = mutableListOf<NotificationLiveData.NotificationData>()
        val data = NotificationLiveData()
        data.observeForever { seen.add(it) }
        val looper = shadowOf(Looper.getMainLooper())
        // both answers wait on the busy main thread, the call's first
        data.loadAliveCalling()
        val end = System.currentTimeMillis() + 10_000
        // isIdle stays true until the call answer has been posted. The ten-second bound stops a
        // lost answer from hanging the test.
        while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(20)
        data.loadCampaignData()
        Thread.sleep(3000)
        looper.idle()
        // The failure message lists the class names seen, so a failed run shows which values did
        // arrive.
        assertTrue(seen.map { it.javaClass.simpleName }.toString(), seen.any { it is NotificationLiveData.NotificationData.AliveCalling })
        assertTrue(seen.any { it is NotificationLiveData.NotificationData.MarketingCampaign })
    }
}
