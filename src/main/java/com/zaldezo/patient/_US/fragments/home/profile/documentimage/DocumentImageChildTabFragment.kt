/*
 * Shows one kind of document in a grid and acts on taps and selections for the parent
 * DocumentImageFragment. The parent's full list arrives through updateUI, which keeps this tab's
 * kind and redraws on the UI thread. The parent's screenType, isSelectMode, userId, rights and
 * bitmap then decide what a tap does. The public doneSelectDocument and deleteSelectedDocument
 * work only on this tab's list. Without a DocumentImageFragment parent, taps and deletes do
 * nothing.
 */
package com.zaldezo.patient._US.fragments.home.profile.documentimage

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView

import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient._US.fragments.home.profile.DocumentImageFragment
import com.zaldezo.patient._US.view.adapter.profile.DocumentImageAdapter
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.document_image.DocumentImageResponse
import com.zaldezo.patient.share.service.ServiceManager
import com.zaldezo.patient.share.utils.jiointerface.IShowedFragmentListener

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * One tab of the documents screen: a grid of document thumbnails. Tab 0 ("Images") holds the
 * single-page documents and tab 1 ("Documents") the ones with several pages. A tap opens the
 * document; in select mode it toggles the selection, and on the select-document screen it adds
 * the cropped image as a new page of the tapped document.
 */
class DocumentImageChildTabFragment : BaseFragment(), IShowedFragmentListener {

    /**
     * Tab index from newInstance: 0 means single-page documents, and any other value means
     * multi-page ones.
     */
    private var mPosition = 0
    /**
     * Filled in place, because the adapter was built on this same list object.
     */
    private val mDocuments = ArrayList<DocumentImageResponse.DocumentImage>()
    private var mAdapter: DocumentImageAdapter? = null

    /**
     * Null when this fragment is not nested in a DocumentImageFragment, which turns clicks and
     * deletes into no-ops.
     */
    private val documentImageFragment: DocumentImageFragment?
        get() = parentFragment as? DocumentImageFragment

    override fun getTrackingScreenName(): String = "DocumentImageChildTab"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_document_image_child_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = DocumentImageAdapter(requireContext(), R.layout.adapter_item_document_image, mDocuments, this, mPosition)
        val grid = view.findViewById<GridView>(R.id.scroll)
        grid.adapter = mAdapter
        grid.setOnItemClickListener { _, itemView, position, _ -> onDocumentClicked(itemView, mDocuments[position]) }
        showEmptyIfNeeded()
    }

    /**
     * Receives the whole document list; this tab keeps the documents of its kind.
     */
    fun updateUI(documents: List<DocumentImageResponse.DocumentImage>?) {
        // Page count decides the tab. A pageCount of 0 or 1 goes to tab 0, and 2 or more goes to
        // tab 1.
        val mine = (documents ?: emptyList()).filter { if (mPosition == 0) it.pageCount <= 1 else it.pageCount > 1 }
        val apply = Runnable {
            mDocuments.clear()
            mDocuments.addAll(mine)
            mAdapter?.notifyDataSetChanged()
            showEmptyIfNeeded()
        }
        // Without an activity the change is applied on the calling thread. The adapter and empty
        // view may not exist yet, and the kept list is shown once onViewCreated builds them.
        activity?.runOnUiThread(apply) ?: apply.run()
    }

    private fun onDocumentClicked(itemView: View, document: DocumentImageResponse.DocumentImage) {
        val parent = documentImageFragment ?: return
        // The select-document screen is checked first, so there a tap uploads a page even if
        // select mode is on.
        when {
            parent.screenType == DocumentImageFragment.TYPE_SCREEN_SELECT_DOCUMENT -> addPageTo(parent, document)
            parent.isSelectMode -> {
                document.isSelected = !document.isSelected
                // Only the tapped cell's tick is updated here; the adapter is not notified.
                itemView.findViewById<View>(R.id.documentImageTickImage)?.visibility = if (document.isSelected) View.VISIBLE else View.GONE
            }
            else -> backStack.switchFragment(
                DocumentDetailFragment.newInstance(parentStack, parent.isAllowToUpdate, parent.userId, document)
            )
        }
    }

    private fun addPageTo(parent: DocumentImageFragment, document: DocumentImageResponse.DocumentImage) {
        // Without a bitmap from the parent, the tap does nothing.
        val bitmap = parent.getBitmapSource() ?: return
        showLoading()
        uploadDocumentPage(requireContext().applicationContext, parent.userId, document.documentID, bitmap) { error ->
            activity?.runOnUiThread {
                hideLoading()
                // On success the parent is closed through its finishFragment; on error the message
                // shows on this tab.
                if (error == null) parent.finishFragment() else showMessage(error)
            }
        }
    }

    /**
     * Leaving select mode clears every selection.
     */
    fun doneSelectDocument() {
        mDocuments.forEach { it.isSelected = false }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Deletes the selected documents of this tab on the server and drops them from the grid.
     */
    fun deleteSelectedDocument() {
        val parent = documentImageFragment ?: return
        val selected = mDocuments.filter { it.isSelected }
        if (selected.isEmpty()) return
        showLoading()
        ServiceManager.INSTANCE().deleteUserDocument(JioAppPreferences.INSTANCE.getTokenValue(), parent.userId,
            selected.joinToString(",") { it.documentID.toString() }, object : Callback<ResultResponse> {
                override fun success(result: ResultResponse, response: Response?) {
                    if (!isAdded) return
                    hideLoading()
                    if (result.success) {
                        // Only after the server confirms are the same selected objects removed
                        // from this tab; the other tab's list is not touched.
                        mDocuments.removeAll(selected)
                        mAdapter?.notifyDataSetChanged()
                        showEmptyIfNeeded()
                    } else {
                        showMessage(result.message)
                    }
                }

                override fun failure(error: RetrofitError?) {
                    if (!isAdded) return
                    hideLoading()
                    showMessage(error?.message)
                }
            })
    }

    private fun showEmptyIfNeeded() {
        view?.findViewById<View>(R.id.fdict_empty_tv)?.visibility = if (mDocuments.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun showMessage(message: String?) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(if (message.isNullOrEmpty()) getString(R.string.error_message_unknown) else message)
            .setPositiveButton(R.string.dialog_ok, null)
            .show()
    }

    /**
     * Redraws the grid each time the tab is reported shown.
     */
    override fun onShowedFragment(position: Int) {
        mAdapter?.notifyDataSetChanged()
    }

    override fun onHiddenFragment(position: Int) {
    }

    companion object {
        @JvmStatic
        fun newInstance(parentStack: FragmentBackStack, position: Int): DocumentImageChildTabFragment {
            return DocumentImageChildTabFragment().apply {
                this.parentStack = parentStack
                mPosition = position
            }
        }
    }
}
