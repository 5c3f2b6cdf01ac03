/*
 * Shows a patient's medical records as three pager tabs (clinical notes, test results,
 * prescriptions) below a horizontal strip of the account user and their dependents. When the view
 * is created, the pager and the dependents strip are built, then badge data is loaded through the
 * view model. checkUpdates receives the user list, shows or hides the strip, re-anchors the tab
 * bar, records unread flags for the selected user and asks every live tab to reload. Picking a
 * dependent, by tap or through setUserId, updates mSelectedUserID and the view model's patientId
 * before refreshLayout refreshes the tabs. Callers create the screen through newInstance, which
 * sets the starting user, the starting tab and a callback to run on close.
 */
package com.zaldezo.patient.mvvm.ui.document.clinicalNotes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.jiointerface.OnRecyclerViewItemClickListener
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.record.clinical.ClinicalNoteUserBadge
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.BaseTabFragment
import com.zaldezo.patient.mvvm.ui.document.medical_test_result.MedicalTestResultTabFragment
import com.zaldezo.patient.mvvm.ui.pharmacy.review.prescription.PrescriptionTabFragment
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.viewModel.MedRecordsViewModel
import com.zaldezo.patient.nonUS.widget.adapter.NonUSClinicalNoteDependentAdapter
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.delay

class MedRecordsFragment : BaseLifeCycleFragment<MedRecordsViewModel>(), OnRecyclerViewItemClickListener {
	override fun getViewModelClass() = MedRecordsViewModel::class.java
	override fun getAnimation(): Int = FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
	/**
	 * Set only by newInstance; finishFragment invokes it before the fragment is removed.
	 */
	private var callback: (() -> Unit)? = null
	override fun getTrackingScreenName(): String = "ClinicalNoteListScr"
	private var mDependentAdapter: NonUSClinicalNoteDependentAdapter? = null
	/**
	 * These three flags are written from the selected user's unread counts in checkUpdates and
	 * selectedPatientId; this class never reads them, and internal visibility lets other code in
	 * the module read them.
	 */
	internal var mHasUnreadClinicalNotes: Boolean = false
	internal var mHasUnreadLabResults: Boolean = false
	internal var mHasUnreadPrescriptions: Boolean = false
	private var mRecordsAdapter: ViewPagerAdapter? = null
	/**
	 * Null until the first badge callback arrives; selectedPatientId dereferences it with !!, so a
	 * selection made before any load throws.
	 */
	internal var mUsers: List<ClinicalNoteUserBadge>? = null
	/**
	 * -1 means no selection; newInstance always replaces it with a positive id.
	 */
	private var mSelectedUserID = -1L
	/**
	 * The dependent adapter holds this same list object, so checkUpdates clears and refills it in
	 * place instead of replacing it.
	 */
	private val mDependentUsers = ArrayList<ClinicalNoteUserBadge>()
	/**
	 * Index into the TAB_ constants; onPageSelected keeps it current so checkUpdates can return
	 * the pager to the same page.
	 */
	private var mCurrentActiveTab = TAB_CLINICAL_NOTE


	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_med_records, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		requireView().findViewById<AppCompatImageView>(R.id.fmr_back_iv).setOnClickListener {
			finishFragment()
		}
		launch {
			// The pager is built only while no users are loaded, and setupLayout also returns
			// early once its adapter exists.
			if (mDependentUsers.size <= 0) {
				setupLayout()
			}
			refreshData()
		}

