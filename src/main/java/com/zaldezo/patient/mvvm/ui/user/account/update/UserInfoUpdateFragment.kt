/*
 * Edits the user's date of birth and gender and saves them through UserUpdateInfoViewModel.
 * initView marks both fields as required and builds a two-tab gender switch. It also wires a date
 * picker and the submit button, then fills the fields from the global user profile. Selections are
 * kept in the view model's genderValue and birthdayValue. When updateProfile runs its block, the
 * values are copied back into the global profile, the fragment closes and onCompleted is invoked.
 * The loading and error callbacks toggle the spinner and the error text, and isReadyToGoLiveData
 * enables or disables submit.
 */
package com.zaldezo.patient.mvvm.ui.user.account.update

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zaldezo.base.util.DateUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.TabEntity
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.Gender
import com.zaldezo.patient.mvvm.utils.markRequiredInRed
import com.zaldezo.patient.mvvm.utils.parseDateByPattern
import com.zaldezo.patient.mvvm.viewModel.userProfile.UserUpdateInfoViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import kotlinx.android.synthetic.main.fragment_user_update_info.*
import java.util.ArrayList

class UserInfoUpdateFragment : BaseLifeCycleFragment<UserUpdateInfoViewModel>() {

    override fun getViewModelClass(): Class<UserUpdateInfoViewModel> =
            UserUpdateInfoViewModel::class.java

    /**
     * In this code it is only invoked with true, after updateProfile runs its completion block.
     */
    var onCompleted: ((Boolean) -> Unit)? = null
    /**
     * Defaults to false, which makes onKeyBackPress ignore the back key until a caller sets it.
     */
    var isBackable: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_update_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    internal fun initView() {
        //Birth day Text marking
        fuui_dob_title_tv.markRequiredInRed()

        //Gender Text marking
        fuui_gender_tile_tv.markRequiredInRed()

        val mTitles = arrayOf(
            resources.getString(R.string.fragment_hv_account_male),
            resources.getString(R.string.fragment_hv_account_female)
        )

        val mIconSelectIds = intArrayOf(
            R.drawable.ic_male_icon, R.drawable.ic_female_icon
        )

        val mTabEntities = ArrayList<CustomTabEntity>()
        // Titles and icons are matched by index, so both arrays must have the same length; each
        // tab uses the same icon for its selected and unselected states.
        for (i in 0 until mTitles.size) {
            mTabEntities.add(
                TabEntity(
                    mTitles[i],
                    mIconSelectIds[i],
                    mIconSelectIds[i]
                )
            )
        }

        (fuui_gender_tab_layout).setTabData(mTabEntities)
        fuui_gender_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            // With two tabs, (position + 1) % size always names the other tab: position 0 bolds
            // tab 0 and sets tab 1 to medium, while position 1 bolds tab 1 and sets tab (2 % 2) =
            // 0 to medium.
            override fun onTabSelect(position: Int) {

                //Setup tab ui
                (fuui_gender_tab_layout).getTitleView(position).typeface =
                    ResourcesCompat.getFont(requireContext(), R.font.avenir_next_bold)

                (fuui_gender_tab_layout).getTitleView((position + 1) % mTitles.size).typeface =
                    ResourcesCompat.getFont(requireContext(), R.font.avenir_next_medium)

                //gender handle
                if (position == 0) {
                    viewModel.genderValue = Gender.MALE // Male
                }

                if (position == 1) {
                    viewModel.genderValue = Gender.FEMALE // Female
                }
            }

            // Left empty, so tapping the current tab again changes neither the font nor the
            // gender.
            override fun onTabReselect(position: Int) {

            }
        })

        fuui_dob_tv.setOnClickListener {
            context?.let {
                // The picker opens on the current birthdayValue; the chosen date is stored and
                // shown in a localized month-day-year format.
                DialogFactory.chooseDOB(it, viewModel.birthdayValue) { date ->
                    viewModel.birthdayValue = date

                    fuui_dob_tv.text =
                        DateUtils.getLocalizedDateFormat_MMMM_dd_yyyy(it).format(date)
                }
            }
        }

        fuui_submit_btn.setOnClickListener {

            // Hides any earlier error before a new attempt; onErrorHandle shows it again if this
            // attempt fails.
            fuui_error_tv.visibility = View.GONE

            viewModel.updateProfile {

                JioGlobalVariables.INSTANCE.userProfile?.gender = viewModel.genderValue
                JioGlobalVariables.INSTANCE.userProfile?.dob = viewModel.birthdayStr

                // The fragment is finished before onCompleted runs, so the caller sees a closed
                // screen.
                finishFragment()
                onCompleted?.invoke(true)
            }

        }

        //Setup layout from current data
        run {
            JioGlobalVariables.INSTANCE.userProfile?.dob?.let {
                // The stored dob string is expected in the form "1990-04-12 00:00:00"; if the
                // result is null, the date text is left unchanged.
                viewModel.birthdayValue = it.parseDateByPattern("yyyy-MM-dd HH:mm:ss")

                viewModel.birthdayValue?.let { date ->
                    fuui_dob_tv.text =
                        DateUtils.getLocalizedDateFormat_MMMM_dd_yyyy(requireContext()).format(date)
                }
            }

            JioGlobalVariables.INSTANCE.userProfile?.gender?.let {

                // Any gender other than MALE selects the female tab and stores FEMALE.
                when (it) {
                    Gender.MALE -> {
                        fuui_gender_tab_layout.currentTab = 0
                        viewModel.genderValue = Gender.MALE
                    }
                    else -> {
                        fuui_gender_tab_layout.currentTab = 1
                        viewModel.genderValue = Gender.FEMALE
                    }
                }

                // Leaves the run block so the male default below does not overwrite a stored
                // gender.
                return@run
            }

            // Reached when there is no profile or no stored gender; it defaults both the tab and
            // the view model to male.
            fuui_gender_tab_layout.currentTab = 0
            viewModel.genderValue = Gender.MALE
        }
    }

    override fun onUpdateLoadingUI(isShowLoader: Boolean) {
        (fuui_progressTiny).visibility = if (isShowLoader) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onErrorHandle(errorResponse: ErrorResponse) {
        fuui_error_tv.visibility = View.VISIBLE
        fuui_error_tv.text = errorResponse.message
    }

    override fun observeLiveData() {
        super.observeLiveData()

        viewModel.isReadyToGoLiveData.observe(this) {
            // A null value leaves the button in its current state.
            if (it == null) {
                return@observe
            }

            fuui_submit_btn.isEnabled = it
            // A disabled button is drawn at half opacity.
            fuui_submit_btn.alpha = if (it) {
                1F
            } else {
                .5F
            }
        }
    }

    override fun onKeyBackPress() {
        // When isBackable is false, the back key does nothing and the user must submit to leave.
        if (isBackable) {
            finishFragment()
        }
    }
}
