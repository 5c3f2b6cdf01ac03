/*
 * Shows one chat conversation as a reversed message list with a text box, an image picker and a
 * typing indicator, backed by an activity-scoped ChatConversationViewModel that holds the message
 * list and does the loading and sending. newInstance works out which related user is "me" and
 * which is the partner, or sets up a system-chat pair through userChatRequest. onViewCreated then
 * builds the views, passes both users and the conversation to the view model, and loads the first
 * page or a system message. LiveData observers redraw the adapter as messages change, and a
 * one-second timer drives the local typing flag from input idleness.
 */
package com.zaldezo.patient.mvvm.ui.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zaldezo.base.entity.response.message.ConversationListResponse
import com.zaldezo.base.entity.response.message.ConversationMessageListResponse
import com.zaldezo.base.entity.response.message.RelatedUser
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.jiointerface.OnRecyclerViewItemClickListener
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.widget.JioEditTextTextWatcher
import com.zaldezo.base.widget.scroll.EndlessScrollRecyclListener
import com.zaldezo.calling.util.FileUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.LoadingTypes
import com.zaldezo.patient.mvvm.model.chat.ChatItem
import com.zaldezo.patient.mvvm.model.photo.PhotoViewItem
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.doctor.DoctorProfileV2Fragment
import com.zaldezo.patient.mvvm.utils.hideView
import com.zaldezo.patient.mvvm.utils.isContainIndex
import com.zaldezo.patient.mvvm.utils.loadCircleAvatar
import com.zaldezo.patient.mvvm.utils.openImages
import com.zaldezo.patient.mvvm.utils.showView
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.utils.CountUpTimer
import com.zaldezo.patient.share.utils.JioStringUtils
import com.nguyenhoanglam.imagepicker.model.ImagePickerConfig
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerLauncher
import com.nguyenhoanglam.imagepicker.ui.imagepicker.registerImagePicker
import com.wang.avi.AVLoadingIndicatorView
import org.json.JSONObject

/**
 * Serves as click listener for the header, send and image buttons, as item-click listener for
 * message cells and as pull-to-refresh listener.
 */
