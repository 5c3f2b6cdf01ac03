/*
 * Shows the user's saved payment card and lets them add, replace or remove it. The card widget's
 * update listener branches: with a card bound it opens a bottom sheet of replace and delete
 * actions, otherwise it starts adding a card. Payment details are fetched through the view model
 * on resume, on becoming visible again and on onUpdate, then bound into the same card widget.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseTabFragment
import com.zaldezo.patient.mvvm.ui.booking.payment.AddCardFragment
import com.zaldezo.patient.mvvm.ui.user.phone.UserPhoneActivationActivity
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.viewModel.userProfile.AccountDetailsViewModel

import kotlinx.android.synthetic.main.fragment_profile_payment_info.*
import kotlinx.coroutines.delay

class UserPaymentInfoTabFragment: BaseTabFragment<AccountDetailsViewModel>() {

    override fun getAnimation(): Int {
        return FragmentBackStack.ANIMATION_FADE_IN_FADE_OUT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile_payment_info, container, false)
    }

    override fun getViewModelClass(): Class<AccountDetailsViewModel> = AccountDetailsViewModel::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fppi_credit_card.extendMode = true
        // Redraws the card widget so the extended mode set just above takes effect.
        fppi_credit_card.invalidate()
        // The branch depends on whatever card data was last bound by loadPaymentDetails or cleared
        // after removal.
        fppi_credit_card.onUpdateCardListener = {
            if (fppi_credit_card.isAvailableCard()) {
                onEditCard()
            } else {
                onAddNewCard()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        loadPaymentDetails()
    }

    /**
     * Uses the same reload path as resume and unhiding.
     */
    override fun onUpdate() = loadPaymentDetails()

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only when the tab becomes visible, not when it is hidden.
        if (!hidden) {
            loadPaymentDetails()
        }
    }

    private fun loadPaymentDetails() {
        launch {
            // Each trigger launches its own fetch after 300 ms, so several triggers close together
            // each fetch separately.
            delay(300)
            viewModel.getPaymentMethod {
                fppi_credit_card.bindData(it)
            }
        }
    }

    private fun onAddNewCard() {
        // A user who still needs phone verification is sent to activation instead of the add-card
        // screen.
        if (UserPhoneActivationActivity.isVerificationNeeded()) {
            ActivityNavigator.gotoPhoneActivation(this@UserPaymentInfoTabFragment)
        } else {
            switchFragment(AddCardFragment.newInstance())
        }
    }

    private fun onEditCard() {
        // Returns without showing anything when the fragment has no activity.
        val view = activity?.layoutInflater?.inflate(R.layout.bottom_sheet_upload, null) ?: return
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(view)
        dialog.show()
        dialog.findViewById<AppCompatTextView>(R.id.tvChangeCard)!!.setOnClickListener {
            DialogFactory.createSimpleChoiceDialog(requireContext(),
                R.string.payment_method_please_note,
                R.string.card_replace,
                R.string.dialog_yes,
                {
                    switchFragment(AddCardFragment.newInstance())}
                , R.string.dialog_no
                , null).show()
            // The bottom sheet closes at once, while the confirmation dialog stays open; choosing
            // no does nothing.
            dialog.dismiss()
        }
        dialog.findViewById<AppCompatTextView>(R.id.tvDeleteCard)!!.setOnClickListener {
            DialogFactory.createSimpleChoiceDialog(requireContext(),
                R.string.payment_method_please_note,
                R.string.card_remove,
                R.string.alert_yes_button,	{
                viewModel.removePayment {
                    // The widget is cleared only when removal reports success; a null or failed
                    // result leaves the card shown.
                    if (it?.success == true) {
                        fppi_credit_card.bindData(null)
                    }
                }}, R.string.alert_no_button, null).show()
            dialog.dismiss()
        }
    }
}
