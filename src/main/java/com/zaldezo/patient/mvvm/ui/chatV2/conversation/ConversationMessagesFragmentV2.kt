/*
 * Shows one chat conversation as a scrolling list of outgoing and incoming message cells, with a
 * text input, reply and copy overlays, a bottom-sheet media picker, a typing indicator and in-app
 * alerts for other conversations. Data comes from an activity-scoped ChatConversationViewModel
 * whose LiveData streams are observed in observeLiveData. Local broadcasts with the action
 * "ACTION_SOCKET_MESSAGE" are forwarded to handleSocketMessage while the fragment is started. The
 * shared totalMessages counter is used as the index of the newest cell. Every method that adds or
 * removes a cell must keep that counter equal to the list's item count.
 */
package com.zaldezo.patient.mvvm.ui.chatV2.conversation

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jaychang.srv.decoration.SimpleSectionHeaderProvider
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.util.DeviceDimensionUtils
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.util.StringUtils
import com.zaldezo.base.util.Utils
import com.zaldezo.base.widget.JioEditTextTextWatcher
import com.zaldezo.base.widget.dialogs.CommonDialogConfirmRemove
import com.zaldezo.calling.util.FileUtils
import com.zaldezo.messageuikit.adapter.MessageIncomeCell
import com.zaldezo.messageuikit.adapter.MessageOutcomeCell
import com.zaldezo.messageuikit.data.Attribute
import com.zaldezo.messageuikit.data.ContentAttribute
import com.zaldezo.messageuikit.data.ContentAttributeType
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.messageuikit.data.Message
import com.zaldezo.messageuikit.data.Typing
import com.zaldezo.messageuikit.util.hideViewToBottom
import com.zaldezo.messageuikit.util.loadDoctorAvatar
import com.zaldezo.messageuikit.util.showViewToBottom
import com.zaldezo.messageuikit.util.showViewToTop
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.MediaType
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.MediaViewerActivity
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.NetworkUtil
import com.zaldezo.patient.mvvm.utils.hideView
import com.zaldezo.patient.mvvm.utils.restoreScreenStatusBar
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.utils.showView
import com.zaldezo.patient.mvvm.utils.zoomOut
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.utils.CountUpTimer
import com.nguyenhoanglam.imagepicker.helper.DeviceHelper
import com.nguyenhoanglam.imagepicker.helper.PermissionHelper
import com.nguyenhoanglam.imagepicker.listener.OnImageSelectListener
import com.nguyenhoanglam.imagepicker.model.GridCount
import com.nguyenhoanglam.imagepicker.model.Image
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImageFragment
import com.wang.avi.AVLoadingIndicatorView

import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.fragment_conversation_messages_v2.*
import kotlinx.coroutines.delay
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

/**
 * The fragment also acts as the listener for the embedded ImageFragment, so picker selections
 * arrive in onSingleModeImageSelected.
 */
