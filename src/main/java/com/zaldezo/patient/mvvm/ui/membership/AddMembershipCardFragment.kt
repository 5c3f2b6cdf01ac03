/*
 * Shows a screen where the user types a membership card number and submits it through
 * MembershipViewModel, and reports the outcome only through the two callbacks stored on the
 * instance. A caller builds it with newInstance, or pushes it over a MainTabsActivity with
 * showFragmentOnTop. onViewCreated then wires the buttons and the input field, and observeLiveData
 * waits for the view model to report an ID. The activity's soft input mode is overridden while the
 * screen is open and put back in onDestroy.
 */
package com.zaldezo.patient.mvvm.ui.membership

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.util.KeyboardUtils
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.home_v4.MainTabsActivity
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.utils.isFullSCreenMode
import com.zaldezo.patient.mvvm.utils.setMarginTop
import com.zaldezo.patient.mvvm.viewModel.membership.MembershipViewModel

class AddMembershipCardFragment :
    BaseLifeCycleFragment<MembershipViewModel>() {

    //save the original input mode to be restored
    private var originalInputMode: Int? = null

    /**
     * Called with the ID the view model reports, after the fragment is finished, and only when
     * that ID is non-null.
     */
    var mOnAddedMemberShip: ((String) -> Unit)? = null
    /**
     * Called after the fragment is finished, from the skip button's listener or from
     * onKeyBackPress, which runs that listener.
     */
    var mOnSkipMemberShip: (() -> Unit)? = null
    /**
     * Compared with 22 in onViewCreated: 22 shows the skip button and hides the back arrow, and
     * any other value, null included, does the reverse.
     */
    var mComeFromScreen: Int? = null

    companion object {
        fun newInstance(
            comeFromScreen: Int? = null,
            onAddedMemberShip: ((String) -> Unit)? = null,
            onSkipMemberShip: (() -> Unit)? = null): AddMembershipCardFragment {
            // The callbacks and origin are set as plain properties rather than Bundle arguments,
            // so they exist only on this instance.
            val addMembershipCardFragment = AddMembershipCardFragment()
            addMembershipCardFragment.mOnAddedMemberShip = onAddedMemberShip
            addMembershipCardFragment.mOnSkipMemberShip = onSkipMemberShip
            addMembershipCardFragment.mComeFromScreen = comeFromScreen
            return addMembershipCardFragment
        }

        fun showFragmentOnTop(
            activity: Activity?,
            comeFromScreen: Int? = null,
            onAddedMemberShip: ((String) -> Unit)? = null,
            onSkipMemberShip: (() -> Unit)? = null) {
            // Any other activity type, or null, makes this a no-op, and the fragment is never
            // created.
            if (activity is MainTabsActivity) {
                val addMembershipCardFragment = newInstance(comeFromScreen, onAddedMemberShip, onSkipMemberShip)
                // The fragment shares the activity's parentStack and is added to the full-screen
                // container rather than the usual one.
                addMembershipCardFragment.parentStack = activity.parentStack
                activity.parentStack.addFragmentOnTopWithDifferentContainer(
                    addMembershipCardFragment,
                    activity.fullScreenFragmentContainerID,
                    FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
                )
            }
        }
    }

    override fun getViewModelClass(): Class<MembershipViewModel> =
        MembershipViewModel::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_add_membership_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // In full-screen mode the top bar is pushed down by the margin_top_fullscreen dimension.
        if(isFullSCreenMode()) {
            requireView().findViewById<View>(R.id.famc_topbar).setMarginTop(resources.getDimensionPixelOffset(R.dimen.margin_top_fullscreen))
        }

        // Store the original input mode
        originalInputMode = activity?.window?.attributes?.softInputMode
        // Override input mode
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // The keyboard is hidden before finishing so it is not left open after this screen closes.
        requireView().findViewById<ImageView>(R.id.lt_imv_back).setOnClickListener {
            KeyboardUtils.hideSoftKeyboard(activity)
            finishFragment()

        }
        requireView().findViewById<TextView>(R.id.lt_tv_title).text = getString(R.string.member_ship_header)
        // The fragment is finished first, so the skip callback runs after the close has been
        // requested.
        requireView().findViewById<TextView>(R.id.famc_tv_skip).setOnClickListener {
            finishFragment()
            mOnSkipMemberShip?.invoke()
        }
        requireView().findViewById<TextView>(R.id.famc_tv_submit).setOnClickListener {
            // The raw text is sent untrimmed, and the outcome arrives later through
            // memberShipIDLiveData in observeLiveData.
            viewModel.addMembershipCard(requireView().findViewById<EditText>(R.id.famc_edt_memberShip).text.toString())
        }

        // MembershipCardActivity passes 1, so it gets this branch: no skip button, and a back
        // press only finishes the screen without calling mOnSkipMemberShip.
        if (mComeFromScreen != 22) {
            requireView().findViewById<TextView>(R.id.famc_tv_skip).visibility = View.GONE
            //handle back button click
            EventUtil.subscribeToBackPressEvent(activity, this) {
                finishFragment()
            }
        } else {
            // the back button is hidden, the user can only skip
            requireView().findViewById<ImageView>(R.id.lt_imv_back).visibility = View.GONE
        }

        requireView().findViewById<EditText>(R.id.famc_edt_memberShip).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Submit is enabled only for non-blank text, so "  " disables it and "A1" enables
                // it.
                requireView().findViewById<TextView>(R.id.famc_tv_submit).isEnabled = !s.isNullOrBlank()
            }
        })

        Glide.with(requireContext())
            .load(R.drawable.bg_input_membership)
            .into(requireView().findViewById<ImageView>(R.id.famc_imv_membership))
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Bound to viewLifecycleOwner, so values arrive only while the view exists, and a null ID
        // still closes the screen but skips the callback.
        viewModel.memberShipIDLiveData.observe(viewLifecycleOwner) {
            finishFragment()
            it?.let { mOnAddedMemberShip?.invoke(it) }
        }
    }

    override fun onKeyBackPress() {
        // Runs the skip button's listener directly, so it finishes and fires mOnSkipMemberShip
        // even while that button is GONE.
        requireView().findViewById<TextView>(R.id.famc_tv_skip).callOnClick()
    }

    override fun onDestroy() {
        // Restoring here rather than in onDestroyView keeps the override until the fragment itself
        // is destroyed, and a null saved mode restores nothing.
        super.onDestroy()
        //reset the input to the original input
        originalInputMode?.let { activity?.window?.setSoftInputMode(it) }
    }
}
