/*
 * Builds and shows alert dialogs for a BaseActivity, and turns API, network and timeout failures
 * into messages for the user. Every message-based showAlert overload ends in the five-argument
 * showAlert. That overload keeps at most one of these alerts open at a time through the activity's
 * dialogShowCount. showErrorAPI unwraps wrapped errors and then picks a message by connectivity,
 * HTTP status or error type, sometimes with a callback that logs out or restarts the app. The
 * RetrofitError and Exception overloads route into showErrorAPI.
 */
package com.zaldezo.patient

import android.app.Dialog
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.NetworkUtils
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.mvvm.model.ErrorHttpResponse
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import io.reactivex.exceptions.CompositeException
import java.net.SocketTimeoutException
import retrofit.RetrofitError

/**
 * Compared ignoring case against an ErrorResponse message to detect an invalid access token.
 */
private const val INVALID_TOKEN_EN = "Access Token is invalid"
private const val INVALID_TOKEN_VI = "Quyền truy cập không hợp lệ"

/**
 * Returns null without showing anything when the activity is finishing, another alert from here is
 * still open, the message is empty, or creating or showing the dialog throws.
 */
fun BaseActivity.showAlert(
    message: String,
    positiveButton: String,
    negativeButton: String?,
    neutralButton: String?,
    pDialogCallBack: DialogUtils.DialogCallBack?
): Dialog? {
    var alertDialog: Dialog? = null
    if (!isFinishing && dialogShowCount == 0 && message.isNotEmpty()) {
        try {
            alertDialog = DialogFactory.createSimpleOkBackwardDialog2(this, message, positiveButton) { dialog, which ->
                dialog?.dismiss()
                // Click, cancel and dismiss all reset the counter so the next alert can open; if
                // any of these paths skipped the reset, later alerts would stay suppressed.
                dialogShowCount = 0
                pDialogCallBack?.let { it.onClickDialog(dialog, which) }
            }

            alertDialog?.setOnCancelListener { dialogShowCount = 0 }
            alertDialog?.setOnDismissListener { dialogShowCount = 0 }
            alertDialog?.show()
            // Incremented only after show returns, so a throw during creation or show leaves the
            // counter at zero.
            dialogShowCount += 1
        } catch (e: Throwable) {
            e.printStackTrace()
            alertDialog = null
        }
    }

    return alertDialog
}

