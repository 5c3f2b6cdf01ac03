/*
 * Shows the home chat tab, which is either a hotline fallback when chat is unavailable or a list
 * of chat topic cards. getChatItem posts a cached or freshly fetched topic list to
 * chatInfoScreenLiveData. Its observer stores the items on the view model and calls
 * checkExistingConversations. The conversations observer then either builds topic cards, when
 * there are no conversations, or switches to HomeExistingChatTabFragment. The addedConversations
 * flag is shared by these steps and stops further conversation fetches after the switch, including
 * fetches started by the local broadcast registered between onStart and onStop.
 */
package com.zaldezo.patient.mvvm.ui.home_v4

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.view.ViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.util.Utils
import com.zaldezo.patient.R
import com.zaldezo.patient.TrackerEvents
import com.zaldezo.patient.gotoChatConversation
import com.zaldezo.patient.gotoChatConversationV2
import com.zaldezo.patient.mvvm.model.chat.ChatItem
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.chat.ChatCategoryCardView
import com.zaldezo.patient.mvvm.utils.hideView
import com.zaldezo.patient.mvvm.utils.setMarginTop
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.utils.showView
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.tracker.AppTracker
import kotlinx.android.synthetic.main.fragment_home_tab_chat.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class HomeChatTabFragment : BaseLifeCycleFragment<ChatConversationViewModel>() {
    /**
     * Set to true only in initConversations. Once true, checkExistingConversations does nothing,
     * so broadcasts and activity results no longer refetch.
     */
    var addedConversations = false
    /**
     * When non-null, getChatItem posts this list instead of calling viewModel.getChatInfo.
     */
    var chatInfoScreen: ArrayList<ChatItem>? = null

    private val notificationBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Runs on every conversation-message broadcast, but only fetches while
            // addedConversations is false.
            launch {
                checkExistingConversations()
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_home_tab_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the top system window inset as the top margin of rootLayout, so content sits below
        // the status bar. The insets are returned so they are not consumed.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { container, insets ->
            container.setMarginTop(insets.systemWindowInsetTop)
            insets
        }
        // A null anywhere in the config chain counts as not being in maintenance.
        val maintenanceMode =
            JioGlobalVariables.INSTANCE.enviromentJio?.chatwoot?.additionalConfig?.maintenanceMode == true
        // Chat is unavailable in maintenance mode or without a chat user; offer the hotline instead
        if (maintenanceMode || JioAppPreferences.INSTANCE.chatUserId <= 0) {
            g_chat.visibility = View.GONE
            scroll_view_maintenance.visibility = View.VISIBLE
            call_hotline.text = getString(
                R.string.fragment_profile_call_hot_line,
                JioGlobalVariables.INSTANCE.configurationSettingResponse.data.formattedHotLineNumber
            )
            call_hotline.setOnClickListener { onCallToHotlineClicked() }
        } else {
            scroll_view_maintenance.visibility = View.GONE
            // Starts the chain of observers that ends in topic cards or the existing-chat screen.
            getChatItem()
        }
    }

    private fun getChatItem() {
        // postValue delivers the cached list later on the main thread, through the same observer
        // that a fresh fetch uses.
        chatInfoScreen?.let {
            viewModel.chatInfoScreenLiveData.postValue(it)
        } ?: viewModel.getChatInfo()
    }

    override fun onStart() {
        super.onStart()
        // Broadcasts are handled only between onStart and onStop, because the receiver is
        // unregistered in onStop.
        LocalBroadcastManager.getInstance(getApplicationContext())
            .registerReceiver(
                notificationBroadcastReceiver,
                IntentFilter("CONVERSATION_MESSAGE")
            )
    }

    override fun onStop() {
        LocalBroadcastManager.getInstance(getApplicationContext())
            .unregisterReceiver(notificationBroadcastReceiver)
        super.onStop()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Repeats the onViewCreated check each time the tab is shown again, so config or chat-user
        // changes made since creation are picked up.
        if (!hidden && !isHidden) {
            val maintenanceMode =
                JioGlobalVariables.INSTANCE.enviromentJio?.chatwoot?.additionalConfig?.maintenanceMode == true
            if (maintenanceMode || JioAppPreferences.INSTANCE.chatUserId <= 0) {
                g_chat.visibility = View.GONE
                scroll_view_maintenance.visibility = View.VISIBLE
                call_hotline.text = getString(
                    R.string.fragment_profile_call_hot_line,
                    JioGlobalVariables.INSTANCE.configurationSettingResponse.data.formattedHotLineNumber
                )
                call_hotline.setOnClickListener { onCallToHotlineClicked() }
            } else {
                scroll_view_maintenance.visibility = View.GONE
                getChatItem()
            }
        }
    }

    override fun onActivityResultWithSafe(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultWithSafe(requestCode, resultCode, data)
        // Any activity result triggers a recheck, whatever the request or result code.
        checkExistingConversations()
    }

    fun checkExistingConversations() {
        if (!addedConversations) {
            viewModel.getUserConversations(true)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Users who have chatted before go straight to the existing-chat screen, without chat
        // items being passed to it.
        if (JioAppPreferences.INSTANCE.hasChatted()) {
            switchFragment(HomeExistingChatTabFragment.newInstance(), true, FragmentBackStack.ANIMATION_NONE)
        }
    }

    override fun onUpdateLoadingUI(isShowLoader: Boolean) {
        super.onUpdateLoadingUI(isShowLoader)
        if (isShowLoader) {
            loader.showView()
        } else {
            loader.hideView()
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Null values are ignored. The items are stored on the view model because the
        // conversations observer reads them from there.
        viewModel.chatInfoScreenLiveData.observe(this) {
            if (it != null) {
                viewModel.chatItems = it
                checkExistingConversations()
            }
        }
        // Does nothing until chatItems is set. For example, conversations arriving before the chat
        // info are dropped.
        viewModel.conversations.observe(this) { conversations ->
            viewModel.chatItems?.let { chatItem ->
                g_chat.visibility = View.VISIBLE
                // A null or empty list means the user has no conversations yet, so topic cards are
                // shown.
                if (conversations.isNullOrEmpty()) {
                    initChatItem(chatItem as ArrayList<ChatItem>)
                } else {
                    initConversations(chatItem as ArrayList<ChatItem>)
                }
            }
        }
        // Fires after createUserConversations and opens the conversation it returns.
        viewModel.conversationCreated.observe(this) { conversation ->
            gotoChatConversationV2(conversation)
        }
    }

    private fun initConversations(chatItem: ArrayList<ChatItem>) {
        // Set before switching, so later broadcasts or activity results do not refetch
        // conversations.
        addedConversations = true
        switchFragment(HomeExistingChatTabFragment.newInstance(chatItem), true, FragmentBackStack.ANIMATION_NONE)
    }

    /**
     * Rebuilds llChatTopics from scratch. An empty list leaves the existing cards as they are, and
     * nothing happens while the fragment has no context.
     */
    private fun initChatItem(data: ArrayList<ChatItem>) {
        title.text = getString(R.string.care_chat_title)
        context?.let { context ->
            data.takeIf { it.isNotEmpty() }?.let { options ->
                llChatTopics.removeAllViews()
                options.forEach { chatItem ->
                    ChatCategoryCardView(context).apply {
                        // The item is kept in the view tag and read back when the card is clicked.
                        tag = chatItem
                        setOnSingleClickListener {
                            (this?.tag as? ChatItem)?.let {
                                // Topics with sub-items open them through gotoChatConversation.
                                // Topics without sub-items create a conversation for their team
                                // id, and the result arrives through conversationCreated.
                                it.chatItems?.let {
                                    gotoChatConversation(it.toMutableList<ChatItem?>())
                                } ?: run {
                                    viewModel.createUserConversations(it.chatwootTeamId)
                                }
                                // The tracking event fires only for the type "DOCTOR", after
                                // either path.
                                if (it.type == "DOCTOR")
                                    AppTracker.addAdjustEvent(TrackerEvents.CHATDOC)
                            }

                        }
                    }.also {
                        // The card is added before bindData runs, because also returns the same
                        // view.
                        llChatTopics.addView(it)
                    }.bindData(chatItem)
                }
            }
        }
    }

    private fun onCallToHotlineClicked() {
        val hotLine = JioGlobalVariables.INSTANCE.configurationSettingResponse.data.hotLineNumber
        // A blank hotline number does nothing.
        if (hotLine.isNotBlank()) {
            // The generated PermissionsDispatcher helper calls callPhone at once if CALL_PHONE is
            // granted, and otherwise requests it.
            callPhoneWithPermissionCheck(hotLine)
        }
    }

    @SuppressLint("MissingPermission")
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        // requireActivity throws if the fragment is detached. The call is made only from a
        // BaseActivity.
        if (requireActivity() is BaseActivity) {
            Utils.callPhone(activity as BaseActivity, supportPhoneNumber)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the generated dispatcher, which calls callPhone when the permission
        // is granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Both icons share one animation but run at 7 s and 10 s, so they move out of step. Icons that
     * are missing are skipped.
     */
    private fun startBallAnimations() {
        lcbwb_imv_icon1?.let {
            val animMoveRightBall =
                AnimationUtils.loadAnimation(requireContext(), R.anim.anim_right_ball)
            animMoveRightBall.duration = 7000
            it.startAnimation(animMoveRightBall)
        }
        lcbwb_imv_icon4?.let {
            val animMoveRightBall2 =
                AnimationUtils.loadAnimation(requireContext(), R.anim.anim_right_ball)
            animMoveRightBall2.duration = 10000
            it.startAnimation(animMoveRightBall2)
        }
    }

    private fun stopBallAnimations() {
        lcbwb_imv_icon1?.clearAnimation()
        lcbwb_imv_icon4?.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Started in onResume and cleared in onPause, so the animations run only while the
        // fragment is resumed.
        startBallAnimations()
    }

    override fun onPause() {
        super.onPause()
        stopBallAnimations()
    }

    override fun getViewModelClass(): Class<ChatConversationViewModel> {
        return ChatConversationViewModel::class.java
    }
}
