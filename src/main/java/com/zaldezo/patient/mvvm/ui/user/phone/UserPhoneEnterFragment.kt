/*
 * Shows the phone-number entry screen for registration and for password reset, working through a
 * view model shared with the hosting activity. The country list is requested in initData and
 * arrives through the mPhoneCountries observer. That observer builds the country adapter, picks a
 * default country, and sets the watcher's formatting, the +code prefix and the flag. Tapping the
 * flag or the prefix opens a picker over the same adapter. The OK button trims and normalizes the
 * number, stores it in mInputPhone, then either asks for a verification code or requests an SMS
 * password reset, and both successful paths move on to UserPhoneVerifyCodeFragment.
 */
package com.zaldezo.patient.mvvm.ui.user.phone

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zaldezo.base.entity.response.PhoneCountry
import com.zaldezo.base.fragment.base.BaseFragment
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.base.widget.JioPhoneNumberTextWatcher
import com.zaldezo.patient.JioConstants
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.ui.widgets.adapters.ItemCountryCodeAdapterCircle
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.loadCircleImage
import com.zaldezo.patient.mvvm.utils.markRequiredInRed
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserPhoneActivationViewModel
import com.zaldezo.patient.share.utils.JioStringUtils

class UserPhoneEnterFragment : BaseLifeCycleFragment<UserPhoneActivationViewModel>() {
    /**
     * Set only by newInstance. A value of 1 shows the forgot-password texts. On OK, 0 sends a
     * REGISTER code and any non-zero value goes to the SMS reset, unless the arguments mark a
     * Facebook registration.
     */
    var mode = 0

    override fun initViewModel(): UserPhoneActivationViewModel {
        // The view model is scoped to the activity, not the fragment, so phoneCountry, mInputPhone
        // and its events are shared with other fragments of the same activity that ask for this
        // view model class.
        return ViewModelProvider(baseActivity as ViewModelStoreOwner).get(
            getViewModelClass()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A non-null viewRoot is returned as is instead of inflating a new layout, so the same
        // view tree is reused when the view is created again.
        if (viewRoot == null) {
            viewRoot =
                inflater.inflate(R.layout.fragment_phone_number_layout, container, false)
        }
        return viewRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        KeyboardUtils.hideSoftKeyboard(activity)
        initData()
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    fun initView() {
        // Copied before any click, because the OK handler reads the mode from the shared view
        // model rather than from this field.
        viewModel.flagRegistration = mode

        if (mode == 1) {
            requireView().findViewById<TextView>(R.id.tvLabel).setText(R.string.tv_frgforgot_label)
        } else {
            requireView().findViewById<TextView>(R.id.tvLabel).setText(R.string.frag_user_update_popup_title)
            requireView().findViewById<TextView>(R.id.fpnl_subtitle).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPhoneLabel).markRequiredInRed()
        }
        requireView().findViewById<AppCompatImageView>(R.id.btnBack).setOnClickListener { onKeyBackPress() }

        requireView().findViewById<AppCompatButton>(R.id.btnOK).setOnClickListener {
            // A missing field or text ends the click without effect, and so does a number that
            // normalizePhoneNumber rejects with null.
            var phone =
                requireView().findViewById<EditText>(R.id.etPhoneNo)?.text?.toString() ?: return@setOnClickListener
            phone = phone.trim()
            phone =
                JioStringUtils.normalizePhoneNumber(phone) ?: return@setOnClickListener
            viewModel.mInputPhone = phone
            // The Facebook-registration check comes first and wins over flagRegistration; its code
            // request uses the REQUIRED_PHONE type.
            if (BundleBuilder.isComingForFacebookRegister(arguments) == true) {
                viewModel.sendPhoneVerificationCode("REQUIRED_PHONE", phone)
            } else if(viewModel.flagRegistration==0) {
                viewModel.sendPhoneVerificationCode("REGISTER", phone)
            } else{
                // Only a response with success == true opens the code screen, while a null or
                // failed response leaves the user here. Unlike the code-sent path below, this
                // verify fragment is created without arguments.
                viewModel.resetPasswordViaSMS(phone) { pIsSuccess ->
                    if (pIsSuccess?.success == true) {
                        switchFragment(
                            UserPhoneVerifyCodeFragment() as BaseFragment,
                            true,
                            FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
                        )
                    }
                }
            }
        }
        // The flag and the prefix text both open the same country picker.
        requireView().findViewById<ImageView>(R.id.ivFlag).setOnClickListener(onPhoneCountrySelected)
        requireView().findViewById<TextView>(R.id.fake_prefix_text).setOnClickListener(onPhoneCountrySelected)
        requireView().findViewById<EditText>(R.id.etPhoneNo).addTextChangedListener(mEdtInputPhoneTextWatcher)
    }

    var mItemCountryCodeAdapter: ItemCountryCodeAdapterCircle? = null

    fun initData() {
        viewModel.getCountries()
    }

    override fun getViewModelClass() = UserPhoneActivationViewModel::class.java

    /**
     * Built on first use rather than at construction, because it looks up etPhoneNo through
     * requireView(), which only works once the view exists.
     */
    val mEdtInputPhoneTextWatcher: JioPhoneNumberTextWatcher by lazy {
        object : JioPhoneNumberTextWatcher(
            requireView().findViewById<View>(R.id.etPhoneNo) as EditText
        ) {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // OK stays disabled while the field is empty, and the prefix keeps the placeholder
                // colour until something is typed.
                requireView().findViewById<AppCompatButton>(R.id.btnOK).isEnabled = !(s == null || s.isEmpty())
                
                if(s == null || s.isEmpty())
                    requireView().findViewById<TextView>(R.id.fake_prefix_text).setTextColor(ContextCompat.getColor(requireContext(),R.color.holder_text))
                else
                    requireView().findViewById<TextView>(R.id.fake_prefix_text).setTextColor(ContextCompat.getColor(requireContext(),R.color.body_text))
            }
        }
    }

