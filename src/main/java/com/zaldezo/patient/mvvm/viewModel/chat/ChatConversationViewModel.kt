/*
 * Holds the state behind a chat screen and its conversation list. It pages conversations and
 * messages from CommonRepository into in-memory lists and publishes changes through LiveData and
 * SingleLiveEvent fields. Two message models run side by side. ConversationMessage items live in
 * messageListData, kept newest first and updated from JSON events by GUID or message ID. Message
 * items fetched per Conversation get avatar, time and status flags before being posted to
 * messages, and failed sends are stored in the local message database. Paging state such as
 * offsets, limit, hasNoMore, previousMessage, hasSeen and hasReceived lives in fields that later
 * calls read, so currentConversation must be set before any ConversationMessage load or event is
 * handled.
 */
package com.zaldezo.patient.mvvm.viewModel.chat

import android.annotation.SuppressLint
import android.app.Application
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zaldezo.base.entity.response.DataResponse
import com.zaldezo.base.entity.response.message.ConversationListResponse
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse.ConversationMessage
import com.zaldezo.base.entity.response.message.ConversationResponse
import com.zaldezo.base.entity.response.message.RelatedUser
import com.zaldezo.base.util.DateUtils
import com.zaldezo.messageuikit.data.Attribute
import com.zaldezo.messageuikit.data.ContentAttribute
import com.zaldezo.messageuikit.data.ContentAttributeType
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.messageuikit.data.Document
import com.zaldezo.messageuikit.data.Message
import com.zaldezo.patient.mvvm.BaseInlineCallback
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.model.LoadingTypes
import com.zaldezo.patient.mvvm.model.chat.ChatItem
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.ui.chat.ChatActivity
import com.zaldezo.patient.mvvm.ui.chat.ConversationMessageAdapter
import com.zaldezo.patient.mvvm.utils.formatByPattern
import com.zaldezo.patient.mvvm.utils.parseDateByPattern
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.nonUS.entity.models.UserChatRequestResponse
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.utils.chatwebsocket.db.helper.MessageDBManager
import com.zaldezo.patient.share.utils.date.JioDateUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.util.Collections
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ChatConversationViewModel(application: Application) : ChatSelectionViewModel(application) {
    val goBackEvent = SingleLiveEvent<Void>()
    val shouldDisableChatInputEvent = SingleLiveEvent<Void>()

    companion object {
        val PHOTOS_LIMIT = 10
        val PHOTOS_DIR = "JioTempPhotos"
        val PHOTO_PREFIX = "captured"
    }

    internal var chatItems: List<ChatItem>? = null

    internal val chatRequestResponseLiveData by unsafeLazy { MutableLiveData<Triple<ChatItem, UserChatRequestResponse?, ConversationResponse?>>() }

    internal val chatInfoScreenLiveData by unsafeLazy { MutableLiveData<ArrayList<ChatItem>>() }

    /**
     * Limits getUserMessages to one seen mark and one received mark per page. Both are reset for
     * every page that is not loaded with a before cursor.
     */
    internal var hasSeen = false
    internal var hasReceived = false

    fun onBackButtonClicked() {
        goBackEvent.call()
    }

    fun getChatRequestResponseLiveData() = chatRequestResponseLiveData

    fun getChatInfoScreenLiveData() = chatInfoScreenLiveData
    fun getChatItems() = chatItems
    /**
     * Replaces the stored list. The let on the old value does not change the outcome, so this acts
     * as a plain assignment.
     */
    fun setChatItems(chatItems: List<ChatItem>?) = this.chatItems.let { this.chatItems = chatItems }

    @SuppressLint("CheckResult")
    fun getChatInfo(todo: ((ArrayList<ChatItem>) -> Unit)? = null) {
        isLoadingLiveData.postValue(true)
        (JioGlobalVariables.INSTANCE.chatInfoScreenObject?.let {
            val response = DataResponse<Any>()
            response.data = JioGlobalVariables.INSTANCE.chatInfoScreenObject
            response.success = true
            Single.just(response)
        } ?: CommonRepository.getInstance().getChatScreenInfo()).subscribe({
            isLoadingLiveData.postValue(false)
            (it.data as ArrayList<ChatItem>?)?.let {
                JioGlobalVariables.INSTANCE.chatInfoScreenObject = it
                chatInfoScreenLiveData.value = it
                chatItems = it
                inlineCallback.postValue(BaseInlineCallback(it, todo))
            }
        }, {
            isLoadingLiveData.postValue(false)
            errorLiveData.value = ErrorResponse(it)
        })
    }

    private val _conversationCreated by unsafeLazy { MutableLiveData<Conversation>() }

    internal val conversationCreated: LiveData<Conversation> = _conversationCreated
    fun getConversationCreated() = conversationCreated
    /**
     * Calls the package-level createUserConversations by its full name so the call does not
     * resolve back to this member. A failed response posts null. A successful response with null
     * data posts nothing.
     */
    fun createUserConversations(chatwootTeamId: Long) {
        launch {
            isLoadingLiveData.postValue(true)
            val dataResponse = withContext(getIOContext()) {
                com.zaldezo.patient.mvvm.viewModel.chat.createUserConversations(chatwootTeamId)
            }
            if (dataResponse.success) {
                dataResponse.data?.let {
                    _conversationCreated.postValue(it)
                }
            } else {
                _conversationCreated.postValue(null)
            }
            isLoadingLiveData.postValue(false)
        }
    }

    /** Chat screen vars  */
    internal val chatRequestLiveData by unsafeLazy { MutableLiveData<ChatActivity.ChatRequest>() }

    /**
     * Page size for getConversationMessageList. A page shorter than this sets hasNoMore.
     */
    internal var limit = 10

    /**
     * Time bounds sent with each message request. getConversationMessageList resets both at its
     * start, and afterwards only latestUtcTime is set, for LOADING_MORE.
     */
    internal var earliestUtcTime: String? = null
    internal var latestUtcTime: String? = null

    private var isUserChatRequest: Boolean = false

    private val LIMIT_CONVERSATION = 10
    internal var conversationOffset = 0
    /**
     * Conversations accumulated across pages. getConversationList appends to it and
     * refreshConversationList replaces its contents; the same instance is posted to
     * mConversationListLiveData.
     */
    internal val mConversationList by unsafeLazy { arrayListOf<ConversationListResponse.Conversation>() }
    internal val mConversationListLiveData by unsafeLazy { MutableLiveData<ArrayList<ConversationListResponse.Conversation>>() }

    internal val conversationsChangeLiveData by unsafeLazy { MutableLiveData<Pair<Int, ConversationListResponse.Conversation>>() }

    /**
     * Fixed on first read, so every system message built by initSystemMessage carries the same UTC
     * time for the life of this view model.
     */
    internal val userChatRequestDateCreated by unsafeLazy { DateUtils.getDateUTCString() }
    internal var currentConversation: ConversationListResponse.Conversation? = null
    internal var mOtherUser: RelatedUser? = null
    internal var mMyUser: RelatedUser? = null


    /**
     * ConversationMessage rows kept newest first: new sends go in at index 0 and
     * sortConversationMessageList orders by descending time. appendNewMessage,
     * removeDuplicateItem, sortConversationMessageList and sendMessageSuccess lock on this list
     * while changing it.
     */
    internal val messageListData by unsafeLazy { ArrayList<ConversationMessage>() }

    /**
     * Carries a status code with the changed message: 3 from userSeenMessage and 4 from
     * errorMessage.
     */
    internal val messageStateChangeLiveData by unsafeLazy { MutableLiveData<Pair<Int, ConversationMessage>>() }

    // Uses for update changed message cell
    internal val messagePositionChangedLiveData by unsafeLazy { MutableLiveData<Int>() }

    // Messages
    internal var previousMessage: Message? = null
    /**
     * Set by getUserMessages from the cursor it was given. loadBeforeMessage also decides whether
     * previousMessage is joined to the page.
     */
    internal var loadBeforeMessage = false
    internal var loadAfterMessage = false

    private val _conversationDetail by unsafeLazy { MutableLiveData<Conversation>() }
    internal val conversationDetail: LiveData<Conversation> = _conversationDetail
    fun getConversationDetail() = conversationDetail

    private val _messages by unsafeLazy { MutableLiveData<ArrayList<Message>>() }
    internal val messages: LiveData<ArrayList<Message>> = _messages
    fun getMessages() = messages

    internal val _failedMessages by unsafeLazy { MutableLiveData<ArrayList<Message>>() }
    internal val failedMessages: LiveData<ArrayList<Message>> = _failedMessages
    fun getFailedMessages() = failedMessages

    private val _showPicker by unsafeLazy { MutableLiveData<Boolean>() }
    internal val showPicker: LiveData<Boolean> = _showPicker
    fun getShowPicker() = showPicker
    private val _image by unsafeLazy { MutableLiveData<Uri>() }
    internal val image: LiveData<Uri> = _image
    fun getImage() = image

    internal val bitmapLiveData by unsafeLazy { MutableLiveData<File>() }

    private val _media by unsafeLazy { MutableLiveData<ArrayList<Document>>() }
    internal val media: LiveData<ArrayList<Document>> = _media
    fun getMedia() = media

    fun getChatRequestLiveData() = chatRequestLiveData

    // Get limit message
    fun getLimit() = limit
    fun setLimit(limit: Int) = this.limit.let { this.limit = limit }

    fun getEarliestUtcTime() = earliestUtcTime
    fun setEarliestUtcTime(earliestUtcTime: String?) = this.earliestUtcTime.let { this.earliestUtcTime = earliestUtcTime }

    fun getLatestUtcTime() = latestUtcTime
    fun setLatestUtcTime(latestUtcTime: String?) = this.latestUtcTime.let { this.latestUtcTime = latestUtcTime }
    fun isUserChatRequest() = isUserChatRequest
    fun setUserChatRequest(isUserChatRequest: Boolean) = this.isUserChatRequest.let { this.isUserChatRequest = isUserChatRequest }
    fun getLIMIT_CONVERSATION() = LIMIT_CONVERSATION
    fun getConversationOffset() = conversationOffset
    fun setConversationOffset(conversationOffset: Int) = this.conversationOffset.let { this.conversationOffset = conversationOffset }
    fun getMConversationList() = mConversationList
    fun getMConversationListLiveData() = mConversationListLiveData
    fun getConversationsChangeLiveData() = conversationsChangeLiveData
    private fun getUserChatRequestDateCreated() = userChatRequestDateCreated

    fun getCurrentConversation() = currentConversation
    fun setCurrentConversation(currentConversation: ConversationListResponse.Conversation?) = this.currentConversation.let { this.currentConversation = currentConversation }
    fun getMOtherUser() = mOtherUser
    fun setMOtherUser(mOtherUser: RelatedUser?) = this.mOtherUser.let { this.mOtherUser = mOtherUser }
    fun getMMyUser() = mMyUser
    fun setMMyUser(mMyUser: RelatedUser?) = this.mMyUser.let { this.mMyUser = mMyUser }

    fun getMessageListData() = messageListData
    fun getMessageStateChangeLiveData() = messageStateChangeLiveData
    fun getMessagePositionChangedLiveData() = messagePositionChangedLiveData

    /**
     * Set once a message page returns fewer than limit items. While it is true, LOADING_MORE
     * requests return early.
     */
    internal var hasNoMore = false
    fun getHasNoMore() = hasNoMore
    fun setHasNoMore(hasNoMore: Boolean) {
        this.hasNoMore = hasNoMore
    }

    /**
     * Restarts paging from offset 0 with an empty list. It then passes the first page, or null on
     * failure, to callback through inlineCallback.
     */
    suspend fun loadNewConversationList(callback: ((ConversationListResponse) -> Unit)? = null) {
        conversationOffset = 0
        mConversationList.clear()
        isLoadingLiveData.postValue(true)
        inlineCallback.postValue(BaseInlineCallback(async { getConversationList() }.await(), callback))
        isLoadingLiveData.postValue(false)
    }

    /**
     * The offset becomes the number already held. For example, with 20 held the request asks for
     * LIMIT_CONVERSATION, 10, starting at 20. The result goes to callback, null on failure.
     */
    suspend fun loadMoreConversationList(callback: ((ConversationListResponse) -> Unit)? = null) {
        conversationOffset = mConversationList.count()
        isLoadingLiveData.postValue(true)
        inlineCallback.postValue(BaseInlineCallback(async { getConversationList() }.await(), callback))
        isLoadingLiveData.postValue(false)
    }

    /**
     * Any new-conversation event records that the user has chatted. The JSON content is not read.
     */
    suspend fun hasNewConversation(jsonObj: JSONObject) {
        launch {
            JioAppPreferences.INSTANCE.setHasChatted(true)
        }
    }

    /**
     * Bridges the repository's Rx single into a coroutine on the IO dispatcher using
     * LIMIT_CONVERSATION and the current conversationOffset. The page is appended to
     * mConversationList but not posted; callers get it as the return value. Any exception,
     * including a repository error resumed into the continuation, is posted to errorLiveData and
     * becomes a null result.
     */
    suspend fun getConversationList(): ConversationListResponse? {
        return withContext(Dispatchers.IO) {
            try {
                val response = suspendCancellableCoroutine<ConversationListResponse> { cont ->
                    CommonRepository.getInstance()
                        .getConversationList(LIMIT_CONVERSATION, conversationOffset)
                        .subscribe { result, error ->
                            if (error != null) {
                                cont.resumeWithException(error)
                            } else {
                                cont.resume(result)
                            }
                        }
                }
                mConversationList.addAll(response.conversationList)
                if (response.conversationList.isNotEmpty()) {
                    // set flag if user chatted
                    JioAppPreferences.INSTANCE.setHasChatted(true)

                }
                response
            } catch (ex: Exception) {
                ex.printStackTrace()
                errorLiveData.postValue(ErrorResponse(ex))
                null
            }
        }
    }

    suspend fun refreshConversationList(): ConversationListResponse? {
        return withContext(Dispatchers.IO) {
            try {
                // Fetches as many conversations as are held, or one default page when none are
                // held, from offset 0, in one page. For example, 30 loaded gives limit 30,
                // offset 0, and the result then replaces the list.
                val response = suspendCancellableCoroutine<ConversationListResponse> { cont ->
                    CommonRepository.getInstance()
                        .getConversationList(mConversationList.count().takeIf { it > 0 } ?: LIMIT_CONVERSATION, 0)
                        .subscribe { result, error ->
                            if (error != null) {
                                cont.resumeWithException(error)
                            } else {
                                cont.resume(result)
                            }
                        }
                }

                // Clearing only after the request succeeds keeps the old list when the refresh
                // fails, because the catch is reached before this line.
                mConversationList.clear()
                mConversationList.addAll(response.conversationList)

                // Posts the same list instance that later pages append to.
                mConversationListLiveData.postValue(mConversationList)

                response
            } catch (ex: Exception) {
                ex.printStackTrace()
                errorLiveData.postValue(ErrorResponse(ex))
                null
            }
        }

    }

    /**
     * Loads one page of ConversationMessage items for the current conversation, marks each as seen
     * or sent, merges the page into messageListData and posts -1 to
     * messagePositionChangedLiveData. LOADING_MORE asks for messages older than the oldest held.
     * LOADING_RELOAD and LOADING_NEW replace the list. LOADING_UPDATE_BACKGROUND runs without the
     * loading indicator.
     */
    @SuppressLint("CheckResult")
    fun getConversationMessageList(loadType: LoadingTypes,
                                   isLoadNewMsg: Boolean,
                                   isLoadOldMsg: Boolean
    ) {
        // skip if loading, another request is running or the oldest message is reached
        if (isLoadingLiveData.value == true ||
            disposal?.isDisposed == false ||
            (loadType == LoadingTypes.LOADING_MORE && this.hasNoMore)
        ) {
            Log.e("getConversation", "getConversationMessageList already loadding...!!!")
            return
        }

        // Background updates leave the indicator off, so the isLoadingLiveData check above does
        // not stop other loads while one runs; the disposal check still does.
        if (loadType != LoadingTypes.LOADING_UPDATE_BACKGROUND) {
            isLoadingLiveData.value = true
        }

        earliestUtcTime = null
        latestUtcTime = null

        val currentUtcTime = JioDateUtils.getUTCDateStringByApi(JioDateUtils.getCurrentDate2())

        when (loadType) {
            LoadingTypes.LOADING_MORE -> {
                if (getMessageListData().isNotEmpty()) {
                    // The list is newest first, so its last element is the oldest held, and its
                    // utcTime becomes the upper bound for the older page.
                    latestUtcTime = getMessageListData()[getMessageListData().size - 1].utcTime
                }
            }

            LoadingTypes.LOADING_RELOAD, LoadingTypes.LOADING_NEW -> {
                latestUtcTime = null
            }
            else -> {

            }
        }

        val currentConversationId = getCurrentConversationId()

        disposal = CommonRepository.getInstance()
            .getMessagesInConversation(currentConversationId,
                limit,
                earliestUtcTime,
                latestUtcTime)
            .map {
                // Throwing on an unsuccessful response routes it to the subscribe error branch,
                // which clears loading and reports the error.
                if (!it.success) {
                    throw ErrorResponse(it.errorCode, it.message)
                }

                val listResult = it.conversationMessageList
                listResult.forEach { item ->
                    val otherLastSeenTime = mOtherUser?.timeSeenTo?.let {
                        it.parseDateByPattern("yyyy-MM-dd HH:mm:ss",
                            TimeZone.getTimeZone("UTC"))
                    }

                    // Only the current user's own message whose UTC time is not after the other
                    // user's last-seen time counts as seen. With last seen 10:05:00, own messages
                    // at 10:04:59 and 10:05:00 get status 3 and one at 10:05:01 gets 2. Messages
                    // from the other user get 2, as does any message when no last-seen time is
                    // known or a time fails to parse.
                    val isSeen = this.mMyUser?.userID == item?.userID &&
                            otherLastSeenTime != null &&
                            item?.utcTime?.let {
                                it.parseDateByPattern("yyyy-MM-dd HH:mm:ss",
                                    TimeZone.getTimeZone("UTC"))?.let { date -> !date.after(otherLastSeenTime) }
                            } ?: false

                    if (isSeen) {
                        item?.messageStatus = 3 //seen
                    } else {
                        item?.messageStatus = 2 //sent
                    }
                }

                listResult
            }
            .map {
                // N is the count held before merging, or 0 after a reload clears the list. The
                // returned pair is that count and how much the list grew.
                var N = messageListData.size

                if (loadType == LoadingTypes.LOADING_RELOAD ||
                    loadType == LoadingTypes.LOADING_NEW
                ) {
                    // clear previous list on LOADING_RELOAD or LOADING_NEW
                    messageListData.clear()
                    N = 0
                }

                // For example, limit 10 with 7 returned sets hasNoMore, which then stops
                // LOADING_MORE. A full page does not set it back to false here.
                if (it.size < limit) {
                    this.hasNoMore = true
                }
                // New rows go in front, then duplicates are dropped and the list is re-sorted, so
                // the final order does not depend on the insertion point.
                messageListData.addAll(0, it)
                /**
                 * Remove duplicate due to dummy message on LOADING_RELOAD or LOADING_NEW
                 * */
                removeDuplicateItem(messageListData)

                // sort message list
                sortConversationMessageList()

                try {
                    messageListData.first { it.messageStatus == 3 }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                Pair(N, messageListData.size - N)
            }
            .subscribe({
                // After a successful load, the server is told the conversation has been read up to
                // now.
                updateUserSent()
                messagePositionChangedLiveData.value = -1

                isLoadingLiveData.value = false
            }, {
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(it)
            })
    }

    // use for plain text messages
    @SuppressLint("CheckResult")
    fun sendMessage(msgText: String?, msgImage: String?) {
        // Builds a pending message from text and an optional image URL and sends it through the
        // ConversationMessage overload.
        val msgObj = buildMsgObj(msgText, msgImage)

        sendMessage(msgObj)
    }

    // use for image messages or basically any type that needs to build some additional info form "msgObj" object
    @SuppressLint("CheckResult")
    fun sendMessage(msg: ConversationMessage) {
        // Saves msg to the local message database on the IO scheduler. Then, on the main thread,
        // it puts msg at the head of messageListData and posts -1. Finally it clears loading on
        // the main thread. If the insert fails, the append is skipped and the error goes to
        // errorLiveData. The message keeps its built status until sendMessageSuccess marks it as
        // sent.
        isLoadingLiveData.value = true

        Single.just(msg)
            .observeOn(Schedulers.io())
            .flatMap {
                Single.fromCallable {
                    MessageDBManager.getInstance()
                        .insertConversationMessage(getCurrentConversationId(), msg)
                    msg
                }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess {
                        appendNewMessage(msg)

                        messagePositionChangedLiveData.postValue(-1)
                    }
                    .observeOn(Schedulers.io())
            }
            .flatMap {
                // Drops the message so the final subscriber only sees completion.
                Single.fromCallable { Unit }
            }
            .observeOn(AndroidSchedulers.mainThread()) // need this to get action be done in UI thread
            .subscribeOn(Schedulers.io())
            .subscribe({
                isLoadingLiveData.value = false
            }, {
                isLoadingLiveData.value = false
                errorLiveData.value = ErrorResponse(it)
            })
    }

    /**
     * Handles the server acknowledgement for a sent message. The JSON gives the client GUID under
     * "g" and the server message ID under "m". The pending message with that GUID takes the server
     * ID and status 2, under the list lock because other threads also change the list. An unknown
     * GUID changes nothing, but -1 is still posted.
     */
    @SuppressLint("CheckResult")
    fun sendMessageSuccess(jsonObj: JSONObject) {
        launch {
            withContext(Dispatchers.Default) {
                // mark the pending message as sent
                val conversationMessageGuid = jsonObj.optString("g")
                synchronized(messageListData) {
                    messageListData.firstOrNull { it.conversationMessageGUID == conversationMessageGuid }?.let {
                        it.conversationMessageID = jsonObj.optLong("m")
                        it.messageStatus = 2
                    }
                }
            }
            messagePositionChangedLiveData.postValue(-1)
        }
    }

    /**
     * Creates a ConversationMessage for the current conversation and user with status 0 and a
     * random GUID, which sendMessageSuccess later uses to find it. conversationMessageID starts at
     * a fixed value until that acknowledgement replaces it. Both attachment fields get the same
     * URL. The UTC time and clientSaveTime are set only when getCurrentDate2 returns a date.
     */
    fun buildMsgObj(textMsg: String?, urlImage: String?): ConversationMessage {
        val msg = ConversationMessage()
        msg.conversationID = getCurrentConversationId()
        msg.messageText = textMsg
        msg.attachmentThumbUrl = urlImage
        msg.attachmentUrl = urlImage
        msg.userID = JioAppPreferences.INSTANCE.userId
        msg.messageStatus = 0
        msg.conversationMessageID = -2131182223L
        msg.conversationMessageGUID = UUID.randomUUID().toString()

        JioDateUtils.getCurrentDate2()?.let {
            msg.setUtcTime(JioDateUtils.getDateStringByUTC(it))
            msg.clientSaveTime = it.time
        }

        return msg
    }

    /* Receive new message by other client  */
    fun receivedMessage(jsonObj: JSONObject) {
        // The JSON is not read; the only effect is posting -1 for the list as it stands.
        launch {
            messagePositionChangedLiveData.postValue(-1)
        }
    }

    /**
     * Applies a seen receipt in which "n", "m", "u" and "s" give the conversation, the message,
     * the reading user and the seen time in epoch milliseconds. A missing key reads as 0. Receipts
     * from the current user or for another conversation are dropped. Otherwise the other user's
     * timeSeenTo is stored in the UTC pattern that getConversationMessageList parses, so later
     * loads also mark earlier own messages as seen. Here, only the message with the exact ID gets
     * status 3.
     */
    fun userSeenMessage(jsonObj: JSONObject) {
        val conversationId = jsonObj.optLong("n")
        val conversationMessageId = jsonObj.optLong("m")
        val byUserId = jsonObj.optLong("u")
        val timeSeenTo = jsonObj.optLong("s")

        if (this.mMyUser?.userID == byUserId || !isMatchedConversationId(conversationId)) {
            // 1st check seen by other user or not same conversation
            return
        }

        this.mOtherUser?.timeSeenTo = Date(timeSeenTo).formatByPattern("yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC"))

        val preSeenMessage = this.messageListData
            .firstOrNull {
                it.conversationMessageID == conversationMessageId
            }

        preSeenMessage?.let {
            it.messageStatus = 3 // seen
            messageStateChangeLiveData.postValue(3 to it) // callback for set item in viewholder
        }

        // update new position
        messagePositionChangedLiveData.postValue(-1)
    }

    /**
     * Sets status 4 on the message with the matching ID, for the current conversation only. An
     * unmatched ID still posts -1.
     */
    fun errorMessage(jsonObj: JSONObject) {
        val conversationId = jsonObj.optLong("n")
        val conversationMessageId = jsonObj.optLong("m")

        if (!isMatchedConversationId(conversationId)) {
            // not same conversation
            return
        }

        val preSeenMessage = this.messageListData
            .firstOrNull {
                it.conversationMessageID == conversationMessageId
            }

        preSeenMessage?.let {
            it.messageStatus = 4 // error
            messageStateChangeLiveData.postValue(4 to it) // callback for set item in viewholder
        }

        // update new position
        messagePositionChangedLiveData.postValue(-1)
    }

    /**
     * Index 0 is the newest slot, matching the descending sort.
     */
    private fun appendNewMessage(msg: ConversationMessage) {
        synchronized(messageListData) {
            messageListData.add(0, msg)
        }
    }

    /**
     * Puts a system-authored row with chatItem's info text at the head of the list. It is stamped
     * with the fixed userChatRequestDateCreated time instead of the build time, and position 0 is
     * posted instead of -1. A null chatItem gives null text.
     */
    fun initSystemMessage(chatItem: ChatItem?) {
        val systemMessage = buildMsgObj(chatItem?.infoMessage, null).apply {
            userID = ConversationMessageAdapter.SYSTEM_ID.toLong()
            messageStatus = 2
            utcTime = getUserChatRequestDateCreated()
        }

        appendNewMessage(systemMessage)

        messagePositionChangedLiveData.postValue(0)
    }

    fun isMatchedConversationId(conversationId: Long): Boolean {
        return getCurrentConversationId() == conversationId
    }

    /**
     * Returns -1 when no conversation is selected, so incoming events then match only a
     * conversation ID of -1.
     */
    private fun getCurrentConversationId(): Long {
        return currentConversation?.conversationID ?: -1L
    }

    /**
     * Reports the conversation as read up to the current UTC time. The result is ignored and
     * errors are only printed.
     */
    fun updateUserSent() {
        CommonRepository.getInstance()
            .updateConversationMessageRead(getCurrentConversationId(),
                JioDateUtils.getUTCDateStringByApi(JioDateUtils.getCurrentDate2()))
            .subscribe({}, {
                it.printStackTrace()
            })
    }

    /**
     * Remove duplicate due to dummy message on LOADING_RELOAD or LOADING_NEW
     * */
    private fun removeDuplicateItem(list: MutableList<ConversationMessage>) {
        // Keeps the last item of each group that is equal by equals. Collections.frequency is
        // recounted against the shrinking list, so for [A, B, A'] with A equal to A', A is removed
        // because its count is 2, and A' stays because the count has dropped to 1. Each item is
        // counted against the whole list, so the pass grows quadratically.
        synchronized(list) {
            val iterator = list.listIterator()

            while (iterator.hasNext()) {
                val item = iterator.next()

                if (Collections.frequency(list, item) > 1) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Orders newest first by parsed utcTime and, for equal times, by descending
     * conversationMessageID. For example, messages at 10:00 with IDs 5 and 7 and one at 10:01 sort
     * as 10:01, then ID 7, then ID 5. A comparison that throws counts as equal.
     */
    private fun sortConversationMessageList() {
        synchronized(this.messageListData) {
            Collections.sort(this.messageListData) { a, b ->
                Log.d("compare", "- sortConversationMessageList ok")
                try {
                    val date1 = a.utcTime.parseDateByPattern("yyyy-MM-dd HH:mm:ss")
                    val date2 = b.utcTime.parseDateByPattern("yyyy-MM-dd HH:mm:ss")
                    if (date1 == date2) {
                        b.conversationMessageID.compareTo(a.conversationMessageID)
                    } else (date2?.compareTo(date1)
                        ?: 0)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                    0
                }
            }
        }
    }

    /**
     * With a callback, the result goes only to it; without one, it goes to conversationDetail. A
     * failure delivers null the same way, while a successful response with null data delivers
     * nothing.
     */
    @SuppressLint("CheckResult")
    fun getUserConversation(conversationId: Long, callback: ((Conversation?) -> Unit)? = null) {
        launch {
            val response = withContext(getIOContext()) {
                CommonRepository.getInstance().getUserConversation(conversationId)
            }
            if (response.success) {
                response.data?.let {
                    if (callback != null) {
                        callback(it)
                    } else {
                        _conversationDetail.postValue(it)
                    }
                }
            } else if (callback != null) {
                callback(null)
            } else {
                _conversationDetail.postValue(null)
            }
        }
    }

    fun getPreviousMessage() = previousMessage
    fun setPreviousMessage(previousMessage: Message?) {
        this.previousMessage = previousMessage
    }


    fun getLoadBeforeMessage() = loadBeforeMessage
    fun setLoadBeforeMessage(loadBeforeMessage: Boolean) {
        this.loadBeforeMessage = loadBeforeMessage
    }

    fun getLoadAfterMessage() = loadAfterMessage
    fun setLoadAfterMessage(loadAfterMessage: Boolean) {
        this.loadAfterMessage = loadAfterMessage
    }

    fun getHasSeen() = hasSeen
    fun setHasSeen(hasSeen: Boolean) {
        this.hasSeen = hasSeen
    }

    fun getHasReceived() = hasReceived
    fun setHasReceived(hasReceived: Boolean) {
        this.hasReceived = hasReceived
    }


    /**
     * Fetches a page of Message items before or after a cursor ID, annotates rows for display and
     * posts them to messages. A before-page is sorted by created_at, which is in seconds given the
     * multiplication by 1000 below, and previousMessage is joined to its end so the boundary row
     * can be compared. That extra row is removed before posting. Any other page resets the seen
     * and received flags and sends a seen status. An empty or failed response posts null.
     */
    fun getUserMessages(conversation: Conversation, beforeMessageId: Long? = null, afterMessageId: Long? = null) {
        val conversationId = conversation.conversationId
        launch {
            val response = withContext(getIOContext()) {
                CommonRepository.getInstance().getUserMessages(conversationId, beforeMessageId, afterMessageId)
            }

            if (response.success && !response.data.isNullOrEmpty()) {
                loadBeforeMessage = beforeMessageId != null
                loadAfterMessage = afterMessageId != null
                response.data?.let {
                    if (loadBeforeMessage) {
                        it.sortBy { message -> message.created_at }
                    }
                }

                if (loadBeforeMessage) {
                    // previousMessage is the first row of the page posted last time, so it sits
                    // after the rows of this older page.
                    previousMessage?.let { response.data.add(it) }
                } else {
                    hasSeen = false
                    hasReceived = false
                    conversationId?.let { sendSeenStatus(it) }
                    previousMessage = null
                }

                val data = response.data
                var index = data.size - 1
                var lastShowTime = 0L
                // Walks from the last index down to 1, comparing each row with the one before it.
                // Index 0 gets its time only from the size checks after the loop.
                while (index > 0) {
                    deleteLocalMessage(data[index])

                    // hide the avatar of the earlier message when the other side sent both
                    if (data[index].sender?.id != JioAppPreferences.INSTANCE.chatUserId) {
                        if (data[index].sender?.id == data[index - 1].sender?.id) {
                            data[index - 1].showAvatar = false
                        }
                    }

                    when {
                        // Walking from the end, the first own message at or before
                        // doctor_last_seen gets isSeen. The first own message after it gets
                        // isReceived, but only before any seen mark. Other rows, including the
                        // other side's, get isSent until either mark is placed. With own rows at
                        // 100, 200 and 300 and doctor_last_seen 250, the row at 300 gets
                        // isReceived and the row at 200 gets isSeen. A zero or missing
                        // doctor_last_seen leads every row to the last branch.
                        data[index].sender?.id == JioAppPreferences.INSTANCE.chatUserId &&
                                (conversation.custom_attributes?.doctor_last_seen ?: 0) != 0 &&
                                conversation.custom_attributes?.doctor_last_seen!! >= data[index].created_at -> {
                            if (!hasSeen) {
                                hasSeen = true
                                data[index].isSeen = true
                            }
                        }
                        data[index].sender?.id == JioAppPreferences.INSTANCE.chatUserId &&
                                (conversation.custom_attributes?.doctor_last_seen ?: 0) != 0 &&
                                conversation.custom_attributes?.doctor_last_seen!! < data[index].created_at -> {
                            if (!hasSeen && !hasReceived) {
                                hasReceived = true
                                data[index].isReceived = true
                            }
                        }
                        else -> {
                            if (!hasSeen && !hasReceived) {
                                data[index].isSent = true
                            }
                        }
                    }

                    // show the time once for messages of the same day within five minutes
                    if (DateUtils.isSameDay(Date(data[index].created_at * 1000L), Date(data[index - 1].created_at * 1000L))) {
                        if (lastShowTime != 0L) {
                            // Example with times in seconds at indexes 0, 1 and 2: 1000, 1100 and
                            // 1400 on one day. Index 2 sets lastShowTime to 1400000 ms and shows
                            // its time. Index 1 is 300000 ms earlier, within the limit, so it
                            // shows its time and index 2 hides its own. The anchor stays at
                            // lastShowTime until a row falls more than five minutes before it.
                            if (lastShowTime - Date(data[index].created_at * 1000L).time <= 300000L) {
                                data[index].showTime = true
                                data[index + 1].showTime = false
                            } else {
                                lastShowTime = Date(data[index].created_at * 1000L).time
                                data[index + 1].showTime = true
                            }
                        } else {
                            lastShowTime = Date(data[index].created_at * 1000L).time
                            data[index].showTime = true
                        }
                    } else {
                        data[index].showTime = true
                    }
                    index--
                }

                // Index 0 gets no time rule in the loop, so one- and two-row pages are set here.
                // For two rows on the same day only the first shows the time, otherwise both do,
                // overriding what the loop set for index 1.
                if (data.size == 2) {
                    if (DateUtils.isSameDay(Date(data[1].created_at * 1000L), Date(data[0].created_at * 1000L))) {
                        data[0].showTime = true
                        data[1].showTime = false
                    } else {
                        data[0].showTime = true
                        data[1].showTime = true
                    }
                } else if (data.size == 1) {
                    data[0].showTime = true
                }

                // Removes the row joined from previousMessage. The field is non-null only on the
                // before path, because the other path cleared it above.
                if (previousMessage != null) {
                    response.data.removeLast()
                }
                // The first row becomes the boundary for the next before-page.
                previousMessage = data.first()
                _messages.postValue(response.data)
            } else {
                _messages.postValue(null)
            }
        }
    }

    /**
     * Sends the text with message.uuid. On success, the server's message goes to callback and any
     * local copy matched by its external_created_at attribute is deleted. On failure, the original
     * message is stored as a local failed message.
     */
    fun sendMessage(conversationId: Long,
                    textContent: String,
                    contentAttributes: ContentAttribute? = null,
                    message: Message,
                    callback: ((Message) -> Unit)? = null
    ) {
        launch {
            val dataResponse = withContext(getIOContext()) {
                CommonRepository.getInstance().sendMessage(conversationId, textContent, contentAttributes, message.uuid)
            }

            if (dataResponse.success) {
                callback?.invoke(dataResponse.data)
                deleteLocalMessage(dataResponse.data)
            } else {
                insertLocalFailedMessage(message)
            }
        }
    }

    /**
     * Handles success and failure like the text send, uploading an image file, an optional video
     * file and the given dimensions.
     */
    fun sendImageAndVideoMessage(conversationId: Long,
                                 textContent: String,
                                 imageFile: File,
                                 videoFile: File? = null,
                                 width: Int,
                                 height: Int,
                                 message: Message,
                                 callback: ((Message) -> Unit)? = null
    ) {
        launch {
            val dataResponse = withContext(getIOContext()) {
                CommonRepository.getInstance().sendImageAndVideoMessage(conversationId, textContent, message.uuid, imageFile, videoFile, width, height)
            }

            if (dataResponse.success) {
                callback?.invoke(dataResponse.data)
                deleteLocalMessage(dataResponse.data)
            } else {
                insertLocalFailedMessage(message)
            }
        }
    }

    /**
     * Gives the message a new uuid from the current epoch milliseconds and records it as a
     * SEND_MESSAGE attribute. The attribute is added to existing content attributes, or to a new
     * ContentAttribute when none exist. The message is then inserted into the local message
     * database on the IO context.
     */
    fun insertLocalFailedMessage(message: Message) {
        message.uuid = Date().time.toString()
        val externalCreatedAt = ArrayList<Attribute>()
        externalCreatedAt.add(Attribute(ContentAttributeType.SEND_MESSAGE.type, message.uuid))

        if (message.content_attributes != null && message.content_attributes?.items != null) {
            message.content_attributes?.items?.addAll(externalCreatedAt)
        } else {
            message.content_attributes = ContentAttribute(externalCreatedAt)
        }

        launch {
            withContext(getIOContext()) {
                CommonRepository.patientMessageDB.messageDao().insertMessage(message)
            }
        }
    }

    /**
     * Messages without external_created_at are left alone. The package-level function is called by
     * its full name so the call does not resolve to this member.
     */
    private fun deleteLocalMessage(message: Message) {
        message.content_attributes?.external_created_at?.let { external_created_at ->
            launch {
                withContext(getIOContext()) {
                    com.zaldezo.patient.mvvm.viewModel.chat.deleteLocalMessage(external_created_at)
                }
            }
        }
    }

    fun getFailedMessages(conversationId: Long) {
        launch {
            withContext(getIOContext()) {
                loadFailedMessages(conversationId)
            }
        }

    }

    /**
     * The qualified call resolves to the deleteMessage overload that takes the message first, not
     * back to this method.
     */
    fun deleteMessage(conversationId: Long, message: Message) {
        launch {
            withContext(getIOContext()) {
                this@ChatConversationViewModel.deleteMessage(message, conversationId)
            }
        }
    }

    fun showPicker() {
        _showPicker.postValue(true)
    }

    fun captureImage(uri: Uri) {
        _image.postValue(uri)
    }

    /**
     * Queries external images newest first by DATE_TAKEN and reads column 1 of the first row,
     * which is DATA by the projection order. The File is posted only if it exists on disk. An
     * empty result or a null cursor posts nothing, and a non-null cursor is closed either way.
     */
    fun getLatestPhoto() {
        val projection = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.MIME_TYPE
        )
        val cursor = getApplication<Application>().contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection, // which columns to return
            null,  // return all rows
            null, MediaStore.Images.Media.DATE_TAKEN + " DESC") // order

        if (cursor != null && cursor.moveToFirst()) {
            val imagePath = cursor.getString(1)

            val bitmap = File(imagePath)

            if (bitmap.exists()) {
                getBitmapLiveData().postValue(bitmap)
            }
        }
        cursor?.close()
    }

    fun getBitmapLiveData() = bitmapLiveData

    @SuppressLint("CheckResult")
    fun sendTypingStatus(
        conversationId: Long,
        event: String
    ) {
        launch {
            withContext(getIOContext()) {
                CommonRepository.getInstance().sendTypingStatus(conversationId, event)
            }
        }
    }


    /**
     * Looks up the conversation with the given doctor and passes it to callback. When the lookup
     * succeeds but has no data, a conversation is created for the current user and that doctor and
     * passed on if the response holds one. A failed lookup passes null. Loading is set at the
     * start and cleared on every path.
     */
    @SuppressLint("CheckResult")
    fun getDoctorConversations(jioDoctorId: Long, callback: ((Conversation?) -> Unit)? = null) {

        launch {
            isLoadingLiveData.value = true

            val response = withContext(getIOContext()) {
                fetchDoctorConversations(jioDoctorId)
            }

            if (response.success) {
                if (response.data != null) {
                    response.data?.let { callback?.invoke(it) }
                    isLoadingLiveData.postValue(false)
                    return@launch
                } else {
                    // create conversation
                    val responseDataConversations = CommonRepository.getInstance().createConversations(JioAppPreferences.INSTANCE.userId, jioDoctorId)
                    responseDataConversations.data?.let {
                        callback?.invoke(it)
                    }
                }
            } else {
                callback?.invoke(null)
            }
            isLoadingLiveData.postValue(false)
        }
    }

    fun getConversationLink(doctorId: Long, lastId: Long) {
        launch {
            withContext(getIOContext()) {
                fetchConversationLink(doctorId, lastId)
            }
        }
    }

    /**
     * Posts the media items only on success; a failed request leaves media unchanged.
     */
    fun getConversationMedia(doctorId: Long, lastId: Long?) {

        launch {
            val response = withContext(getIOContext()) {
                fetchConversationMedia(doctorId, lastId)
            }

            if (response.success) {
                _media.postValue(response.data.items)
            }
        }
    }

}
