/*
 * Shows a list of chat categories on an animated background and starts a conversation from the one
 * picked. A host creates it through newInstance with the items. onViewCreated sets up the
 * background, back button and list, then acts on a stored deeplink id: an item with sub-items
 * pushes a nested ChatInfoFragment, and a leaf item checks phone verification before posting a
 * new-chat request. Tapping a row asks the view model to create a conversation, and the
 * conversationCreated observer then opens the message screen. The doctor icon animations run
 * between onResume and onPause, and the background animation follows the hidden state.
 */
package com.zaldezo.patient.mvvm.ui.chat

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.chat.ChatItem
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.adapter.VerticalSpaceItemDecoration
import com.zaldezo.patient.mvvm.ui.chat.ChatActivity.ChatRequest.RequestNewChat
import com.zaldezo.patient.mvvm.ui.chatV2.conversation.ConversationMessagesFragmentV2
import com.zaldezo.patient.mvvm.ui.home_v4.chat_specialty.CareChatServiceAdapter
import com.zaldezo.patient.mvvm.ui.home_v4.view.CommonBackgroundView
import com.zaldezo.patient.mvvm.ui.user.phone.UserPhoneActivationActivity
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class ChatInfoFragment : BaseLifeCycleFragment<ChatConversationViewModel>() {

    /**
     * Nothing in this class changes this value, so isSmoothAnimation always reports false.
     */
    private var smoothAnimation = false

    // chat categories the user can pick from
    var chatItems: List<ChatItem>? = null
    /**
     * Holds the leaf item picked through a deeplink, so the new-chat request can be sent again
     * after the phone activation screen returns.
     */
    var selectedChatItem: ChatItem? = null

    override fun getViewModelClass(): Class<ChatConversationViewModel> {
        return ChatConversationViewModel::class.java
    }

    override fun isSmoothAnimation(): Boolean {
        return smoothAnimation
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_care_chat_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The same background view is fetched three times: its animation starts, its image
        // background is hidden, and one ball is brought in front of the root layout.
        requireView().findViewById<CommonBackgroundView>(R.id.fhtd_background).startAnimation()
        requireView().findViewById<CommonBackgroundView>(R.id.fhtd_background).hideImageBg()
        requireView().findViewById<CommonBackgroundView>(R.id.fhtd_background)
            .bringViewToFront(
                requireView().findViewById<ConstraintLayout>(R.id.rootLayout),
                CommonBackgroundView.BallView.BALL_1
            )

        requireView().findViewById<AppCompatImageView>(R.id.fcci_back_iv).setOnClickListener {
            finishFragment()
        }

        // The layout manager and spacing are set here, before initView attaches the adapter.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_services)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(VerticalSpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.space_10)))
        }

        // With the no-argument newInstance, the list stays empty, and checkDeeplinkData finds
        // nothing because the forEach is skipped on null.
        chatItems?.let { initView(it) }

        // The stored id is read here, before the removal call that follows.
        checkDeeplinkData()
        JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")

    }

    override fun onResume() {
        super.onResume()
        startIconAnimations()
    }

    override fun onPause() {
        super.onPause()
        stopIconAnimations()
    }

    private fun checkDeeplinkData() {
        // If no id is stored, chatId is null, and only items whose type is also null match. The
        // loop does not stop at the first match, so every matching item is handled.
        val chatId = JioAppPreferences.INSTANCE.getDeeplinkData()?.get("id")
        chatItems?.forEach {
            if (it.type == chatId) {
                val subItems = it.chatItems
                if (subItems != null) {
                    // Sub-items open another instance of this screen listing them, so categories
                    // nest one screen per level.
                    switchFragment(newInstance(subItems), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
                } else {
                    selectedChatItem = it
                    checkIfPhoneNumberIsVerified()
                }
            }
        }
    }

    private fun initView(data: List<ChatItem>) {

        // Skips setup when the fragment is not attached to a context.
        if (context == null) return

        if (data.isNotEmpty()) {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_services)
            recyclerView?.apply {
                // The cast requires the list to be an ArrayList at runtime; any other List
                // implementation throws ClassCastException here.
                val adapter = CareChatServiceAdapter(data as ArrayList<ChatItem>)
                adapter.setServiceItemClickListener {
                    // Only the item's team id is sent. The created conversation comes back through
                    // conversationCreated, which observeLiveData handles.
                    viewModel.createUserConversations(it.chatwootTeamId)
                }
                this.adapter = adapter
            }
        }
    }

    private fun checkIfPhoneNumberIsVerified() {
        // When verification is needed, the answer arrives later in onActivityResult, whose request
        // code 6 branch sends the chat request once the phone shows as verified.
        if (UserPhoneActivationActivity.isVerificationNeeded()) {
            // open phone activation screen
            ActivityNavigator.gotoPhoneActivation(this)
        } else {
            // postValue hands the value to the main thread asynchronously; the request carries
            // null and the selected item.
            viewModel.chatRequestLiveData.postValue(RequestNewChat(null, selectedChatItem))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The request is sent again only if a profile exists, its phone is verified and an
            // item was selected; otherwise the result is ignored.
            6 -> {
                val userProfile = JioGlobalVariables.INSTANCE.userProfile
                if (userProfile != null && userProfile.phoneVerified && selectedChatItem != null) {
                    viewModel.chatRequestLiveData.postValue(RequestNewChat(null, selectedChatItem))
                }
            }
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Each created conversation pushes the message screen onto the back stack with a right-in,
        // left-out animation.
        viewModel.conversationCreated.observe(this) {
            switchFragment(ConversationMessagesFragmentV2.newInstance(it), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The background animation is paused while the fragment is hidden and restarted when it is
        // shown again.
        if (hidden) {
            requireView().findViewById<CommonBackgroundView>(R.id.fhtd_background).stopAnimation()
        } else {
            requireView().findViewById<CommonBackgroundView>(R.id.fhtd_background).startAnimation()
        }
    }

    private fun startIconAnimations() {

        // Neither icon animates unless both icons are visible.
        if (requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_1).isVisible && requireView().findViewById<AppCompatImageView>(
                R.id.iv_doctor_2
            ).isVisible
        ) {
            val iconView = requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_1)
            if (iconView != null) {
                val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_right_ball)
                // The 5 s and 8 s durations replace the durations set in the animation resources,
                // so the two icons move out of step.
                animation.duration = 5 * 1000L
                iconView.startAnimation(animation)
            }

            val iconView2 = requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_2)
            if (iconView2 != null) {
                val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_left_ball)
                animation.duration = 8 * 1000L
                iconView2.startAnimation(animation)
            }
        }

    }

    private fun stopIconAnimations() {
        // Both animations are cleared whether or not they were started.
        requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_1)?.clearAnimation()
        requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_2)?.clearAnimation()
    }

    companion object {
        private val TAG = "CareChatIntroFragment"

        /**
         * Leaves chatItems null, so neither the list nor the deeplink check has anything to show.
         */
        fun newInstance(): ChatInfoFragment {
            return ChatInfoFragment()
        }

        /**
         * The items are set on the public field after construction, before the view is created,
         * where onViewCreated reads them.
         */
        fun newInstance(chatItems: List<ChatItem>): ChatInfoFragment {
            val chatInfoFragment = ChatInfoFragment()
            chatInfoFragment.chatItems = chatItems
            return chatInfoFragment
        }
    }

    /**
     * Name under which this screen is reported for tracking.
     */
    override fun getTrackingScreenName(): String {
        return "NonUSChatInfoScr"
    }
}
