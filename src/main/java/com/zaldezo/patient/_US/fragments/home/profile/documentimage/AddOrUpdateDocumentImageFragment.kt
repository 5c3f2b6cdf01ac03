/*
 * Collects a document's title and description and saves them. onViewCreated fills the form from
 * the given document and bitmap, and save picks the server call by mode. An update writes the new
 * texts onto the same DocumentImage object and then closes. A create with a bitmap keeps the
 * loading state through uploadDocumentPage for the new documentID and closes only once that upload
 * reports no error. Every failure path ends in onFailed, and all state comes from newInstance
 * before the view exists.
 */
package com.zaldezo.patient._US.fragments.home.profile.documentimage

import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.patient.R
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.document_image.DocumentImageResponse
import com.zaldezo.patient.share.entity.response.document_image.UserDocumentResponse
import com.zaldezo.patient.share.service.ServiceManager

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Title and description of a document. Mode 1 creates a new document from the cropped image
 * (jio/createUserDocument, then the image is added as its first page); mode 2 edits an existing
 * document's title and description (jio/updateUserDocument).
 */
class AddOrUpdateDocumentImageFragment : BaseFragment() {

    /**
     * Read once when the view is built, to enable or disable the save button.
     */
    private var mIsAllowUpdate = true
    private var mUserId: Long = 0
    private var mMode = MODE_ADD
    private var mCurrentTab = 0
    /**
     * Null leaves both fields empty and makes save create a new document.
     */
    private var mDocumentImage: DocumentImageResponse.DocumentImage? = null
    /**
     * The page image; without it the preview is hidden and a create makes a document with no page.
     */
    private var mBitmap: Bitmap? = null

    override fun getTrackingScreenName(): String = "AddOrUpdateDocumentImage"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_or_update_document_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.faudi_back_iv).setOnClickListener { finishFragment() }
        // Any mode other than MODE_ADD gets the edit title.
        view.findViewById<TextView>(R.id.faudi_title_tv).setText(
            if (mMode == MODE_ADD) R.string.frag_documents_images_add_title else R.string.frag_documents_images_edit_title
        )
        val preview = view.findViewById<ImageView>(R.id.faudi_preview_iv)
        if (mBitmap != null) preview.setImageBitmap(mBitmap) else preview.visibility = View.GONE
        view.findViewById<EditText>(R.id.faudi_name_edt).setText(mDocumentImage?.title)
        view.findViewById<EditText>(R.id.faudi_description_edt).setText(mDocumentImage?.description)
        view.findViewById<View>(R.id.faudi_save_btn).apply {
            isEnabled = mIsAllowUpdate
            setOnClickListener { save() }
        }
    }

    private fun save() {
        // With no view, for example after it was destroyed, there is no form to read, so nothing
        // is saved.
        val root = view ?: return
        val title = root.findViewById<EditText>(R.id.faudi_name_edt).text.toString().trim()
        val description = root.findViewById<EditText>(R.id.faudi_description_edt).text.toString().trim()
        // Only the title is required; an empty description is sent as an empty string.
        if (title.isEmpty()) {
            showMessage(getString(R.string.frag_documents_images_name_empty))
            return
        }
        val token = JioAppPreferences.INSTANCE.getTokenValue()
        showLoading()
        // Copied to a local val so Kotlin can smart-cast it to non-null, since mDocumentImage is a
        // mutable property.
        val document = mDocumentImage
        // Mode 2 with no document falls through to the create branch.
        if (mMode == MODE_UPDATE && document != null) {
            ServiceManager.INSTANCE().updateUserDocument(token, mUserId, document.documentID.toString(), title, description, "0",
                object : Callback<ResultResponse> {
                    override fun success(result: ResultResponse, response: Response?) {
                        if (!isAdded) return
                        hideLoading()
                        if (result.success) {
                            // The DocumentImageResponse.DocumentImage object handed to newInstance
                            // gets the new texts, so a screen still holding it shows them without
                            // a reload.
                            document.title = title
                            document.description = description
                            finishFragment()
                        } else {
                            showMessage(result.message)
                        }
                    }

                    override fun failure(error: RetrofitError?) = onFailed(error?.message)
                })
        } else {
            ServiceManager.INSTANCE().createUserDocument(token, mUserId, title, description, "0", object : Callback<UserDocumentResponse> {
                override fun success(created: UserDocumentResponse, response: Response?) {
                    if (!isAdded) return
                    // Loading is not hidden here; with a bitmap it stays up through the page
                    // upload, and each end of the chain hides it.
                    val bitmap = mBitmap
                    if (!created.success) {
                        onFailed(created.message)
                    } else if (bitmap == null) {
                        hideLoading()
                        finishFragment()
                    } else {
                        // The upload targets the new documentID. A null error means success; the
                        // result is handled on the UI thread, and nothing runs if the activity is
                        // gone by then.
                        uploadDocumentPage(requireContext().applicationContext, mUserId, created.documentID, bitmap) { error ->
                            activity?.runOnUiThread {
                                if (error == null) {
                                    hideLoading()
                                    finishFragment()
                                } else {
                                    onFailed(error)
                                }
                            }
                        }
                    }
                }

                override fun failure(error: RetrofitError?) = onFailed(error?.message)
            })
        }
    }

    /**
     * Shared end of every failed path; the isAdded guard drops results that arrive after the
     * fragment left.
     */
    private fun onFailed(message: String?) {
        if (!isAdded) return
        hideLoading()
        showMessage(message)
    }

    private fun showMessage(message: String?) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(if (message.isNullOrEmpty()) getString(R.string.error_message_unknown) else message)
            .setPositiveButton(R.string.dialog_ok, null)
            .show()
    }

    companion object {
        const val MODE_ADD = 1
        const val MODE_UPDATE = 2

        /**
         * currentTab is the documents tab the screen was opened from.
         */
        @JvmStatic
        fun newInstance(
            isAllowUpdate: Boolean, userId: Long, mode: Int, currentTab: Int,
            documentImage: DocumentImageResponse.DocumentImage?, bitmap: Bitmap?
        ): AddOrUpdateDocumentImageFragment {
            return AddOrUpdateDocumentImageFragment().apply {
                mIsAllowUpdate = isAllowUpdate
                mUserId = userId
                mMode = mode
                mCurrentTab = currentTab
                mDocumentImage = documentImage
                mBitmap = bitmap
            }
        }
    }
}
