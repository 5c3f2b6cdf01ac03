/*
 * Shows a HomePopup in a dialog that cannot be cancelled, with the popup's optional image and
 * button text. The dialog has two buttons, and each one runs a callback given to newInstance and
 * then dismisses the dialog. The close button also removes the stored deeplink "action" and "id"
 * entries before it runs its callback. The popup and both callbacks are held only in fields that
 * newInstance assigns.
 */
package com.zaldezo.patient.mvvm.ui.home_v4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.SingleLiveEvent
import com.zaldezo.patient.mvvm.model.home.popup.HomePopup
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.mvvm.ui.widgets.AspectRatioImageView2
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class HomeDialogFragment : BaseDialogFragment() {

    val openHomeEvent = SingleLiveEvent<Void>()
    private var onLearnMoreClicked: (() -> Unit)? = null
    private var onCloseClicked: (() -> Unit)? = null
    private var homePopup: HomePopup? = null
    private lateinit var _view: View

    companion object {
        const val TAG = "HomeDialogFragment"
        const val CLOSE_POPUP_EVENT = "CLOSE"

        /**
         * The arguments are assigned straight to fields rather than placed in a Bundle, so nothing
         * here writes them to saved state.
         */
        fun newInstance(homePopup: HomePopup, onLearnMoreClicked: () -> Unit,
                        onCloseClicked: () -> Unit): HomeDialogFragment {
            val homeDialogFragment = HomeDialogFragment()
            homeDialogFragment.homePopup = homePopup
            homeDialogFragment.onLearnMoreClicked = onLearnMoreClicked
            homeDialogFragment.onCloseClicked = onCloseClicked
            return homeDialogFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Back-press and outside-touch cancellation are both turned off, so only the two buttons
        // close the dialog.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        _view = inflater.inflate(R.layout.dialog_fragment_home, container, false)
        return _view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _view.findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener {
            // The deeplink entries are cleared only on close, not on the call-to-action button.
            JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
            onCloseClicked?.invoke()
            dismiss()
        }

        _view.findViewById<AppCompatButton>(R.id.btn_ok)?.setOnClickListener {
            onLearnMoreClicked?.invoke()
            dismiss()
        }

        // A null bitmap or null textCTA leaves whatever the layout already shows for that view.
        homePopup?.let {
            it.bitmap?.apply {
                _view.findViewById<AspectRatioImageView2>(R.id.iv_image).setImageBitmap(this)
            }
            it.textCTA?.apply {
                _view.findViewById<AppCompatButton>(R.id.btn_ok).text = this
            }
        }
    }

    /**
     * An IllegalStateException from the transaction is swallowed, so a failed show leaves no
     * dialog instead of crashing.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            // Committing with state loss allowed lets show run after the host has saved its state,
            // but a dialog added that way is not part of the saved state.
            ft.commitAllowingStateLoss()
        } catch (ignore: IllegalStateException) {
        }
    }

}
