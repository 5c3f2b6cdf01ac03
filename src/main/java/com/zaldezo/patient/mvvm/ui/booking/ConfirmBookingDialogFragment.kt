/*
 * A confirmation dialog that the user cannot dismiss by back press or outside tap. It shows a
 * title, subtitle, styled content and icon, with an OK action and an optional add-to-calendar
 * action. newInstance stores everything in plain fields, onCreateView inflates the layout and
 * blocks dismissal, and onViewCreated binds the fields to views and wires the callbacks.
 */
package com.zaldezo.patient.mvvm.ui.booking

import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment

class ConfirmBookingDialogFragment : BaseDialogFragment() {

    /**
     * These fields are not in the arguments bundle, so a fragment rebuilt by the system starts
     * with all of them null; a null field leaves its view as inflated.
     */
    private var title: Int? = null
    private var subTitle: Int? = null
    private var content: Spanned? = null
    private var icon: Int? = null
    private var onOkClicked: (() -> Unit)? = null
    private var onAddToCalendarClicked: (() -> Unit)? = null

    companion object {
        /**
         * subTitle and icon have defaults, and leaving onAddToCalendarClicked null keeps the
         * calendar button as the layout defines it.
         */
        fun newInstance(
            @StringRes title: Int,
            content: Spanned,
            @StringRes subTitle: Int = R.string.dialog_hv_appointment_confirmed_mgs_title,
            @DrawableRes icon: Int = R.drawable.ic_checked_success,
            onOkClicked: () -> Unit,
            onAddToCalendarClicked: (() -> Unit)? = null
        ): ConfirmBookingDialogFragment {
            return ConfirmBookingDialogFragment().also {
                it.title = title
                it.subTitle = subTitle
                it.content = content
                it.icon = icon
                it.onOkClicked = onOkClicked
                it.onAddToCalendarClicked = onAddToCalendarClicked
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Nothing in this class dismisses the dialog, so closing it is up to onOkClicked or the
        // caller.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(R.layout.dialog_appointment_confirmed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        icon?.let { view.findViewById<AppCompatImageView>(R.id.dac_notice_iv).setImageResource(it) }
        title?.let { view.findViewById<AppCompatTextView>(R.id.dac_title_tv).setText(it) }
        subTitle?.let { view.findViewById<AppCompatTextView>(R.id.dac_subtitle_tv).setText(it) }
        content?.let { view.findViewById<AppCompatTextView>(R.id.dac_content_tv).setText(it) }

        // The calendar button is made visible only when a callback was given; otherwise its
        // visibility comes from the layout.
        if (onAddToCalendarClicked != null) {
            view.findViewById<Button>(R.id.dac_add_to_calendar_btn).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.dac_add_to_calendar_btn).setOnClickListener {
                onAddToCalendarClicked?.invoke()
            }
        }
        view.findViewById<AppCompatButton>(R.id.dac_ok_btn).setOnClickListener {
            onOkClicked?.invoke()
        }
    }
}
