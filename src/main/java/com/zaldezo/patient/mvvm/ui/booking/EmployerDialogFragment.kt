/*
 * A dialog that cannot be cancelled and collects an employer name, then hands it back through a
 * callback given at creation. newInstance stores the earlier name and the callback on the instance
 * before it is shown. onViewCreated fills in the field when the earlier name is not blank, and
 * keeps the OK button enabled only while the text is not blank. OK passes the text to the
 * callback, hides the keyboard and dismisses; the close icon dismisses without calling the
 * callback.
 */
package com.zaldezo.patient.mvvm.ui.booking

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseDialogFragment
import com.zaldezo.patient.mvvm.ui.widgets.ClearableEditText
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.utils.markRequiredInRed

class EmployerDialogFragment : BaseDialogFragment() {


    /**
     * Set only by newInstance; because it is lateinit, pressing OK on an instance built any other
     * way throws UninitializedPropertyAccessException.
     */
    private lateinit var onEmployerEntered: (String) -> Unit
    /**
     * Null or blank leaves the field empty and the OK button in its layout state.
     */
    private var previousEmployerName: String? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Back presses and taps outside do nothing, so only the close icon or OK can end the
        // dialog.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(R.layout.dialog_fragment_employer, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView()
            .findViewById<AppCompatTextView>(R.id.dfe_subtitle_tv)
            .markRequiredInRed()
        requireView().findViewById<AppCompatImageView>(R.id.dfe_close_iv).setOnClickListener {
            dismiss()
        }

        // OK is enabled by hand here because this setText runs before the watcher below is
        // attached, so onTextChanged does not fire for the prefilled text.
        previousEmployerName.takeUnless { it.isNullOrBlank() }?.let {
            requireView().findViewById<ClearableEditText>(R.id.dfe_employer_edt).setText(it)
            requireView().findViewById<AppCompatButton>(R.id.dfe_ok_btn).isEnabled = true
        }

        requireView().findViewById<ClearableEditText>(R.id.dfe_employer_edt)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit


                // Text made only of spaces, such as "   ", counts as blank and disables OK.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    requireView().findViewById<AppCompatButton>(R.id.dfe_ok_btn).isEnabled =
                        !s.isNullOrBlank()
                }

                override fun afterTextChanged(s: Editable?) = Unit
            })

        requireView().findViewById<AppCompatButton>(R.id.dfe_ok_btn).setOnClickListener {
            // The text is passed untrimmed, so " abc " reaches the callback with its spaces.
            onEmployerEntered(requireView().findViewById<ClearableEditText>(R.id.dfe_employer_edt).text.toString())
            hideKeyboard(requireView().findViewById<ClearableEditText>(R.id.dfe_employer_edt))
            dismiss()
        }
    }

    companion object {
        fun newInstance(
            previousEmployerName: String?,
            onEmployerEntered: (String) -> Unit
        ) = EmployerDialogFragment().apply {
            this.previousEmployerName = previousEmployerName
            this.onEmployerEntered = onEmployerEntered
        }
    }
}
