/*
 * Shows a single image full screen inside a dialog, given either a string path or a Uri passed in
 * as arguments. Each newInstance stores one of the two under its own key. onViewCreated reads both
 * keys and loads whichever is present into the PhotoView, while onCreateDialog makes the window
 * title-less, transparent and full size. Tapping the close text dismisses the dialog.
 */
package com.zaldezo.patient.mvvm.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.chrisbanes.photoview.PhotoView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.loadImageWithUri

/*
* This class is used for displaying a full view of a selected single image.
*/
class PopupImageFragment : DialogFragment() {

    companion object {
        private const val KEY_PATH = "KEY_PATH"
        private const val KEY_URI = "KEY_URI"
        /**
         * The path string is handed to Glide as the load model, so it can be any string Glide
         * accepts, such as a web URL or a file path.
         */
        fun newInstance(path: String):
                PopupImageFragment {
            val fragment = PopupImageFragment()
            val bundle = Bundle()
            bundle.putString(KEY_PATH, path)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The Uri is stored as a Parcelable and later loaded through loadImageWithUri instead of
         * the Glide request used for paths.
         */
        fun newInstance(uri: Uri): PopupImageFragment {
            val fragment = PopupImageFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_URI, uri)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layout = RelativeLayout(activity)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val dialog = super.onCreateDialog(savedInstanceState)
        // This has to come before setContentView, because Android rejects window feature requests
        // once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        val window = dialog.window
        // The transparent drawable removes the default dialog background, and MATCH_PARENT on both
        // axes makes the window cover the whole screen.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return dialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_popup_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each newInstance sets only one key, so at most one of the two loads below runs;
        // arguments holding neither key leave the image view empty.
        val bundle = arguments
        val path = bundle?.getString(KEY_PATH)
        path?.let {
            setImage(path)
        }

        bundle?.let {
            val uri: Uri? = bundle.getParcelable(KEY_URI)
            uri?.let { setImage(uri) }
        }


        view.findViewById<TextView>(R.id.tvClose).setOnClickListener { view1: View? ->
            dismiss()
        }
    }


    /**
     * A null path does nothing. Otherwise a spinning progress drawable (stroke 5, radius 30) is
     * shown as the placeholder while Glide loads, the no-photo drawable is shown if loading fails,
     * and the request is tied to the image view's lifecycle.
     */
    private fun setImage(url: String?) {
        url?.let {
            val circularProgressDrawable = CircularProgressDrawable(requireContext())
            circularProgressDrawable.strokeWidth = 5f
            circularProgressDrawable.centerRadius = 30f
            circularProgressDrawable.start()
            Glide.with(requireView().findViewById<PhotoView>(R.id.imageView)).load(url).apply(
                RequestOptions()
                    .placeholder(circularProgressDrawable)
                    .error(R.drawable.no_photo_placeholder_center_crop)
            ).into(requireView().findViewById<PhotoView>(R.id.imageView))
        }
    }

    /**
     * Loading is delegated to the loadImageWithUri extension on the PhotoView.
     */
    private fun setImage(uri: Uri) {
        val circularProgressDrawable = CircularProgressDrawable(requireContext())
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 30f
        requireView().findViewById<PhotoView>(R.id.imageView).loadImageWithUri(uri)
    }

}
