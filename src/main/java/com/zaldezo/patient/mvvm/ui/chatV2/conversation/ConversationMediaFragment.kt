/*
 * Shows the media shared in a conversation with one provider as a paged thumbnail grid.
 * `newInstance` stores the provider id in the arguments. `initUI` builds the adapter and grid,
 * reads that id and asks the shared view model for the first page with a null cursor. The `media`
 * observer fills the adapter on the first page, or shows the empty placeholder, and appends every
 * later page. It also sets `hasMore`, which the scroll listener uses to offer a load-more button
 * that requests the page after the adapter's last document.
 */
package com.zaldezo.patient.mvvm.ui.chatV2.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.messageuikit.data.Conversation
import com.zaldezo.messageuikit.util.hideViewToBottom
import com.zaldezo.messageuikit.util.showViewToTop
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.smart_clinic.MediaType
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.booking.smart_clinic.MediaViewerActivity
import com.zaldezo.patient.mvvm.ui.chatV2.adapter.ConversationMediaAdapter
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.nguyenhoanglam.imagepicker.helper.LayoutManagerHelper
import com.nguyenhoanglam.imagepicker.model.GridCount
import com.nguyenhoanglam.imagepicker.widget.GridSpacingItemDecoration

class ConversationMediaFragment : BaseLifeCycleFragment<ChatConversationViewModel>() {
    /**
     * True only when the latest batch held 30 or more items, and it gates the load-more button.
     */
    private var hasMore: Boolean = false

    private var imageAdapter: ConversationMediaAdapter? = null

    /**
     * Holds 0 until `initUI` reads it from the arguments.
     */
    var mDoctorId : Long = 0

    companion object {
        fun newInstance(doctorID: Long): ConversationMediaFragment {
            val fragment = ConversationMediaFragment()
            val args = Bundle()
            // This key must match the one `initUI` reads back.
            args.putLong("providerID", doctorID)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Passed to `LayoutManagerHelper`, and the grid's span count is then read from the resulting
     * layout manager.
     */
    private var gridCount =  GridCount(
        3,
        5)

    private var itemDecoration: GridSpacingItemDecoration? = null
    private var gridLayoutManager: GridLayoutManager? = null
    private var conversation: Conversation? = null

    override fun initViewModel(): ChatConversationViewModel {
        // Scoped to the activity, so every fragment in that activity shares this instance and its
        // `media` data.
        return ViewModelProvider(requireActivity()).get(getViewModelClass())
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // An empty adapter means this is the first page. For example, a first batch of 30 items is
        // set and `hasMore` becomes true, and a next batch of 12 is appended and `hasMore` becomes
        // false.
        viewModel.media.observe(this) {
            it?.let { documents ->
                imageAdapter?.let { adapter ->
                    if (adapter.itemCount == 0) {
                        // An empty first page swaps the grid for the placeholder text.
                        if(documents.isEmpty()){
                            requireView().findViewById<AppCompatTextView>(R.id.tv_no_request)?.visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                        }else{
                            requireView().findViewById<AppCompatTextView>(R.id.tv_no_request)?.visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                            imageAdapter?.setData(documents)
                        }
                    } else {
                        // Later pages are appended even when empty, which leaves the list
                        // unchanged.
                        imageAdapter?.addData(documents)
                    }

                    // The check uses the batch size, not the adapter total.
                    hasMore = (it.size >= 30)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        KeyboardUtils.restoreSoftInputModeFromManifest(this)
        return inflater.inflate(R.layout.fragment_conversation_media, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI(){
        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onKeyBackPress()
        }

        // Images open in the viewer with an extra `true` flag and videos open without it; any
        // other document type is ignored on tap.
        imageAdapter = ConversationMediaAdapter(requireContext(),  imageClick = f@{ imageList, imageIndex ->
            if (imageList[imageIndex].isImageMessage) {
                MediaViewerActivity.startActivity(
                    requireActivity(),
                    requireView().findViewById<CoordinatorLayout>(R.id.coordinator_main_container),
                    MediaType.IMAGE.toString(),
                    imageList[imageIndex].imageUrl,
                    true
                )
            } else if (imageList[imageIndex].isVideoMessage) {
                MediaViewerActivity.startActivity(
                    requireActivity(),
                    requireView().findViewById<CoordinatorLayout>(R.id.coordinator_main_container),
                    MediaType.VIDEO.toString(),
                    imageList[imageIndex].videoUrl,
                )
            }
        })

        gridLayoutManager = LayoutManagerHelper.newInstance(requireContext(), gridCount)
        val spanCount = gridLayoutManager!!.spanCount
        // The spacing decoration uses the layout manager's own span count, so the gaps line up
        // with the columns.
        var spacing = resources.getDimension(R.dimen.imagepicker_grid_spacing).toInt()

        itemDecoration = GridSpacingItemDecoration(spanCount, spacing)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            setHasFixedSize(true)

            layoutManager = gridLayoutManager
            addItemDecoration(itemDecoration!!)
            adapter = imageAdapter
        }

        arguments?.let {
            // The first request passes a null cursor, and it is only made when a provider id was
            // supplied.
            if(it.get("providerID") != null){
                mDoctorId = it.getLong("providerID",0)
                viewModel.getConversationMedia(mDoctorId, null)
            }
        }

        // Show the load-more button near the end of the list, hide it again once scrolled well back up
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                imageAdapter?.let { adapter ->
                    val isLoadMoreNeeded = (recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition() >= adapter.itemCount - 3
                    if (hasMore && isLoadMoreNeeded) {
                        requireView().findViewById<AppCompatButton>(R.id.btn_load_more).showViewToTop()
                        // The click listener is set again on every qualifying scroll. A tap hides
                        // the button and requests the page after the current last document's id.
                        requireView().findViewById<AppCompatButton>(R.id.btn_load_more).setOnSingleClickListener {
                            requireView().findViewById<AppCompatButton>(R.id.btn_load_more).visibility = View.GONE
                            viewModel.getConversationMedia(mDoctorId, adapter.lastItem.id)
                        }
                    } else if ((recyclerView.layoutManager as GridLayoutManager).findLastVisibleItemPosition() < adapter.itemCount - 12) {
                        requireView().findViewById<AppCompatButton>(R.id.btn_load_more).hideViewToBottom()
                    }
                }
            }
        })

    }

    /**
     * Matches the class requested from the activity-scoped provider in `initViewModel`.
     */
    override fun getViewModelClass(): Class<ChatConversationViewModel> = ChatConversationViewModel::class.java

}
