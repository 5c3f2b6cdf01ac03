package com.zaldezo.patient.jobs

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoChatConversationV2
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.share.utils.chatwebsocket.SocketUtil
import com.zaldezo.patient.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import standin.server.areas.ChatArea

/** J10: care chat with a doctor: start a conversation, send, receive over the chat socket, failed sends, the doctor's profile. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    private lateinit var server: StandInServer

    @Before fun start() { server = StandInServer.start() }
    @After fun stop() { server.close() }

    private fun messages(): List<JsonObject> = server.state().table("chatMessages").all()

    /** Home, the chat tab, the "Chat with a doctor" card: the new conversation's chat screen. */
    private fun newChat(): Pair<MainTabsActivity, Activity> {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.chat
        AppRunner.settle(3000)
        AppRunner.click(home, "Chat with a doctor")
        val chat = AppRunner.follow(home)!!
        // The chat screen opens its own socket, which subscribes at the first ping 25 s after the
        // last presence (SocketUtil): the clock of that presence is put back 25 s.
        SocketUtil.timeUpdatePresence = 0L
        AppRunner.settle(3500)
        return home to chat
    }

    private fun send(chat: Activity, text: String) {
        chat.findViewById<EditText>(R.id.edt_input).setText(text)
        chat.findViewById<View>(R.id.iv_send).performClick()
        AppRunner.settle(3000)
    }

    @Test
    fun aNewChatWithADoctorSendsATextAndShowsTheDoctorsReply() {
        val (_, chat) = newChat()
        val conversation = server.state().table("chatConversations").all().single()
        // the team's doctor answers this conversation; the care assistant greets first
        assertTrue(AppRunner.visibleTexts(chat).contains("Dr. Minh Tran"))
        assertTrue(AppRunner.visibleTexts(chat).any { it.startsWith("Hello An Nguyen") })

        send(chat, "I have had a headache since Monday")
        assertTrue(AppRunner.visibleTexts(chat).contains("I have had a headache since Monday"))
        val sent = messages().single { it.get("content").asString == "I have had a headache since Monday" }
        assertTrue(sent.get("fromContact").asBoolean)
        assertEquals(conversation.get("id").asLong, sent.get("conversationID").asLong)

        // the doctor's answer comes over the chat socket, without reloading
        ChatArea.agentSays(server.state(), conversation.get("id").asLong, "Please rest and drink water")
        AppRunner.settle(3000)
        assertTrue(AppRunner.visibleTexts(chat).toString(), AppRunner.visibleTexts(chat).contains("Please rest and drink water"))
    }

    @Test
    fun aTextSentOfflineIsKeptAsFailedAndResentFromTheReopenedChat() {
        val (home, chat) = newChat()
        val conversationID = server.state().table("chatConversations").all().single().get("id").asLong
        val connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        send(chat, "Are you there?")
        assertTrue(messages().none { it.get("content").asString == "Are you there?" })
        val kept = CommonRepository.patientMessageDB.messageDao().getFailedMessage(conversationID)
        assertEquals(listOf("Are you there?"), kept.map { it.content })

        // back online, the conversation opened again shows it as failed, with Resend
        connectivity.setActiveNetworkInfo(network)
        chat.finish()
        home.gotoChatConversationV2(conversationID)
        val reopened = AppRunner.follow(home)!!
        AppRunner.settle(2000)
        val texts = AppRunner.visibleTexts(reopened)
        assertTrue(texts.toString(), texts.contains("Are you there?") && texts.contains(reopened.getString(R.string.chat_action_resend)))
        AppRunner.click(reopened, reopened.getString(R.string.chat_action_resend))
        AppRunner.settle(2000)
        assertTrue(messages().any { it.get("content").asString == "Are you there?" && it.get("fromContact").asBoolean })
        assertTrue(CommonRepository.patientMessageDB.messageDao().getFailedMessage(conversationID).isEmpty())
    }

    @Test
    fun theDoctorsProfileOpensFromTheChatsPartnerName() {
        val (_, chat) = newChat()
        chat.findViewById<View>(R.id.tvPartnerName).performClick()
        AppRunner.settle(1000)
        AppRunner.click(chat, "View profile")
        AppRunner.settle(2000)
        assertTrue(server.router().log().any { it.startsWith("GET /care-provider/") && it.contains("501") && it.endsWith("200") })
        assertTrue(AppRunner.visibleTexts(chat).toString(), AppRunner.visibleTexts(chat).contains("General practice"))
    }

}
