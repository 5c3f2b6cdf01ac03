/*
 * Shows a pharmacy options dialog. The usedFor strings given to newInstance travel through the
 * fragment arguments, are read back in onCreate, and are applied in onViewCreated to show or hide
 * the submit-prescription and shop-online buttons. Those two buttons open their screen and then
 * close the dialog. The speak-to-pharmacist button reads the hotline from the global configuration
 * and goes through callPhoneWithPermissionCheck, so callPhone places the call and dismisses either
 * at once or after the permission result comes back through onRequestPermissionsResult.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.dialog

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.Utils
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import permissions.dispatcher.NeedsPermission

class OnlinePharmacyDialog : BaseDialogWithCloseButton() {

    /**
     * Defaults to empty, which makes displayButtonByUsedFor return early and leave every button as
     * the layout defines it.
     */
    private var usedFor: Array<String> = arrayOf()

    companion object {
        private const val KEY_USED_FOR = "USED_FOR"

        fun newInstance(usedFor: List<String>): OnlinePharmacyDialog {
            val fragment = OnlinePharmacyDialog()
            val args = Bundle()
            // Kept in the arguments bundle rather than only in a field, so the list survives the
            // system recreating the fragment.
            args.putStringArray(KEY_USED_FOR, usedFor.toTypedArray())
            fragment.arguments = args
            return fragment
        }
    }

    override fun provideContentLayoutResId(): Int {
        return R.layout.dialog_online_pharmacy
    }

    override fun provideMaxWidthResId(): Int {
        return R.dimen.book_a_care_visit_dialog_max_width
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        usedFor = arguments?.getStringArray(KEY_USED_FOR) ?: arrayOf()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        displayButtonByUsedFor()

        requireView().findViewById<ConstraintLayout>(R.id.dop_btn_submit_prescription)
            ?.setOnClickListener {
                onSubmitPrescriptionClicked()
                dismiss()
            }

        requireView().findViewById<ConstraintLayout>(R.id.dop_btn_shop_online)
            ?.setOnClickListener {
                onShopOnlineClicked()
                dismiss()
            }

        // Unlike the other two buttons, this one does not dismiss here; callPhone does. An empty
        // hotline or a denied permission therefore leaves the dialog open.
        requireView().findViewById<LinearLayout>(R.id.dop_btn_speak_to_pharmacist)
            ?.setOnClickListener {
                onSpeakToPharmacistClicked()
            }
    }

    /**
     * Public because the permission extension functions and the pending request object call it
     * from outside the class. When the host activity is not a BaseActivity, no call is placed, but
     * the dialog still closes.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        if (requireActivity() is BaseActivity) {
            Utils.callPhone(
                requireActivity() as BaseActivity,
                supportPhoneNumber
            )
        }
        dismiss()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Resolves to the two-argument extension function, which matches the request code and runs
        // the pending call only if the permission was granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Example: usedFor ["PHARMACY_OTC"] hides the prescription button and its divider and shows
     * the shop button and its divider. The speak-to-pharmacist button is never touched here.
     */
    private fun displayButtonByUsedFor() {
        if (usedFor.isEmpty()) return

        // Show or hide submit prescription
        val isSpeakToPharmacist = usedFor.contains("PRESCRIPTION")
        view?.findViewById<ConstraintLayout>(R.id.dop_btn_submit_prescription)
            ?.visibility = if (isSpeakToPharmacist) View.VISIBLE else View.GONE

        view?.findViewById<RelativeLayout>(R.id.dop_divider_prescription)?.apply {
            visibility = if (isSpeakToPharmacist) View.VISIBLE else View.GONE
        }

        // Show or hide buy from shop by used
        val isPharmacyOtc = usedFor.contains("PHARMACY_OTC")
        view?.findViewById<ConstraintLayout>(R.id.dop_btn_shop_online)
            ?.visibility = if (isPharmacyOtc) View.VISIBLE else View.GONE
        view?.findViewById<RelativeLayout>(R.id.dop_divider_shop_online)?.apply {
            visibility = if (isPharmacyOtc) View.VISIBLE else View.GONE
        }
    }

    private fun onSubmitPrescriptionClicked() {
        ActivityNavigator.gotoCreatePrescription(requireActivity())
    }

    private fun onShopOnlineClicked() {
        ActivityNavigator.goToPharmacyShop(requireActivity())
    }

    private fun onSpeakToPharmacistClicked() {
        val supportPhoneNumber =
            JioGlobalVariables.INSTANCE.configurationSettingResponse.data.pharmacistHotLine

        if (!supportPhoneNumber.isNullOrEmpty()) {
            callPhoneWithPermissionCheck(supportPhoneNumber)
        }
    }
}
