/*
 * Decides from an environment response whether a new-version dialog is due, and builds that
 * dialog. The dialog is a fullscreen, non-cancelable window whose web view loads the given URL,
 * with an Update button and, unless forced, a Later button. Each button reports its choice to the
 * callback before dismissing, so the callback sees a dialog that is still showing.
 */
package com.zaldezo.patient.mvvm.utils

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.entity.response.EnvironmentJioResponse

object AppEnvironmentUtil {
    /**
     * True only when the response exists, has a non-empty html or newFeaturesUrl, and its
     * latestVersion differs from the stored version reminder; if the reminder already equals
     * latestVersion, the dialog is skipped.
     */
    fun shouldShowUpdateNewVersionDialog(environmentJioResponse: EnvironmentJioResponse?): Boolean {
        if (environmentJioResponse == null) return false
        if (environmentJioResponse.html.isNullOrEmpty() && environmentJioResponse.newFeaturesUrl.isNullOrEmpty()) {
            return false
        }
        return JioGlobalVariables.INSTANCE.getVersionReminder() != environmentJioResponse.latestVersion
    }

    /**
     * @param callback receives the dialog and which button was clicked. It will be
     * [android.content.DialogInterface.BUTTON_POSITIVE] if Update button is clicked, or
     * [android.content.DialogInterface.BUTTON_NEGATIVE] if Later button is clicked
     */
    fun getNewVersionUpdateDialog(
        act: Activity?,
        url: String?,
        isForce: Boolean?,
        callback: DialogUtils.DialogCallBack
    ): Dialog? {
        // Returns null instead of a dialog when there is no activity or URL, so callers must
        // handle a missing dialog.
        if (act == null || url.isNullOrEmpty()) {
            return null
        }
        val dialog = Dialog(act, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_new_version_update)
        // The back key and outside touches cannot close it; only the buttons dismiss it, and in
        // forced mode only Update does.
        dialog.setCancelable(false)
        val webView: WebView = dialog.findViewById(R.id.dnvu_webview)
        val loader = dialog.findViewById<View>(R.id.dnvu_loader)
        val updateTV = dialog.findViewById<View>(R.id.dnvu_update_tv)
        val laterTV = dialog.findViewById<View>(R.id.dnvu_later_tv)
        WebViewUtil.setupBasicWebView(webView)
        webView.setBackgroundColor(ContextCompat.getColor(act, R.color.black))
        webView.webViewClient = WebViewUtil.getBasicWebViewClient(loader)
        webView.loadUrl(url)

        updateTV.setOnClickListener {
            callback.onClickDialog(dialog, DialogInterface.BUTTON_POSITIVE)
            dialog.dismiss()
        }
        // A null isForce counts as not forced and shows Later.
        if (isForce == true) {
            laterTV.visibility = View.GONE
        } else {
            laterTV.visibility = View.VISIBLE
            laterTV.setOnClickListener {
                callback.onClickDialog(dialog, DialogInterface.BUTTON_NEGATIVE)
                dialog.dismiss()
            }
        }
        return dialog
    }
}
