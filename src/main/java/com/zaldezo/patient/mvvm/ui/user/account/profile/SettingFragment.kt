/*
 * Builds the account settings screen. A menu resource, chosen by whether the user is anonymous, is
 * inflated and each visible item becomes a ProfileItemView row that reports clicks to
 * onMenuItemClicked. Most rows open another fragment after dropping this fragment's back-press
 * subscription, and logout asks for confirmation first. Account deletion runs through LiveData
 * observers registered in observeLiveData: dependents, an optional phone check, then a delete
 * response that ends in logout.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.menu.MenuBuilder
import androidx.lifecycle.ViewModelProvider

import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoProfileEditor
import com.zaldezo.patient.JioConstants
import com.zaldezo.patient.mvvm.model.user.UserProfile
import com.zaldezo.patient.mvvm.service.repository.CommonRepository
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.home_v4.profileItem.ProfileItemView
import com.zaldezo.patient.mvvm.ui.user.account.changePassword.ChangePasswordFragment
import com.zaldezo.patient.mvvm.ui.user.account.profile.languageSetting.LanguageSettingFragment
import com.zaldezo.patient.mvvm.ui.user.account.profile.unitSetting.UnitSettingFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.ui.widgets.GeneralWebPageContentFragment
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.viewModel.ListOfDependentViewModel
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserRegistrationViewModel
import com.zaldezo.patient.nonUS.view.adapter.SimpleVerticalDividerItemDecoration
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.mindorks.placeholderview.PlaceHolderView

class SettingFragment : BaseLifeCycleFragment<ListOfDependentViewModel>() {
    /**
     * Read once when the fragment is constructed, so later profile changes are not seen here; its
     * mobilePhone decides whether account deletion asks for a phone number.
     */
    val userProfile: UserProfile = JioGlobalVariables.INSTANCE.getUserProfile()
    override fun getAnimation(): Int {
        return FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MenuBuilder only holds the items inflated from menu XML; it is never shown, and only
        // its visible items become rows.
        val menuBuilder = MenuBuilder(context)
        val menuInflater = MenuInflater(context)

        if (!CommonRepository.getInstance().isAnonymousUser()) {
            menuInflater.inflate(R.menu.profile_settings_items, menuBuilder)
        } else {
            menuInflater.inflate(R.menu.anonymous_profile_settings_items, menuBuilder)
        }
        val menuItems = menuBuilder.visibleItems
        // Clears existing rows so the list ends with exactly one row per visible menu item.
        requireView().findViewById<PlaceHolderView>(R.id.placeHolderView).removeAllViews()

        menuItems.forEach {
            requireView().findViewById<PlaceHolderView>(R.id.placeHolderView)
                .addView(ProfileItemView(it, { id -> onMenuItemClicked(id) }))
        }
        requireView().findViewById<PlaceHolderView>(R.id.placeHolderView)
            .addItemDecoration(SimpleVerticalDividerItemDecoration(context))
        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener { finishFragment() }
        val environment = JioGlobalVariables.INSTANCE.enviromentJio.environment + " "
        // The trailing space separates the environment from the version, and PROD in any case
        // gives a blank. For example, environment QA gives the label text, a space, then QA
        // 4.7.5.9.
        val env = if ("PROD".equals(environment.trim(), ignoreCase = true)) "" else environment
        requireView().findViewById<TextView>(R.id.tvVersion).text = resources.getString(R.string.frag_user_setting_text_version) + " " + env + "4.7.5.9"
        requireView().findViewById<TextView>(R.id.tvVersion).setOnLongClickListener {
            // A long press always toasts the build, version code and environment host; outside
            // PROD it also appends the stored user ID and token and copies the token alone to the
            // clipboard.
            var msg = "- Build: 4.7.5.9 \n- Version Code: 407050 \n- Environment: ${JioGlobalVariables.INSTANCE.enviromentJio?.host}\n"
            if(JioGlobalVariables.INSTANCE.enviromentJio.environment != "PROD") {
                msg += "- userID: ${JioAppPreferences.INSTANCE.getUserId()} \n- token: ${JioAppPreferences.INSTANCE.getTokenValue()}"
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("", JioAppPreferences.INSTANCE.getTokenValue())
                clipboard.setPrimaryClip(clip)
            }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            // Returning false reports the long press as not consumed.
            return@setOnLongClickListener false
        }
        // Back press finishes this fragment until a menu action that opens another screen
        // unsubscribes it.
        EventUtil.subscribeToBackPressEvent(activity, this, ::finishFragment)
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    override fun getViewModelClass(): Class<ListOfDependentViewModel> {
        return ListOfDependentViewModel::class.java
    }

    /**
     * Created separately from the base viewModel, though of the same type; only delete_account and
     * the dependent-list observer use it.
     */
    private val listOfDependentViewModel: ListOfDependentViewModel by lazy {
        ViewModelProvider(this)[ListOfDependentViewModel::class.java]
    }

    /**
     * Rows that open another screen unsubscribe first, so finishFragment here no longer runs on
     * back press; my_profile and logout keep the subscription. delete_account opens nothing
     * itself; it starts the dependent fetch handled in observeLiveData.
     */
    val onMenuItemClicked: (Int) -> Unit = {
        when (it) {
            R.id.my_profile -> {
                gotoProfileEditor()
            }
            R.id.privacy -> {
                EventUtil.unsubscribeFromBackPressEvent(activity, this)
                switchFragment(GeneralWebPageContentFragment().also {
                    it.contentId = JioConstants.MobileSiteCode.MOBILE_TERMS_POLICIES
                })
            }
            R.id.languge -> {
                EventUtil.unsubscribeFromBackPressEvent(activity, this)
                switchFragment(LanguageSettingFragment.newInstance())
            }
            R.id.unit -> {
                EventUtil.unsubscribeFromBackPressEvent(activity, this)
                switchFragment(UnitSettingFragment())
            }
            R.id.change_pass -> {
                EventUtil.unsubscribeFromBackPressEvent(activity, this)
                switchFragment(ChangePasswordFragment())
            }
            R.id.delete_account -> {
                EventUtil.unsubscribeFromBackPressEvent(activity, this)
                listOfDependentViewModel.getDependentList()
            }
            R.id.logout -> {
                // No passes a null listener; Yes calls logout on the view model and then the
                // activity's handleLogOut.
                DialogFactory.createSimpleChoiceDialog(
                    requireContext(),
                    R.string.payment_method_please_note,
                    R.string.frag_user_setting_dialog_confirm_logout_text,
                    R.string.dialog_no,
                    null,
                    R.string.dialog_yes,
                    { viewModel.logout();baseActivity.handleLogOut() }
                ).show()
            }
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()

        // Last step of deletion: any emission, whatever its value, logs out the same way as the
        // logout row.
        viewModel.deleteMasterResponse.observe(viewLifecycleOwner) {
            viewModel.logout();baseActivity.handleLogOut()
        }
        // Emitted after getCountries in the phone branch below; the number and country code
        // entered are passed to deleteMaster.
        userRegistrationViewModel.mPhoneCountries.observe(viewLifecycleOwner) { countries ->
            DialogFactory.showPhoneInputConfirmScreen(
                requireActivity(), requireContext(), countries,userRegistrationViewModel
            ) { phoneNumber, countryCode ->
                viewModel.deleteMaster(phoneNumber, countryCode)
            }
        }
        // Null or empty dependents show a deletion dialog, and otherwise DeleteAccountFragment
        // takes over. In the dialog only the second callback acts: a non-empty mobile phone goes
        // through the countries fetch and phone entry above, else deleteMaster gets no phone data.
        listOfDependentViewModel.listOfDependentLiveData.observe(viewLifecycleOwner) { dependents ->
            if (dependents == null || dependents.isEmpty()) {
                val dialog =
                    DialogFactory.createAccountDeletionConfirmDialog(requireContext(), {
                    }, {
                        if (userProfile.mobilePhone?.isNotEmpty() == true) {
                            userRegistrationViewModel.getCountries()
                        } else {
                            viewModel.deleteMaster(null, null)
                        }
                    })
                dialog.show()

            } else {
                switchFragment(DeleteAccountFragment())
            }
        }
    }

    /**
     * Created on first use in observeLiveData and scoped to this fragment; it supplies the country
     * list and is handed to the phone input dialog.
     */
    internal val userRegistrationViewModel: UserRegistrationViewModel by lazy {
        ViewModelProvider(this)[UserRegistrationViewModel::class.java]
    }

}
