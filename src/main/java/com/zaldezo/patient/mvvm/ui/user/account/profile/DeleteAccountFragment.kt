/*
 * Lets the user pick the master account, dependents, or both for deletion. onViewCreated loads the
 * dependent list, and observeLiveData builds the selection adapter from it. The continue button
 * follows the selection and opens a confirmation dialog. Profiles without a mobile number are
 * deleted directly. Otherwise the countries are fetched first, and a phone-confirmation dialog
 * then calls deleteAccount. The shared userProfile.checked flag marks the master for deletion.
 * After master deletion the user is logged out; after dependents only, the screen closes.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.utils.enable
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.ListOfDependentViewModel
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserRegistrationViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import kotlinx.android.synthetic.main.fragment_delete_account_choose_dependent.view.*

class DeleteAccountFragment : BaseLifeCycleFragment<ListOfDependentViewModel>() {

    companion object {
        fun newInstance() = DeleteAccountFragment()
    }

    // The adapter callback sets this to the list it reports, and items may be checked or not;
    // deleteAccount keeps only the checked ones.
    var selectedDependents: ArrayList<UserProfile>? = null
    var selectDependentAccountAdapter: SelectDependentAccountAdapter? = null

    override fun getAnimation(): Int {
        return FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_delete_account_choose_dependent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.btnBack).setOnSingleClickListener {
            finishFragment()
        }

        requireView().rv_dependent.layoutManager = LinearLayoutManager(context)
        requireView().btn_continue.setOnSingleClickListener {
            // The second callback starts the deletion.
            DialogFactory.createAccountDeletionConfirmDialog(requireContext(), {

            }, {
                // Without a phone number the account is deleted directly, otherwise the phone has to be confirmed first
                val mPhone = userProfile.mobilePhone
                if (mPhone.isNullOrEmpty()) {
                    deleteAccount(null, null)
                }else{
                    // The countries reply is handled in observeLiveData, which shows the phone
                    // confirmation before deleting.
                    userRegistrationViewModel.getCountries()
                }
            }).show()
        }
        initUserData()
        EventUtil.subscribeToBackPressEvent(this.activity, this, ::finishFragment)
        viewModel.userId = JioAppPreferences.INSTANCE.getUserId()
        viewModel.getDependentList()
    }

    // The global profile object is read when the fragment is built; its checked flag is changed
    // here and means the master account will be deleted.
    val userProfile = JioGlobalVariables.INSTANCE.userProfile

    private fun initUserData() {
        // Each visit starts with the master unchecked.
        userProfile.checked = false
        requireView().run {
            // The avatar is loaded only when a URL exists; the default blue avatar is used as
            // placeholder and on error.
            if (!userProfile.urlAvatar.isNullOrEmpty()) {
                Glide.with(requireContext()).load(userProfile.getImageURL())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions.circleCropTransform().error(R.drawable.ic_avatar_user_default_blue).placeholder(R.drawable.ic_avatar_user_default_blue)).into(ivAvatar)
            }
            tvName.text = userProfile.getFullNameWithFallback()
            tvDob.text = userProfile.getFormattedDOB()
            tvPremiumLabel.visibility = if (userProfile.isSubscriber()) View.VISIBLE else View.GONE
            // Toggling the master also selects or clears every dependent through the adapter and
            // enables continue to match. For example, false becomes true, so all dependents are
            // checked and the button is enabled.
            requireView().ivCheck.setOnClickListener {
                userProfile.checked = !userProfile.checked
                btn_continue.enable(userProfile.checked)
                selectDependentAccountAdapter?.selectAll(userProfile.checked)

                if (userProfile.checked) {
                    requireView().ivCheck.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_checked_blue))
                } else {
                    requireView().ivCheck.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_un_check_blue))
                }
            }
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    override fun getViewModelClass(): Class<ListOfDependentViewModel> {
        return ListOfDependentViewModel::class.java
    }

    private val userRegistrationViewModel by lazy {
        ViewModelProvider(this).get(UserRegistrationViewModel::class.java)
    }

    override fun observeLiveData() {
        super.observeLiveData()

        // Any emission logs out; the response content is not inspected.
        viewModel.deleteMasterResponse.observe(viewLifecycleOwner) {
            viewModel.logout()
            baseActivity.handleLogOut()
        }
        // If the master was also chosen, the master observer logs out instead of closing the
        // screen here.
        viewModel.deleteDependentResponse.observe(viewLifecycleOwner){
            if (!userProfile.checked) {
                finishFragment()
            }
        }
        userRegistrationViewModel.mPhoneCountries.observe(viewLifecycleOwner) {
            DialogFactory.showPhoneInputConfirmScreen(requireActivity() as Activity, requireContext(), it, userRegistrationViewModel, { phoneNo, countryID ->
                deleteAccount(phoneNo, countryID)
            })
        }

        viewModel.listOfDependentLiveData.observe(viewLifecycleOwner, {
            // A null list keeps the previous adapter in place.
            if (it != null) {
                // The callback runs on each selection change and re-evaluates the whole list.
                selectDependentAccountAdapter = SelectDependentAccountAdapter(it as ArrayList<UserProfile>) {

                    selectedDependents = it
                    // Example: with 3 dependents and 1 checked, both flags become true, so the
                    // master is unchecked and continue stays enabled. With an empty list, both
                    // stay false and continue is disabled.
                    var hasSelectedDep = false
                    var isNotAllDepSelected = false

                    if (selectedDependents != null) {
                        for (dep in selectedDependents!!) {
                            if (dep.checked) {
                                hasSelectedDep = true
                            }
                            if (!dep.checked) {
                                isNotAllDepSelected = true
                            }
                        }
                    }
                    // The master can stay checked only while every dependent is checked.
                    if (isNotAllDepSelected) {
                        userProfile.checked = false
                        requireView().ivCheck.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_un_check_blue))
                    }
                    requireView().btn_continue.enable(hasSelectedDep)
                }
                requireView().rv_dependent.adapter = selectDependentAccountAdapter
            }
        })
    }

    private fun deleteAccount(phone: String?, countryID: Int?) {
        // The master and dependent requests can both be sent from one confirmation.
        if (userProfile.checked) {
            showLoading()
            viewModel.deleteMaster(phone, countryID)
        }
        if (!selectedDependents.isNullOrEmpty()) {
            showLoading()
            // The ids of the checked dependents are sent with the same phone and country used for
            // the master.
            val allSelectedId = arrayListOf<Long>()
            selectedDependents?.run {
                for (dep in selectedDependents!!) {
                    if (dep.checked) {
                        allSelectedId.add(dep.id)
                    }
                }
                (viewModel as ListOfDependentViewModel).deleteDependents(phone, countryID, allSelectedId)
            }
        }
    }
}
