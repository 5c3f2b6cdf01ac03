/*
 * Hosts the chat screens by turning ChatRequest values into fragment switches on the back stack. A
 * pending request is popped from TransferObjectCache on creation and on each new intent and posted
 * to the view model's chatRequestLiveData. The observer on that live data picks the fragment by
 * request subclass. New-chat requests resolve a ChatItem, directly or by loading chat info and
 * matching on type, then show its sub-items or ask the view model to create a conversation. The
 * socket connection is requested on every resume.
 */
package com.zaldezo.patient.mvvm.ui.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.zaldezo.base.entity.response.message.ConversationResponse
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.patient.mvvm.model.chat.ChatItem
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.chatV2.conversation.ConversationMessagesCapturePhotoFragment
import com.zaldezo.patient.mvvm.ui.chatV2.conversation.ConversationMessagesFragmentV2
import com.zaldezo.patient.mvvm.ui.chatV2.conversation.SearchConversationFragment
import com.zaldezo.patient.mvvm.utils.TransferObjectCache
import com.zaldezo.patient.mvvm.utils.setImageFullScreenWithLightTheme
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.zaldezo.patient.showAlert
import org.json.JSONObject

class ChatActivity : BaseLifecycleActivity<ChatConversationViewModel>() {

    /**
     * Requests travel through TransferObjectCache and chatRequestLiveData, and each subclass
     * selects one branch of the observer in observeLiveData.
     */
    sealed class ChatRequest {
        class RequestNewChat(
            val chatRequestType: String? = null, val chatItem: ChatItem? = null
        ) : ChatRequest()

        class SelectChatCategory(val chatItems: List<ChatItem>) : ChatRequest()
        class ChatInConversationV2(
            val conversation: Conversation? = null, val conversationId: Long = 0
        ) : ChatRequest()

        class ChatTakePhoto : ChatRequest()
        class SearchConversation(
            val conversations: ArrayList<Conversation>? = null, val chatItems: List<ChatItem>? = null
        ) : ChatRequest()
    }

    /**
     * Socket events, where Error and the Message variants carry the raw JSON object.
     */
    sealed class SocketMessage {
        class Connecting : SocketMessage()

        object Disconnected : SocketMessage()

        class Loading : SocketMessage()

        class StopLoading : SocketMessage()

        class Auth() : SocketMessage()
        class Error(val errorBody: JSONObject) : SocketMessage()
        class MessageSent(val messageJson: JSONObject) : SocketMessage()
        class MessageReceived(val messageJson: JSONObject) : SocketMessage()
        class MessageRead(val messageJson: JSONObject) : SocketMessage()
        class MessageTyping(val messageJson: JSONObject) : SocketMessage()
    }

    override fun getViewModelClass(): Class<ChatConversationViewModel> {
        return ChatConversationViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setImageFullScreenWithLightTheme()
        initEvent()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        initEvent()
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, not once in onCreate, so coming back to the screen asks for a
        // connection again.
        viewModel.connectSocket()
    }

    override fun onStop() {
        super.onStop()
    }

    fun initEvent() {
        (TransferObjectCache.popObject(TransferObjectCache.KEYS.CHAT_ACTION) as ChatRequest?)?.let {
            // postValue defers delivery to the main thread, and the observer runs the request once
            // the activity is started, so a request arriving through onNewIntent is handled
            // without recreating the activity.
            viewModel.chatRequestLiveData.postValue(it)
        }
    }

