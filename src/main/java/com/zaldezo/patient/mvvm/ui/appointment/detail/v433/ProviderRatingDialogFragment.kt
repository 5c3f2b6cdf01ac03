/*
 * Shows a dialog where the patient rates an appointment's main provider with stars, an optional
 * comment and an anonymous checkbox. User input goes to ProviderRatingViewModel, and the view
 * model answers through observed LiveData: the doctor's avatar and name, whether submit is
 * enabled, when to show an unsaved-changes prompt and when to close. The view model is taken from
 * the activity, so its state outlives this dialog. The skip button sends the comment watcher's
 * unsaved flag, and the prompt can cancel, submit, or reset every input and close.
 */
package com.zaldezo.patient.mvvm.ui.appointment.detail.v433

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.zaldezo.base.widget.JioEditTextTextWatcher
import com.zaldezo.base.widget.dialogs.DialogUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.appointment.v433.Appointment
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleDialogFragment
import com.zaldezo.patient.mvvm.utils.loadCircleDoctorAvatar
import com.zaldezo.patient.mvvm.viewModel.appointment.v433.ProviderRatingViewModel
import com.zaldezo.patient.share.utils.dialogs.JioDialogUtil

import kotlinx.android.synthetic.main.dialog_rate_physician.view.*

class ProviderRatingDialogFragment : BaseLifeCycleDialogFragment<ProviderRatingViewModel>() {

    companion object {
        fun newInstance(): ProviderRatingDialogFragment {
            return ProviderRatingDialogFragment()
        }
    }

    // Lazy because requireView() only works once the view exists; it is first touched in
    // onViewCreated, so it wraps the inflated comment field, and its isUnSaveChange flag feeds the
    // skip button.
    private val commentTextWatcher by lazy {
        JioEditTextTextWatcher(requireView().drp_comment_edt)
    }

    override fun initViewModel(): ProviderRatingViewModel {
        // Scoped to the activity, not the dialog, so the dialog shares one instance with
        // everything else in that activity that asks for this class.
        return ViewModelProvider(requireActivity()).get(getViewModelClass())
    }

    override fun getViewModelClass(): Class<ProviderRatingViewModel> {
        return ProviderRatingViewModel::class.java
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.dialog_rate_physician, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every star change is forwarded; the submit button's enabled state is set only by the
        // observer of shouldEnableSubmitButtonLiveData.
        requireView().drp_rating_bar.setOnRatingBarChangeListener { _, rating, _ ->
            viewModel.onRatingChanged(rating)
        }
        requireView().drp_comment_edt.addTextChangedListener(commentTextWatcher)
        requireView().drp_skip_btn.setOnClickListener {
            // The view model decides from this flag whether to raise displayUnsavedDialogEvent or
            // dismissRatingDialogEvent.
            viewModel.onSkipButtonClicked(commentTextWatcher.isUnSaveChange)
        }
        requireView().drp_submit_btn.setOnClickListener {
            submitRating()
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.appointmentLiveData.observe(viewLifecycleOwner) {
            bindDoctorData(it)
        }

        viewModel.shouldEnableSubmitButtonLiveData.observe(viewLifecycleOwner) {
            requireView().drp_submit_btn.isEnabled = it
        }

        viewModel.displayUnsavedDialogEvent.observe(viewLifecycleOwner) {
            createAndDisplayUnsavedDataDialog()
        }

        viewModel.dismissRatingDialogEvent.observe(viewLifecycleOwner) {
            dismiss()
        }
    }

    private fun bindDoctorData(appointment: Appointment) {
        // With no main provider, nothing is bound and the layout's defaults stay visible.
        appointment.getMainProvider()?.let { doctorData ->
            requireView().drp_doctor_avatar_iv.loadCircleDoctorAvatar(
                doctorData.avatar?.fileURL,
                doctorData.gender,
            )
            requireView().drp_doctor_name_tv.text = doctorData.getFullNameWithFallbackBasedOnRole(context)

        }
    }
    private fun createAndDisplayUnsavedDataDialog() {

        // The prompt's buttons map to actions in the callback below: negative only closes the
        // prompt, positive submits and neutral discards.
        JioDialogUtil.createUnSaveAlertDialog(
            requireActivity(),
            R.string.frag_appointment_rating_dialog_button_submit, R.string.frag_appointment_rating_dialog_button_not_submit,
            DialogUtils.DialogCallBack { dialog, which ->

                when (which) {
                    //cancel
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    //save
                    DialogInterface.BUTTON_POSITIVE -> {
                        dialog.dismiss()
                        submitRating()
                    }
                    //not save
                    DialogInterface.BUTTON_NEUTRAL -> {
                        // Discard resets the stars, the comment, the checkbox and the watcher's
                        // flag, then closes both the prompt and this rating dialog.
                        requireView().drp_rating_bar.rating = 0f
                        requireView().drp_comment_edt.text?.clear()
                        requireView().drp_anonymous_checkbox.isChecked = false
                        commentTextWatcher.isUnSaveChange = false
                        dialog.dismiss()
                        this.dismiss()
                    }
                }
            }).show()
    }
    
    private fun submitRating() {
        // Reads the widgets at call time, so both the submit button and the prompt's save path
        // send whatever is currently entered.
        viewModel.onSubmitClicked(requireView().drp_anonymous_checkbox.isChecked, requireView().drp_rating_bar.rating, requireView().drp_comment_edt.text)
    }
}
