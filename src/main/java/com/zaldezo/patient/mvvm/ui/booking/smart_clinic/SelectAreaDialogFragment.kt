/*
 * Lets the user pick one of the first two entries in the shared clinicAreas list, showing each
 * area's image on its card, and stores the pick in the shared selectedClinicArea. Whether an area
 * is already selected decides both whether the dialog is cancellable and whether the close icon
 * shows, so a user with no selection has to choose a card. The callbacks passed to newInstance run
 * on close or selection, before dismiss. show adds the fragment with a state-loss commit.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.mvvm.utils.loadImageWithTransparentPixels
import com.zaldezo.patient.share.data.global.JioGlobalVariables

/**
 * Picker between two clinic areas. The choice is written to JioGlobalVariables.INSTANCE.selectedClinicArea.
 */
class SelectAreaDialogFragment : BaseDialogFragment() {

    /**
     * Inflated in onCreateView and read in onViewCreated, so it is only valid after onCreateView.
     */
    private lateinit var _view: View
    private var onCloseClicked: (() -> Unit)? = null
    private var onSelectLocationClicked: (() -> Unit)? = null

    val openPharmacySelectLocationEvent = SingleLiveEvent<Void>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        _view = inflater.inflate(R.layout.dialog_fragment_select_area, container, false)

        // With no area selected yet, back and outside touches cannot dismiss the dialog.
        dialog?.setCancelable(JioGlobalVariables.INSTANCE.selectedClinicArea != null)


        return _view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hidden under the same condition as cancellation above.
        _view.findViewById<AppCompatImageView>(R.id.iv_close)?.isVisible = JioGlobalVariables.INSTANCE.selectedClinicArea != null
        _view.findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener {
            onCloseClicked?.invoke()
            dismiss()
        }

        _view.findViewById<CardView>(R.id.cv_side_1)?.setOnClickListener {
            // Card 1 maps to index 0. The global is updated before the callback runs, so the
            // callback sees the new selection.
            JioGlobalVariables.INSTANCE.selectedClinicArea = JioGlobalVariables.INSTANCE.clinicAreas?.get(0)
            onSelectLocationClicked?.invoke()

            dismiss()
        }

        _view.findViewById<CardView>(R.id.cv_side_2)?.setOnClickListener {
            // getOrNull means a list with only one area stores null here.
            JioGlobalVariables.INSTANCE.selectedClinicArea = JioGlobalVariables.INSTANCE.clinicAreas?.getOrNull(1)
            onSelectLocationClicked?.invoke()

            dismiss()
        }

        // Images are loaded only when at least two areas exist; otherwise both image views keep
        // their inflated content.
        JioGlobalVariables.INSTANCE.clinicAreas?.let { areas ->
            if (areas.size > 1) {
                areas[0].run {
                    _view.findViewById<ImageView>(R.id.iv_side_1).loadImageWithTransparentPixels(this.imageURL)
                }

                areas[1].run {
                    _view.findViewById<ImageView>(R.id.iv_side_2).loadImageWithTransparentPixels(this.imageURL)
                }
            }
        }
    }

    /**
     * Commits even after the host has saved its state, and an IllegalStateException from the
     * transaction is swallowed, so show does not throw it.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (_: IllegalStateException) {
        }
    }

    companion object {
        const val TAG = "SelectAreaDialogFragment"
        const val CLOSE_POPUP_EVENT = "CLOSE"

        /**
         * The callbacks are held in plain fields, not in the fragment arguments, so an instance
         * the system recreates has none.
         */
        fun newInstance(onSelectedLocation: () -> Unit, onCloseClicked: () -> Unit): SelectAreaDialogFragment {
            return SelectAreaDialogFragment().apply {
                this.onSelectLocationClicked = onSelectedLocation
                this.onCloseClicked = onCloseClicked
            }
        }
    }
}
