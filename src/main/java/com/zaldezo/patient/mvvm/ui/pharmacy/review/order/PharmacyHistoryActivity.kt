/*
 * Opens a pharmacy screen chosen by an integer action read from TransferObjectCache. The two
 * history actions switch straight to a fragment. The order action asks the view model for an order
 * by a cached id, and the observer in observeLiveData then shows the order detail fragment. Errors
 * from the view model show a dialog whose button closes the activity.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.order

import android.content.Intent
import android.os.Bundle

import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.ui.BaseLifecycleActivity
import com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription.PrescriptionHistoryFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.TransferObjectCache
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PharmacyOrderViewModel
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

class PharmacyHistoryActivity : BaseLifecycleActivity<PharmacyOrderViewModel>() {

    companion object {
        val ACTION_ORDER = 0
        val ACTION_CHAT = 1

        val ACTION_ORDER_HISTORY = 2
        val ACTION_PHARMACY_HISTORY = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (TransferObjectCache.popObject(
            TransferObjectCache.KEYS.PHARMACY_ACTION
        ) as Int?)?.let {
            // The popped action is null when nothing was cached under PHARMACY_ACTION, and then no
            // fragment is opened.
            when (it) {
                ACTION_ORDER_HISTORY -> backStack.switchFragment(
                    PharmacyOrderHistoryFragment(),
                    true,
                    FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT,
                )
                ACTION_PHARMACY_HISTORY -> backStack.switchFragment(
                    PrescriptionHistoryFragment(),
                    true,
                    FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT,
                )
                // Needs a Long cached under PHARMACY_ORDER_ID, or the non-null cast fails. The
                // loaded order comes back through orderLiveData.
                ACTION_ORDER -> {
                    viewModel.getOrderDataById(
                        TransferObjectCache.popObject(
                            TransferObjectCache.KEYS.PHARMACY_ORDER_ID
                        ) as Long
                    )
                }
            }
        }
        // Runs whether or not an action was found, and removes the stored deep link's action and
        // id entries.
        JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
    }


    /**
     * Handles an action that arrives while the activity is already running. Here order history
     * clears the whole back stack before it opens, and only the order history and order actions
     * are handled.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        (TransferObjectCache.popObject(
            TransferObjectCache.KEYS.PHARMACY_ACTION
        ) as Int?)?.let {
            when (it) {
                ACTION_ORDER_HISTORY -> backStack.clearAllAndGoToFragment(
                    PharmacyOrderHistoryFragment(),
                    true,
                    FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
                )
                ACTION_ORDER -> {
                    viewModel.getOrderDataById(
                        TransferObjectCache.popObject(
                            TransferObjectCache.KEYS.PHARMACY_ORDER_ID
                        ) as Long
                    )
                }
            }

        }
    }

    override fun getViewModelClass(): Class<PharmacyOrderViewModel> = PharmacyOrderViewModel::class.java


    /**
     * The dialog has an empty title, and pressing OK finishes the activity.
     */
    override fun onErrorHandle(errorResponse: ErrorResponse) {
        DialogFactory.createSimpleOkDialog(
            this,
            "",
            errorResponse.message,
            getString(R.string.button_ok)
        ) { finish() }.show()
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.orderLiveData.observe(this) {
            // Each order emitted by the view model hides the loading indicator and opens a new
            // detail fragment through switchFragment.
            hideLoading()
            backStack.switchFragment(
                PharmacyOrderDetailFragment.newInstance(it).apply {
                    expectedTab = 2
                },
                true,
                FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
            )

        }
    }
}