		// Clears the stored deep-link entries under "action" and "id" once this screen opens.
		JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
		EventUtil.subscribeToBackPressEvent(activity, this) {
			finishFragment()
		}
	}

	override fun onAnimationEnded(pIsEnter: Boolean) {
		super.onAnimationEnded(pIsEnter)

	}

	override fun finishFragment() {
		callback?.invoke()
		super.finishFragment()
	}


	private fun setupLayout() {
		if (mRecordsAdapter != null) return
		// The view model receives the preselected patient before any tab fragment is created.
		viewModel.patientId = mSelectedUserID
		mRecordsAdapter = ViewPagerAdapter(childFragmentManager)
		requireView().findViewById<ViewPager>(R.id.fmr_med_record_vp).adapter = mRecordsAdapter
		// With three pages and a limit of 3, every page stays alive, so registeredFragments
		// normally holds all three tabs.
		requireView().findViewById<ViewPager>(R.id.fmr_med_record_vp).offscreenPageLimit = 3
		// Tab clicks drive the pager here, and the listener added below swaps bold and medium
		// typefaces on the selected and unselected tabs.
		requireView().findViewById<TabLayout>(R.id.fmr_tab_layout)
			.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(requireView().findViewById<ViewPager>(R.id.fmr_med_record_vp)))
		requireView().findViewById<TabLayout>(R.id.fmr_tab_layout)
			.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
				override fun onTabUnselected(tab: TabLayout.Tab) {
					ViewUtils.setMediumTypeFaceToTab(context, requireView().findViewById(R.id.fmr_tab_layout), tab)
				}

				override fun onTabSelected(tab: TabLayout.Tab) {
					ViewUtils.setBoldTypeFaceToTab(context, requireView().findViewById(R.id.fmr_tab_layout), tab)
				}

				override fun onTabReselected(tab: TabLayout.Tab) {
				}
			})
		requireView().findViewById<ViewPager>(R.id.fmr_med_record_vp).addOnPageChangeListener(
			TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById(R.id.fmr_tab_layout))
		)
		requireView().findViewById<ViewPager>(R.id.fmr_med_record_vp).addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
			override fun onPageSelected(i: Int) {
				setTab(i)
			}

			override fun onPageScrollStateChanged(i: Int) {

			}

			override fun onPageScrolled(i: Int, v: Float, i1: Int) {

			}
		})
		// setupWithViewPager fills the tabs from getPageTitle and keeps them in sync with the
		// pager.
		requireView().findViewById<TabLayout>(R.id.fmr_tab_layout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.fmr_med_record_vp))
		// This only records the starting tab; the page itself switches when checkUpdates sets
		// currentItem.
		setTab(mCurrentActiveTab)
		initViews()
	}


	private fun setTab(activeNo: Int) {
		if (isDetached) return

		mCurrentActiveTab = activeNo
	}

	/**
	 * A true flag makes the view visible at full alpha; a false flag makes it transparent but
	 * leaves its visibility unchanged.
	 */
	private fun focusView(pView: View?, pFlag: Boolean) {
		if (pFlag && pView != null) pView.visibility = View.VISIBLE
		pView?.alpha = if (pFlag) 1F else 0F
	}

	/**
	 * Works like focusView, but dims a flagged view to half alpha instead of full.
	 */
	private fun unfocusView(pView: View?, pFlag: Boolean) {
		if (pFlag && pView != null) pView.visibility = View.VISIBLE
		pView?.alpha = if (pFlag) 0.5F else 0F
	}

	override fun onResume() {
		super.onResume()
		launch {
			// Waits 300 ms before reloading each time the fragment resumes.
			delay(300)
			refreshData()
		}

	}

	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
	}

	/**
	 * Looks up the user's index in the strip, scrolls to it and selects that user; unknown ids are
	 * ignored, and any exception, such as the view not existing yet, is printed and swallowed.
	 */
	fun setUserId(userId: Long) {
		try {
			var index = -1
			for (i in 0 until mDependentUsers.size) {
				if (mDependentUsers[i].userID == userId) {
					index = i
					break
				}
			}
			if (index != -1) {
				requireView().findViewById<RecyclerView>(R.id.fmr_dependent_list_rv)!!.scrollToPosition(index)
				selectedPatientId(userId)
			}
		} catch (e: Throwable) {
			e.printStackTrace()
		}
	}

	fun initViews() {
		mDependentAdapter = NonUSClinicalNoteDependentAdapter(this, mDependentUsers)
		val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
		requireView().findViewById<RecyclerView>(R.id.fmr_dependent_list_rv).layoutManager = linearLayoutManager
		requireView().findViewById<RecyclerView>(R.id.fmr_dependent_list_rv).adapter = mDependentAdapter
		requireView().findViewById<RecyclerView>(R.id.fmr_dependent_list_rv).addItemDecoration(DependenciesAvatarOverlapDecoration(requireContext()))
		mDependentAdapter!!.setOnItemClickListener(this)
		requireView().findViewById<SwipeRefreshLayout>(R.id.fmr_root_srl).setOnRefreshListener {
			refreshData()
		}
	}

	private fun refreshData() {
		// The loading indicator appears only while no users have been loaded.
		if (mDependentUsers.size <= 0) showLoading()
		// Because getItemPosition returns POSITION_NONE, this makes the pager destroy and
		// re-instantiate its pages, which registers them again in registeredFragments.
		mRecordsAdapter?.notifyDataSetChanged()
		checkUpdates()
	}

	fun checkUpdates() {
		// An adapter selection of -1 falls back to the logged-in user. If the adapter is still
		// null, the comparison fails, the else branch yields null ?: 0L, and the id becomes 0.
		val userId = if(mDependentAdapter?.userIdSelected == -1L) {
			JioAppPreferences.INSTANCE.getUserId()
		} else {
			mDependentAdapter?.userIdSelected ?: 0L
		}
		viewModel.getBadgeForClinicalNotes {
			// A null list is ignored, so the pull-to-refresh spinner keeps spinning.
			it?.let {
				requireView().findViewById<SwipeRefreshLayout>(R.id.fmr_root_srl)?.isRefreshing = false
				var needFocus = false
				// With fewer than two users there are no dependents to show, so the strip and
				// decorations are hidden and the tab bar is pinned to the parent's top with the
				// space_40 margin; otherwise it sits below the strip with space_16. Setting a
				// constraint to -1 clears it.
				if (it.size < 2) {
					requireView().findViewById<LinearLayout>(R.id.layoutDependents)?.visibility = View.GONE
					requireView().findViewById<ImageView>(R.id.imv_small_ball)?.visibility = View.GONE
					requireView().findViewById<ImageView>(R.id.imv_big_ball)?.visibility = View.GONE
					requireView().findViewById<TabLayout>(R.id.fmr_tab_layout)?.let {
						val constraintParam: ConstraintLayout.LayoutParams? =
								it.layoutParams as? ConstraintLayout.LayoutParams
						constraintParam?.let {
							it.topToTop = R.id.constraint_parent
							it.topToBottom = -1
							it.topMargin = resources.getDimensionPixelOffset(R.dimen.space_40)
						}
						it.layoutParams = constraintParam
					}
				} else {
					requireView().findViewById<LinearLayout>(R.id.layoutDependents)?.visibility = View.VISIBLE
					requireView().findViewById<ImageView>(R.id.imv_small_ball)?.visibility = View.VISIBLE
					requireView().findViewById<ImageView>(R.id.imv_big_ball)?.visibility = View.VISIBLE

					requireView().findViewById<TabLayout>(R.id.fmr_tab_layout)?.let {
						val constraintParam: ConstraintLayout.LayoutParams? =
							it.layoutParams as? ConstraintLayout.LayoutParams
						constraintParam?.let {
							it.topToTop = -1
							it.topToBottom = R.id.layoutDependents
							it.topMargin = resources.getDimensionPixelOffset(R.dimen.space_16)
						}
						it.layoutParams = constraintParam
					}
				}
				mUsers = it
				mDependentUsers.clear()
				mDependentUsers.addAll(it)
				// This highlights the id computed before the request; refreshLayout below then
				// resets the highlight to mSelectedUserID.
				mDependentAdapter?.userIdSelected = userId
				mDependentAdapter?.notifyDataSetChanged()

				// The unread flags come from the user matching the request id; needFocus becomes
				// true if any of that user's three counts is above zero.
				for (user in mUsers!!) {
					if (user.userID == userId) {
						mHasUnreadClinicalNotes = user.unreadClinicalNoteCount > 0
						mHasUnreadPrescriptions = user.unreadPrescriptionCount > 0
						mHasUnreadLabResults = user.unreadLabResultCount > 0

						if (user.unreadLabResultCount > 0 || user.unreadClinicalNoteCount > 0 || user.unreadPrescriptionCount > 0) {
							needFocus = true
						}
						break
					}
				}
				if(needFocus) setTab(mCurrentActiveTab)
				refreshLayout(mSelectedUserID)
				// This restores the remembered page; for example, newInstance(tab = 2) opens on
				// prescriptions after the first load.
				requireView().findViewById<ViewPager>(R.id.fmr_med_record_vp)?.let { it.currentItem = mCurrentActiveTab }
			}
		}
	}

	override fun onRecyclerViewItemClick(recyclerViewHolder: RecyclerView.ViewHolder, view: View, position: Int, isLongClick: Boolean) {
		// Taps are ignored unless isValidContinueClick allows them.
		if(!isValidContinueClick()) return
		selectedPatientId(mDependentUsers[position].userID)
	}

	private fun selectedPatientId(userID: Long) {
		// Returns without reloading when the fragment has no context or the same user is tapped
		// again.
		if (context == null || mSelectedUserID == userID) return
		mSelectedUserID = userID
		viewModel.patientId = mSelectedUserID
		for (user in mUsers!!) {
			if (user.userID == userID) {
				mHasUnreadClinicalNotes = user.unreadClinicalNoteCount > 0
				mHasUnreadPrescriptions = user.unreadPrescriptionCount > 0
				mHasUnreadLabResults = user.unreadLabResultCount > 0
				break
			}
		}
		refreshLayout(userID)
	}

	/**
	 * Updates the strip highlight, then reloads every registered tab: the test result tab through
	 * refresh(), all others through onUpdate().
	 */
	private fun refreshLayout(userID: Long) {
		mDependentAdapter?.userIdSelected = userID
		mDependentAdapter?.notifyDataSetChanged()
		setTab(mCurrentActiveTab)
		mRecordsAdapter?.registeredFragments?.let {
			for ((_, frag) in it) {
				if (frag is MedicalTestResultTabFragment) frag.refresh() else frag.onUpdate()
			}
		}
	}

	override fun onKeyBackPress() {
		hideLoading()
		super.onKeyBackPress()
	}

	companion object {
		/**
		 * These values serve both as page indices for the pager and as branch values in getItem
		 * and getPageTitle.
		 */
		var TAB_CLINICAL_NOTE = 0
		var TAB_MEDICAL_TEST_RESULT = 1
		var TAB_PRESCRIPTION = 2

		/**
		 * @param preSelectedUserID :- id will be the user id.
		 * @param tab:- Move tab to particular index
		 */
		@JvmOverloads
		fun newInstance(preSelectedUserID: Long = JioAppPreferences.INSTANCE.getUserId(), tab: Int = TAB_CLINICAL_NOTE, callback: (() -> Unit)? = null) = MedRecordsFragment().apply {
			// A zero or negative id is replaced with the logged-in user's id.
			this.mSelectedUserID = if (preSelectedUserID <= 0) JioAppPreferences.INSTANCE.getUserId() else preSelectedUserID
			this.mCurrentActiveTab = tab
			this.callback = callback
		}
	}

	private inner class ViewPagerAdapter internal constructor(fm: FragmentManager) : FragmentPagerAdapter(fm) {
		private val COUNTS = 3
		/**
		 * Maps each page position to its live tab fragment; entries are added in instantiateItem
		 * and removed in destroyItem.
		 */
		internal var registeredFragments = HashMap<Int, BaseTabFragment<*>>()

		/**
		 * Every tab is linked to this fragment and its back stack, and any unknown position falls
		 * back to a clinical notes tab.
		 */
		override fun getItem(position: Int): Fragment {
			return when (position) {
				TAB_CLINICAL_NOTE -> {
					ClinicalNotesTabFragment.newInstance().apply {
						this.parentFragment = this@MedRecordsFragment
						this.parentStack = this@MedRecordsFragment.parentStack
					}

				}
				TAB_MEDICAL_TEST_RESULT -> {
					MedicalTestResultTabFragment.newInstance().apply {
						this.parentFragment = this@MedRecordsFragment
						this.parentStack = this@MedRecordsFragment.parentStack
					}
				}
				TAB_PRESCRIPTION -> {
					PrescriptionTabFragment.newInstance().apply {
						this.parentFragment = this@MedRecordsFragment
						this.parentStack = this@MedRecordsFragment.parentStack
					}
				}
				else ->
					ClinicalNotesTabFragment.newInstance().apply {
						this.parentFragment = this@MedRecordsFragment
						this.parentStack = this@MedRecordsFragment.parentStack
					}
			}
		}

		override fun getPageTitle(position: Int): CharSequence? {
			return when (position) {
				TAB_CLINICAL_NOTE -> resources.getString(R.string.frag_clinical_note_title)
				TAB_MEDICAL_TEST_RESULT -> resources.getString(R.string.patient_medical_test_results)
				TAB_PRESCRIPTION -> resources.getString(R.string.prescriptions_title)
				else -> ""
			}
		}

		override fun getCount(): Int {
			return COUNTS
		}

		override fun instantiateItem(container: ViewGroup, position: Int): Any {
			// The cast assumes every page is a BaseTabFragment and throws otherwise.
			val fragment = super.instantiateItem(container, position) as BaseTabFragment<*>
			registeredFragments[position] = fragment
			return fragment
		}

		override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
			registeredFragments.remove(position)
			super.destroyItem(container, position, `object`)
		}

		override fun getItemPosition(obj: Any): Int {
			// POSITION_NONE makes every notifyDataSetChanged rebuild all pages rather than keep
			// them in place.
			return POSITION_NONE
		}
	}

}
