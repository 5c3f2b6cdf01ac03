/*
 * Shows a home tab listing the user's existing chat conversations above a row of chat topic cards.
 * An activity-scoped ChatConversationViewModel feeds conversation lists, typing updates and newly
 * created conversations through LiveData, which observeLiveData turns into recycler cells and
 * navigation. loadConversations asks for a refetch on resume, on swipe, on a CONVERSATION_MESSAGE
 * broadcast and five seconds after each typing event. Broadcast receivers live from onStart to
 * onStop, and the doctor icon animations run from onResume to onPause. Topic cards come from
 * chatItems, falling back to the view model's cached list or a fetch.
 */
package com.zaldezo.patient.mvvm.ui.home_v4

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jaychang.srv.SimpleRecyclerView
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.messageuikit.adapter.ConversationCell
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoChatConversation
import com.zaldezo.patient.gotoChatConversationV2
import com.zaldezo.patient.gotoSearchConversationV2
import com.zaldezo.patient.mvvm.model.chat.ChatItem
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.chat.ChatCategoryCardView
import com.zaldezo.patient.mvvm.utils.setMarginTop
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.TrackerEvents
import com.zaldezo.patient.tracker.AppTracker
import kotlinx.coroutines.delay
import java.util.Date

class HomeExistingChatTabFragment public constructor() :
    BaseLifeCycleFragment<ChatConversationViewModel>() {

    companion object {
        /**
         * The list is stored on the field, not in the arguments bundle, so a fragment made with
         * the no-argument constructor starts with null and initChatTopics falls back to the view
         * model.
         */
        fun newInstance(chatItems: List<ChatItem>? = null): HomeExistingChatTabFragment {
            val fragment = HomeExistingChatTabFragment()
            fragment.chatItems = chatItems
            return fragment
        }
    }

    override fun getViewModelClass(): Class<ChatConversationViewModel> =
        ChatConversationViewModel::class.java

    override fun initViewModel(): ChatConversationViewModel {
        // Scoping the provider to the activity returns the same view model instance to every
        // fragment of that activity that asks for this class.
        return ViewModelProvider(requireActivity()).get(getViewModelClass())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home_tab_existing_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pushes the root layout down by the top system inset and returns the insets unchanged so
        // child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<ConstraintLayout>(R.id.rootLayout)) { v, windowInsets ->
            v.setMarginTop(windowInsets.systemWindowInsetTop)
            windowInsets
        }

        initChatTopics()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            // The spinner is cleared at once because the reload reports no completion back to this
            // layout.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            loadConversations()
            initChatTopics()
        }
    }

    override fun getAnimation(): Int = FragmentBackStack.ANIMATION_NONE

    /**
     * Only delegates to the base class.
     */
    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    override fun onResume() {
        super.onResume()
        startIconAnimations()
        // Reloading on every resume makes the list reflect messages read or sent on a conversation
        // screen opened from here.
        loadConversations()
    }

    override fun onPause() {
        super.onPause()
        stopIconAnimations()
    }

    fun loadConversations() {
        // The result arrives later through viewModel.conversations, which rebuilds the whole list.
        if (requireView().findViewById<SimpleRecyclerView>(R.id.rv_conversation) != null) {
            viewModel.getUserConversations(true)
        }
    }

    /**
     * Any CONVERSATION_MESSAGE broadcast triggers a full reload; the intent's contents are
     * ignored.
     */
    private val notificationBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadConversations()
        }
    }
    private val webSocketBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the SOCKET_MESSAGE string extra is passed on; a broadcast without it does
            // nothing.
            launch {
                intent.getStringExtra("SOCKET_MESSAGE")?.let { message ->
                    viewModel.handleConversationMessage(message, context)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration here and removal in onStop mean both receivers only fire while the fragment
        // is started.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
            notificationBroadcastReceiver,
            IntentFilter("CONVERSATION_MESSAGE")
        )
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
            webSocketBroadcastReceiver,
            IntentFilter("ACTION_SOCKET_MESSAGE")
        )
    }

    override fun onStop() {
        // Receivers are removed before super.onStop so no broadcast is handled once stopping
        // begins.
        LocalBroadcastManager.getInstance(getApplicationContext())
            .unregisterReceiver(notificationBroadcastReceiver)
        LocalBroadcastManager.getInstance(getApplicationContext())
            .unregisterReceiver(webSocketBroadcastReceiver)
        super.onStop()
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Each emission is a pair of conversation id and typing flag; every conversation cell with
        // that id gets the flag and is redrawn, and cells holding other item types are skipped.
        // With three cells the loop checks indexes 2, 1 and 0.
        viewModel.typing.observe(this) {
            runOnUiThread {
                for (i in (requireView().findViewById<SimpleRecyclerView>(R.id.rv_conversation).itemCount - 1) downTo 0) {
                    if (requireView().findViewById<SimpleRecyclerView>(R.id.rv_conversation).getCell(i).item is Conversation) {
                        if ((requireView().findViewById<SimpleRecyclerView>(R.id.rv_conversation).getCell(i).item as Conversation).conversationId == it.first) {
                            val cell =
                                requireView().findViewById<SimpleRecyclerView>(R.id.rv_conversation)
                                    .getCell(i)
                            (cell.item as Conversation).is_typing_on = it.second
                            requireView().findViewById<SimpleRecyclerView>(R.id.rv_conversation)
                                .updateCell(
                                    i,
                                    cell
                                )
                        }
                    }
                }
                // Five seconds after any typing event the list is refetched, which rebuilds every
                // cell from server data and replaces the locally set typing flag.
                launch {
                    delay(5000)
                    loadConversations()
                }
            }
        }
        // Each new list clears all cells and adds them again in list order, so cell index i always
        // matches conversation index i.
        viewModel.conversations.observe(this) { conversations ->
            requireView().findViewById<SimpleRecyclerView>(R.id.rv_conversation)
                .removeAllCells(true)
            requireView().findViewById<SimpleRecyclerView>(R.id.rv_conversation).visibility =
                View.VISIBLE

            for ((i, conversation) in conversations.withIndex()) {
                val userId = JioAppPreferences.INSTANCE.getChatUserId()
                val botId =
                    JioGlobalVariables.INSTANCE.getEnviromentJio().chatwoot?.botID?.toLong() ?: 0L
                val cell = ConversationCell(conversation, userId, botId)
                // The click handler captures index i, which relies on the cell order set up by
                // this rebuild. It marks the conversation read locally, with the last-seen time
                // stored as whole seconds since the epoch as an Int, unread count zero and typing
                // off, before opening it.
                cell.setOnCellClickListener { item ->
                    conversation.custom_attributes?.patient_last_seen =
                        (Date().time / 1000).toInt()
                    conversation.unread_count = 0
                    conversation.is_typing_on = false
                    val idx =
                        requireView().findViewById<SimpleRecyclerView>(R.id.rv_conversation)
                            .getCell(i)
                    idx.item = conversation
                    requireView().findViewById<SimpleRecyclerView>(R.id.rv_conversation)
                        .updateCell(i, idx)
                    this.gotoChatConversationV2(item)
                }
                requireView().findViewById<SimpleRecyclerView>(R.id.rv_conversation).addCells(cell)
            }

            // The search button appears only for more than ten conversations: eleven shows it, ten
            // hides it.
            if (conversations.size > 10) {
                requireView().findViewById<FloatingActionButton>(R.id.iv_search).visibility =
                    View.VISIBLE
                requireView().findViewById<FloatingActionButton>(R.id.iv_search).setOnSingleClickListener {
                    // The search screen receives the full conversation list and the topic items,
                    // or null when none are loaded.
                    this@HomeExistingChatTabFragment.gotoSearchConversationV2(
                        conversations,
                        chatItems?.toMutableList<ChatItem?>()
                    )
                }
            } else {
                requireView().findViewById<FloatingActionButton>(R.id.iv_search).visibility =
                    View.GONE
            }

        }
        // Fires after createUserConversations from a topic card click and opens the conversation
        // the view model created.
        viewModel.getConversationCreated().observe(this) {
            this.gotoChatConversationV2(it)
        }
    }


    /**
     * Clears and rebuilds the topic cards. Items are looked up first on this field, then in the
     * view model's cache, and if both are null getChatInfo is asked to fetch them and call this
     * method again when done.
     */
    private fun initChatTopics() {
        requireView().findViewById<LinearLayout>(R.id.llChatTopics).removeAllViews()
        if (chatItems == null) {
            chatItems = viewModel.chatItems
        }
        if (chatItems == null) {
            viewModel.getChatInfo {
                initChatTopics()
            }
        }
        if (!chatItems.isNullOrEmpty()) {
            // Each card gets zero width and weight 1, so the cards split the row width equally.
            for (category in chatItems!!) {
                val chatCategoryCardView = ChatCategoryCardView(requireContext()).apply {
                    tag = category
                }
                chatCategoryCardView.setOnSingleClickListener {
                    (this?.tag as? ChatItem?)?.let { chatItem ->
                        chatItem.chatItems?.let {
                            this@HomeExistingChatTabFragment.gotoChatConversation(
                                chatItems = it.toMutableList<ChatItem?>()
                            )
                        } ?: run {
                            viewModel.createUserConversations(chatItem.chatwootTeamId)
                        }
                        if (chatItem.type == "DOCTOR") {
                            AppTracker.addAdjustEvent(TrackerEvents.CHATDOC)
                        }
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.llChatTopics).addView(
                    chatCategoryCardView,
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        weight = 1f
                    })
                // Binding happens after the card is added to the row, using the smaller layout
                // variant.
                chatCategoryCardView.bindData(chatItem = category, isSmallLayout = true)
            }
        }
    }

    private fun startIconAnimations() {
        // Both icons must be visible before either animates; the code durations of five and eight
        // seconds replace whatever the animation resources set.
        if (requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_1).isVisible && requireView().findViewById<AppCompatImageView>(
                R.id.iv_doctor_2
            ).isVisible
        ) {
            // Animate doctor1
            requireView().findViewById<AppCompatImageView?>(R.id.iv_doctor_1)?.let {
                val duration = 5000L
                it.startAnimation(
                    AnimationUtils.loadAnimation(
                        requireContext(),
                        R.anim.anim_right_ball
                    ).apply {
                        this.duration = duration
                    })
            }

            // Animate doctor2
            requireView().findViewById<AppCompatImageView?>(R.id.iv_doctor_2)?.let {
                val duration = 8000L
                it.startAnimation(
                    AnimationUtils.loadAnimation(
                        requireContext(),
                        R.anim.anim_left_ball
                    ).apply {
                        this.duration = duration
                    })
            }
        }
    }

    /**
     * Called from onPause so the icons do not keep animating while the fragment is paused.
     */
    private fun stopIconAnimations() {
        // Stop doctor1 animation
        requireView().findViewById<AppCompatImageView?>(R.id.iv_doctor_1)?.clearAnimation()

        // Stop doctor2 animation
        requireView().findViewById<AppCompatImageView?>(R.id.iv_doctor_2)?.clearAnimation()
    }

    /**
     * Set by newInstance or lazily from the view model in initChatTopics, and read when opening
     * search.
     */
    var chatItems: List<ChatItem>? = null

}
