/*
 * Shows a two-choice pharmacy location picker whose cards are filled from the global location
 * list. Tapping a card stores that entry as the global selection, runs the select callback, then
 * dismisses. The close button and back or outside cancelling are only available once a selection
 * already exists, so a first-time user must pick a card. Callbacks are supplied only through
 * newInstance and are held in plain fields.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.location.select

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.zaldezo.patient.share.data.global.JioGlobalVariables

/**
 * Lets the user pick one of the first two entries of JioGlobalVariables.INSTANCE.pharmacyLocations. The
 * pick is written straight into JioGlobalVariables.INSTANCE.selectedPharmacyLocation.
 */
class PharmacySelectLocationDialogFragment : BaseDialogFragment() {

    /**
     * Inflated in onCreateView and read in onViewCreated, so it must not be touched before
     * onCreateView runs.
     */
    private lateinit var _view: View
    /**
     * Set only by newInstance and not kept in arguments, so an instance built any other way leaves
     * both callbacks null and clicks just dismiss.
     */
    private var onSelectLocationClicked: (() -> Unit)? = null
    private var onCloseClicked: (() -> Unit)? = null

    val openPharmacySelectLocationEvent = SingleLiveEvent<Void>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _view = inflater.inflate(R.layout.dialog_fragment_pharmacy_select_location, container, false)

        // With no current selection the dialog cannot be cancelled by back or outside taps.
        dialog?.setCancelable(JioGlobalVariables.INSTANCE.selectedPharmacyLocation != null)
        return _view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden under the same condition as cancelling, so a user with no selection has no way
        // out except picking a card.
        _view.findViewById<AppCompatImageView>(R.id.iv_close)?.apply {
            isVisible = JioGlobalVariables.INSTANCE.selectedPharmacyLocation != null
        }
        _view.findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener {
            // The close callback runs before dismiss, while the fragment is still attached.
            onCloseClicked?.invoke()
            dismiss()
        }
        _view.findViewById<CardView>(R.id.cv_side_1)?.setOnClickListener {
            // Card 1 always maps to index 0. If the list is null the selection becomes null, which
            // keeps the dialog uncancellable the next time it is shown.
            JioGlobalVariables.INSTANCE.selectedPharmacyLocation = JioGlobalVariables.INSTANCE.pharmacyLocations?.get(0)
            onSelectLocationClicked?.invoke()
            dismiss()
        }

        _view.findViewById<CardView>(R.id.cv_side_2)?.setOnClickListener {
            // Card 2 maps to index 1, matching the card filled from locations[1] below.
            JioGlobalVariables.INSTANCE.selectedPharmacyLocation = JioGlobalVariables.INSTANCE.pharmacyLocations?.get(1)
            onSelectLocationClicked?.invoke()
            dismiss()
        }
        // Cards are only filled when there are at least two entries, and entries past index 1 are
        // ignored. Color.parseColor expects a form such as #RRGGBB and throws
        // IllegalArgumentException for anything it cannot parse.
        JioGlobalVariables.INSTANCE.pharmacyLocations?.takeIf { it.size > 1 }?.let { locations ->
            // left
            locations[0].let { leftInfo ->
                _view.findViewById<CardView>(R.id.cv_side_1).setCardBackgroundColor(Color.parseColor(leftInfo.backgroundColor))
                _view.findViewById<ImageView>(R.id.iv_side_1)
                    .apply { loadImageWithTransparentPixels(leftInfo.imageUrl) }
                _view.findViewById<AppCompatTextView>(R.id.tv_side_1).apply {
                    text = leftInfo.locationName
                }
            }

            // right
            locations[1].let { rightInfo ->
                _view.findViewById<CardView>(R.id.cv_side_2).setCardBackgroundColor(Color.parseColor(rightInfo.backgroundColor))
                _view.findViewById<ImageView>(R.id.iv_side_2)
                    .apply { loadImageWithTransparentPixels(rightInfo.imageUrl) }
                _view.findViewById<AppCompatTextView>(R.id.tv_side_2).apply {
                    text = rightInfo.locationName
                }
            }
        }
    }

    /**
     * Commits allowing state loss so the dialog can be added after the host saved its state. An
     * IllegalStateException is swallowed, and the dialog then simply does not appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            //ignore
        }
    }

    companion object {
        const val TAG: String = "PharmacySelectLocationDialogFragment"
        const val CLOSE_POPUP_EVENT: String = "CLOSE"

        /**
         * The lambdas are stored on the new instance before it is shown; they are not saved across
         * recreation.
         */
        fun newInstance(onSelectedLocation: (() -> Unit), onCloseClicked: (() -> Unit)) =
            PharmacySelectLocationDialogFragment()
                .also {
                    it.onSelectLocationClicked = onSelectedLocation
                    it.onCloseClicked = onCloseClicked
                }
    }
}
