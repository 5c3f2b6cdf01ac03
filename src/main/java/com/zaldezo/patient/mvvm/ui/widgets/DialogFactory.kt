/*
 * Builds and configures the app's modal dialogs, bottom sheets and date picker. Most builders
 * return the dialog unshown, so callers decide when to call show(). Most builders follow one
 * sequence: create a plain Dialog, drop the system title, make the window background transparent,
 * inflate a layout, then fill in texts and wire buttons that dismiss before running the caller's
 * callback. Resource-id overloads resolve their strings and delegate to the String overloads, and
 * the cancel-confirmation helpers are thin presets over createSimpleChoiceDialog. chooseDOB and
 * showPhoneInputConfirmScreen instead show their UI at once, return nothing and report results
 * only through callbacks.
 */
package com.zaldezo.patient.mvvm.ui.widgets

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.Html
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.base.util.StringUtils
import com.zaldezo.base.widget.JioPhoneNumberTextWatcher
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.widgets.adapters.ItemCountryCodeAdapterCircle
import com.zaldezo.patient.mvvm.utils.PhoneCountryHelper
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserRegistrationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.utils.JioStringUtils
import com.zaldezo.patient.share.views.widgets.datetime.FixedHoloDatePickerDialog
import com.zaldezo.patient.showAlert

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Stateless singleton: no fields are kept between calls, so every call builds a fresh dialog bound
 * to the given context.
 */
object DialogFactory {
    /**
     * Resolves the three resource ids and delegates to the String overload. A titleId of 0 or
     * below, including the default, selects R.string.payment_method_please_note. For example,
     * titleId = 0 with messageId = R.string.cancel_booking_mess yields the fallback title over
     * that message and an OK button from R.string.dialog_ok.
     */
    fun createSimpleOkDialog(
        context: Context,
        titleId: Int = 0,
        messageId: Int,
        buttonTextResId: Int = R.string.dialog_ok,
        callback: ((dialog: Dialog) -> Unit)? = null
    ): Dialog {
        // getString throws for an unknown id rather than returning null, so a bad positive
        // titleId, messageId or buttonTextResId fails here, before any dialog exists.
        val title = context.resources.getString(if (titleId > 0) titleId else R.string.payment_method_please_note) ?: ""
        val message = context.resources.getString(messageId) ?: ""
        val buttonText = context.resources.getString(buttonTextResId) ?: ""

        return createSimpleOkDialog(context, title, message, buttonText, callback)
    }

    /**
     * Adapts the DialogUtils.DialogCallBack interface to the lambda form. The click is reported as
     * onClickDialog(dialog, -1), so a callback shared with other dialogs always sees which = -1
     * from this one.
     */
    fun createSimpleOkBackwardDialog(
        context: Context,
        title: String,
        message: String,
        buttonText: String,
        callback: DialogUtils.DialogCallBack? = null
    ): Dialog {

        return createSimpleOkDialog(context, title, message, buttonText, {
            // The lambda runs only after the dialog has been dismissed, so the callback receives a
            // closed dialog.
            callback?.onClickDialog(it, -1)
        })
    }

    /**
     * Same adaptation as createSimpleOkBackwardDialog, but over the title-less layout built by
     * createSimpleOkDialogNoTitle.
     */
    fun createSimpleOkBackwardDialog2(
        context: Context,
        message: String,
        buttonText: String,
        callback: DialogUtils.DialogCallBack? = null
    ): Dialog {

        return createSimpleOkDialogNoTitle(context, message, buttonText, {
            callback?.onClickDialog(it, -1)
        })
    }

    /**
     * An empty title falls back to R.string.payment_method_please_note rather than leaving the
     * title view blank. A null callback makes the button dismiss only.
     */
    fun createSimpleOkDialog(
        context: Context,
        title: String,
        message: String,
        buttonText: String,
        callback: ((dialog: Dialog) -> Unit)? = null
    ): Dialog {
        val dialog = Dialog(context)
        // requestWindowFeature must come before setContentView, because Android throws once
        // content has been added; every builder here keeps this order.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The transparent window background lets the layout's own background and corners define
        // the visible shape. The null-safe call skips this step if the dialog has no window.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_simple_layout)

        val tvTitle = dialog.findViewById<TextView>(R.id.confirm_dialog_title)
        if (title.isEmpty())
            tvTitle.setText(R.string.payment_method_please_note)
        else
            tvTitle.text = title
        dialog.findViewById<TextView>(R.id.confirm_dialog_message).text = message
        val btnOk = dialog.findViewById<TextView>(R.id.dialog_confirm_positive_btn)
        btnOk.text = buttonText
        // Dismissal comes first, so the callback runs with this dialog already closing, and a
        // callback that throws still leaves it dismissed.
        btnOk.setOnClickListener {
            dialog.dismiss()
            if (callback != null) {
                callback(dialog)
            }
        }
        return dialog
    }