class ConversationMessagesFragment : BaseLifeCycleFragment<ChatConversationViewModel>(), View.OnClickListener, OnRecyclerViewItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private var chatItem: ChatItem? = null
    private var mConversation: ConversationListResponse.Conversation? = null
    /**
     * mMyUser and mOtherUser are lateinit and only newInstance or userChatRequest assign them, so
     * the fragment must come from newInstance before onViewCreated reads them.
     */
    private lateinit var mMyUser: RelatedUser
    private lateinit var mOtherUser: RelatedUser
    private var isCurrentTyping = false
    /**
     * Epoch milliseconds of the last counted edit in the input; checkTyping measures idle time
     * against it.
     */
    internal var lastTimeTyping: Long = 0
    /**
     * True for a system chat rather than a two-person conversation; it switches the header to a
     * fixed title with a warning and limits cell taps to images.
     */
    private var isUserChatRequest = false
    private var mListConversationMessageAdapter: ConversationMessageAdapter? = null
    private var scrollRecyclListener: EndlessScrollRecyclListener? = null
    private var inputTextWatcher: JioEditTextTextWatcher? = null
    /**
     * Ticks every 1000 ms into checkTyping. onViewCreated and onResume resume it, and onPause and
     * the exit animation pause it.
     */
    private val checkTypingTimer: CountUpTimer = CountUpTimer(false)
            .setTickListener(1000) { _ -> checkTyping() }

    override fun getViewModelClass() = ChatConversationViewModel::class.java

    /**
     * The ViewModel is scoped to the activity, so messageListData outlives a recreated view; that
     * is why onViewCreated loads only when the list is empty.
     */
    override fun initViewModel() = ViewModelProvider(requireActivity()).get(getViewModelClass())

    val isRecyclerScrollable: Boolean
        get() {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.lv_conversation_message)
            val manager = recyclerView.layoutManager as LinearLayoutManager
            // Compares the last fully visible adapter position with the item count; with no item
            // fully visible the layout manager reports -1.
            return manager.findLastCompletelyVisibleItemPosition() < (recyclerView.adapter?.itemCount ?: 0)
        }

    fun setChatItem(chatItem: ChatItem) {
        this.chatItem = chatItem
    }

    /**
     * The first related user, if any, becomes "me", otherwise a user carrying only the stored id.
     * The partner is a synthetic system user built from SYSTEM_ID. A null first element throws at
     * the !!.
     */
    private fun userChatRequest(relatedUsers: MutableList<RelatedUser?>?) {
        if (relatedUsers?.isNotEmpty() == true) {
            mMyUser = relatedUsers[0]!!
        } else {
            mMyUser = RelatedUser().apply { userID = JioAppPreferences.INSTANCE.getUserId() }
        }

        mOtherUser = RelatedUser().apply {
            userID = ConversationMessageAdapter.SYSTEM_ID.toLong()
            firstName = "ZaldeZo"
            lastName = ""
        }
        isUserChatRequest = true
    }

    override fun getAnimation(): Int {
        return FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Restores the soft-input mode declared in the manifest for this fragment's host before
        // inflating.
        KeyboardUtils.restoreSoftInputModeFromManifest(this)
        return inflater.inflate(R.layout.fragment_conversation_messages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs first because it builds the adapter over viewModel.messageListData and
        // reads both users.
        initViews()
        checkTypingTimer.resume()
        checkSendTyping()
        viewModel.currentConversation = mConversation
        viewModel.mOtherUser = mOtherUser
        viewModel.mMyUser = mMyUser
        viewModel.setUserChatRequest(isUserChatRequest)
        if(viewModel.messageListData.isEmpty()) {
            if(chatItem == null) {
                // Marks the endless-scroll listener as loading so it cannot request page two
                // before the first LOADING_NEW page arrives.
                scrollRecyclListener?.setLoading(true)
                viewModel.getConversationMessageList(LoadingTypes.LOADING_NEW, false, false)
            } else {
                // With a ChatItem supplied, the view model seeds a system message from it and
                // nothing is fetched here.
                viewModel.initSystemMessage(chatItem!!)
            }
        }
    }

    /**
     * May run again after a request-code-7 result, so the earlier scroll listener and text watcher
     * are removed before new ones are added; otherwise each rebuild would stack duplicates.
     */
    private fun initViews() {
        requireView().findViewById<View>(R.id.btnBack).setOnClickListener { v -> finishFragment() }
        if (!isUserChatRequest) {
            requireView().findViewById<TextView>(R.id.tvPartnerName).text = mOtherUser.fullNameWithFallback
            requireView().findViewById<TextView>(R.id.tvPartnerName).setOnClickListener(this)
        } else {
            requireView().findViewById<TextView>(R.id.tvEmergencyWarning).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPartnerName).setText(R.string.frg_messages_title)
        }
        // reverseLayout is true, so adapter position 0 is drawn at the bottom; scrollToIndex
        // targets that bottom row.
        val recyclLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        requireView().findViewById<RecyclerView>(R.id.lv_conversation_message).layoutManager = recyclLayoutManager
        mListConversationMessageAdapter = ConversationMessageAdapter(this, viewModel.messageListData, mConversation, mMyUser, mOtherUser).apply {
            setOnItemClickListener(this@ConversationMessagesFragment)
        }
        requireView().findViewById<RecyclerView>(R.id.lv_conversation_message).adapter = mListConversationMessageAdapter
        scrollRecyclListener?.let { requireView().findViewById<RecyclerView>(R.id.lv_conversation_message).removeOnScrollListener(it) }
        scrollRecyclListener = object : EndlessScrollRecyclListener() {
            override fun onLoadMore(current_page: Int) {
                // Every further page is requested as LOADING_MORE; current_page is not passed on.
                viewModel.getConversationMessageList(LoadingTypes.LOADING_MORE, true, false)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.lv_conversation_message).addOnScrollListener(scrollRecyclListener!!)
        // Send starts disabled and dimmed to 0.7 alpha until the watcher sees non-blank text.
        requireView().findViewById<AppCompatImageView>(R.id.fcm_send_iv).isEnabled = false
        requireView().findViewById<AppCompatImageView>(R.id.fcm_send_iv).alpha = 0.7f
        requireView().findViewById<AppCompatImageView>(R.id.fcm_send_iv).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.fcm_add_image_iv).setOnClickListener(this)
        inputTextWatcher?.let { requireView().findViewById<AppCompatEditText>(R.id.fcm_input_msg_edt).removeTextChangedListener(it) }
        inputTextWatcher = object :
                JioEditTextTextWatcher(requireView().findViewById<AppCompatEditText>(R.id.fcm_input_msg_edt) as EditText) {

            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // Edits made while isIgnoreCheck is set neither refresh lastTimeTyping nor change
                // the send button.
                if (!isIgnoreCheck) {
                    lastTimeTyping = System.currentTimeMillis()
                    // Input such as "   " trims to empty, so send is disabled and the typing flag
                    // drops at once instead of waiting for the 3-second timeout.
                    if (!TextUtils.isEmpty(s) && s.toString().trim { it <= ' ' }.isNotEmpty()) {
                        requireView().findViewById<AppCompatImageView>(R.id.fcm_send_iv).isEnabled = true
                        requireView().findViewById<AppCompatImageView>(R.id.fcm_send_iv).alpha = 1F
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.fcm_send_iv).isEnabled = false
                        requireView().findViewById<AppCompatImageView>(R.id.fcm_send_iv).alpha = 0.7F
                        pauseTyping()
                    }
                }
            }
        }
        requireView().findViewById<AppCompatEditText>(R.id.fcm_input_msg_edt).addTextChangedListener(inputTextWatcher!!)
        // Focusing the input scrolls to the newest row so the keyboard does not hide it.
        requireView().findViewById<AppCompatEditText>(R.id.fcm_input_msg_edt).setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus) {
               scrollToIndex()
            }

        }
        requireView().findViewById<ImageView>(R.id.ivOtherUserAvatar).loadCircleAvatar(mOtherUser.imageURL, mOtherUser.userCharacterAvatar)
    }

    private fun scrollToIndex() {
        if(isRecyclerScrollable){
            (requireView().findViewById<RecyclerView>(R.id.lv_conversation_message).layoutManager as LinearLayoutManager)
                .smoothScrollToPosition(requireView().findViewById<RecyclerView>(R.id.lv_conversation_message), null, 0)
        }
    }

    private fun userTyping(jsonObj: JSONObject) {
        // Reads keys "n", "u" and "t" as conversation id, sender id and typing flag; a missing key
        // gives 0 or false, so such a payload hides the indicator or is ignored.
        val conversationId = jsonObj.optLong("n")
        val userID = jsonObj.optLong("u")
        val isUserTyping = jsonObj.optBoolean("t")
        // Shows or hides the indicator only for another user's event in the conversation the view
        // model matches.
        if (mMyUser.userID != userID && viewModel.isMatchedConversationId(conversationId)) {
            if (isUserTyping) {
                requireView().findViewById<LinearLayout>(R.id.isTyping).visibility = View.VISIBLE
                scrollToIndex()
            } else {
                requireView().findViewById<LinearLayout>(R.id.isTyping).visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View) {
        // A rejected click returns before anything else, so the keyboard stays as it was.
        if (!isValidContinueClick())
            return
        // The keyboard stays open on send so several messages can be typed in a row.
        if (v.id != R.id.fcm_send_iv) {
            KeyboardUtils.hideSoftKeyboard(activity)
        }
        when (v.id) {
            R.id.fcm_add_image_iv -> {
                showPicker()
            }
            R.id.fcm_send_iv -> {
                if(chatItem != null && "DOCTOR".equals(chatItem!!.type, true)) {
                }
                // Text is read before the field is cleared; sendMessage gets a null attachment for
                // a plain text message.
                val message = requireView().findViewById<AppCompatEditText>(R.id.fcm_input_msg_edt).text?.toString()
                requireView().findViewById<AppCompatEditText>(R.id.fcm_input_msg_edt).text?.clear()
                viewModel.sendMessage(message, null)
            }
            // The title id comes from the calling module's resources and shares the profile action
            // with the partner name.
            com.zaldezo.calling.R.id.tv_title, R.id.tvPartnerName -> {
                checkGoUserProfile()
            }
        }
    }

    /**
     * Registered as a property initializer so the picker result contract exists before the
     * fragment starts. Only the first picked image is sent, with empty text, and its URI is turned
     * into a readable file path.
     */
    val launcher: ImagePickerLauncher = registerImagePicker { result ->
        if(result.isNotEmpty()) {
            viewModel.sendMessage("", FileUtils.getReadablePathFromUri(requireContext(), result[0].uri))
        }
    }

    private fun showPicker() {
        val config = ImagePickerConfig(
            isShowCamera = true
        )
        launcher.launch(config)
    }

    protected fun checkGoUserProfile() {
        // If the previous fragment is already the doctor profile, this pops back to it rather than
        // stacking a second one.
        if (previousFragment is DoctorProfileV2Fragment) {
            finishFragment()
        } else if ("PHYSICIAN".equals(mOtherUser.roleType, true) || "NURSE".equals(mOtherUser.roleType, true)) {
            val fragment = DoctorProfileV2Fragment.newInstance(mOtherUser.userID).apply {
                setComeFromScreen(DoctorProfileV2Fragment.COME_FROM_CHAT)
                setRoleType(mOtherUser.roleType)
            }
            switchFragment(fragment, true, FragmentBackStack.ANIMATION_BOTTOM_IN_BOTTOM_OUT)
        }
    }

    private fun checkSendTyping() {
        // Only flips the local flag; no event is sent from here.
        if (!isCurrentTyping) {
            isCurrentTyping = true
        }
    }

    internal fun pauseTyping() {
        if (isCurrentTyping) {
            isCurrentTyping = false
        }
    }

    // Typing state lapses once the input has been idle for more than 3 seconds.
    private fun checkTyping() {
        val inputMessageEdt = requireView().findViewById<AppCompatEditText>(R.id.fcm_input_msg_edt)
        if (inputMessageEdt != null && !TextUtils.isEmpty(inputMessageEdt.text) && inputMessageEdt.text!!.toString().trim { it <= ' ' }.isNotEmpty()) {

            // Examples: text present, flag false, last edit 1000 ms ago leads to checkSendTyping.
            // Flag true, 4000 ms idle leads to pauseTyping. Flag false at exactly 3000 ms takes
            // the first branch, and since 3000 is not above 3000 nothing changes.
            if (isCurrentTyping || System.currentTimeMillis() - lastTimeTyping >= 3000) {
                if (System.currentTimeMillis() - lastTimeTyping > 3000) {
                    pauseTyping()
                }

            } else {
                checkSendTyping()
            }
        } else if (System.currentTimeMillis() - lastTimeTyping > 3000) {
            pauseTyping()
        }
    }

    override fun onUpdateLoadingUI(isShowLoader: Boolean) {
        if (isShowLoader) {
            showProgressBar()
        } else {
            hideProgressBar()
            // Clearing both endless-scroll flags when loading ends lets the next scroll past the
            // end request another page.
            scrollRecyclListener?.setLoading(false)
            scrollRecyclListener?.setIsloadingMore(false)
            hideLoading()
        }
    }

    override fun onErrorHandle(errorResponse: ErrorResponse) {
        showAlert(errorResponse)
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Observed with the fragment itself as owner, while the disable-input event uses the
        // view's lifecycle.
        viewModel.messagePositionChangedLiveData.observe(this, Observer { position ->
            if (position == null) return@Observer
            scrollRecyclListener?.setIsloadingMore(false)
            scrollRecyclListener?.setLoading(false)
            // A position inside the list redraws one row; anything outside it, for example -1 or
            // an index past the end, redraws the whole adapter.
            if (viewModel.messageListData.isContainIndex(position)) {
                mListConversationMessageAdapter?.notifyItemChanged(position)
            } else {
                mListConversationMessageAdapter?.notifyDataSetChanged()
            }
        })
        // Shows the not-available notice and hides the input group; nothing in this class shows
        // the input again.
        viewModel.shouldDisableChatInputEvent.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tv_dr_not_available).visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.fcm_message_input_group).visibility = View.GONE
        })
        viewModel.messageStateChangeLiveData.observe(this, Observer {
            if(it == null) return@Observer
            // Code 4 redraws the list. Code 3 stores the given message's id as last seen, or -1
            // when the message is null, then redraws. Other codes are ignored.
            when(it.first){
                4 -> {
                    mListConversationMessageAdapter?.notifyDataSetChanged()
                }
                3 -> {
                    mListConversationMessageAdapter?.lastSeenMessageId = it.second?.conversationMessageID ?: -1L
                    mListConversationMessageAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    private fun showProgressBar() {
        requireView().findViewById<AVLoadingIndicatorView>(R.id.progressBarRight).showView()
    }

    private fun hideProgressBar() {
        requireView().findViewById<AVLoadingIndicatorView>(R.id.progressBarRight).hideView()
    }

    override fun onRecyclerViewItemClick(recyclerViewHolder: RecyclerView.ViewHolder, view: View, position: Int, isLongClick: Boolean) {
        // The keyboard is hidden even when the click is then rejected.
        KeyboardUtils.hideSoftKeyboard(activity)
        if (!isValidContinueClick()) {
            return
        }
        // In a system chat only image cells respond.
        if (isUserChatRequest && view.id != R.id.cell_image) {
            return
        }
        if (position < 0 || position >= viewModel.messageListData.size) {
            return
        }

        // The cast throws if the list holds anything other than a ConversationMessage at that
        // position.
        val conversationMessage = viewModel.messageListData[position] as ConversationMessageListResponse.ConversationMessage
        handleItemClick(conversationMessage.userID, view, conversationMessage, recyclerViewHolder)
    }

    private fun handleItemClick(userID: Long, view: View, conversationMessage: ConversationMessageListResponse.ConversationMessage, recyclerViewHolder: RecyclerView.ViewHolder) {
        when (view.id) {
            R.id.tv_avatar, R.id.cell_user -> {
                // Tapping the avatar or cell of an own message does nothing; any other message
                // opens mOtherUser's profile, not the one given by the userID parameter.
                val isMine = recyclerViewHolder.itemViewType == ConversationMessageAdapter.ITEM_VIEW_TYPE_ME_TEXT ||
                        recyclerViewHolder.itemViewType == ConversationMessageAdapter.ITEM_VIEW_TYPE_ME_IMAGE
                if (!isMine) {
                    checkGoUserProfile()
                }
            }
            R.id.cell_image -> {
                val listImages = ArrayList<PhotoViewItem>()
                val imagesAllMessage: MutableList<ConversationMessageListResponse.ConversationMessage> = ArrayList()
                // Every message with null or empty text counts as an image. Example: [text, image
                // A, text, image B] gives listImages [A, B], and tapping B finds index 1.
                viewModel.messageListData.forEach {
                    if (JioStringUtils.isNullOrEmpty(it.messageText)) {
                        val photoViewItem = PhotoViewItem().apply {
                            thumbUrl = it.attachmentThumbUrl
                            url = it.attachmentUrl
                        }
                        listImages.add(photoViewItem)
                        imagesAllMessage.add(it)
                    }
                }
                var index = 0
                val thumbUrl = conversationMessage.attachmentThumbUrl

                // Matches by thumbnail URL ignoring case and keeps the first hit; if none matches,
                // the viewer opens at index 0.
                for (k in imagesAllMessage.indices) {
                    if (thumbUrl.equals(imagesAllMessage[k].attachmentThumbUrl, true)) {
                        index = k
                        break
                    }
                }

                openImages(listImages, index)
            }
        }
    }

    override fun finishFragment() {
        // The keyboard is hidden before the base class removes the fragment, while the activity is
        // still available.
        KeyboardUtils.hideSoftKeyboard(baseActivity)
        super.finishFragment()
    }

    override fun onActivityResultWithSafe(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Request code 7 rebuilds the views on RESULT_OK and closes the chat on any other
            // result; other request codes are ignored.
            if (requestCode == 7) {
                initViews()
            }
        } else {
            if (requestCode == 7) {
                finishFragment()
            }
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        // When the exit animation finishes the timer is paused and the typing flag dropped, so
        // ticks stop once the screen is gone.
        if (!pIsEnter) {
            checkTypingTimer.pause()
            pauseTyping()
        }
        super.onAnimationEnded(pIsEnter)
    }

    override fun onRefresh() {
        scrollRecyclListener?.setLoading(true)
        // Pull-to-refresh asks for a LOADING_RELOAD with the endless-scroll listener held in the
        // loading state until onUpdateLoadingUI clears it.
        viewModel.getConversationMessageList(LoadingTypes.LOADING_RELOAD, false, true)
    }

    fun updateUI(intent: Intent) {
        // An intent for this conversation triggers a first-page load only when no messages are
        // held yet; otherwise it does nothing.
        if (isContainConversation(intent)) {
            if (!viewModel.messageListData.isNotEmpty()) {
                viewModel.getConversationMessageList(LoadingTypes.LOADING_NEW, false, true)
            }
        }
    }

    override fun onPause() {
        pauseTyping()
        checkTypingTimer.pause()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (chatItem != null && "DOCTOR".equals(chatItem!!.type, true)) {
            }
        }
    }

    override fun onResume() {
        if(chatItem != null && "DOCTOR".equals(chatItem!!.type!!, true)){
        }
        // updateUserSent runs on every resume before the typing flag and timer are re-armed.
        viewModel.updateUserSent()
        checkSendTyping()
        checkTypingTimer.resume()
        super.onResume()
    }

    fun isContainConversation(intent: Intent?): Boolean {
        return if (intent != null && intent.extras != null) {
            // Parses the "conversationID" string extra as Long and compares it with
            // mConversation's id. A non-numeric value throws NumberFormatException, and a null
            // mConversation throws at the !!.
            intent.extras!!.getString("conversationID", null) != null
                    && mConversation!!.conversationID == intent.extras!!.getString("conversationID")!!.toLong()
        } else
            false
    }

    override fun getTrackingScreenName(): String {
        // Fixed screen name returned for tracking.
        return "ConversMsgsScr"
    }

    companion object {
        fun newInstance(conversation: ConversationListResponse.Conversation): ConversationMessagesFragment {
            val fragment = ConversationMessagesFragment().apply {
                this.mConversation = conversation
            }
            conversation.relatedUsers?.apply {
                when {
                    // With at least two users, whichever of the first two is not the stored user
                    // becomes the partner. Example: ids [5, 9] with stored id 9 gives me = 9 and
                    // partner = 5; with stored id 5 it gives me = 5 and partner = 9. Users after
                    // index 1 are ignored.
                    isNotEmpty() && size >= 2 -> {
                        fragment.mOtherUser = this[0]!!
                        if (JioAppPreferences.INSTANCE.getUserId() == fragment.mOtherUser.userID) {
                            fragment.mMyUser = this[0]!!
                            fragment.mOtherUser = this[1]!!
                        } else {
                            fragment.mMyUser = this[1]!!
                        }
                    }
                    else -> fragment.userChatRequest(this)
                }
            } ?: fragment.userChatRequest(null)
            return fragment
        }
    }

}
