/*
 * A booking step that collects a free-text reason of up to MAX_CHARACTER_LENGTH characters and
 * stores it on the shared BookingViewModel. initData restores the saved reason, attaches the
 * counter watcher, wires the click handlers and scrolls the form toward the field. Continue hides
 * the keyboard and checks isValidContinueClick, then logs a tracking event and rejects text made
 * only of spaces or control characters. Only after those checks does it write bookingReason and
 * post EnteredReason. The left icon goes back and the right icon opens the cancel-booking dialog.
 */
package com.zaldezo.patient.mvvm.ui.booking

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.zaldezo.base.widget.AutoHighlightImageView
import com.zaldezo.base.widget.JioEditTextTextWatcher
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.OnSingleClickListener
import com.zaldezo.patient.mvvm.utils.hideKeyboard
import com.zaldezo.patient.mvvm.utils.showKeyboard
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.share.utils.JioUtils
import kotlinx.coroutines.delay

class ReasonForAppointmentFragment : AbsBookingFragment(), View.OnClickListener {

    /**
     * Used both as the limit given to the watcher and as the denominator of the counter text.
     */
    val MAX_CHARACTER_LENGTH = 255

    /**
     * Built lazily because it calls requireView, so first use must come after the view exists,
     * which initData ensures.
     */
    val mEdtInputReasonWatcher: JioEditTextTextWatcher by unsafeLazy {
        return@unsafeLazy object : JioEditTextTextWatcher(requireView().findViewById<AppCompatEditText>(R.id.frfa_reason_edt)) {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Every edit turns the counter blue again, undoing the red from onOverLengthInput;
                // typing "hello" shows "5/255".
                requireView().findViewById<TextView>(R.id.tvRemainCharacter).setTextColor(resources.getColor(R.color.main_blue))
                requireView().findViewById<TextView>(R.id.tvRemainCharacter).text = String.format("%s/%s", s?.length?:0, MAX_CHARACTER_LENGTH)
            }

            /**
             * Marks the counter red and closes the keyboard; the next text change turns the
             * counter blue again.
             */
            override fun onOverLengthInput(pEditText: EditText, pTextWatcher: JioEditTextTextWatcher) {
                super.onOverLengthInput(pEditText, pTextWatcher)
                requireView().findViewById<AppCompatEditText>(R.id.frfa_reason_edt)?.let { hideKeyboard(it) }
                requireView().findViewById<TextView>(R.id.tvRemainCharacter).setTextColor(resources.getColor(R.color.main_red))
            }
        }
    }

    /**
     * Tracking is logged before validateReason, so blank attempts are counted too. The reason is
     * saved before the event is posted, so whatever handles EnteredReason can read it.
     */
    private val continueBtnClickedListener = OnSingleClickListener {
        this?.let { hideKeyboard(it) }
        if (!isValidContinueClick()) return@OnSingleClickListener
        trackContinueButtonClicked()
        if (!validateReason()) return@OnSingleClickListener
        viewModel.bookingReason = requireView().findViewById<AppCompatEditText>(R.id.frfa_reason_edt).text.toString()
        viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.EnteredReason())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reason_for_appointment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view
            .findViewById<AutoHighlightImageView>(R.id.iv_right)
            .visibility = View.VISIBLE
        initData()
        // Sets the shared loading flag directly with value, not postValue, so it changes at once
        // on the main thread.
        viewModel.isLoadingLiveData().value = false
        // Focuses the field only when it is still empty after the saved reason was restored.
        view
            .findViewById<AppCompatEditText>(R.id.frfa_reason_edt)
            ?.text
            ?.isBlank()?.takeIf { it }
            ?.let {
                view
                    .findViewById<AppCompatEditText>(R.id.frfa_reason_edt)
                    ?.requestFocus()
            }

    }

    private fun initData() {
        requireView().findViewById<ProgressBar>(R.id.progress_bar).progress = JioUtils.getPercentProgressBar(7, viewModel.syncBookPhysicianModel?.officeType)
        // Detaching the watcher before setText keeps the restored reason from firing its
        // callbacks, so the counter is set by hand below.
        requireView().findViewById<AppCompatEditText>(R.id.frfa_reason_edt).removeTextChangedListener(mEdtInputReasonWatcher)
        requireView().findViewById<AppCompatEditText>(R.id.frfa_reason_edt).setText(viewModel.bookingReason)
        mEdtInputReasonWatcher.setMaxLengthInputted(MAX_CHARACTER_LENGTH)
        requireView().findViewById<AppCompatEditText>(R.id.frfa_reason_edt).addTextChangedListener(mEdtInputReasonWatcher)
        requireView().findViewById<AppCompatImageView>(R.id.iv_left).setOnClickListener(this)
        requireView().findViewById<AutoHighlightImageView>(R.id.iv_right).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.frfa_continue_btn).setOnClickListener(continueBtnClickedListener)
        // With a restored reason of 40 characters, the counter shows "40/255".
        requireView().findViewById<TextView>(R.id.tvRemainCharacter).text = String.format("%s/%s", requireView().findViewById<AppCompatEditText>(R.id.frfa_reason_edt).text?.length ?: 0, MAX_CHARACTER_LENGTH)
        requireView().findViewById<AppCompatEditText>(R.id.frfa_reason_edt).setOnFocusChangeListener { _, hasFocus ->

            if (hasFocus) {
                // scrollBy is relative: each focus gain scrolls down again by the field's bottom
                // plus space_30, and ScrollView clamps the position at its end.
                launch {
                    delay(600)
                    requireView().findViewById<ScrollView>(R.id.frfa_container_sv)?.scrollBy(
                        0,
                        (requireView().findViewById<AppCompatEditText>(R.id.frfa_reason_edt)?.bottom ?: 0) +
                            resources.getDimensionPixelOffset(R.dimen.space_30)
                    )
                }
            }
        }

        // A single scroll of the same offset, 1600 ms after setup, whether or not the field has
        // focus.
        launch {
            delay(1600)
            requireView().findViewById<AppCompatEditText>(R.id.frfa_reason_edt)?.let {
                requireView().findViewById<ScrollView>(R.id.frfa_container_sv)
                    .scrollBy(
                        0, requireView().findViewById<AppCompatEditText>(R.id.frfa_reason_edt).bottom + resources.getDimensionPixelOffset(R.dimen.space_30)
                    )
            }
        }
    }

    override fun onClick(view: View) {
        hideKeyboard(view)
        // The keyboard is hidden even when the click is then ignored.
        if (!isValidContinueClick()) return
        when (view.id) {
            R.id.iv_left -> {
                finishFragment()
            }

            R.id.iv_right -> {
                showCancelBookingDialog()
            }
        }
    }

    /**
     * The trim drops every character <= ' ', so input like "\n \t" fails. The dialog's action then
     * refocuses the field and reopens the keyboard.
     */
    private fun validateReason(): Boolean {
        // Valid when something other than control characters and spaces is entered
        if (requireView().findViewById<AppCompatEditText>(R.id.frfa_reason_edt).text != null &&
            !TextUtils.isEmpty(requireView().findViewById<AppCompatEditText>(R.id.frfa_reason_edt).text.toString().trim { it <= ' ' })
        ) {
            return true
        }
        DialogFactory.createSimpleOkDialog(baseActivity, 0, R.string.fragment_confirm_appointment_empty_reason, R.string.dialog_ok) {
            requireView().findViewById<AppCompatEditText>(R.id.frfa_reason_edt).requestFocus()
            showKeyboard(requireView().findViewById<AppCompatEditText>(R.id.frfa_reason_edt))
        }.show()
        return false
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    /**
     * Logs "Continue_Btn_Clicked" with the default tracker parameters.
     */
    private fun trackContinueButtonClicked() {
        getAppTrackerBuilderWithDefaultParams()
            .build()
            .logEvent("Continue_Btn_Clicked")
    }
}