    private val onPhoneCountrySelected = View.OnClickListener {

        context?.let {

            // The picker reuses mItemCountryCodeAdapter, which stays null until the first country
            // list has arrived.
            DialogFactory.createSelectionAdapter(it, "", mItemCountryCodeAdapter)
            { pPosition: Int ->
                mItemCountryCodeAdapter?.getItem(pPosition)?.let { country ->
                    viewModel.phoneCountry = country
                    // The field is cleared before the watcher switches country, so digits
                    // formatted for the old country are not kept. Clearing also runs
                    // afterTextChanged, which disables OK again.
                    requireView().findViewById<EditText>(R.id.etPhoneNo).setText("")
                    mEdtInputPhoneTextWatcher?.setPhoneCountry(country)
                    // The prefix shows the dialling code after a plus sign: a code of 44 gives
                    // +44.
                    requireView().findViewById<TextView>(R.id.fake_prefix_text).text = "+${country.phoneCountryCode}"
                    requireView().findViewById<ImageView>(R.id.ivFlag).loadCircleImage(country.flagImageUrl)
                }
            }.show()
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.mPhoneCountries.observe(
            this,
            { pPhoneCountries: java.util.ArrayList<PhoneCountry>? ->
                pPhoneCountries?.let {
                    // The first non-null list builds the adapter with its items, sets the default
                    // country and returns. Later lists go to addData and a redraw instead of a new
                    // adapter.
                    if (mItemCountryCodeAdapter == null) {
                        mItemCountryCodeAdapter = ItemCountryCodeAdapterCircle(
                            activity, it
                        )
                        // Default to the country with id 6
                        val country =
                            it.firstOrNull { item -> item.phoneCountryID == JioConstants.Country.VIET_NAM_PHONE_COUNTRY_ID }
                        // If no country has that id, nothing is preselected and phoneCountry keeps
                        // whatever value it already had.
                        country?.let { phoneCountry ->
                            viewModel.phoneCountry = phoneCountry
                            mEdtInputPhoneTextWatcher?.setPhoneCountry(phoneCountry)
                            requireView().findViewById<TextView>(R.id.fake_prefix_text).text = "+${country.phoneCountryCode}"
                            requireView().findViewById<ImageView>(R.id.ivFlag).loadCircleImage(country.flagImageUrl)
                        }
                        return@observe
                    }
                    mItemCountryCodeAdapter?.addData(it, true)
                    mItemCountryCodeAdapter?.notifyDataSetChanged()
                }
            }
        )

        // Each value posted here opens the verify screen and passes on the Facebook-registration
        // flag from this fragment's arguments.
        viewModel.onVerificationCodeSentSuccessfully.observe(
            viewLifecycleOwner,
            {
                switchFragment(
                    UserPhoneVerifyCodeFragment.newInstance(BundleBuilder.isComingForFacebookRegister(arguments)) as BaseFragment,
                    true,
                    FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
                )
            }
        )
    }

    override fun onKeyBackPress() {
        // Null counts as not forced, so the skip event is raised and normal back navigation runs.
        // When forced, back instead finishes this activity and the activities below it in the task
        // that share its affinity.
        if (viewModel.forceUpdatePhone != true) {
            viewModel.skipEnteringPhoneNumberEvent.call()
            super.onKeyBackPress()
        } else {
            requireActivity().finishAffinity()
        }
    }

    companion object {

        /**
         * Only sets the Facebook-registration arguments, so mode stays 0.
         */
        fun newInstance2(isComingForFacebookRegister: Boolean?): UserPhoneEnterFragment {
            val frag = UserPhoneEnterFragment()
            frag.arguments = BundleBuilder.createRegisterWithFacebookBundle(isComingForFacebookRegister)
            return frag
        }

        /**
         * Sets mode directly on the instance; it is not stored in the arguments.
         */
        fun newInstance(isIgnorable: Int = 0): UserPhoneEnterFragment {
            val frag = UserPhoneEnterFragment()
            frag.mode = isIgnorable
            return frag
        }
    }
}
