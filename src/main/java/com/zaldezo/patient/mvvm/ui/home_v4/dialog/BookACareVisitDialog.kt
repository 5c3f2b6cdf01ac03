/*
 * Shows a dialog that offers a clinic visit, a home visit and a call to the hotline. The list of
 * allowed options arrives as a string array in the fragment arguments through newInstance, is read
 * in onCreate and is applied in onViewCreated to hide buttons. The booking buttons start booking
 * and dismiss at once. The hotline button goes through the generated permission check: callPhone
 * runs only once CALL_PHONE is held, and it dismisses the dialog itself. Permission results reach
 * the dispatcher through the two-argument onRequestPermissionsResult extension.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.Utils
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoBooking
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import permissions.dispatcher.NeedsPermission

class BookACareVisitDialog : BaseDialogWithCloseButton() {

    /**
     * An empty array means no option was restricted, so every button keeps its layout visibility.
     */
    private var usedFor: Array<String> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the arguments are missing, this falls back to an empty array, which shows all
        // options.
        usedFor = arguments?.getStringArray(KEY_USED_FOR) ?: arrayOf()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run after the view exists, because it looks the buttons up through
        // requireView.
        displayButtonByUsedFor()

        // Nullable lookups with ?. skip a button that is absent from the layout instead of
        // throwing.
        requireView().findViewById<ConstraintLayout?>(R.id.dbacv_btn_book_clinic_visit)
            ?.setOnClickListener {
                onBookClinicVisitClicked()
                dismiss()
            }

        requireView().findViewById<ConstraintLayout?>(R.id.dbacv_btn_book_home_visit)
            ?.setOnClickListener {
                onBookHomeVisitClicked()
                dismiss()
            }

        requireView().findViewById<LinearLayout?>(R.id.dbacv_btn_contact_our_hotline)
            ?.setOnClickListener {
                // The dialog is not dismissed here. It closes only inside callPhone, so it stays
                // open if there is no hotline number or the permission is denied.
                onContactOurHotLineClicked()
            }
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        // The call is placed only when the host activity is a BaseActivity, but dismiss runs
        // either way.
        if (requireActivity() is BaseActivity) {
            Utils.callPhone(requireActivity() as BaseActivity?, supportPhoneNumber)
        }
        dismiss()
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // With two arguments this resolves to the dispatcher extension, not to this override, so
        // it forwards the result rather than recursing.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun displayButtonByUsedFor() {
        if (usedFor.isEmpty()) return

        // A divider is hidden together with its button, so no separator is left behind a missing
        // option.
        val hasHomeVisit = usedFor.contains("HOMEVISIT")
        requireView().findViewById<ConstraintLayout?>(R.id.dbacv_btn_book_home_visit)
            ?.visibility = if (hasHomeVisit) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout?>(R.id.dbacv_divider_home_visit)?.visibility =
            if (hasHomeVisit) View.VISIBLE else View.GONE

        val hasClinic = usedFor.contains("SMART_CLINIC")
        requireView().findViewById<ConstraintLayout?>(R.id.dbacv_btn_book_clinic_visit)
            ?.visibility = if (hasClinic) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout?>(R.id.dbacv_divider_clinic_visit)?.visibility =
            if (hasClinic) View.VISIBLE else View.GONE
    }

    private fun onBookClinicVisitClicked() {
        gotoBooking("CLINIC")
    }

    private fun onBookHomeVisitClicked() {
        gotoBooking("HOMEVISIT")
    }

    private fun onContactOurHotLineClicked() {
        // A null or empty hotline number does nothing, and the dialog stays open.
        JioGlobalVariables.INSTANCE.getConfigurationSettingResponse().data.hotLineNumber?.let {
            if (it.isNotEmpty())
                callPhoneWithPermissionCheck(it)
        }
    }

    override fun provideContentLayoutResId(): Int {
        return R.layout.dialog_book_a_care_visit
    }

    override fun provideMaxWidthResId(): Int {
        return R.dimen.book_a_care_visit_dialog_max_width
    }

    companion object {
        private const val KEY_USED_FOR = "USED_FOR"

        /**
         * The list is stored as a string array in the arguments, so the restriction survives
         * recreation of the fragment.
         */
        fun newInstance(usedFor: List<String>): BookACareVisitDialog {
            return BookACareVisitDialog().apply {
                arguments = Bundle().apply {
                    putStringArray(KEY_USED_FOR, usedFor.toTypedArray())
                }
            }
        }
    }
}
