package com.zaldezo.patient.jobs

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.base.entity.response.message.AttachmentUploadURLResponse
import com.zaldezo.base.entity.response.message.ConversationListResponse
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.service.ServiceManager
import com.zaldezo.patient.share.utils.date.JioDateUtils
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageSize
import java.io.File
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer
import standin.server.areas.ChatArea

/** J10: care chat with a doctor: start a conversation, send, receive over the chat socket, failed sends, the doctor's profile. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    /**
     * A new server per test, so rows and logs from one test never reach another; it is read only
     * after start() has run.
     */
    private lateinit var server: StandInServer

    @Before fun start() { server = StandInServer.start() }
    @After fun stop() { server.close() }

    /**
     * Reads the whole "chatMessages" table at the moment of the call, so each call sees everything
     * sent so far; tests pick rows by content, not by position.
     */
    private fun messages(): List<JsonObject> = server.state().table("chatMessages").all()

    /** Home, the chat tab, the "Chat with a doctor" card: the new conversation's chat screen. */
    private fun newChat(): Pair<MainTabsActivity, Activity> {
        val home = AppRunner.home(server, AppRunner.SEED_USER)
        // Setting the selected item switches tabs as a tap would; the 3000 ms settle lets the tab
        // load its cards before the click.
        home.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.chat
        AppRunner.settle(3000)
        AppRunner.click(home, "Chat with a doctor")
        // The !! makes a missing chat screen fail here rather than later.
        val chat = AppRunner.follow(home)!!
        // The chat screen opens its own socket, which subscribes at the first ping 25 s after the
        // last presence (SocketUtil): the clock of that presence is put back 25 s.
        SocketUtil.timeUpdatePresence = 0L
        // With the presence clock reset, this settle gives the new socket time to ping and
        // subscribe before any test sends or expects a message.
        AppRunner.settle(3500)
        // Home is returned too, so a test can start the conversation again from it after the chat
        // screen is finished.
        return home to chat
    }

    private fun send(chat: Activity, text: String) {
        chat.findViewById<EditText>(R.id.edt_input).setText(text)
        chat.findViewById<View>(R.id.iv_send).performClick()
        // The settle lets the send request reach the server before the caller reads messages().
        AppRunner.settle(3000)
    }

    @Test
    fun aNewChatWithADoctorSendsATextAndShowsTheDoctorsReply() {
        val (_, chat) = newChat()
        // single() also asserts that opening the chat created exactly one conversation on the
        // server.
        val conversation = server.state().table("chatConversations").all().single()
        // the team's doctor answers this conversation; the care assistant greets first
        assertTrue(AppRunner.visibleTexts(chat).contains("Dr. Minh Tran"))
        assertTrue(AppRunner.visibleTexts(chat).any { it.startsWith("Hello An Nguyen") })

        send(chat, "I have had a headache since Monday")
        assertTrue(AppRunner.visibleTexts(chat).contains("I have had a headache since Monday"))
        val sent = messages().single { it.get("content").asString == "I have had a headache since Monday" }
        // fromContact true marks the row as written by the patient, not the doctor.
        assertTrue(sent.get("fromContact").asBoolean)
        assertEquals(conversation.get("id").asLong, sent.get("conversationID").asLong)

        // the doctor's answer comes over the chat socket, without reloading
        ChatArea.agentSays(server.state(), conversation.get("id").asLong, "Please rest and drink water")
        AppRunner.settle(3000)
        assertTrue(AppRunner.visibleTexts(chat).toString(), AppRunner.visibleTexts(chat).contains("Please rest and drink water"))
    }

    @Test
    fun aChatNoCareProviderCanAnswerOpensNoConversation() {
        // the counselling team has no one on duty
        server.state().table("chatAgents").removeIf { it.get("id").asLong == 4L }
        val home = AppRunner.homeTab(server, AppRunner.SEED_USER, R.id.chat)
        AppRunner.click(home, "Talk to a counsellor")
        // the refused request (the view model posts null) opens an empty chat screen, no thread
        val chat = AppRunner.follow(home)!!
        // The log shows the app did ask for a conversation, so the empty screen is the answer to a
        // refusal rather than a request never made.
        assertTrue(server.router().log().any { it.startsWith("POST /chatwoot/api/v1/conversations") })
        // The `!= true` check passes both when the input is absent and when it is present but
        // hidden.
        assertTrue(chat.findViewById<View>(R.id.edt_input)?.isShown != true)
        assertTrue(server.state().table("chatConversations").all().isEmpty())
    }

    @Test
    fun aTextSentOfflineIsKeptAsFailedAndResentFromTheReopenedChat() {
        val (home, chat) = newChat()
        val conversationID = server.state().table("chatConversations").all().single().get("id").asLong
        val connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Keeps the current network info so it can be restored at 625; setting null makes the app
        // see no connection.
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        send(chat, "Are you there?")
        assertTrue(messages().none { it.get("content").asString == "Are you there?" })
        // The unsent text is held in the app's local message database as a failed message of that
        // conversation.
        val kept = CommonRepository.patientMessageDB.messageDao().getFailedMessage(conversationID)
        assertEquals(listOf("Are you there?"), kept.map { it.content })

        // back online, the conversation opened again shows it as failed, with Resend
        connectivity.setActiveNetworkInfo(network)
        // Finishing the first screen and reopening by id makes the new screen load the failed
        // message from the database, not from the old screen's state.
        chat.finish()
        home.gotoChatConversationV2(conversationID)
        val reopened = AppRunner.follow(home)!!
        AppRunner.settle(2000)
        val texts = AppRunner.visibleTexts(reopened)
        assertTrue(texts.toString(), texts.contains("Are you there?") && texts.contains(reopened.getString(R.string.chat_action_resend)))
        AppRunner.click(reopened, reopened.getString(R.string.chat_action_resend))
        AppRunner.settle(2000)
        assertTrue(messages().any { it.get("content").asString == "Are you there?" && it.get("fromContact").asBoolean })
        // After a resend, the local failed list of the conversation is empty again.
        assertTrue(CommonRepository.patientMessageDB.messageDao().getFailedMessage(conversationID).isEmpty())
    }

    @Test
    fun theDoctorsProfileOpensFromTheChatsPartnerName() {
        val (_, chat) = newChat()
        // The partner name opens a menu whose "View profile" entry is clicked next.
        chat.findViewById<View>(R.id.tvPartnerName).performClick()
        AppRunner.settle(1000)
        AppRunner.click(chat, "View profile")
        AppRunner.settle(2000)
        // The log entry must be a GET of a care-provider path naming doctor 501 and answered with
        // 200.
        assertTrue(server.router().log().any { it.startsWith("GET /care-provider/") && it.contains("501") && it.endsWith("200") })
        assertTrue(AppRunner.visibleTexts(chat).toString(), AppRunner.visibleTexts(chat).contains("General practice"))

        // the doctor's reviews: a patient's review appears under the profile's rating
        val review = JsonObject().apply {
            addProperty("ecpID", 501); addProperty("reviewerID", 1010); addProperty("rating", 5)
            addProperty("comment", "Listened carefully and explained everything"); addProperty("anonymous", false)
            addProperty("createdAt", System.currentTimeMillis())
        }
        // The review is inserted after the profile is open, so it can show only if tapping the
        // rating fetches reviews anew.
        server.state().table("providerReviews").insert(review)
        AppRunner.tap(chat, R.id.fdp_rating_bar_wrapper, 3000)
        val texts = AppRunner.visibleTexts(chat)
        assertTrue(texts.toString(), texts.contains("Listened carefully and explained everything"))
    }

    /** The device's media store (none on the JVM): one photo, listed for the chat's gallery sheet. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf("_id", "_display_name", "_size", "media_type")).apply {
                // _size is read from the file, so photo must be written before any query or the
                // lateinit read throws.
                addRow(arrayOf<Any>(7L, "rash.png", photo.length(), MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE))
            }
        override fun getType(uri: Uri) = "image/png"
        /**
         * Writes are not stored: insert returns null, while delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        companion object { lateinit var photo: File }
    }

    @Test
    fun aPhotoPickedFromTheGalleryIsSentOnceShownAndKeptByTheServer() {
        val (_, chat) = newChat()
        // A 40x30 PNG in the cache dir; its bytes are compared with the server's copy at 702.
        Gallery.photo = File(chat.cacheDir, "rash.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        // its bytes come as a stream (a ParcelFileDescriptor's close needs java.io opened to Robolectric)
        shadowOf(chat.contentResolver).registerInputStreamSupplier(Uri.parse("content://media/external/images/media/7")) { Gallery.photo.inputStream() }
        // Granting the media permissions lets the gallery sheet list the photo without a
        // permission prompt.
        shadowOf(chat.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        AppRunner.tap(chat, R.id.iv_pick_image, 3000)
        // the gallery sheet's grid: Robolectric may leave it unmeasured (0x0), so it is given a size
        val grid = descendants(chat.findViewById(R.id.frame_bottom_sheet)).filterIsInstance<RecyclerView>().single()
        // An exact 480x480 size and a layout let the adapter bind position 0, so a view holder
        // exists to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 480, 480)
        // The chat's photo cell loads the picture twice into one view and only the first load reports
        // the size the upload waits for; on the JVM the loader threads may finish the second first.
        // The picture is put in the image cache beforehand (as once the grid has shown it), so both
        // loads complete in order.
        val space = chat.resources.getDimensionPixelOffset(com.zaldezo.messageuikit.R.dimen.space_250)
        // Loads the same URI at a square of space_250 pixels with memory caching on, so the
        // picture is in ImageLoader's memory cache before the cell asks for it.
        ImageLoader.getInstance().loadImageSync("content://media/external/images/media/7", ImageSize(space, space),
            DisplayImageOptions.Builder().cacheInMemory(true).build())
        // Clicking the first cell picks the one photo; the !! fails if the cell was never bound.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppRunner.settle(5000)

        val sent = messages().single { it.has("attachments") && it.getAsJsonArray("attachments").size() > 0 }
        assertTrue(sent.get("fromContact").asBoolean)
        // The first attachment's fileID is the key of the stored file in "chatFiles".
        val file = server.state().table("chatFiles").byId(sent.getAsJsonArray("attachments")[0].asJsonObject.get("fileID").asLong)
        // The server keeps the upload as base64; decoded, it must match the PNG file byte for
        // byte.
        assertTrue(java.util.Base64.getDecoder().decode(file.get("base64").asString).contentEquals(Gallery.photo.readBytes()))
        // on screen the photo's cell is no longer the half-transparent pending one
        val cells = chat.findViewById<RecyclerView>(R.id.rv_message)
        val photoView = descendants(cells).filterIsInstance<ImageView>().filter { it.id == com.zaldezo.messageuikit.R.id.iv_image && it.isShown }
        // isNotEmpty is needed because all() on an empty list is true.
        assertTrue(photoView.isNotEmpty() && photoView.all { it.alpha == 1f })
    }

    /**
     * Depth first with the view itself first; a view that is not a ViewGroup yields only itself.
     */
    private fun descendants(view: View): List<View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { descendants(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun pastConversationsAreSearchedByTheDoctorsNameAndTheOneOpenedIsMarkedRead() {
        // eleven past conversations (the search shows from more than ten); the latest with Dr. Lan Pham is unread
        val convs = (0 until 11).map { i -> ChatArea.pastConversation(server.state(), AppRunner.SEED_USER, if (i % 3 == 0) 502L else 501L, 12 - i, "Note $i") }
        val unread = convs[9]
        // A last-seen time 60 before creation leaves the conversation unread.
        unread.addProperty("patientLastSeen", unread.get("createdAt").asLong - 60)
        val home = AppRunner.homeTab(server, AppRunner.SEED_USER, R.id.chat)
        AppRunner.tap(home, R.id.iv_search)
        val search = AppRunner.follow(home)!!
        AppRunner.settle(2000)
        assertTrue(AppRunner.visibleTexts(search).contains("Dr. Minh Tran"))
        AppRunner.type(search, R.id.et_search, "lan")
        AppRunner.settle(1000)
        val found = AppRunner.visibleTexts(search)
        assertTrue(found.toString(), found.contains("Dr. Lan Pham") && !found.contains("Dr. Minh Tran"))

        AppRunner.click(search, "Dr. Lan Pham")
        // follow may return null when the conversation opens inside the search screen; the search
        // screen is read then.
        val chat = AppRunner.follow(search) ?: search
        AppRunner.settle(3000)
        // "Note 9" is convs[9]'s text, so this shows the unread conversation was the one opened.
        assertTrue(AppRunner.visibleTexts(chat).toString(), AppRunner.visibleTexts(chat).contains("Note 9"))
        // Opening it must move patientLastSeen up to or past lastActivityAt, that is, mark it
        // read.
        assertTrue(unread.get("patientLastSeen").asLong >= unread.get("lastActivityAt").asLong)
    }

    @Test
    fun theLegacyConversationCallsListReadMarkAndReserveUploadsOnTheSameChats() {
        val conv = ChatArea.pastConversation(server.state(), AppRunner.SEED_USER, 501L, 3, "Take one tablet after meals")
        val convID = conv.get("id").asLong
        // As at 717, this leaves the one message unread, which gives unreadCount 1 at 751.
        conv.addProperty("patientLastSeen", conv.get("createdAt").asLong - 60)
        AppRunner.home(server, AppRunner.SEED_USER)
        val repo = CommonRepository.getInstance()
        val lists = mutableListOf<ConversationListResponse>()
        val threads = mutableListOf<ConversationMessageListResponse>()
        val others = mutableListOf<ConversationMessageListResponse>()
        // Each answer is collected into its list, and an error is rethrown so a failed call fails
        // the test.
        repo.getConversationList(10, 0).subscribe({ lists += it }, { throw it })
        repo.getMessagesInConversation(convID, 10, null, null).subscribe({ threads += it }, { throw it })
        // convID + 99 names no conversation; its answer is expected to report success false.
        repo.getMessagesInConversation(convID + 99, 10, null, null).subscribe({ others += it }, { throw it })
        // The calls answer asynchronously; the settle lets all three answers arrive before the
        // lists are read.
        AppRunner.settle(2000)
        val listed = lists.single().conversationList.single()
        assertEquals(convID, listed.conversationID)
        assertEquals(1, listed.unreadCount)
        assertEquals("Take one tablet after meals", listed.lastMessage)
        assertTrue(listed.relatedUsers.any { it.firstName == "Dr. Minh Tran" })
        assertEquals(listOf("Take one tablet after meals"), threads.single().conversationMessageList.map { it.messageText })
        assertEquals("PHYSICIAN", threads.single().conversationMessageList[0].roleType)
        assertFalse(others.single().success)

        // read now: the conversation has nothing unread
        repo.updateConversationMessageRead(convID, JioDateUtils.getUTCDateStringByApi(JioDateUtils.getCurrentDate2())).subscribe({}, { throw it })
        AppRunner.settle(1000)
        repo.getConversationList(10, 0).subscribe({ lists += it }, { throw it })
        AppRunner.settle(1000)
        // lists[1] is the second list call's answer, made after the read mark.
        assertEquals(0, lists[1].conversationList.single().unreadCount)

        // the old screen's photo upload (R1): an attachment reserved on that conversation
        val uploads = mutableListOf<AttachmentUploadURLResponse>()
        // The callback-style call uses the token and user id held in preferences; a failure is
        // rethrown.
        ServiceManager.INSTANCE().getAttachmentUploadURL(JioAppPreferences.INSTANCE.getTokenValue(), JioAppPreferences.INSTANCE.getUserId(), convID,
            object : Callback<AttachmentUploadURLResponse> {
                override fun success(r: AttachmentUploadURLResponse, response: Response) { uploads += r }
                override fun failure(error: RetrofitError) { throw error }
            })
        AppRunner.settle(1000)
        val reserved = uploads.single().attachmentUploadURL
        // Exactly one upload row must exist, and its guid, conversation and URL must match what
        // the app was given.
        val row = server.state().table("chatUploads").all().single()
        assertEquals(reserved.attachmentGUID, row.get("guid").asString)
        assertEquals(convID, row.get("conversationID").asLong)
        assertTrue(reserved.fileUrl.startsWith(server.url()))
    }

}
