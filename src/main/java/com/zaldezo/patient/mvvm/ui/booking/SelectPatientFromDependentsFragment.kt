/*
 * Shows the signed-in user and their dependents as a list so one can be chosen as the patient for
 * a booking. It then sends the booking on to a next step that depends on the office type.
 * Dependents are requested from the shared booking viewModel, and an observer renders them into a
 * PlaceHolderView. Tapping an item runs onSelected, which stores the profile and clears any
 * earlier promo. It then either assigns a promo code through RewardViewModel or continues straight
 * away. The reward response and error observers both resume at goToNextStepAfterAssignPromoCode,
 * which ends by posting a SelectedPatient event.
 */
package com.zaldezo.patient.mvvm.ui.booking

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.base.util.DeviceDimensionUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoCreateDependentPage
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.ui.booking.dependents.DependentItemView
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.Log
import com.zaldezo.patient.mvvm.utils.TransferObjectCache
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.mvvm.viewModel.profile.RewardViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.mindorks.placeholderview.PlaceHolderView

class SelectPatientFromDependentsFragment : AbsBookingFragment() {

    /**
     * Scoped to this fragment rather than shared with the booking flow. The lazy delegate creates
     * it on first access, which is in observeLiveData or when a promo code is assigned.
     */
    private val rewardViewModel: RewardViewModel by lazy {
        ViewModelProvider(this).get(RewardViewModel::class.java)
    }
    /**
     * Stores the profile in syncUserProfile before the promo step, because every later branch
     * reads the patient back from there. If syncBookPhysicianModel is null, all three arguments
     * are null, so the promo call is skipped and the flow goes straight on.
     */
    var onSelected: ((UserProfile?) -> Unit) = {
        trackPatientSelected(it?.userID)
        viewModel.syncUserProfile = it
        clearPreSelectedReward()
        assignMarketingOrHomePanelPromoCodeToUserIfAny(
            viewModel.syncBookPhysicianModel?.marketingOrHomePanelPromotionCode,
            viewModel.syncBookPhysicianModel?.officeType,
            viewModel.syncBookPhysicianModel?.serviceCountryId
        )
    }
    var focusDependentUserID: Long? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hvbooking_dependent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        val dependentPlaceHolderView = requireView().findViewById<PlaceHolderView>(R.id.fhd_placeholder_view)
        // The scroll listener, button handler and dependents request are set up only while the
        // list has no items.
        if (dependentPlaceHolderView.childCount == 0) {
            initData()
            viewModel.loadDependents()
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    private fun initView() {
        setupToolbar()
    }



    private fun setupToolbar() {
        requireView().findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener { onKeyBackPress() }
        requireView().findViewById<Toolbar>(R.id.toolbar)!!.title =  getText(R.string.fragment_booking_dependent)
        // Posted so it runs after layout, when tv_title_dummy has a measured height. In English
        // only, its top margin becomes that height plus 20, passed through convertDpToPixel; for
        // example, a height of 40 sends 60 to the conversion.
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).post {
            Log.printLongMessage("tv_title_dummy.measuredHeight: ", requireView().findViewById<TextView>(R.id.tv_title_dummy).measuredHeight.toString())
            if (JioAppPreferences.INSTANCE.getLanguage() == "en") {
                val collapsingToolbarLayoutParam = (requireView().findViewById<TextView>(R.id.tv_title_dummy).layoutParams as CollapsingToolbarLayout.LayoutParams).apply {
                    topMargin = DeviceDimensionUtils.convertDpToPixel(
                        (requireView().findViewById<TextView>(R.id.tv_title_dummy).measuredHeight + 20).toFloat(),
                        requireContext()
                    ).toInt()
                }
                requireView().findViewById<TextView>(R.id.tv_title_dummy).layoutParams = collapsingToolbarLayoutParam
            }
        }

        // Confirming the cancel dialog leaves for the main page. If the factory returns null,
        // nothing is shown.
        requireView().findViewById<FloatingActionButton>(R.id.iv_home).setOnClickListener {
            val cancelSmartClinicBookingDialog = DialogFactory.getCancelSmartClinicBookingDialog(
                requireContext()) {
                gotoMainPage()
            }
            cancelSmartClinicBookingDialog?.show()
        }
    }


    private fun initData() {
        val dependentPlaceHolderView = requireView().findViewById<PlaceHolderView>(R.id.fhd_placeholder_view)
        val dependentAppBarDivider: View = requireView().findViewById<View>(R.id.fhd_header_divider)
        // The listener shows or hides the header divider depending on how far the list has
        // scrolled.
        dependentPlaceHolderView.addOnScrollListener(ViewUtils.getDividerShowHideListener(dependentAppBarDivider))
        requireView().findViewById<AppCompatButton>(R.id.fdp_add_dependent_btn).setOnClickListener {
            trackAddDependentEvent()
            gotoCreateDependentPage()
        }
    }

    override fun onUpdateLoadingUI(isShowLoader: Boolean) {
        // A true value leaves the loader as it is here; only false hides it.
        if (!isShowLoader) {
            hideLoading()
        }
    }

    private fun clearPreSelectedReward() {
        viewModel.clearSelectedPromoCode()
    }

