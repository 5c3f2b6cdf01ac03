/*
 * Shows a dialog where the user types a cancellation reason of up to 255 characters, then either
 * submits it or cancels. A text watcher, created on first use and attached to the reason field,
 * keeps an "n/255" counter up to date. It turns the counter red in its over-length callback and
 * re-checks the submit button after every change. The owner sets onCancelled and onSubmitConfirmed
 * before showing the dialog, and each button fires its callback and then dismisses the dialog.
 */
package com.zaldezo.patient.mvvm.ui.appointment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zaldezo.base.widget.JioEditTextTextWatcher
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleDialogFragment
import com.zaldezo.patient.mvvm.ui.widgets.CustomMaterialButton
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class AppointmentCancelReasonInputFragment: BaseLifeCycleDialogFragment<BaseViewModel>() {

    /**
     * Optional hooks set by the caller; if either is left null, its button only dismisses the
     * dialog.
     */
    var onCancelled: (() -> Unit)? = null
    var onSubmitConfirmed: ((String) -> Unit)? = null

    /**
     * The watcher calls requireView() when it is first read, so it must not be touched before the
     * view exists; onViewCreated is the first place that reads it.
     */
    val mTextChange by unsafeLazy {
        object : JioEditTextTextWatcher(requireView().findViewById<EditText>(R.id.reason_input)) {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                super.onTextChanged(s, start, before, count)
                // The counter goes back to blue on the next text change, after the over-length
                // callback has turned it red.
                requireView().findViewById<TextView>(R.id.facr_tvRemainCharacter)
                    .setTextColor(resources.getColor(R.color.main_blue))
                // A null text counts as 0, and typing "abc" shows "3/255".
                requireView().findViewById<TextView>(R.id.facr_tvRemainCharacter).text =
                    (s?.length ?: 0).toString() + "/" + "255"
                validateSubmitBtn()
            }

            override fun onOverLengthInput(
                pEditText: EditText,
                pTextWatcher: JioEditTextTextWatcher
            ) {
                super.onOverLengthInput(pEditText, pTextWatcher)
                // In the over-length callback the keyboard is hidden and the counter stays red
                // until the text changes again.
                requireView().findViewById<EditText>(R.id.reason_input)?.let {
                    it.hideKeyboard()
                }
                requireView().findViewById<TextView>(R.id.facr_tvRemainCharacter)
                    .setTextColor(resources.getColor(R.color.main_red))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_appointment_cancel_reason, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CustomMaterialButton>(R.id.btnCancel).setOnClickListener {
            //Cancel button
            onCancelled?.invoke()
            dismiss()
        }

        requireView().findViewById<CustomMaterialButton>(R.id.btnSubmit).setOnClickListener {
            //Ok button
            onSubmitConfirmed?.invoke(requireView().findViewById<EditText>(R.id.reason_input).text.toString())
            dismiss()
        }

        with(mTextChange) {
            setMaxLengthInputted(255)
        }

        requireView().findViewById<EditText>(R.id.reason_input).addTextChangedListener(mTextChange)

        // The watcher only reacts to changes, so the starting counter is set here by hand.
        requireView().findViewById<TextView>(R.id.facr_tvRemainCharacter).text = "0/255"

        // The field starts empty, so this leaves Submit disabled and dimmed.
        validateSubmitBtn()
    }

    override fun getViewModelClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    private fun validateSubmitBtn() {
        // Because of the trim, a reason made only of spaces, such as "   ", keeps the button
        // disabled at alpha 0.3. Any visible character enables it at full opacity 1.0.
        requireView().findViewById<CustomMaterialButton>(R.id.btnSubmit).isEnabled = requireView().findViewById<EditText>(R.id.reason_input).text.trim().isNotEmpty()
        requireView().findViewById<CustomMaterialButton>(R.id.btnSubmit).alpha =
            if (requireView().findViewById<EditText>(R.id.reason_input).text.trim().isNotEmpty()) {
                1.0f
            } else {
                0.3f
            }
    }
}
