/*
 * Shows a frameless, full-screen order confirmation dialog and hands its two button taps to
 * optional callbacks. Callers build it with newInstance, which stores both callbacks as plain
 * properties. The status button runs onGotoOrderDetail and then dismisses, the OK text only
 * dismisses, and both paths end in onDismiss.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.checkout

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.mvvm.ui.widgets.CustomMaterialButton

class PharmacyOrderReviewDialogFragment : BaseDialogFragment() {

    /**
     * Invoked before dismiss(), so the caller acts while the dialog is still showing; null leaves
     * the status button only dismissing.
     */
    var onGotoOrderDetail: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here in onCreate, before the dialog is built, for the no-frame
        // full-screen style to take effect.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.dialog_pharmacy_order_confirmation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CustomMaterialButton>(R.id.dpoc_view_status).setOnClickListener {
            onGotoOrderDetail?.invoke()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.dpoc_ok).setOnClickListener {
            dismiss()
        }
    }

    var onDismiss: (() -> Unit)? = null

    /**
     * Each dismiss() call from the buttons lands here, so after a status tap onDismiss runs after
     * onGotoOrderDetail.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    companion object {
        /**
         * The callbacks are not put in fragment arguments, so an instance the system recreates has
         * both set to null.
         */
        fun newInstance(
            onGotoOrderDetail: (() -> Unit)? = null,
            onDismiss: (() -> Unit)? = null,
        ) = PharmacyOrderReviewDialogFragment().apply {
            this.onGotoOrderDetail = onGotoOrderDetail
            this.onDismiss = onDismiss
        }
    }
}