    private fun assignMarketingOrHomePanelPromoCodeToUserIfAny(code: String?, serviceType: String?, serviceDest: Int?){
        // A null or empty code skips the network call. Otherwise the flow resumes when
        // RewardViewModel reports a result or an error, and both of those observers call
        // goToNextStepAfterAssignPromoCode.
        if (!code.isNullOrEmpty()) {
            rewardViewModel.assignPromoCodeToUser(code, serviceType, serviceDest)
        } else {
            goToNextStepAfterAssignPromoCode()
        }
    }

    private fun goToNextStepAfterAssignPromoCode() {
        // There are three branches. A CLINIC that requires a company name opens
        // EmployerDialogFragment, and the name entered there is saved before continuing. A CLINIC
        // without that requirement clears employerName. Any other office type runs a payment check
        // first.
        if (viewModel.syncBookPhysicianModel?.officeType == "CLINIC" && viewModel.syncBookPhysicianModel?.clinicService?.requireCompanyName == true) {
            val employerDialogFragment = EmployerDialogFragment.newInstance(viewModel.syncBookPhysicianModel?.employerName, {
                viewModel.syncBookPhysicianModel?.employerName = it
                onSelectedPatient(viewModel.syncUserProfile)
            })
            employerDialogFragment.safeShow(childFragmentManager)
        } else {
            if (viewModel.syncBookPhysicianModel?.officeType == "CLINIC") {
                viewModel.syncBookPhysicianModel?.employerName = null
                onSelectedPatient(viewModel.syncUserProfile)
            } else {
                viewModel.checkPaymentAndGo(todo = {
                    if (it != null) {
                        // A non-empty warning is routed through the warning LiveData, and its
                        // dialog's OK button continues the booking. A null check result stops here
                        // without moving on.
                        if (it.data?.warningMessage?.isNotEmpty() == true) {
                            viewModel.warning.value = ErrorResponse(ErrorCode.ERR_WARNING, it.data?.warningMessage)
                        } else {
                            onSelectedPatient(viewModel.syncUserProfile)
                        }
                    }
                })
            }

        }
    }

    fun onSelectedPatient(userProfile: UserProfile?) {
        // A null profile is ignored. postValue delivers the event on the main thread afterwards,
        // not during this call.
        if (userProfile != null) {
            viewModel.syncUserProfile = userProfile
            viewModel.bookingFlowEventLiveData.postValue(BookingViewModel.BookingFlowEvent.SelectedPatient())
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.listOfDependentsLiveData.observe(this, Observer {
            // The signed-in user is inserted at index 0 of the delivered list itself. Resetting
            // the LiveData to null afterwards keeps a redelivery from rebuilding the list with the
            // user added a second time. The null it delivers is skipped by the let.
            it?.let {
                requireView().findViewById<PlaceHolderView>(R.id.fhd_placeholder_view).removeAllViews()
                it.add(0, JioGlobalVariables.INSTANCE.getUserProfile())
                it.forEach {
                    requireView().findViewById<PlaceHolderView>(R.id.fhd_placeholder_view).addView(DependentItemView(context, it, userSelectedListener = {onSelected(it)}))
                }
                viewModel.listOfDependentsLiveData.value = null
            }
        })
        viewModel.warning.observe(this, Observer {
            context?.let { context ->
                it?.let {
                    // OK continues with whatever syncUserProfile holds when it is tapped, while
                    // Cancel does nothing. Clearing the value stops the same warning from being
                    // shown again.
                    val dialog = DialogFactory.createSimpleChoiceDialog(
                        context, getString(R.string.payment_method_please_note), it.message,
                        context.resources.getString(R.string.dialog_ok), callback1 = {
                            viewModel.syncUserProfile?.let { onSelectedPatient(it) }
                        }, context.resources.getString(R.string.dialog_cancel), callback2 = null
                    )

                    dialog.show()
                    viewModel.warning.value = null
                }
            }
        })

        rewardViewModel.assignPromotionCodeToUserResponseLiveData.observe(this, Observer {
            // The response's data becomes the selected promo code before the flow continues.
            viewModel.updateSelectedPromoCode(it.data)
            goToNextStepAfterAssignPromoCode()
        })

        rewardViewModel.errorLiveData.observe(this, Observer {
            // The booking continues even after an error, and even when the error value is null, so
            // a failed promo assignment does not stop patient selection.
            it?.let {
                onErrorHandle(it)
            }
            goToNextStepAfterAssignPromoCode()
        })
    }

    /**
     * Returns the zero-based position of the first profile whose id matches, or null if none does,
     * including for an empty list. For example, ids 5, 9, 12 searched for 9 give 1.
     */
    private fun getIndexDependentUser(mDependentUserList: ArrayList<UserProfile>, dependentUserID: Long): Int? {
        var dIndex = -1
        mDependentUserList.forEach {
            ++dIndex
            if (it.id == dependentUserID) {
                return dIndex
            }
        }
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 11 with RESULT_OK is handled. It takes the dependent id stored in
        // TransferObjectCache, defaulting to null, and reloads the list so the new dependent
        // appears.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                focusDependentUserID = TransferObjectCache.popObject(TransferObjectCache.KEYS.DEPENDENT_ID, null)
                viewModel.loadDependents()
            }
        }
    }

    private fun trackPatientSelected(selectedUserID: Long?) {
        // Logs Patient_Item_Selected with the chosen user's id, which can be null when no profile
        // was passed.
        getAppTrackerBuilderWithDefaultParams()
            .addParam("SelectedUserID", selectedUserID)
            .build().logEvent("Patient_Item_Selected")
    }

    private fun trackAddDependentEvent() {
    }

}
