/*
 * Builds the contact-support dialog. onCreateView makes it cancellable by back or an outside tap
 * and inflates the layout. onViewCreated fills in the hotline and email from the global
 * configuration and wires up the three buttons. The call button goes through
 * callPhoneWithPermissionCheck, the PermissionsDispatcher wrapper that asks for CALL_PHONE and
 * runs callPhone only once it is held. The user's answer reaches that wrapper through
 * onRequestPermissionsResult.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.Utils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.share.data.global.JioGlobalVariables

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

/**
 * Contact support: shows the hotline from the configuration settings and offers a call (after
 * the CALL_PHONE permission) or an email to the support address.
 */
@RuntimePermissions
open class ContactJioDialogFragment : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.dialog_fragment_contact_jio, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Empty when no configuration is loaded; the buttons then have nothing to call or mail.
        val settings = JioGlobalVariables.INSTANCE.configurationSettingResponse?.data
        val hotline = settings?.hotLineNumber ?: ""
        val supportEmail = settings?.jioSupportEmail ?: ""

        view.findViewById<TextView>(R.id.dfcj_hotline_tv).text = hotline
        view.findViewById<TextView>(R.id.dfcj_email_tv).text = supportEmail
        view.findViewById<View>(R.id.dfcj_call_btn).setOnClickListener {
            // An empty hotline makes the tap do nothing, and the dialog stays open.
            if (hotline.isNotEmpty()) callPhoneWithPermissionCheck(hotline)
        }
        view.findViewById<View>(R.id.dfcj_email_btn).setOnClickListener {
            activity?.let { if (supportEmail.isNotEmpty()) Utils.sendEmail(it, supportEmail, "", "") }
            // The dialog closes whether or not a mail was started, even with no email or no
            // activity.
            dismiss()
        }
        view.findViewById<View>(R.id.dfcj_close_btn).setOnClickListener { dismiss() }
    }

    /**
     * Reached through callPhoneWithPermissionCheck once CALL_PHONE is held.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        (activity as BaseActivity?)?.let { Utils.callPhone(it, supportPhoneNumber) }
        // This is reached only when the permission is held, so a denied request leaves the dialog
        // open.
        dismiss()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the answer to the PermissionsDispatcher overload, which runs callPhone when
        // CALL_PHONE was granted. Without this forwarding, a first-time grant would never place
        // the call.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