    /**
     * A ready ChatItem wins over chatRequestType, and with neither present the activity closes.
     */
    private fun sendChatRequest(chatrequest: ChatRequest.RequestNewChat) {
        val chatItem = chatrequest.chatItem
        if (chatItem != null) {
            handleChatRequest(chatItem)

        } else {
            val chatRequestType = chatrequest.chatRequestType
            if (chatRequestType == null) {
                finish()

            } else {
                // For "DOCTOR_CHILD", the DOCTOR entry of the loaded list is found and then its
                // chatItems are searched for type "DOCTOR_CHILD". With no DOCTOR entry or no
                // matching child, nothing happens.
                viewModel.getChatInfo { chatInfoList ->
                    when (chatRequestType) {
                        // Doctor sub-types are looked up among the children of the DOCTOR item
                        "DOCTOR_ADULT", "DOCTOR_CHILD", "DOCTOR_OBGYN" -> chatInfoList?.find { it.type == "DOCTOR" }?.chatItems?.let { chatItems ->
                            findSuitableChatItemAndHandleRequest(chatRequestType, chatItems)
                        }

                        "SUPPORT", "DOCTOR" -> findSuitableChatItemAndHandleRequest(
                            chatRequestType, chatInfoList
                        )

                        else -> {
                            // Any other type string throws inside the getChatInfo callback rather
                            // than falling back.
                            throw AssertionError("Unexpected chat request type: $chatRequestType")
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the first item whose type equals chatRequestType. A null list or no match does
     * nothing.
     */
    fun findSuitableChatItemAndHandleRequest(
        chatRequestType: String?,
        chatItems: List<ChatItem>?
    ) {
        chatItems?.find { chatRequestType == it.type }?.let { chatItem ->
            handleChatRequest(chatItem)
        }
    }

    private fun handleChatRequest(chatItem: ChatItem) {
        // SUPPORT items skip checkIfNotAnonymousAndDo. Every other type runs the same steps only
        // inside that call.
        if (chatItem.type == "SUPPORT") {
            // An item with children is shown in ChatInfoFragment so a child can be picked next. An
            // item without children asks the view model to create a conversation for its
            // chatwootTeamId.
            chatItem.chatItems?.let { chatItems ->
                backStack.switchFragment(ChatInfoFragment.newInstance(chatItems))
            } ?: viewModel.createUserConversations(chatItem.chatwootTeamId)
        } else {
            viewModel.checkIfNotAnonymousAndDo {
                chatItem.chatItems?.let { chatItems ->
                    backStack.switchFragment(ChatInfoFragment.newInstance(chatItems))
                } ?: viewModel.createUserConversations(chatItem.chatwootTeamId)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 7, a non-OK result closes the activity only when no fragment is on the
        // back stack. An OK result re-posts the current request so it runs again.
        if (requestCode == 7) {
            if (resultCode != Activity.RESULT_OK) {
                if (supportFragmentManager.backStackEntryCount == 0) finish()
            } else {
                // Posting the unchanged value still notifies the observer, which repeats the same
                // branch.
                viewModel.chatRequestLiveData.postValue(viewModel.chatRequestLiveData.value)
            }
        }
    }

    /**
     * The activity closes when the error alert is dismissed. If showAlert returns null, no
     * listener is set and the activity stays open.
     */
    override fun onErrorHandle(errorResponse: ErrorResponse) {
        showAlert(errorResponse)?.let {
            it.setOnDismissListener {
                finish()
            }
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Each emitted conversation opens ConversationMessagesFragmentV2 with the right-in
        // animation.
        viewModel.conversationCreated.observe(this) { item ->
            backStack.switchFragment(
                ConversationMessagesFragmentV2.newInstance(item),
                true,
                FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
            )
        }

        viewModel.chatRequestLiveData.observe(this) { chatRequest ->
            if (chatRequest != null) {
                when (chatRequest) {
                    is ChatRequest.ChatTakePhoto -> {
                        backStack.switchFragment(
                            ConversationMessagesCapturePhotoFragment.newInstance(),
                            true,
                            FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT
                        )
                    }

                    is ChatRequest.ChatInConversationV2 -> {
                        if (chatRequest.conversation == null) {
                            // With only an id, the conversation is fetched first, and a null
                            // result leaves the screen unchanged.
                            viewModel.getUserConversation(chatRequest.conversationId) { conversation ->
                                if (conversation != null) {
                                    backStack.switchFragment(
                                        ConversationMessagesFragmentV2.newInstance(conversation),
                                        true,
                                        FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
                                    )
                                }
                            }
                        } else {
                            backStack.switchFragment(
                                ConversationMessagesFragmentV2.newInstance(chatRequest.conversation),
                                true,
                                FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
                            )
                        }
                    }

                    is ChatRequest.SearchConversation -> {
                        backStack.switchFragment(
                            if (chatRequest.conversations != null) {
                                SearchConversationFragment.newInstance(
                                    chatRequest.conversations,
                                    chatRequest.chatItems
                                )
                            } else {
                                null
                            },
                            true,
                            FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
                        )
                    }

                    is ChatRequest.SelectChatCategory -> {
                        backStack.switchFragment(ChatInfoFragment.newInstance(chatRequest.chatItems))
                        // The login flag is cleared after the category list is shown, just as
                        // after a new-chat request below.
                        viewModel.isRequiredLoginLiveData.value = null
                    }

                    is ChatRequest.RequestNewChat -> {
                        sendChatRequest(chatRequest)
                        viewModel.isRequiredLoginLiveData.value = null
                    }

                    else -> {}
                }
            }
        }

        viewModel.chatRequestResponseLiveData.observe(this) {
            if (it != null) {
                // The triple's third element must be a ConversationResponse or the cast throws.
                // The first element, when it is a non-null ChatItem, is attached to the older
                // ConversationMessagesFragment.
                val conversationResponse = it.third as ConversationResponse
                ConversationMessagesFragment.newInstance(conversationResponse.conversation)
                    .apply {
                        (it.first as ChatItem?)?.let { chatItem ->
                            this.setChatItem(chatItem)
                        }

                    }.let {
                        backStack.switchFragment(it)
                    }

                // Resetting to null makes the null check skip the value when the live data
                // redelivers it to a new observer, so the fragment is not opened twice.
                viewModel.chatRequestResponseLiveData.value = null
            }
        }

        // Dismissing the optional login dialog closes the whole chat activity.
        viewModel.onOptionalLoginDialogDismissed.observe(this) {
            finish()
        }

    }
}
