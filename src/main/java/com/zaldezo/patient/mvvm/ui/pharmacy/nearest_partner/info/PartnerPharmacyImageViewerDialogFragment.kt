/*
 * Shows one image from a URL full-screen in a zoomable PhotoView, loaded with Glide. newInstance
 * stores the URL in the arguments bundle. Once the view exists, displayImage reads the URL back
 * and starts the load. The request listener then sets which of three views is visible, depending
 * on whether the load succeeded: the progress indicator, the fallback image or the photo view.
 * With a null or empty URL no load starts, so the layout keeps its inflated visibilities; the
 * close icon only dismisses.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.nearest_partner.info

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.wang.avi.AVLoadingIndicatorView

class PartnerPharmacyImageViewerDialogFragment : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate rather than later.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_partner_pharmacy_image_viewer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // displayImage looks views up through requireView, so it must not run before onCreateView
        // has returned a view.
        displayImage()

        requireView().findViewById<AppCompatImageView>(R.id.imv_close_image_viewer)?.let {
            it.setOnSingleClickListener { dismiss() }
        }
    }

    override fun onStart() {
        super.onStart()

        // The dialog's window exists by onStart; clearing FLAG_DIM_BEHIND and setting the dim
        // amount to 0 keeps whatever is behind the dialog undarkened.
        dialog?.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setDimAmount(0f)
        }
    }

    private fun displayImage() {
        val imageUrl = arguments?.getString(KEY_PARTNER_PHARMACY_IMAGE_URL)
        // Returning here means no request is made, so the progress indicator stays as the layout
        // inflated it.
        if (imageUrl.isNullOrEmpty()) return

        requireView().findViewById<PhotoView>(R.id.photo_view)?.let {
            // Glide.with(this) binds the request to this fragment's lifecycle, so Glide stops it
            // when the fragment stops or is destroyed.
            Glide.with(this)
                .load(imageUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure the progress indicator is hidden, the fallback image is shown
                        // and the empty photo view is hidden.
                        requireView().findViewById<AVLoadingIndicatorView>(R.id.progress_loading_image)?.visibility = View.GONE

                        requireView().findViewById<AppCompatImageView>(R.id.imv_default_image)?.visibility = View.VISIBLE

                        requireView().findViewById<PhotoView>(R.id.photo_view)?.visibility = View.GONE

                        // Returning false lets Glide continue its own failure handling on the
                        // target instead of treating the event as consumed.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        requireView().findViewById<AVLoadingIndicatorView>(R.id.progress_loading_image)?.visibility = View.GONE

                        requireView().findViewById<AppCompatImageView>(R.id.imv_default_image)?.visibility = View.GONE

                        requireView().findViewById<PhotoView>(R.id.photo_view)?.visibility = View.VISIBLE

                        // Returning false lets Glide set the drawable into the PhotoView itself;
                        // returning true would leave the now visible view empty.
                        return false
                    }
                })
                .into(it)
        }
    }

    companion object {

        private const val KEY_PARTNER_PHARMACY_IMAGE_URL = "image_url"

        /**
         * A null URL is stored as is and makes displayImage return without loading.
         */
        fun newInstance(imageUrl: String?): PartnerPharmacyImageViewerDialogFragment =
            PartnerPharmacyImageViewerDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PARTNER_PHARMACY_IMAGE_URL, imageUrl)
                }
            }
    }
}
