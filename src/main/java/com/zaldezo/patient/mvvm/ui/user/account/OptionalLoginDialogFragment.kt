/*
 * Shows a dismissible dialog that offers registration or login and forwards the choice, with two
 * flags stored in the fragment arguments, to the phone-entry screen. It also shows a support
 * hotline and places a call to it after a CALL_PHONE permission check, which is handled by the
 * dispatcher extension functions in this package. Create instances through newInstance so that the
 * arguments read in goToNextStep exist. Every dismissal goes through onDismiss, which tracks the
 * close and, inside ChatActivity, signals the activity-scoped chat view model.
 */
package com.zaldezo.patient.mvvm.ui.user.account

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.Utils
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.user.LoginFlow
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.mvvm.ui.chat.ChatActivity
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.viewModel.chat.ChatConversationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.tracker.AppTracker

import permissions.dispatcher.NeedsPermission

class OptionalLoginDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Both flags may be null and default to false; they are packed into the arguments and read
         * back only when a login or register button is pressed.
         */
        fun newInstance(
            shouldReturnToPreviousActivity: Boolean? = false,
            isAccountRequestResultNeeded: Boolean? = false
        ): OptionalLoginDialogFragment {
            val frag = OptionalLoginDialogFragment()
            frag.arguments = BundleBuilder.createOptionalLoginDialogBundle(
                shouldReturnToPreviousActivity,
                isAccountRequestResultNeeded
            )
            return frag
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Together these let the back press and taps outside the dialog window close it; the
        // dialog may not exist yet, hence the safe call.
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.dialog_fragment_optional_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A tap on the full-screen root outside the card dismisses the dialog, which then runs the
        // tracking and chat notification in onDismiss.
        view.findViewById<ConstraintLayout>(R.id.dfol_root).setOnClickListener {
            dismiss()
        }

        view.findViewById<CardView>(R.id.dfol_card_view).setOnClickListener {
            // Consumes clicks on the card so they don't reach the root and dismiss the dialog.
        }

        // The click is tracked before navigating because goToNextStep dismisses the dialog.
        view.findViewById<AppCompatButton>(R.id.dfol_register_btn).setOnClickListener {
            trackRegisterButtonClicked()
            goToNextStep(LoginFlow.REGISTER)
        }

        view.findViewById<AppCompatButton>(R.id.dfol_login_btn).setOnClickListener {
            trackLoginButtonClicked()
            goToNextStep(LoginFlow.LOGIN)
        }
        // If the configuration or hotline is missing, the label is blank and the call button
        // passes an empty number on.
        val supportPhoneNumber = JioGlobalVariables.INSTANCE.configurationSettingResponse?.data?.hotLineNumber ?: ""
        view.findViewById<TextView>(R.id.lhb_number_tv).text = supportPhoneNumber
        view.findViewById<CardView>(R.id.lhb_button_cv).setOnClickListener {
            // Calls at once when CALL_PHONE is already held; otherwise it stores a pending request
            // and asks for the permission, and the call happens only after a grant.
            callPhoneWithPermissionCheck(supportPhoneNumber)
        }
    }

    /**
     * Reached either directly from the permission check or through the pending request's grant();
     * a null activity skips the call.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        (activity as BaseActivity?)?.let { Utils.callPhone(it, supportPhoneNumber) }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards to the two-argument extension, which matches the request code and runs any
        // stored call request.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Nothing happens unless the host is a BaseActivity, so in that case the dialog stays open.
     */
    private fun goToNextStep(flow: LoginFlow) {
        activity?.let { act ->
            if (act is BaseActivity) {
                ActivityNavigator.goToEnterPhoneFromOptionalLogin(
                    act,
                    flow,
                    BundleBuilder.shouldReturnToPreviousActivity(arguments),
                    BundleBuilder.isAccountRequestResultNeeded(arguments)
                )
                dismiss()
            }
        }
    }

    /**
     * Runs for every way the dialog closes: root tap, outside touch, back press or after
     * navigation.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        AppTracker.trackCloseScreenEvent(trackingScreenName)
        if (requireActivity() is ChatActivity) {
            ViewModelProvider(requireActivity()).get(ChatConversationViewModel::class.java)
                .onOptionalLoginDialogDismissed.call()
        }
    }

    private fun trackLoginButtonClicked() {
        TrackingAccount.trackLoginButtonClicked(trackingScreenName)
    }

    private fun trackRegisterButtonClicked() {
        TrackingAccount.trackRegisterButtonClicked(trackingScreenName)
    }
}
