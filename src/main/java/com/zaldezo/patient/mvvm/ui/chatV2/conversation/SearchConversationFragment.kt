/*
 * Shows a searchable list of chats built from the lists handed to newInstance, re-filtering on
 * every text change, on clearing the field, and on the search or enter key. Each query rebuilds
 * the list from scratch. An optional team entry taken from the chat items comes first, then the
 * conversations that pass the assignee/team filter and the text match. Tapping the team entry asks
 * the activity-scoped view model to create a conversation, whose result arrives in observeLiveData
 * and opens the chat screen. Tapping an existing conversation opens it directly.
 */
package com.zaldezo.patient.mvvm.ui.chatV2.conversation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.messageuikit.adapter.SearchConversationCell
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoChatConversationV2
import com.zaldezo.patient.mvvm.model.chat.ChatItem
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.utils.setMarginTop
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.utils.JioStringUtils
import kotlinx.android.synthetic.main.fragment_search_conversation.view.*
import java.util.Locale

class SearchConversationFragment : BaseLifeCycleFragment<ChatConversationViewModel>() {


    companion object {

        /**
         * Lists are assigned straight to fields; when chatItems is left null no team entry is ever
         * shown.
         */
        fun newInstance(
            conversations: ArrayList<Conversation>,
            chatItems: List<ChatItem>? = null
        ): SearchConversationFragment {
            val fragment = SearchConversationFragment()
            fragment.conversations = conversations
            fragment.chatItems = chatItems
            return fragment
        }
    }

    private var conversations: ArrayList<Conversation>? = null
    private var chatItems: List<ChatItem>? = null
    /**
     * Set in onViewCreated to the last chat item whose nested chatItems is null or empty; stays
     * null if none matches.
     */
    private var chatItem: ChatItem? = null

    /**
     * Uses requireActivity() as the store owner, so the instance is the one held by the activity
     * rather than one private to this fragment.
     */
    override fun initViewModel(): ChatConversationViewModel =
        ViewModelProvider(requireActivity()).get(getViewModelClass())

    override fun getAnimation(): Int = FragmentBackStack.ANIMATION_NONE
    override fun getViewModelClass(): Class<ChatConversationViewModel> =
        ChatConversationViewModel::class.java

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_conversation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pushes the root layout down by the top system window inset and passes the insets on
        // unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(requireView().rootLayout) { v, windowInsets ->
            v.setMarginTop(windowInsets.systemWindowInsetTop)
            return@setOnApplyWindowInsetsListener windowInsets
        }

        // Later matches overwrite earlier ones: for items A (empty), B (non-empty), C (empty) the
        // result is C.
        chatItems?.forEach { if (it.chatItems.isNullOrEmpty()) chatItem = it }

        // An empty query skips the text test, so the first render lists every entry that passes
        // the other filters.
        searchConversationByName("")

        requireView().btn_back.setOnSingleClickListener { onKeyBackPress() }

        requireView().et_search.setOnRemovedListener {
            searchConversationByName("")
        }

        requireView().et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                searchConversationByName(s.toString())
            }
        })

        // Returning false leaves the key event to the field's default handling; the search repeats
        // the match already run by afterTextChanged, after hiding the keyboard.
        requireView().et_search.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                hideKeyboard()
                searchConversationByName(requireView().et_search.text.toString())
            }
            return@setOnKeyListener false
        }
    }

    override fun onKeyBackPress() {
        KeyboardUtils.hideSoftKeyboard(requireActivity())
        finishFragment()
    }

    private fun searchConversationByName(name: String) {
        // Clearing first makes each query replace the list instead of appending to it.
        requireView().rv_conversation.removeAllCells(true)
        chatItem?.let {
            // Both sides are trimmed, lowercased and stripped of accents, so the query " Ab "
            // matches the title "xÁby".
            if (name.isNotEmpty() && !JioStringUtils.removeAccent(it.title.trim().lowercase())
                    .contains(JioStringUtils.removeAccent(name.trim().lowercase(Locale.getDefault())))
            ) return@let
            // The entry wraps the chat item's title, avatar and team in a Conversation with id -1;
            // botId falls back to 0 when no bot id is configured.
            SearchConversationCell(
                conversation = Conversation(
                    id = -1,
                    title = it.title,
                    url = it.avatar,
                    chatwootTeamId = it.chatwootTeamId
                ),
                botId = JioGlobalVariables.INSTANCE.enviromentJio.chatwoot?.botID?.toLong() ?: 0L
            ).apply {
                // Without a team id the tap does nothing; otherwise the created conversation comes
                // back through conversationCreated.
                setOnCellClickListener {
                    it.chatwootTeamId?.let {
                        viewModel.createUserConversations(it)
                    }
                }
            }.also {
                requireView().rv_conversation.addCell(it)
            }
        }
        conversations?.let {
            it.forEachIndexed { index, conversation ->
                // Only conversations assigned to someone other than the bot and outside the chat item's team
                if (conversation.meta?.assignee == null || conversation.meta?.assignee!!.id ==
                    (JioGlobalVariables.INSTANCE.enviromentJio.chatwoot?.botID?.toLong() ?: 0L) ||
                    conversation.meta?.team?.teamId == chatItem?.chatwootTeamId
                ) return@forEachIndexed
                if (name.isNotEmpty() && !JioStringUtils.removeAccent(
                        conversation.getName(
                            botId = JioGlobalVariables.INSTANCE.enviromentJio.chatwoot?.botID?.toLong()
                                ?: 0L
                        ).trim().lowercase()
                    ).contains(JioStringUtils.removeAccent(name.trim().lowercase(Locale.getDefault())))
                ) return@forEachIndexed
                // isLoad compares with the unfiltered list size, so only the last input
                // conversation can carry it, and no cell does if that one was filtered out.
                SearchConversationCell(
                    conversation = conversation,
                    isLoad = index == it.size - 1,
                    botId = JioGlobalVariables.INSTANCE.enviromentJio.chatwoot?.botID?.toLong() ?: 0L
                ).apply {
                    setOnCellClickListener {
                        this@SearchConversationFragment.gotoChatConversationV2(it)
                    }
                }.also {
                    requireView().rv_conversation.addCells(it)
                }
            }
        }

    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Registered with the fragment itself as lifecycle owner, so each created conversation
        // opens the chat screen only while this fragment is active.
        viewModel.conversationCreated.observe(
            this@SearchConversationFragment
        ) {
            gotoChatConversationV2(it)
        }
    }

}
