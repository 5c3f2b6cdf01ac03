package com.zaldezo.patient.mvvm.ui.chatV2.conversation

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import com.github.ybq.android.spinkit.SpinKitView
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.messageuikit.adapter.MessageOutcomeCell
import com.zaldezo.messageuikit.data.ConversationUser
import com.zaldezo.messageuikit.data.Message
import com.zaldezo.messageuikit.util.convertStringToBitMap
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.chat.ChatActivity
import com.zaldezo.patient.mvvm.ui.chatV2.DoctorProfileDialogFragment
import com.zaldezo.patient.mvvm.ui.doctor.DoctorProfileV2Fragment
import com.zaldezo.patient.mvvm.utils.hideView
import com.zaldezo.patient.share.utils.chatwebsocket.SocketUtil
import java.io.File
import java.io.FileOutputStream
import kotlinx.android.synthetic.main.fragment_conversation_messages_v2.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Shows a page of messages from the view model. A first load replaces the list and then brings
 * back the messages whose send failed earlier; an older page goes on top in its own order; a newer
 * page is appended. The list follows the newest message except when an older page came in.
 */
internal fun ConversationMessagesFragmentV2.showMessagesList(messages: ArrayList<Message>) {
    val olderPage = viewModel.loadBeforeMessage
    val newerPage = viewModel.loadAfterMessage
    val firstLoad = !olderPage && !newerPage
    if (firstLoad) {
        rv_message.removeAllCells()
        totalMessages = 0
    }
    if (olderPage) {
        // Each message goes in at position 0, so the page is walked newest first.
        for (message in messages.asReversed()) initMessages(message)
    } else {
        val known = HashSet<Long>()
        for (i in 0 until rv_message.itemCount) {
            (rv_message.getCell(i).item as? Message)?.message_id?.let { known.add(it) }
        }
        for (message in messages) {
            if (message.message_id != null && known.contains(message.message_id!!)) continue
            initMessages(message)
        }
    }
    loadingBeforeMessage = false
    loadingAfterMessage = false
    if (!olderPage) hideAndScrollToNewMessage()
    if (firstLoad) {
        conversation?.conversationId?.let { viewModel.getFailedMessages(it) }
    }
}

/**
 * Keeps the typing indicator up for a while; it goes when no new typing event renews it.
 */
internal suspend fun ConversationMessagesFragmentV2.showTypingAnimation() {
    delay(ConversationMessagesFragmentV2.DELAY_TIME_CONVERSATION_TYPING_OFF)
    if (!isAdded) return
    view?.findViewById<SpinKitView>(R.id.isTyping)?.hideView()
}

/**
 * Tapping the care provider's name or avatar opens a small sheet: the provider's profile, the
 * photos and videos shared in the chat, or close.
 */
internal fun ConversationMessagesFragmentV2.onAssigneeClicked(view: View?, assignee: ConversationUser) {
    KeyboardUtils.hideSoftKeyboard(requireActivity())
    val doctorId = assignee.custom_attributes?.doctor_id ?: assignee.identifier
    DoctorProfileDialogFragment.newInstance(
        assignee,
        onDoctorProfileClicked = {
            doctorId?.let {
                switchFragment(DoctorProfileV2Fragment.newInstance(it).apply {
                    setComeFromScreen(DoctorProfileV2Fragment.COME_FROM_CHAT)
                })
            }
        },
        onMediasClicked = {
            doctorId?.let { switchFragment(ConversationMediaFragment.newInstance(it)) }
        },
        onCloseClicked = {}
    ).show(childFragmentManager, DoctorProfileDialogFragment.TAG)
}

/**
 * Confirmed delete of one of the patient's messages. A message the server has is deleted there and
 * shown as deleted; one that never reached the server is dropped from the local store and the list.
 */
internal fun ConversationMessagesFragmentV2.deleteDialogListener(message: Message, position: Int): () -> Unit = {
    conversation?.conversationId?.let { viewModel.deleteMessage(it, message) }
    if (position in 0 until rv_message.itemCount) {
        if (message.message_id == null) {
            rv_message.removeCell(position)
            totalMessages -= 1
        } else {
            message.deleted = true
            rv_message.updateCell(position, rv_message.getCell(position).apply {
                if (this is MessageOutcomeCell) this.item = message
            })
        }
    }
}

/**
 * Sends a picked photo or video once its shown size is known. The media is copied to a file; a
 * video goes with its thumbnail as the image part. The sent message replaces the pending cell.
 */
internal suspend fun sendMessageWithSize(
    message: Message,
    fragment: ConversationMessagesFragmentV2,
    conversationId: Long,
    width: Int?,
    height: Int?,
    pos: Int
) {
    val context = fragment.context ?: return
    val files = withContext(Dispatchers.IO) {
        val video = message.videoUri?.let { copyUriToFile(context, Uri.parse(it), "chat_video_") }
        val image = if (message.videoUri != null) {
            message.videoThumb?.let { thumbToFile(context, it) }
        } else {
            message.imageUri?.let { copyUriToFile(context, Uri.parse(it), "chat_image_") }
        }
        Pair(image, video)
    }
    val imageFile = files.first ?: return
    if (!fragment.isAdded) return
    fragment.viewModel.sendImageAndVideoMessage(
        conversationId,
        message.content ?: "",
        imageFile,
        files.second,
        width ?: 0,
        height ?: 0,
        message
    ) {
        if (fragment.isAdded) fragment.update2LatestMessage(pos, it)
    }
}

private fun copyUriToFile(context: Context, uri: Uri, prefix: String): File? {
    if (uri.scheme == null || uri.scheme == "file") {
        val file = File(uri.path ?: return null)
        return if (file.exists()) file else null
    }
    val name = uri.lastPathSegment?.substringAfterLast('/') ?: "media"
    val extension = name.substringAfterLast('.', "jpg")
    val file = File.createTempFile(prefix, ".$extension", context.cacheDir)
    val input = context.contentResolver.openInputStream(uri) ?: return null
    input.use { stream -> FileOutputStream(file).use { stream.copyTo(it) } }
    return file
}

private fun thumbToFile(context: Context, encodedThumb: String): File? {
    val bitmap = convertStringToBitMap(encodedThumb) ?: return null
    val file = File.createTempFile("chat_thumb_", ".jpg", context.cacheDir)
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return file
}

/**
 * Tapping the in-app banner of a message from another conversation opens that conversation.
 */
internal fun ConversationMessagesFragmentV2.showMessageFromNotification(message: Message) {
    view?.findViewById<FrameLayout>(R.id.f_noti)?.hideView()
    val conversationId = message.conversation_id ?: return
    viewModel.chatRequestLiveData.postValue(
        ChatActivity.ChatRequest.ChatInConversationV2(conversationId = conversationId)
    )
}

/**
 * A chat-socket broadcast: its message goes to the view model, which publishes new messages,
 * typing and seen updates to this screen.
 */
internal fun handleSocketMessage(intent: Intent, fragment: ConversationMessagesFragmentV2, context: Context) {
    val socketMessage = intent.getStringExtra(SocketUtil.SOCKET_MESSAGE) ?: return
    if (!fragment.isAdded) return
    fragment.viewModel.handleConversationMessage(socketMessage, context)
}