    /**
     * Same flow as createSimpleOkDialog but on dialog_simple_layout_v3, which is given only a
     * message and a button text, so no title is set.
     */
    fun createSimpleOkDialogNoTitle(
        context: Context,
        message: String,
        buttonText: String,
        callback: ((dialog: Dialog) -> Unit)? = null
    ): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_simple_layout_v3)

        dialog.findViewById<TextView>(R.id.confirm_dialog_message).text = message
        val btnOk = dialog.findViewById<TextView>(R.id.dialog_confirm_positive_btn)
        btnOk.text = buttonText
        btnOk.setOnClickListener {
            dialog.dismiss()
            if (callback != null) {
                callback(dialog)
            }
        }
        return dialog
    }

    /**
     * Only whether icon is null is read. A non-null value hides lcocc_notice_iv and shows
     * lcocc_notice_iv_1, while null does the reverse; the drawable id itself is not applied to
     * either view.
     */
    fun createSimpleOkV2Dialog(
        context: Context,
        @DrawableRes icon: Int? = null,
        title: String,
        message: String,
        buttonText: String,
        callback: ((dialog: Dialog) -> Unit)? = null
    ): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_simple_layout_v2)

        val tvTitle = dialog.findViewById<TextView>(R.id.confirm_dialog_title)
        // Same empty-title fallback as createSimpleOkDialog.
        if (title.isEmpty())
            tvTitle.setText(R.string.payment_method_please_note)
        else
            tvTitle.text = title
        if (icon != null) {
            dialog.findViewById<ImageView>(R.id.lcocc_notice_iv).visibility = View.GONE
            dialog.findViewById<ImageView>(R.id.lcocc_notice_iv_1).visibility = View.VISIBLE
        } else {
            dialog.findViewById<ImageView>(R.id.lcocc_notice_iv).visibility = View.VISIBLE
            dialog.findViewById<ImageView>(R.id.lcocc_notice_iv_1).visibility = View.GONE
        }
        dialog.findViewById<TextView>(R.id.confirm_dialog_message).text = message
        val btnOk = dialog.findViewById<TextView>(R.id.dialog_confirm_positive_btn)
        btnOk.text = buttonText
        btnOk.setOnClickListener {
            dialog.dismiss()
            if (callback != null) {
                callback(dialog)
            }
        }
        return dialog
    }

    /**
     * Four-string overload that also shows the subtitle view and controls cancelability. Unlike
     * the three-string version, the title is set as given, so an empty title leaves the title view
     * blank. With cancelable = false, back press and outside taps no longer close the dialog,
     * which leaves the button as the only way out.
     */
    fun createSimpleOkDialog(
        context: Context,
        title: String,
        subTitle: String,
        message: String,
        buttonText: String,
        callback: ((dialog: Dialog) -> Unit)? = null,
        cancelable: Boolean = true
    ): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_simple_layout)
        dialog.setCancelable(cancelable)
        dialog.findViewById<TextView>(R.id.confirm_dialog_title).text = title
        dialog.findViewById<TextView>(R.id.confirm_dialog_message).text = message
        dialog.findViewById<TextView>(R.id.confirm_dialog_subtitle).text = subTitle
        dialog.findViewById<TextView>(R.id.confirm_dialog_subtitle).visibility = View.VISIBLE
        val btnOk = dialog.findViewById<TextView>(R.id.dialog_confirm_positive_btn)
        btnOk.text = buttonText
        btnOk.setOnClickListener {
            dialog.dismiss()
            if (callback != null) {
                callback(dialog)
            }
        }
        return dialog
    }

    /**
     * Resolves the four resource ids and delegates. Button 1 goes on the positive-id view and
     * button 2 on the negative-id view, so callers choose the order by argument position; in
     * getCancelBookingDialog, for example, "no" is button 1.
     */
    fun createSimpleChoiceDialog(
        context: Context,
        title: Int,
        message: Int,
        buttonTextResId1: Int,
        callback1: (() -> Unit)?,
        buttonTextResId2: Int,
        callback2: (() -> Unit)?
    ): Dialog {
        val title = context.resources.getString(title)
        val message = context.resources.getString(message)
        val buttonText1 = context.resources.getString(buttonTextResId1)
        val buttonText2 = context.resources.getString(buttonTextResId2)

        return createSimpleChoiceDialog(
            context,
            title,
            message,
            buttonText1,
            callback1,
            buttonText2,
            callback2
        )
    }

    /**
     * An empty title hides the title view entirely instead of falling back, unlike the OK dialogs.
     * Each button dismisses and then runs its own callback; a null callback makes that button
     * dismiss only.
     */
    fun createSimpleChoiceDialog(
        context: Context,
        title: String,
        message: String,
        button1Text: String,
        callback1: (() -> Unit)?,
        button2Text: String,
        callback2: (() -> Unit)?
    ): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_simple_choices_layout)

        val tvTitle = dialog.findViewById<TextView>(R.id.confirm_dialog_title)
        if (title.isEmpty())
            tvTitle.visibility = View.GONE
        else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        }
        dialog.findViewById<TextView>(R.id.confirm_dialog_message).text = message
        val btn2 = dialog.findViewById<TextView>(R.id.dialog_confirm_negative_btn)
        btn2.text = button2Text
        btn2.setOnClickListener {
            dialog.dismiss()
            if (callback2 != null) {
                callback2()
            }
        }
        // INVISIBLE rather than GONE hides the divider while keeping its space, so the button row
        // keeps the same layout.
        dialog.findViewById<View>(R.id.confirm_dialog_divider).visibility = View.INVISIBLE
        val btn1 = dialog.findViewById<TextView>(R.id.dialog_confirm_positive_btn)
        btn1.text = button1Text
        btn1.setOnClickListener {
            dialog.dismiss()
            if (callback1 != null) {
                callback1()
            }
        }
        return dialog
    }

    /**
     * Same as createSimpleChoiceDialog, except that it uses dialog_simple_choices_layout_3 and
     * renders the message as HTML.
     */
    fun createSimpleChoiceDialog3(
        context: Context,
        title: String,
        message: String,
        button1Text: String,
        callback1: (() -> Unit)?,
        button2Text: String,
        callback2: (() -> Unit)?
    ): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_simple_choices_layout_3)

        val tvTitle = dialog.findViewById<TextView>(R.id.confirm_dialog_title)
        if (title.isEmpty())
            tvTitle.visibility = View.GONE
        else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        }
        // Html.fromHtml parses the message, so markup such as <b> renders as styling. A literal
        // "<" or "&" must be escaped by the caller to appear as text.
        dialog.findViewById<TextView>(R.id.confirm_dialog_message).text =
            Html.fromHtml(message.toString())
        val btn2 = dialog.findViewById<TextView>(R.id.dialog_confirm_negative_btn)
        btn2.text = button2Text
        btn2.setOnClickListener {
            dialog.dismiss()
            if (callback2 != null) {
                callback2()
            }
        }
        dialog.findViewById<View>(R.id.confirm_dialog_divider).visibility = View.INVISIBLE
        val btn1 = dialog.findViewById<TextView>(R.id.dialog_confirm_positive_btn)
        btn1.text = button1Text
        btn1.setOnClickListener {
            dialog.dismiss()
            if (callback1 != null) {
                callback1()
            }
        }
        return dialog
    }

    /**
     * Uses its own layout with separate view ids. It sets the title as given, with no empty check,
     * and accepts a null message.
     */
    fun createSimpleChoiceDialog2(
        context: Context,
        title: String,
        message: String?,
        button1Text: String,
        callback1: (() -> Unit)?,
        button2Text: String,
        callback2: (() -> Unit)?
    ): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_simple_choices_layout_2)

        dialog.findViewById<TextView>(R.id.dscl2_title_tv).text = title
        dialog.findViewById<TextView>(R.id.dscl2_content_tv).text = message

        val btn1 = dialog.findViewById<Button>(R.id.dscl2_button_1_btn)
        btn1.text = button1Text
        btn1.setOnClickListener {
            dialog.dismiss()
            if (callback1 != null) {
                callback1()
            }
        }

        val btn2 = dialog.findViewById<Button>(R.id.dscl2_button_2_btn)
        btn2.text = button2Text
        btn2.setOnClickListener {
            dialog.dismiss()
            if (callback2 != null) {
                callback2()
            }
        }

        return dialog
    }

    /**
     * Shows any ArrayAdapter in a titled list. Unlike the other builders, it keeps the default
     * window background. The lookups are null-safe, so a layout without these ids yields a dialog
     * whose list does nothing.
     */
    fun createSelectionAdapter(
        context: Context,
        title: String? = "",
        adapter: ArrayAdapter<*>?,
        itemClickedCallBack: ((selectedPosition: Int) -> Unit)?
    ): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_simple_list_of_choices_layout)

        dialog.findViewById<TextView>(R.id.title)?.text = title
        dialog.findViewById<ListView>(R.id.listView)?.let {
            it.adapter = adapter
            it.onItemClickListener =
                AdapterView.OnItemClickListener { adapterView, view, position, l ->
                    if (itemClickedCallBack != null) itemClickedCallBack(position)
                    dialog.dismiss()
                }
        }
        return dialog
    }

    /**
     * Opens a Holo-themed date picker immediately and reports the chosen date through callback.
     * Nothing is returned, so the caller cannot dismiss the picker.
     */
    fun chooseDOB(context: Context, selectedDateOfBirth: Date? = null, callback: ((date: Date) -> Unit)?) {
        val minCal = Calendar.getInstance()
        minCal.set(Calendar.YEAR, 1970)

        val cal = Calendar.getInstance()
        // With no previous selection, the picker opens on today's month and day, 28 years back.
        // The month is Calendar's zero-based value, so March is passed as 2.
        var yearIndex: Int = cal.get(Calendar.YEAR)-28
        var monthIndex: Int = cal.get(Calendar.MONTH)
        var dayIndex: Int = cal.get(Calendar.DAY_OF_MONTH)
        if (selectedDateOfBirth == null) {
            try {
                yearIndex = cal.get(Calendar.YEAR)-28
                monthIndex = cal.get(Calendar.MONTH)
                dayIndex = cal.get(Calendar.DAY_OF_MONTH)
                cal.set(Calendar.YEAR, yearIndex)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            // A previous selection reopens the picker on that exact day.
            cal.timeInMillis = selectedDateOfBirth.time
            yearIndex = cal.get(Calendar.YEAR)
            monthIndex = cal.get(Calendar.MONTH)
            dayIndex = cal.get(Calendar.DAY_OF_MONTH)
        }
        val contextThemeWrapper = ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog)
        val mDatePickerDialog =
            FixedHoloDatePickerDialog(contextThemeWrapper, null, yearIndex, monthIndex, dayIndex)

        // The current instant is captured once, when the picker opens. It caps the picker through
        // maxDate and is reused by the OK handler.
        var calCurrent = Calendar.getInstance()
        val currentMillis = calCurrent.timeInMillis
        mDatePickerDialog.datePicker.maxDate = currentMillis
        mDatePickerDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            context.resources.getString(R.string.alert_ok_button),
            DialogInterface.OnClickListener { dialog, _ ->
                Log.d("Picker", "Correct behavior!")
                // GregorianCalendar(y, m, d) is midnight of the picked day in the default time
                // zone. Picking today therefore still yields a time before currentMillis and is
                // accepted.
                val cal = GregorianCalendar(
                    mDatePickerDialog.datePicker.year,
                    mDatePickerDialog.datePicker.month,
                    mDatePickerDialog.datePicker.dayOfMonth
                )
                // A date not before currentMillis is only logged and the callback is skipped; the
                // dialog is dismissed on both paths.
                if (cal.time.before(Date(currentMillis))) {
                    callback?.invoke(cal.time)
                } else {
                    Log.e("error", "You selected feature date")
                }
                dialog.dismiss()
            })
        mDatePickerDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            context.resources.getString(R.string.alert_cancel_button),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                Log.d("Picker", "Cancel!")
            })

        if (!mDatePickerDialog.isShowing) {
            mDatePickerDialog.show()
        }
    }

    /**
     * Returns null when context is null. Argument order matters here: "no" is button 1 on the
     * positive-id view with no callback, while "yes" is button 2 on the negative-id view and runs
     * onCancelBooking.
     */
    fun getCancelBookingDialog(context: Context?, onCancelBooking: () -> Unit): Dialog? {
        return context?.run {
            createSimpleChoiceDialog(
                this,
                R.string.payment_method_please_note,
                R.string.cancel_booking_mess,
                R.string.dialog_no,
                null,
                R.string.dialog_yes,
                onCancelBooking
            )
        }
    }

    /**
     * Same null handling and button mapping as getCancelBookingDialog, with the ordering message
     * instead of the booking one.
     */
    fun getCancelPharmacyOrderDialog(
        context: Context?,
        onCancelBooking: () -> Unit
    ): Dialog? {
        return context?.run {
            createSimpleChoiceDialog(
                this,
                R.string.payment_method_please_note,
                R.string.cancel_ordering_mess,
                R.string.dialog_no,
                null,
                R.string.dialog_yes,
                onCancelBooking
            )
        }
    }

    /**
     * Returns null for a null context. Otherwise it returns an unshown dialog whose only wired
     * control is the OK button, which just dismisses.
     */
    fun createRegistrationCompleteDialog(context: Context?): Dialog? {
        return context?.run {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.setContentView(R.layout.dialog_registration_complete)
            dialog.findViewById<Button>(R.id.drc_ok_btn).setOnClickListener {
                dialog.dismiss()
            }
            dialog
        }
    }

    /**
     * The close icon only dismisses. Each booking button runs its callback first and dismisses
     * afterwards, so the callback runs while the dialog is still open.
     */
    fun createSmartClinicBookingDialog(
        context: Context,
        onBookATimeClicked: () -> Unit,
        onBookADoctorClicked: () -> Unit
    ): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_smart_clinic_booking)

        dialog.findViewById<ImageView>(R.id.dscb_iv_close).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<Button>(R.id.dscb_book_a_time_btn).setOnClickListener {
            onBookATimeClicked()
            dialog.dismiss()
        }
        dialog.findViewById<Button>(R.id.dscb_book_a_doctor_btn).setOnClickListener {
            onBookADoctorClicked()
            dialog.dismiss()
        }

        return dialog
    }

    /**
     * Reverses the mapping of getCancelBookingDialog: "yes" is button 1 on the positive-id view
     * and runs onCancelBooking, while "no" is button 2 with no callback. The empty title makes
     * createSimpleChoiceDialog hide the title view.
     */
    fun getCancelSmartClinicBookingDialog(
        context: Context?,
        onCancelBooking: () -> Unit
    ): Dialog? {
        return context?.run {
            // Inside run, context is smart-cast to non-null, so it is used directly in place of
            // this.
            createSimpleChoiceDialog(
                context,
                "",
                context.getString(R.string.smart_clinic_cancel_flow),
                context.getString(R.string.smart_clinic_cancel_flow_yes),
                onCancelBooking,
                context.getString(R.string.dialog_no),
                null
            )
        }
    }

    /**
     * callback1 is tied to the negative-id view and callback2 to the positive-id view, and both
     * dismiss first. No texts are set here, so they come from the layout.
     */
    fun createAccountDeletionConfirmDialog(
        context: Context,
        callback1: (() -> Unit)?,
        callback2: (() -> Unit)?
    ): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setContentView(R.layout.dialog_account_deletion_confirm)


        dialog.findViewById<TextView>(R.id.dialog_confirm_negative_btn).setOnClickListener {
            dialog.dismiss()
            if (callback1 != null) callback1()
        }
        dialog.findViewById<TextView>(R.id.dialog_confirm_positive_btn).setOnClickListener {
            dialog.dismiss()
            if (callback2 != null) callback2()
        }

        return dialog
    }

    /**
     * Shows a bottom sheet for entering a phone number. Once the number validates, it passes the
     * normalized number and the selected country id to onContinue. activity must be a
     * BaseActivity, because the error path casts it, and context supplies the theme and colors.
     * The sheet is shown before any listener is attached, and results reach the caller only
     * through onContinue.
     */
    fun showPhoneInputConfirmScreen(

        activity: Activity,
        context: Context,
        listOfCountryPhone: ArrayList<PhoneCountry>,
        userRegistrationViewModel: UserRegistrationViewModel,
        onContinue: ((phoneNumber: String, phoneCountryId: Int) -> Unit)?
    ) {
        // init view
        val view: View =
            activity.layoutInflater.inflate(R.layout.bottom_sheet_delete_account_input_phone, null)
                ?: return
        // show
        val dialog = BottomSheetDialog(context, R.style.NoBackgroundBottomSheetDialog)
        // setContentView must come before the dialog's findViewById, because the close button is
        // looked up through the dialog; the !! throws if the layout lacks that button.
        dialog.setContentView(view)
        dialog.show()
        // Setting STATE_EXPANDED after show opens the sheet fully instead of at its peek height.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // close button
        val closeButton = dialog.findViewById<AppCompatImageView>(R.id.close_button)
        closeButton!!.setOnClickListener {
            dialog.dismiss()
        }

        val button = view.findViewById<AppCompatButton>(R.id.btn_continue)
        val imageView = view.findViewById<AppCompatImageView>(R.id.iv_current_selected_country_code)
        val tvPhoneCode = view.findViewById<AppCompatTextView>(R.id.phone_number_holder)
        val edTxt = view.findViewById<AppCompatEditText>(R.id.editText)

        // The lazy watcher is built on first access, in addTextChangedListener. That same instance
        // is passed to both PhoneCountryHelper calls, so they share one country state with the
        // field.
        val phoneNoTextWatcher: JioPhoneNumberTextWatcher by lazy {
            object : JioPhoneNumberTextWatcher(view.findViewById(R.id.editText)) {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    // An empty field disables Continue and greys the country prefix; any text
                    // enables Continue and switches the prefix to the body color.
                    if (s.isNullOrEmpty()) {
                        button.isEnabled = false
                    } else {
                        button.isEnabled = true
                    }

                    if (s.isNullOrEmpty()) {
                        tvPhoneCode.setTextColor(ContextCompat.getColor(context, R.color.holder_text))
                    } else {
                        tvPhoneCode.setTextColor(ContextCompat.getColor(context, R.color.body_text))
                    }
                }
            }
        }

        edTxt.addTextChangedListener(phoneNoTextWatcher)
        edTxt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // hide keyboard
                hideKeyboard(edTxt)
            }
            // Returning false keeps the default IME handling after the keyboard is hidden.
            false
        }

        button.setOnSingleClickListener {
            // The number is trimmed and normalized before it is checked. It must pass
            // StringUtils.isValidPhoneNumber and, when the profile has a mobilePhone, equal it
            // exactly. A null mobilePhone makes the match test default to true, so only the
            // validity check applies.
            if (!StringUtils.isValidPhoneNumber(
                    JioStringUtils.normalizePhoneNumber(
                        edTxt.text.toString().trim()
                    )
                ) ||
                !(JioGlobalVariables.INSTANCE.userProfile.mobilePhone?.let { userCellPhone ->
                    userCellPhone == JioStringUtils.normalizePhoneNumber(edTxt.text.toString().trim())
                } ?: true)
            ) {
                (activity as BaseActivity).showAlert(
                    context.getString(R.string.toast_message_error_valid_phone)
                )
                // On failure the alert is shown and the sheet stays open for another try.
                return@setOnSingleClickListener
            }

            dialog.dismiss()

            // onContinue fires only when the view model has a phoneCountry with a non-null id;
            // otherwise the sheet closes without reporting anything.
            userRegistrationViewModel.phoneCountry?.phoneCountryID?.let { phoneCountryId ->
                onContinue?.invoke(
                    JioStringUtils.normalizePhoneNumber(edTxt.text.toString().trim()),
                    phoneCountryId
                )
            }
        }

        val adapter = ItemCountryCodeAdapterCircle(activity, listOfCountryPhone)
        PhoneCountryHelper.setupPhoneCountryList(
            context,
            listOfCountryPhone,
            adapter,
            userRegistrationViewModel,
            imageView,
            phoneNoTextWatcher
        ) {
            // Whenever the helper invokes this block, it sets the prefix from the watcher's
            // current phoneCountry and clears the field. Clearing the field also disables Continue
            // through the watcher.
            tvPhoneCode.text = "+" + phoneNoTextWatcher.phoneCountry.phoneCountryCode
            edTxt.setText("")
        }

        // select the default phone country (+84)
        PhoneCountryHelper.selectPhoneCountry(
            6,
            listOfCountryPhone,
            userRegistrationViewModel,
            imageView,
            phoneNoTextWatcher
        )
        // The prefix text is written directly here, not read from phoneNoTextWatcher.phoneCountry
        // as in the selection block above.
        tvPhoneCode.text = "+" + "84"

        // Publishes the same list instance to the global holder after setup, so later readers see
        // the list this sheet used.
        JioGlobalVariables.INSTANCE.phoneCountryList = listOfCountryPhone
    }

}