class ConversationMessagesFragmentV2 : BaseLifeCycleFragment<ChatConversationViewModel>(),
    OnImageSelectListener {
    /**
     * Counts the cells this fragment has added to rv_message. totalMessages - 1 is used as the
     * newest cell's index in addNewMessage, update2LatestMessage, shopUnreadMessage and
     * hideAndScrollToNewMessage.
     */
    var totalMessages: Int = 0
    /**
     * Set by newInstance before the view exists, then replaced whenever bindingConversationData
     * receives fresh detail.
     */
    var conversation: Conversation? = null

    /**
     * Set to true by hideAndScrollToNewMessage each time it scrolls the list to the newest
     * message.
     */
    var autoScroll: Boolean = false
    /**
     * Reset to 0 by hideAndScrollToNewMessage whenever it scrolls to the newest message.
     */
    var currentScrollPosition: Int = 0
    /**
     * Set to true whenever an image or video message is added from the picker or the shared image
     * stream.
     */
    var hasMedia: Boolean = false
    /**
     * Created in onViewCreated and added into frame_photo. Hiding the picker only hides the
     * surrounding frame, so this instance stays attached.
     */
    private var imageFragment: ImageFragment? = null
    /**
     * Taken from frame_bottom_sheet in initImagePickerBottomSheet. It stays null if that view is
     * missing, and the state writes below then do nothing.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null
    /**
     * The sheet's peek height, which is also the bottom margin given to the chat input while the
     * picker is shown.
     */
    private val peekHeight by lazy { resources.getDimensionPixelOffset(R.dimen.space_290) }
    /**
     * Guards loadBeforeMessage against overlapping requests. While it is true, an empty messages
     * result does not switch to the empty header.
     */
    var loadingBeforeMessage: Boolean = false
    /**
     * Guards loadAfterMessage the same way. It is set only once a request is actually issued.
     */
    var loadingAfterMessage: Boolean = false
    /**
     * The message chosen for a reply. onSend attaches it to the next text message, and it is
     * cleared by cancel or once that text is sent.
     */
    private var replyMessage: Message? = null
    /**
     * The last typing state this fragment chose to send: true after sendTyping and false after
     * pauseTyping. This keeps repeated checks from sending duplicate statuses.
     */
    private var isCurrentTyping = false
    /**
     * Time in milliseconds of the last edit to the input. It is compared with TYPING_DELAY_TIME to
     * decide whether the user is still typing.
     */
    private var lastTimeTyping = 0L
    /**
     * Number of incoming messages that arrived while the scroll-to-new button was visible. It is
     * shown on tv_badge and reset when the list scrolls to the end.
     */
    private var newMessageCount = 0
    val space40: Int by lazy { resources.getDimensionPixelOffset(R.dimen.space_40) }
    /**
     * A periodic check of the typing state, set up with a tick value of 3000 and resumed in
     * onViewCreated. Each tick runs checkTyping, which can send the typing-off status once input
     * has been idle.
     */
    private val checkTypingTimer = CountUpTimer(false)
        .setTickListener(3000) {
            checkTyping()
        }

    /**
     * Scoped to the activity, so the same view model instance is shared with any fragment of that
     * activity that requests it.
     */
    override fun initViewModel() =
        ViewModelProvider(requireActivity()).get(getViewModelClass())

    override fun getViewModelClass(): Class<ChatConversationViewModel> =
        ChatConversationViewModel::class.java

    override fun getAnimation(): Int = FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Reapplies the manifest's soft input mode before inflating, so the keyboard behaves as
        // the activity declares while this screen is shown.
        KeyboardUtils.restoreSoftInputModeFromManifest(this)
        return inflater.inflate(R.layout.fragment_conversation_messages_v2, container, false)
    }

    /**
     * Order matters here. initUI wires the views, and the picker sheet is configured before the
     * ImageFragment is added into it. The typing timer then starts, and any keyboard show or hide
     * event scrolls the list to the newest message.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        imageFragment = ImageFragment.newInstance(GridCount(3, 5), this)
        initImagePickerBottomSheet()
        addImageFragment()
        checkTypingTimer?.resume()
        KeyboardVisibilityEvent.setEventListener(requireActivity()) {
            hideAndScrollToNewMessage()
        }
        initEndingSoundEffect()
    }

    /**
     * The socket receiver is only registered between onStart and onStop. Broadcasts sent while the
     * fragment is stopped are not delivered to it.
     */
    override fun onStart() {
        super.onStart()
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
            webSocketBroadcastReceiver, IntentFilter(
                "ACTION_SOCKET_MESSAGE"
            )
        )
    }

    /**
     * Each resume asks for messages newer than the last one held, so messages missed while the
     * screen was away are fetched.
     */
    override fun onResume() {
        super.onResume()
        restoreScreenStatusBar()
        loadAfterMessage()
    }

    /**
     * Sends the typing-off status when the screen stops, stops the alert sound and unregisters the
     * socket receiver before calling the superclass.
     */
    override fun onStop() {
        conversation?.conversationId?.run {
            viewModel.sendTypingStatus(this, Typing.OFF.type)
        }
        stopSound()
        LocalBroadcastManager.getInstance(getApplicationContext())
            .unregisterReceiver(webSocketBroadcastReceiver)
        super.onStop()
    }

    /**
     * The media player is released here and cannot be used again after this.
     */
    override fun onDestroy() {
        viewModel.messages.removeObservers(this)
        viewModel.conversationDetail.removeObservers(this)
        player.release()
        super.onDestroy()
    }

    /**
     * Connects every view model stream to the UI. Most handlers check that the data belongs to the
     * current conversation before touching the list.
     */
    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.showPicker.observe(this) {
            showImagePicker(true)
        }
        // A non-null uri is appended as an outgoing image message with sendLater set to true.
        // addNewMessage does not send it directly because it is not a text message.
        viewModel.image.observe(this) { uri ->
            if (uri != null) {
                hasMedia = true
                addNewMessage(Message(imageUri = uri.toString()), true)
            }
        }
        // Failed messages are shown again with skipSend set, so adding them does not trigger
        // another text send.
        viewModel.failedMessages.observe(this) {
            for (item in it) {
                addNewMessage(
                    item,
                    skipSend = true
                )
            }
        }
        // An empty result only switches to the empty-conversation header when no paging request is
        // in flight. This keeps a page that returns nothing from hiding messages already shown.
        viewModel.messages.observe(this) {
            requireView().findViewById<AVLoadingIndicatorView>(R.id.loading).visibility =
                View.GONE
            if (it.isNullOrEmpty()) {
                if (!loadingBeforeMessage && !loadingAfterMessage) {
                    totalMessages = 0
                    rv_message.visibility = View.INVISIBLE
                    ll_header.visibility = View.VISIBLE
                }
            } else {
                launch {
                    showMessagesList(it)
                }
            }
        }
        // Handles deletions. Only the last id in deleted_msg_ids is looked for. The scan runs from
        // the newest cell down and stops at the first match, which is marked deleted and redrawn.
        viewModel.conversationUpdate.observe(this) {
            if (it == null) {
                return@observe
            }
            if (conversation?.conversationId != it.conversationId) {
                return@observe
            }
            val attributes = it.custom_attributes ?: return@observe
            val deletedMsgIds = attributes.deleted_msg_ids ?: return@observe
            loop@ for (index in rv_message.itemCount - 1 downTo 0) {
                val cellItem = rv_message.getCell(index).item as Message
                if (cellItem.message_id != null && cellItem.message_id == deletedMsgIds.last()) {
                    cellItem.content_attributes?.deleted = true
                    rv_message.updateCell(index, rv_message.getCell(index).apply {
                        if (this is MessageOutcomeCell) this.item = cellItem
                    })
                    break@loop
                }
            }
        }
        // New conversation detail first rebinds the header, then requests the message list for
        // that conversation.
        viewModel.conversationDetail.observe(this) {
            if (it != null) {
                bindingConversationData(it)
                // init conversation data
                viewModel.getUserMessages(it)
            }
        }
        // Messages with no sender, or sent by this user's chat id, are ignored. A message for
        // another conversation shows the in-app banner. One for this conversation is appended and
        // triggers a detail and seen-status refresh.
        viewModel.newMessage.observe(this) {
            runOnUiThread {
                if (it.sender != null && it.sender?.id != JioAppPreferences.INSTANCE.chatUserId) {
                    if (it.conversation_id != conversation?.conversationId) {
                        // show noti
                        showPushNotiInApp(it)
                    } else {
                        // show new message
                        shopUnreadMessage(it)

                        // force reload conversation detail
                        forceReloadDetail(it)
                    }
                }
            }
        }
        // The pair holds a conversation id and a seen time. Walking from newest to oldest, only
        // the first own message with created_at at or before that time is marked seen, and all
        // other own messages are marked unseen. For example, with seen time 100 and own messages
        // at 90, 95 and 120: 120 is unseen, 95 is seen, 90 is unseen. Every cell is redrawn, and
        // outgoing cells also get the time as doctor_last_seen.
        viewModel.seenTime.observe(this) {
            runOnUiThread {
                if (!rv_message.isEmpty && it.first == conversation?.conversationId) {
                    var seen = false
                    for (i in (rv_message.itemCount - 1) downTo 0) {
                        val cellItem = rv_message.getCell(i).item as Message
                        if (cellItem.sender?.id == JioAppPreferences.INSTANCE.chatUserId) {
                            if (it.second >= cellItem.created_at && !seen) {
                                cellItem.isSeen = true
                                seen = true
                            } else {
                                cellItem.isSeen = false
                            }
                        }
                        rv_message.updateCell(i, rv_message.getCell(i).apply {
                            if (this is MessageOutcomeCell) {
                                this.conversation?.custom_attributes?.doctor_last_seen =
                                    it.second.toInt()
                                this.item = cellItem
                            }
                        })
                    }
                }
            }
        }
        // The pair holds a conversation id and a typing flag. The indicator shows only when both
        // match this conversation, and any other pair hides it.
        viewModel.typing.observe(this) {
            view?.findViewById<SpinKitView>(R.id.isTyping) ?: return@observe
            conversation?.conversationId ?: return@observe
            runOnUiThread {
                if (it.first == conversation?.conversationId && it.second) {
                    view?.findViewById<SpinKitView>(R.id.isTyping)?.showView()
                    launch {
                        showTypingAnimation()
                    }
                } else {
                    view?.findViewById<SpinKitView>(R.id.isTyping)?.hideView()
                }
            }
        }
    }

    /**
     * Updates the header from conversation detail. With no assignee, the avatar and name are
     * cleared. The first message's sender avatar is used only if that sender id equals the
     * configured botID. With an assignee, its avatar and name are shown, and taps on the avatar
     * are routed to the name's click handler.
     */
    private fun bindingConversationData(conversation: Conversation) {
        this@ConversationMessagesFragmentV2.conversation = conversation
        if (conversation.meta?.assignee == null) {
            loadDoctorAvatar("", iv_avatar)
            tvPartnerName.text = ""
            if (!conversation.messages.isNullOrEmpty()) {
                val firstMessage = conversation.messages!!.first()
                firstMessage.sender?.id?.let {
                    // botID is compared as a Long. If the chatwoot config or botID is null, the
                    // comparison is false and the avatar stays cleared.
                    if (it == JioGlobalVariables.INSTANCE.enviromentJio.chatwoot?.botID?.toLong()) {
                        loadDoctorAvatar(
                            firstMessage.sender?.thumbnail ?: "",
                            iv_avatar,
                            firstMessage.sender?.custom_attributes?.gender,
                            firstMessage.sender?.userInitials
                        )
                    }
                }
            }
        } else {
            conversation.meta?.assignee?.let { assignee ->
                loadDoctorAvatar(
                    assignee.thumbnail ?: "",
                    iv_avatar,
                    assignee.custom_attributes?.gender,
                    assignee.userInitials
                )
                tvPartnerName.text = assignee.name
                // The click handlers are attached only when the assignee has an id, since
                // onAssigneeClicked needs it.
                assignee.id?.run {
                    tvPartnerName.setOnSingleClickListener {
                        onAssigneeClicked(this, assignee)
                    }
                    iv_avatar.setOnSingleClickListener {
                        tvPartnerName.callOnClick()
                    }
                }
            }
        }
    }

    /**
     * Wires all view callbacks once per view. The conversation passed to newInstance is read here
     * to prefill the name and request the conversation by id.
     */
    private fun initUI() {
        conversation?.run {
            tvPartnerName.text = meta?.assignee?.name ?: ""
            conversationId?.let {
                viewModel.getUserConversation(it)
            }
        }
        // region onClicked
        btnBack.setOnSingleClickListener {
            conversation?.conversationId?.let {
                viewModel.sendTypingStatus(conversationId = it, Typing.OFF.type)
            }
            hideAndScrollToNewMessage()
            rv_message.removeAllCells()
            rv_message.visibility = View.INVISIBLE
            KeyboardUtils.hideSoftKeyboard(requireActivity())
            finishFragment()
        }

        // Each edit records the time. Non-blank text returns at once, so the typing-on status is
        // sent by a later timer tick. For blank text, checkTyping runs immediately, but
        // lastTimeTyping was just set, so the elapsed time is under TYPING_DELAY_TIME. The off
        // status is then left to a later tick.
        ll_chat_input.inputEditText.addTextChangedListener(object :
            JioEditTextTextWatcher(ll_chat_input.inputEditText) {
            override fun afterTextChanged(p0: Editable) {
                super.afterTextChanged(p0)
                if (!isIgnoreCheck) {
                    lastTimeTyping = System.currentTimeMillis()
                    if (!TextUtils.isEmpty(p0)) {
                        if (p0.toString().trim().isNotEmpty()) return
                    }
                    checkTyping()
                }
            }
        })

        ll_chat_input.onHideKeyBoard = {
            KeyboardUtils.hideSoftKeyboard(requireActivity())
        }

        ll_chat_input.onShowKeyBoard = {
            hideImagePicker()
            hideAndScrollToNewMessage()
        }

        // A pending reply is attached as a single REPLY content attribute wrapping the replied
        // message. replyMessage itself is cleared later in sendMessage.
        ll_chat_input.onSend = {
            val message = Message(content = it)
            if (replyMessage != null) {
                message.content_attributes = ContentAttribute(
                    arrayListOf(
                        Attribute(
                            ContentAttributeType.REPLY.type,
                            replyMessage
                        )
                    )
                )
            }
            addNewMessage(message)
        }

        ll_chat_input.onCancelReply = {
            replyMessage = null
        }

        ll_chat_input.onImagePicked = {
            requestPermission()
        }

        // Hides the keyboard and the picker before opening the camera screen, so neither covers
        // it.
        ll_chat_input.onTakePhoto = {
            KeyboardUtils.hideSoftKeyboard(requireActivity())
            hideImagePicker()
            switchFragment(ConversationMessagesCapturePhotoFragment.newInstance(), true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT)
        }

        iv_scroll_to_message.setOnClickListener {
            hideAndScrollToNewMessage()
        }

        // The outgoing and incoming overlays share the copy and reply handlers. A reply also shows
        // a preview in the chat input.
        cl_reply_outcome.onCopy = {
            it.content?.run {
                copyMessage(this)
            }
        }

        cl_reply_outcome.onReply = {
            replyMessage = it
            conversation?.run {
                ll_chat_input.setReply(it, this)
            }
        }

        // Tapping the overlay clears the long-press flag, so the next tap on a media cell opens
        // the viewer again.
        cl_reply_outcome.onClick = {
            isLongClick = false
        }

        // Deletion is offered only from the outgoing overlay and goes through a confirmation
        // dialog.
        cl_reply_outcome.onDelete = { message, position ->
            CommonDialogConfirmRemove.newInstance(false, deleteDialogListener(message, position))
                .show(childFragmentManager, CommonDialogConfirmRemove.toString())
        }

        cl_reply_income.onCopy = {
            it.content?.run {
                copyMessage(this)
            }
        }

        cl_reply_income.onReply = {
            replyMessage = it
            conversation?.run {
                ll_chat_input.setReply(it, this)
            }
        }

        cl_reply_income.onClick = {
            isLongClick = false
        }

        // isSameSection always returns true, so every message falls in one section under a single
        // layout_chat_header view.
        rv_message.setSectionHeader(object : SimpleSectionHeaderProvider<Message>() {
            override fun getSectionHeaderView(text: Message, position: Int): View {
                return LayoutInflater.from(requireContext()).inflate(R.layout.layout_chat_header, null, false)
            }

            override fun isSameSection(message: Message, nextMessage: Message): Boolean {
                return true
            }
        })
    }

    /**
     * Requests an older page. With an empty list, no anchor id is sent. Otherwise the anchor is
     * the last held message when viewModel.loadBeforeMessage is true, and the first one otherwise.
     * The flag is set before the conversation checks, and this function never clears it.
     */
    fun loadBeforeMessage() {
        if (loadingBeforeMessage) return
        requireView().findViewById<AVLoadingIndicatorView>(R.id.loading).visibility =
            View.VISIBLE
        loadingBeforeMessage = true
        conversation?.conversationId ?: return
        viewModel.getUserMessages(
            viewModel.conversationDetail.value ?: return,
            beforeMessageId = if (viewModel.messages.value.isNullOrEmpty() || viewModel.messages.value?.size == 0) null else {
                if (viewModel.loadBeforeMessage) viewModel.messages.value?.last()?.message_id else viewModel.messages.value?.first()?.message_id
            }
        )
    }

    /**
     * Requests messages newer than the last held one, or the whole list when none are held. Unlike
     * loadBeforeMessage, the flag is set only after both the conversation and its detail are
     * known.
     */
    private fun loadAfterMessage() {
        if (loadingAfterMessage) return
        requireView().findViewById<AVLoadingIndicatorView>(R.id.loading).visibility =
            View.VISIBLE
        conversation?.conversationId ?: return
        val detail = viewModel.conversationDetail.value ?: return
        loadingAfterMessage = true
        viewModel.getUserMessages(
            detail,
            afterMessageId = if (viewModel.messages.value.isNullOrEmpty() || viewModel.messages.value?.size == 0) null else {
                viewModel.messages.value?.last()?.message_id
            }
        )
    }

    private fun addImageFragment() {
        // Failures here are printed and do not stop the rest of onViewCreated.
        try {
            imageFragment?.run {
                // Adds the picker into this screen's frame_photo; any failure is printed and the
                // picker stays empty.
                this@ConversationMessagesFragmentV2.childFragmentManager.beginTransaction().add(R.id.frame_photo, this)
                    .addToBackStack(null)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Only hides frame_bottom_sheet. The ImageFragment stays added, so the next showImagePicker
     * can reuse it.
     */
    private fun removeImageFragment() {
        val layout = view?.findViewById<FrameLayout>(R.id.frame_bottom_sheet)
        layout?.run {
            layout.visibility = View.GONE
        }
    }

    /**
     * Sets the sheet's peek height and stores its behavior. It then adds a global layout listener
     * built from the root view, the sheet frame and this fragment. Taps on v_line or v_top close
     * the picker.
     */
    private fun initImagePickerBottomSheet() {
        view?.findViewById<FrameLayout>(R.id.frame_bottom_sheet)?.run {
            val behavior = BottomSheetBehavior.from(this).apply {
                setPeekHeight(this@ConversationMessagesFragmentV2.peekHeight)
            }
            bottomSheetBehavior = behavior
            this@ConversationMessagesFragmentV2.view?.let { rootView ->
                val vto: ViewTreeObserver? = rootView.viewTreeObserver
                vto?.addOnGlobalLayoutListener(
                    ConversationMessagesFragmentV2GlobalLayoutListener(
                        rootView,
                        this,
                        this@ConversationMessagesFragmentV2
                    )
                )
            }
        }
        // hide
        requireView().findViewById<View>(R.id.v_line).setOnClickListener {
            hideImagePicker()
        }
        requireView().findViewById<View>(R.id.v_top).setOnClickListener {
            hideImagePicker()
        }

    }

    /**
     * Drops the input's bottom margin back to 0 and hides the sheet. The reply preview is
     * reapplied after the next layout pass through post, so it is laid out at the input's new
     * position.
     */
    private fun hideImagePicker() {
        try {
            (ll_chat_input.layoutParams as ConstraintLayout.LayoutParams).run {
                bottomMargin = 0
                ll_chat_input.layoutParams = this
            }
            ll_chat_input.post {
                replyMessage?.let { reply ->
                    conversation?.let { convi ->
                        ll_chat_input.setReply(
                            reply, convi
                        )
                    }
                }
            }
            removeImageFragment()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the keyboard, shows the sheet and raises the input by peekHeight so it sits above the
     * collapsed sheet. It reapplies any reply preview after layout and loads media in a coroutine.
     * The sheet opens expanded only when isExpend is true, so calls from the permission path open
     * it collapsed.
     */
    private fun showImagePicker(isExpend: Boolean? = false) {
        KeyboardUtils.hideSoftKeyboard(requireActivity())
        val bottomSheet = view?.findViewById<FrameLayout>(R.id.frame_bottom_sheet)
        bottomSheet?.run {
            visibility = View.VISIBLE
        }
        (ll_chat_input.layoutParams as ConstraintLayout.LayoutParams).run {
            bottomMargin = peekHeight
            ll_chat_input.layoutParams = this
        }
        ll_chat_input.post {
            replyMessage?.let { reply ->
                conversation?.let { convi ->
                    ll_chat_input.setReply(
                        reply, convi
                    )
                }
            }
        }
        launch {
            imageFragment?.fetchImagesAndVideos()
        }
        if (isExpend == true) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Toggles the picker based only on whether frame_bottom_sheet is visible.
     */
    private fun showOrHideImagePicker() {
        val bottomSheet = requireView().findViewById<FrameLayout>(R.id.frame_bottom_sheet)
        if (bottomSheet != null && bottomSheet.visibility == View.VISIBLE) {
            hideImagePicker()
        } else {
            showImagePicker()
        }
    }

    /**
     * Set to true by a cell long-press and cleared by a tap on the overlay. While it is true,
     * media taps are ignored, so the long-press does not also open the viewer.
     */
    private var isLongClick = false
    /**
     * Images open with imageUrl. Videos use the local videoUri, converted to a readable path, when
     * present, and fall back to videoUrl otherwise.
     */
    private fun clickMediaMessage(message: Message) {
        if (!isLongClick) {
            KeyboardUtils.hideSoftKeyboard(requireActivity())
            if (message.isImageMessage()) {
                MediaViewerActivity.startActivity(
                    requireActivity(),
                    coordinator_main_container,
                    MediaType.IMAGE.toString(),
                    message.imageUrl, true
                )
            } else if (message.isVideoMessage()) {
                MediaViewerActivity.startActivity(
                    requireActivity(),
                    coordinator_main_container,
                    MediaType.VIDEO.toString(),
                    if (message.videoUri != null) FileUtils.getReadablePathFromUri(
                        requireContext(),
                        Uri.parse(message.videoUri)
                    ) else message.videoUrl
                )
            }
        }
    }

    /**
     * Adds one loaded message to the list. Messages without a sender are skipped and not counted.
     * Own messages become outgoing cells and others incoming cells. When
     * viewModel.loadBeforeMessage is true, the cell is put at index 0 so older pages go above what
     * is shown.
     */
    fun initMessages(message: Message) {
        rv_message.visibility = View.VISIBLE
        ll_header.visibility = View.GONE
        if (message.sender != null) {
            totalMessages += 1
            if (message.sender?.id == JioAppPreferences.INSTANCE.chatUserId) {
                if (viewModel.loadBeforeMessage) {
                    rv_message.addCell(
                        0,
                        createMessageOutcomeCell(message)
                    )
                } else {
                    rv_message.addCell(
                        createMessageOutcomeCell(
                            message
                        )
                    )
                }
            } else {
                if (viewModel.loadBeforeMessage) {
                    rv_message.addCell(
                        0,
                        createMessageIncomeCell(
                            message
                        )
                    )
                } else {
                    rv_message.addCell(
                        createMessageIncomeCell(message)
                    )
                }
            }
        }
    }

    /**
     * Builds an outgoing cell with callbacks for long-press, click, media tap, swipe reply,
     * jump-to-replied message and resend. sendLater, skipSend and pos go to the image-loaded
     * handler object, not to the cell itself.
     */
    private fun createMessageOutcomeCell(
        message: Message,
        sendLater: Boolean? = false,
        pos: Int? = null,
        skipSend: Boolean = false
    ): MessageOutcomeCell =
        MessageOutcomeCell(
            conversation,
            message,
            { msg, yPos, pos ->
                KeyboardUtils.hideSoftKeyboard(requireActivity())
                // Marks a long-press before showing the overlay, so the tap that may follow does
                // not open the media viewer.
                isLongClick = true
                Utils.vibrate(requireActivity())
                cl_reply_outcome.show(
                    message = msg,
                    getYPosForReplyCopyLayout(yPos),
                    outCome = true,
                    pos = pos,
                    isBot = msg.sender?.id == JioGlobalVariables.INSTANCE.enviromentJio.chatwoot?.botID?.toLong()
                )
            }, {
                // Ordinary taps on an outgoing cell are passed to
                // ConversationMessagesFragmentV2OutcomeCellClick.
                ConversationMessagesFragmentV2OutcomeCellClick(it)
            }, {
                clickMediaMessage(it)
            }, {
                Utils.vibrateShort(requireActivity())
                // Swiping to reply stores the message, shows its preview in the input and opens
                // the keyboard.
                replyMessage = it
                conversation?.also { conversation ->
                    ll_chat_input.setReply(it, conversation)
                    KeyboardUtils.showSoftKeyboard(ll_chat_input.inputEditText)
                }
            }, { replyMessage ->
                for (i in 0 until rv_message.itemCount) {
                    // The loop does not stop at a match. If several cells share the id, each is
                    // scrolled to in turn and the last one ends in view.
                    val item = rv_message.getCell(i).item
                    if (item is Message && item.message_id == replyMessage.message_id) {
                        hideAndScrollToMessage(i)
                    }
                }
            }, { pos, resendMessage, height, width ->
                totalMessages -= 1
                rv_message.removeCell(pos)
                if (resendMessage.isTextMessage()) {
                    addNewMessage(resendMessage)
                } else if ((height ?: 0) > 0 && (width ?: 0) > 0) {
                    addNewMessage(resendMessage, true)
                }
            },
            ConversationMessagesFragmentV2OutcomeImageLoaded(
                sendLater,
                skipSend,
                pos,
                this,
                message
            ),
            botId = (JioGlobalVariables.INSTANCE.enviromentJio.chatwoot?.botID?.toLong()
                ?: 0L)
        )

    /**
     * Builds an incoming cell. Its avatar tap opens the assignee's details through tvPartnerName,
     * unless the assignee id equals the configured botID.
     */
    private fun createMessageIncomeCell(message: Message): MessageIncomeCell =
        MessageIncomeCell(
            conversation,
            message,
            { msg, yPos ->
                KeyboardUtils.hideSoftKeyboard(requireActivity())
                isLongClick = true
                Utils.vibrate(requireActivity())
                cl_reply_income.show(
                    msg, getYPosForReplyCopyLayout(yPos),
                    outCome = false,
                    isBot = msg.sender?.id == JioGlobalVariables.INSTANCE.enviromentJio.chatwoot?.botID?.toLong(),
                )
            }, {
                // Ordinary taps on an incoming cell are passed to
                // ConversationMessagesFragmentV2IncomeCellClick.
                ConversationMessagesFragmentV2IncomeCellClick(it)
            }, {
                clickMediaMessage(it)
            }, {
                conversation?.meta?.assignee?.let { assignee ->
                    if (assignee.id != JioGlobalVariables.INSTANCE.enviromentJio.chatwoot?.botID?.toLong()) {
                        tvPartnerName.callOnClick()
                    }
                }
            }, {
                Utils.vibrateShort(requireActivity())
                replyMessage = it
                conversation?.also { conversation ->
                    ll_chat_input.setReply(it, conversation)
                    KeyboardUtils.showSoftKeyboard(ll_chat_input.inputEditText)
                }
            }, { alternateMsg ->
                for (i in 0 until rv_message.itemCount) {
                    val item = rv_message.getCell(i).item
                    if (item is Message && item.message_id == alternateMsg.message_id) {
                        hideAndScrollToMessage(i)
                    }
                }
            },
            botId = (JioGlobalVariables.INSTANCE.enviromentJio.chatwoot?.botID?.toLong()
                ?: 0L)
        )

    /**
     * Appends an outgoing cell at index totalMessages - 1 after incrementing the counter. For
     * example, with 4 cells the new one is at index 4 and pos is 4. Only text messages are sent
     * from here, and only when skipSend is false. Media depends on the cell's image-loaded
     * handler.
     */
    private fun addNewMessage(
        message: Message,
        sendLater: Boolean? = false,
        skipSend: Boolean = false
    ) {
        ll_header.visibility = View.GONE
        rv_message.visibility = View.VISIBLE
        totalMessages += 1
        rv_message.addCell(
            this.createMessageOutcomeCell(
                message = message,
                sendLater = sendLater,
                pos = totalMessages - 1,
                skipSend = skipSend
            )
        )
        if (message.isTextMessage() && !skipSend) {
            sendMessage(message, pos = totalMessages - 1)
        }
        hideAndScrollToNewMessage()
    }

    /**
     * Tags the message with the conversation id. When online, text with no size is sent through
     * the view model, and the result replaces the cell at pos. Messages with a size, or with no
     * content, go to sendMessageWithSize in a coroutine. When offline, the message is stored as a
     * local failed message.
     */
    fun sendMessage(message: Message, width: Int? = null, height: Int? = null, pos: Int) {
        hideAndScrollToNewMessage()
        this.conversation?.run {
            val convId = this.conversationId ?: return
            message.conversation_id = convId
            if (NetworkUtil.isNetworkConnected == true) {
                // Content is checked here, so a message with null content always takes the sized
                // path.
                if (message.content != null && (width == null || height == null)) {
                    viewModel.sendMessage(
                        convId,
                        message.content ?: return,
                        message.content_attributes,
                        message
                    ) {
                        if (it != null) {
                            update2LatestMessage(pos, it)
                        }
                    }
                    // replyMessage is cleared as soon as the send is issued, not when it
                    // completes, so the next message is not sent as a reply.
                    replyMessage = null
                } else {
                    launch {
                        sendMessageWithSize(
                            message,
                            this@ConversationMessagesFragmentV2,
                            convId,
                            width,
                            height,
                            pos
                        )
                    }
                }
            } else {
                viewModel.insertLocalFailedMessage(message)
            }
        }
    }

    /**
     * Refreshes the list after the server confirms a message. The previous cell, at totalMessages
     * - 2, loses its seen, received and sent marks, so only the newest message shows them. If that
     * previous cell is outgoing, showTime is set when the gap exceeds 300000 ms. created_at is in
     * seconds, so 1000 and 1400 give 400000 ms and the time is shown.
     */
    fun update2LatestMessage(
        pos: Int,
        message: Message
    ) {
        if (rv_message.itemCount >= 2 && totalMessages >= 2) {
            if (rv_message.getCell(totalMessages - 2) is MessageOutcomeCell) {
                val outcomeCell = rv_message.getCell(totalMessages - 2) as MessageOutcomeCell
                val preMessage = outcomeCell.item as Message
                message.showTime =
                    (Date(message.created_at * 1000).time - Date(preMessage.created_at * 1000).time) > 300000
            }
            rv_message.updateCell(totalMessages - 2, rv_message.getCell(totalMessages - 2).apply {
                (item as Message).isSeen = false
                (item as Message).isReceived = false
                (item as Message).isSent = false
            })
        }
        // isSent is set in the also block, before updateCell runs, so the redrawn cell already
        // shows it as sent.
        rv_message.updateCell(pos, rv_message.getCell(pos).apply { item = message }
            .also {
                message.isSent = true
            })
        hideAndScrollToNewMessage()
    }

    fun showScrollToNewMessage() {
        iv_scroll_to_message?.run {
            showViewToTop()
        }
    }

    /**
     * Does nothing when the list is empty, since totalMessages - 1 would be -1. Otherwise it
     * clears the unread badge, hides the scroll button and scrolls to the newest cell. The null
     * checks cover calls that arrive when the views are gone.
     */
    fun hideAndScrollToNewMessage() {
        if (this.totalMessages == 0) return
        if (tv_badge != null) {
            newMessageCount = 0
            tv_badge?.text = ""
            tv_badge?.run {
                hideViewToBottom()
            }
        }
        if (iv_scroll_to_message != null) {
            autoScroll = true
            iv_scroll_to_message?.run {
                hideViewToBottom()
            }
            rv_message?.scrollToPosition(totalMessages - 1)
            currentScrollPosition = 0
        }
    }

    /**
     * Only scrolls when the fragment's views exist, using iv_scroll_to_message's presence as the
     * check.
     */
    private fun hideAndScrollToMessage(pos: Int) {
        if (iv_scroll_to_message != null) {
            rv_message?.scrollToPosition(pos)
        }
    }

    /**
     * Keeps the overlay at the reported Y only when it is between 100 and two thirds of the
     * display height, and uses 150 otherwise. With a 2400 px display the limit is 1600, so 800
     * stays 800, and both 50 and 2000 become 150.
     */
    private fun getYPosForReplyCopyLayout(yPos: Int): Int {
        val height = DeviceDimensionUtils.getDisplayHeight(requireContext()) * 2 / 3
        return if (yPos >= 100 && yPos <= height) yPos else 150
    }

    /**
     * Puts the text on the clipboard and shows the copied banner for 1500 ms.
     */
    private fun copyMessage(message: String) {
        val clipboard =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", message))
        requireView().findViewById<View>(R.id.cl_copied).visibility = View.VISIBLE
        launch {
            delay(1500)
            requireView().findViewById<View>(R.id.cl_copied).visibility = View.GONE
        }
    }

    /**
     * Sends once per typing burst. The status is OFF if the input is blank at send time and ON
     * otherwise, and isCurrentTyping blocks repeats until pauseTyping runs.
     */
    private fun sendTyping() {
        if (!isCurrentTyping) {
            isCurrentTyping = true
            conversation?.conversationId?.run {
                viewModel.sendTypingStatus(
                    this,
                    if (TextUtils.isEmpty(ll_chat_input?.inputEditText?.getText())
                        || ll_chat_input?.inputEditText?.getText().toString().trim().isEmpty()
                    ) Typing.OFF.type else Typing.ON.type
                )
            }
        }
    }

    /**
     * Sends OFF only if an ON burst was started, so idle ticks do not resend it.
     */
    private fun pauseTyping() {
        if (isCurrentTyping) {
            isCurrentTyping = false
            conversation?.conversationId?.let {
                viewModel.sendTypingStatus(conversationId = it, Typing.OFF.type)
            }
        }
    }

    /**
     * Called by the timer and by text changes. With non-blank text, it starts typing if the last
     * edit was under 2000 ms ago and pauses once idle for more than 2000 ms. With blank text, it
     * only pauses after 2000 ms idle. For example, an edit 500 ms ago starts typing, and the tick
     * after 2500 ms stops it.
     */
    private fun checkTyping() {
        ll_chat_input?.inputEditText?.run {
            if (!TextUtils.isEmpty(text)) {
                if (text.toString().trim().isNotEmpty()) {
                    if (!isCurrentTyping && (System.currentTimeMillis() - lastTimeTyping) < TYPING_DELAY_TIME) {
                        sendTyping()
                    } else if ((System.currentTimeMillis() - lastTimeTyping) > TYPING_DELAY_TIME) {
                        pauseTyping()
                    }
                    return
                }
            }
            if ((System.currentTimeMillis() - lastTimeTyping) > TYPING_DELAY_TIME) {
                pauseTyping()
            }
        }
    }

    /**
     * The back key closes the innermost layer first: the picker, then the outgoing overlay, then
     * the incoming overlay. Only when none is open does it run the back button's full exit.
     */
    override fun onKeyBackPress() {
        val bottomSheet = requireView().findViewById<FrameLayout>(R.id.frame_bottom_sheet)
        if (bottomSheet != null && bottomSheet.visibility == View.VISIBLE) {
            hideImagePicker()
        } else if (cl_reply_outcome.visibility == View.VISIBLE) {
            cl_reply_outcome.hide()
        } else if (cl_reply_income.visibility == View.VISIBLE) {
            cl_reply_income.hide()
        } else {
            btnBack.callOnClick()
        }
    }

    /**
     * A selection is a video when it has videoThumb. Its uri then goes in videoUri, and the
     * thumbnail is stored as a string. Images are appended directly. Videos of unknown size are
     * ignored.
     */
    override fun onSingleModeImageSelected(image: Image) {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        hideImagePicker()
        val message = Message(
            imageUri = if (image.videoThumb != null) null else image.uri.toString(),
            videoUri = if (image.videoThumb != null) image.uri.toString() else null,
            videoThumb = if (image.videoThumb != null) StringUtils.convertBitMapToString(image.videoThumb) else null
        )
        if (image.videoThumb == null) {
            hasMedia = true
            addNewMessage(message, true)
        } else {
            val fileVideo = DocumentFile.fromSingleUri(requireContext(), image.uri)
            val fileSize = fileVideo?.length() ?: return
            // Integer division rounds down, so a 42900000-byte file gives 40 and is accepted. A
            // 45000000-byte file gives 42 and shows the too-large alert.
            val filesizeInMB = (fileSize / 1024
                    / 1024)
            if (filesizeInMB <= 40) {
                hasMedia = true
                addNewMessage(message, true)
            } else {
                showAlert(
                    getString(R.string.tv_video_too_large)
                        .format(40.toString())
                )
            }
        }
    }

    override fun onSelectedImagesChanged(images: ArrayList<Image>) {}

    /**
     * On API 33 and above, index 0 of the status array is images and index 1 is video. If both are
     * granted, the picker toggles. If either is DISABLED, app settings open. Otherwise only the
     * NOT_GRANTED or DENIED ones are requested with code 1000. Below 33, READ_EXTERNAL_STORAGE is
     * checked the same way, and any other status opens settings.
     */
    private fun requestPermission() {
        if (DeviceHelper.isMinSdk33) {
            val permissions =
                arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                )
            val permissionStatus: Array<PermissionHelper.STATUS> =
                PermissionHelper.checkPermissions(requireActivity(), permissions)
            if (permissionStatus[0] == PermissionHelper.STATUS.GRANTED && permissionStatus[1] == PermissionHelper.STATUS.GRANTED) {
                showOrHideImagePicker()
            } else if (permissionStatus[0] == PermissionHelper.STATUS.DISABLED && permissionStatus[1] == PermissionHelper.STATUS.DISABLED) {
                PermissionHelper.openAppSettings(requireActivity())
            } else if (permissionStatus[0] == PermissionHelper.STATUS.DISABLED) {
                PermissionHelper.openAppSettings(requireActivity())
            } else if (permissionStatus[1] == PermissionHelper.STATUS.DISABLED) {
                PermissionHelper.openAppSettings(requireActivity())
            } else {
                val remainPermission = ArrayList<String>()
                for (i in permissionStatus.indices) {
                    when (permissionStatus[i]) {
                        PermissionHelper.STATUS.NOT_GRANTED, PermissionHelper.STATUS.DENIED -> {
                            remainPermission.add(if (i == 0) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_MEDIA_VIDEO)
                        }
                        else -> {

                        }
                    }
                }
                PermissionHelper.requestAllPermissions(
                    requireActivity(),
                    remainPermission.toTypedArray(),
                    1000
                )
            }
        } else {
            when (PermissionHelper.checkPermission(
                requireActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            )) {
                PermissionHelper.STATUS.GRANTED -> {
                    showOrHideImagePicker()
                }
                PermissionHelper.STATUS.NOT_GRANTED -> {
                    PermissionHelper.requestAllPermissions(
                        requireActivity(),
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        1000
                    )
                }
                PermissionHelper.STATUS.DENIED -> {
                    PermissionHelper.requestAllPermissions(
                        requireActivity(),
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        1000
                    )
                }
                else -> {
                    PermissionHelper.openAppSettings(requireActivity())
                }
            }
        }
    }

    /**
     * Handles only request code 1000 from requestPermission. A grant toggles the picker, and
     * anything else keeps it hidden.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        when (requestCode) {
            1000 -> {
                if (PermissionHelper.hasGranted(grantResults)) {
                    showOrHideImagePicker()
                } else {
                    hideImagePicker()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Loads the new-message sound from the assets into the player and prepares it synchronously.
     * On failure the error is printed and the player stays unprepared.
     */
    private fun initEndingSoundEffect() {
        try {
            val afd = requireActivity().assets.openFd("audios/new_message.mp3")
            player.setDataSource(
                afd.fileDescriptor,
                afd.startOffset,
                afd.length
            )
            afd.close()
            player.prepare()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the ringer mode. In normal mode it plays the sound and restarts vibration, in
     * vibrate mode it only restarts vibration, and in silent mode it only stops vibration.
     */
    private fun vibrateAndSound() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        when (audioManager.ringerMode) {
            AudioManager.RINGER_MODE_NORMAL -> {
                player.start()
                Utils.stopVibrate(requireActivity())
                Utils.vibrate(requireActivity())
            }
            AudioManager.RINGER_MODE_VIBRATE -> {
                Utils.stopVibrate(requireActivity())
                Utils.vibrate(requireActivity())
            }
            AudioManager.RINGER_MODE_SILENT -> {
                Utils.stopVibrate(requireActivity())
            }
        }
    }

    /**
     * Rewinds after pausing, so the next start plays the sound from its beginning.
     */
    private fun stopSound() {
        if (player.isPlaying) {
            player.pause()
            player.seekTo(0)
        }
    }

    /**
     * Created with the fragment, prepared in onViewCreated and released in onDestroy.
     */
    private var player: MediaPlayer = MediaPlayer()

    /**
     * Refetches the conversation, rebinds the header and gives every cell the new conversation.
     * Incoming cells sent by the new assignee also get its thumbnail. Only one dialog is built.
     * Later calls just show it again if hidden, so its text keeps the name given when it was first
     * created.
     */
    private fun showAssignedDialog(
        conversationId: Long,
        doctorName: String,
    ) {
        viewModel.getUserConversation(
            conversationId = conversationId
        ) {
            if (it != null) {
                bindingConversationData(
                    it
                )
                for (i in rv_message.itemCount - 1 downTo 0) {
                    rv_message.updateCell(
                        i, rv_message.getCell(
                            i
                        ).apply {
                            if (this is MessageOutcomeCell) {
                                this.conversation = it
                            } else if (this is MessageIncomeCell) {
                                this.conversation = it
                                if ((this.item as Message).sender?.id == it.meta?.assignee?.id) {
                                    (this.item as Message).sender?.thumbnail =
                                        it.meta?.assignee?.thumbnail
                                }
                            }
                        }
                    )
                }
            }
        }
        createSimpleOkV2Dialog?.run {
            if (!isShowing) {
                show()
            }
            return
        }
        createSimpleOkV2Dialog = DialogFactory.createSimpleOkV2Dialog(
            requireContext(),
            R.drawable.ic_care_chat_circle,
            getString(R.string.dialog_assignee_tv_title),
            getString(
                R.string.dialog_assignee_tv_des
            ).format(doctorName),
            getString(R.string.button_ok)
        )
        createSimpleOkV2Dialog?.show()
    }

    private var createSimpleOkV2Dialog: Dialog? = null

    /**
     * Vibrates, then does nothing more if the list is empty. While the user is scrolled away, the
     * badge counts unseen messages and switches to the second background above 10. The previous
     * newest cell hides its avatar if it is not this user's message, and the new incoming cell is
     * appended. The list auto-scrolls only when the user was not scrolled away.
     */
    private fun shopUnreadMessage(it: Message) {
        Utils.vibrate(requireActivity())
        if (rv_message.isEmpty) return
        if (iv_scroll_to_message.visibility == View.VISIBLE) {
            newMessageCount++
            if (newMessageCount == 0) {
                tv_badge.visibility = View.GONE
            } else if (newMessageCount > 10) {
                tv_badge.text = newMessageCount.toString()
                tv_badge.setBackgroundResource(R.drawable.bg_message_detail_badge_2)
                tv_badge.visibility = View.VISIBLE
                tv_badge.zoomOut()
            } else if (newMessageCount >= 1) {
                tv_badge.text = newMessageCount.toString()
                tv_badge.visibility = View.VISIBLE
                tv_badge.setBackgroundResource(R.drawable.bg_message_detail_badge_1)
                tv_badge.zoomOut()
            }
        }
        if ((rv_message.getCell(totalMessages - 1).item as Message).sender?.id != JioAppPreferences.INSTANCE.chatUserId) {
            rv_message.updateCell(totalMessages - 1, rv_message.getCell(
                totalMessages - 1
            ).apply {
                (this.item as Message).showAvatar = false
            })
        }
        // The incoming sender's thumbnail is replaced with the current assignee's, when there is
        // one.
        conversation?.meta?.assignee?.thumbnail?.let { thumbnail ->
            it.sender?.thumbnail = thumbnail
        }
        totalMessages += 1
        rv_message.addCell(this.createMessageIncomeCell(it))
        if (iv_scroll_to_message.visibility != View.VISIBLE) {
            hideAndScrollToNewMessage()
        }
    }

    /**
     * A sender other than the current assignee, or a conversation with no assignee, counts as a
     * new assignment. The dialog is shown only when the list has at least 2 cells. The seen status
     * is sent for every message that reaches here.
     */
    private fun forceReloadDetail(it: Message) {
        conversation?.let {
            conv ->
            val isSameAssignee = conv.meta?.assignee != null && it.sender?.id == conv.meta?.assignee?.id
            val convId = conv.conversationId ?: return@let
            if (!isSameAssignee && rv_message.itemCount >= 2) {
                showAssignedDialog(convId, it.sender?.name ?: "")
            }
            viewModel.sendSeenStatus(convId)
        }
    }

    /**
     * Shows a banner for a message from another conversation. Tapping it calls
     * showMessageFromNotification. The banner stays for 4000 ms, and errors from sound or
     * vibration are ignored so the banner still hides.
     */
    private fun showPushNotiInApp(
        message: Message,
    ) {
        val name = message.sender?.name ?: return
        view?.findViewById<AppCompatTextView>(R.id.tv_new_message)?.run {
            text = getString(R.string.tv_message_text)
                .format(name)
        }
        view?.findViewById<FrameLayout>(R.id.f_noti)?.setOnSingleClickListener {
            showMessageFromNotification(message)
        }
        launch {
            // show noti
            view?.findViewById<FrameLayout>(R.id.f_noti)?.showViewToBottom()

            // start sound
            try {
                vibrateAndSound()
            } catch (e: Exception) {
            }

            delay(4000)

            // hide noti
            view?.findViewById<FrameLayout>(R.id.f_noti)?.hideView()
        }
    }

    companion object {
        /**
         * Idle time in milliseconds after which checkTyping treats the user as no longer typing.
         */
        const val TYPING_DELAY_TIME = 2000L // 2 second
        const val DELAY_TIME_CONVERSATION_TYPING_SENT = 3000L
        const val DELAY_TIME_CONVERSATION_TYPING_OFF = 5000L
        /**
         * The conversation is set directly on the new instance, and initUI reads it when the view
         * is created.
         */
        fun newInstance(conversation: Conversation): ConversationMessagesFragmentV2 {
            return ConversationMessagesFragmentV2().apply {
                this.conversation = conversation
            }
        }
    }

    /**
     * Each broadcast is handled in a coroutine by handleSocketMessage, which gets the intent, this
     * fragment and the receiving context.
     */
    private val webSocketBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            launch {
                handleSocketMessage(intent,
                    this@ConversationMessagesFragmentV2, context)
            }
        }
    }
}