fun BaseActivity.showErrorAPI(error: Throwable?): Dialog? {
    // An ErrorResponse carrying a throwable is replaced by that throwable. A RetrofitError without
    // a response is replaced by its cause. A CompositeException is replaced by its first inner
    // error when that error is an ErrorResponse. An empty CompositeException makes exceptions[0]
    // throw, which lands in the catch below.
    var error = error
    try {
        if (error is ErrorResponse && error.throwable != null) {
            error = error.throwable // API error
        }

        if (error is RetrofitError && error.response == null && error.cause != null) {
            error = error.cause // Connection error
        }

        if (error is CompositeException && error.exceptions[0] != null && error.exceptions[0] is ErrorResponse) {
            error = error.exceptions[0]
        }

        // If network is not available
        if (!NetworkUtils.hasConnection(this)) {
            return showAlert(getString(R.string.error_message_network))
        }

        var status: Int? = null   // HTTP status(if any)
        var url: String? = null   // Request URL
        if (error is RetrofitError || error is ErrorHttpResponse) {
            if (error is RetrofitError) {
                status = error.response?.status
                // Request URL
                url = error.response?.url
            } else {
                status = (error as ErrorHttpResponse).status
                // Request URL
                url = (error as ErrorHttpResponse).url
            }
            // Example: status 503 or 404 shows the maintenance message with a retry button that
            // restarts the app. Status 401 shows the error's own message, or the unavailable text
            // if that message is empty. A null status shows the unavailable text.
            if (status != null) {
                // API server error
                if (status >= 500 || status == 404) {
                    // A failure of the chatwoot contacts endpoint shows nothing and returns null.
                    // The compared URL is built by concatenation, so a null chatwoot or baseUrl
                    // yields a string starting with "null". A null url never matches, so it gets
                    // the maintenance dialog.
                    return if (!url.equals(JioGlobalVariables.INSTANCE.enviromentJio.chatwoot?.baseUrl + "/api/v1/jio-contacts", ignoreCase = false)) {
                        showAlert(
                            getString(R.string.server_under_maintenance_message_error),
                            getString(R.string.dialog_retry)
                        ) { _, _ -> restartApplication() }
                    } else {
                        return null
                    }
                } else {                                                // API error
                    error?.printStackTrace()
                    val strMess: String
                    val eMsg: String? = error?.message
                    strMess = if (eMsg == null || eMsg.isEmpty()) {
                        getString(R.string.server_unavailable_message_error)
                    } else {
                        eMsg
                    }
                    return showAlert(strMess)
                }
            } else {
                error?.printStackTrace()
                return showAlert(getString(R.string.server_unavailable_message_error))
            }
        } else if (error is SocketTimeoutException) {                   // Timeout Error
            return showAlert(getString(R.string.error_message_timeout))
        } else if (error is ErrorResponse) {                                    // API error
            error.printStackTrace()
            // errorMessage is consulted only when message is null or empty.
            if (!error.message.isNullOrEmpty()) {
                // An invalid token logs the user out and restarts the app
                if (error.message.equals(INVALID_TOKEN_EN, true) || error.message.equals(INVALID_TOKEN_VI, true)) {
                    return showAlert(error.message ?: "", getString(R.string.dialog_ok)) { _, _ ->
                        handleLogOut()
                        restartApplication()
                    }
                }
                return showAlert(error.message ?: "")
            } else {
                if (error.errorMessage.isNullOrEmpty()) {
                    return showAlert(getString(R.string.server_unavailable_message_error))
                } else {
                    return showAlert(error.errorMessage ?: "")
                }
            }
        } else {                                                        // Other Error
            error?.printStackTrace()
            return showAlert(getString(R.string.server_unavailable_message_error))
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return showAlert(getString(R.string.server_unavailable_message_error))
    }
}

fun BaseActivity.showAlert(error: RetrofitError): Dialog? {
    // With a response, the error keeps its status for showErrorAPI. Without one, only the cause is
    // passed, so a SocketTimeoutException cause gets the timeout message.
    return if (error.response != null) showErrorAPI(error) else showErrorAPI(error.cause)
}

fun BaseActivity.showAlert(error: Exception): Dialog? {
    // An ErrorResponse goes straight to showErrorAPI and a RetrofitError goes through the overload
    // above. Any other exception is wrapped in an ErrorResponse first, and any throw yields null.
    return try {
        if (error is ErrorResponse) {
            showErrorAPI(error)
        } else {
            if (error is RetrofitError) {
                return showAlert(error)
            }
            showErrorAPI(ErrorResponse(error))
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

fun BaseActivity.showAlertDialog(
    title: String = "",
    message: String,
    positiveButton: String = resources.getString(R.string.button_ok),
    negativeButton: String? = null,
    callback: (isPositive: Boolean) -> Unit
): Dialog {
    // A non-null blank negativeButton gives a single-button dialog that calls callback(true). A
    // null one gives two buttons, labelled with the platform cancel text, whose second button
    // calls callback(false).
    return if (negativeButton != null && negativeButton.isBlank()) {
        DialogFactory.createSimpleOkDialog(this, title, message, positiveButton) {
            callback(true)
        }
    } else {
        DialogFactory.createSimpleChoiceDialog(
            this, title, message, positiveButton, {
                callback(true)
            }, negativeButton ?: getString(android.R.string.cancel), {
                callback(false)
            }
        )
    }
}

/*** SHOW ALERT ***/
fun BaseActivity.showAlert(
    message: String,
    positiveButton: String,
    negativeButton: String?,
    pDialogCallBack: DialogUtils.DialogCallBack?
): Dialog? {
    return showAlert(message, positiveButton, negativeButton, null, pDialogCallBack)
}

fun BaseActivity.showAlert(
    messageResId: Int,
    positiveButton: String,
    pDialogCallBack: DialogUtils.DialogCallBack
): Dialog? {
    val message = resources.getString(messageResId)
    return showAlert(message, positiveButton, null, pDialogCallBack)
}

fun BaseActivity.showAlert(
    message: String,
    positiveButton: String,
    pDialogCallBack: DialogUtils.DialogCallBack?
): Dialog? {
    return showAlert(message, positiveButton, null, pDialogCallBack)
}

fun BaseActivity.showAlert(message: String): Dialog? {
    // While offline, the given message is replaced by the network error text.
    val msg = when (NetworkUtils.hasConnection(this)) {
        true -> message
        false -> resources.getString(R.string.error_message_network)
    }
    return showAlert(msg, getString(R.string.alert_ok_button), null)
}

fun BaseActivity.showAlert(message: String, callBack: DialogUtils.DialogCallBack): Dialog? {
    return showAlert(message, getString(R.string.alert_ok_button), callBack)
}

fun BaseActivity.showAlert(messageResId: Int): Dialog? {
    return showAlert(getString(messageResId))
}
