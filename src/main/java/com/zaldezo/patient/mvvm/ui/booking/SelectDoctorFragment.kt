/*
 * Shows the doctors available for the current booking and lets the patient pick one, page by page.
 * onViewCreated wires the views and starts the first load. The scroll listener asks the view model
 * for further pages, and swipe-to-refresh resets paging and reloads. The LiveData observer merges
 * each arriving page into mProviderProfileList and writes the new size back as the view model's
 * offset. It creates the adapter once, or shows the no-provider group when nothing came back.
 * Picking a row opens the doctor profile, and the hotline button dials through the generated
 * permission dispatcher.
 */
package com.zaldezo.patient.mvvm.ui.booking

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.jiointerface.OnRecyclerViewItemClickListener
import com.zaldezo.base.util.Utils
import com.zaldezo.base.widget.AutoHighlightImageView
import com.zaldezo.base.widget.scroll.EndlessScrollRecyclListener
import com.zaldezo.patient.R
import com.zaldezo.patient._US.view.adapter.physician.SelectDoctorAdapter
import com.zaldezo.patient.mvvm.model.booking.BookPhysicianModel
import com.zaldezo.patient.mvvm.ui.doctor.DoctorProfileV2Fragment
import com.zaldezo.patient.mvvm.ui.widgets.CustomMaterialButton
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.entity.response.physician.GetConnectedCPListResponse
import com.zaldezo.patient.share.utils.JioUtils
import com.wang.avi.AVLoadingIndicatorView
import java.util.ArrayList

class SelectDoctorFragment : AbsBookingFragment(), View.OnClickListener,
    OnRecyclerViewItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Accumulated pages shown by the adapter; it lives on the fragment instance, so it survives
     * view recreation while the fragment stays in the back stack.
     */
    private var mProviderProfileList = ArrayList<GetConnectedCPListResponse.ProviderProfile>()
    private var scrollListener: EndlessScrollRecyclListener? = null
    private var mSelectDoctorAdapter: SelectDoctorAdapter? = null
    private var mOfficeType: String? = null
    /**
     * Set only through newInstance and copied into the view model in onViewCreated.
     */
    private var mBookPhysicianModel: BookPhysicianModel? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_doctor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mOfficeType = viewModel.syncBookPhysicianModel?.officeType
        // A model passed to newInstance replaces whatever booking model the view model already
        // held.
        mBookPhysicianModel?.let {
            viewModel.syncBookPhysicianModel = it
        }
        requireView().findViewById<AutoHighlightImageView>(R.id.iv_right).visibility = View.VISIBLE
        val ivLeft = requireView().findViewById<AppCompatImageView>(R.id.iv_left)
        ivLeft.setOnClickListener(this)
        requireView().findViewById<AutoHighlightImageView>(R.id.iv_right)
            .setOnClickListener(this)
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        // Progress reflects booking step 3, scaled by the office type.
        requireView().findViewById<ProgressBar>(R.id.progress_bar).progress =
            JioUtils.getPercentProgressBar(3, viewModel.syncBookPhysicianModel?.officeType)
        requireView().findViewById<SwipeRefreshLayout>(R.id.fsd_swipe_refresh_layout)
            .setOnRefreshListener(this)
        // Each load-more request is flagged as loading on the listener before asking the view
        // model, with false, for the next page.
        scrollListener = object : EndlessScrollRecyclListener() {
            override fun onLoadMore(currentPage: Int) {
                scrollListener?.setIsloadingMore(true)
                viewModel.loadAvailableDoctors(false)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.fsd_doctor_rc).addOnScrollListener(
            scrollListener!!
        )
        requireView().findViewById<CustomMaterialButton>(R.id.fsd_call_hotline)
            .text = getString(
            R.string.fragment_profile_call_hot_line,
            JioGlobalVariables.INSTANCE.getConfigurationSettingResponse().data.formattedHotLineNumber
        )
        requireView().findViewById<CustomMaterialButton>(R.id.fsd_call_hotline)
            .setOnClickListener { this.onCallToHotlineClicked() }
        // Loads the first page only when nothing is loading and nothing has been received yet, so
        // returning to a retained fragment keeps its list instead of refetching.
        if (!isShowLoading() && mProviderProfileList.isEmpty()) {
            viewModel.loadAvailableDoctors(true)
        }
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    /**
     * Hiding also stops the swipe spinner and the tiny indicator.
     */
    override fun onUpdateLoadingUI(isShowLoader: Boolean) {
        if (!isShowLoader) {
            hideLoading()
            requireView().findViewById<SwipeRefreshLayout>(R.id.fsd_swipe_refresh_layout)
                .isRefreshing = false
            requireView().findViewById<AVLoadingIndicatorView>(
                R.id.progressTiny
            ).visibility = View.GONE
        } else {
            // The full-screen loader appears only before the first list is shown; later page loads
            // show just the tiny indicator.
            if (mSelectDoctorAdapter == null) {
                super.onUpdateLoadingUI(true)
            }
            requireView().findViewById<AVLoadingIndicatorView>(
                R.id.progressTiny
            ).visibility = View.VISIBLE
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Null values are skipped, which is what the reset at the end of this block relies on.
        viewModel.listOfAvailableDoctorsLiveData.observe(this) { providerProfileList ->
            if (providerProfileList != null) {
                Log.d(TAG, "loadData")
                requireView().findViewById<SwipeRefreshLayout>(
                    R.id.fsd_swipe_refresh_layout
                )
                    .isRefreshing = false
                // A short page means the server has no more. For example, 7 items against a limit
                // of 10 ends paging, while a full page of 10 re-enables load-more.
                if (providerProfileList.size < viewModel.LIMIT_DOCTORS_LIST) {
                    scrollListener?.setEndData(true)
                } else {
                    scrollListener?.setIsloadingMore(false)
                }
                // The list is cleared only when the view model's offset reads 0, so that page
                // replaces the list; any other offset appends. After pages of 10 and 7 the offset
                // becomes 17.
                if (viewModel.syncOffsetAvailableDoctors == 0) mProviderProfileList.clear()
                mProviderProfileList.addAll(providerProfileList)
                viewModel.syncOffsetAvailableDoctors = mProviderProfileList.size
                if (mProviderProfileList.isNotEmpty()) {
                    requireView()
                        .findViewById<Group>(R.id.fsd_no_provider_group).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.fsd_doctor_rc)
                        .visibility = View.VISIBLE
                    // The adapter is built once on the first non-empty result; later results only
                    // notify it to redraw.
                    if (mSelectDoctorAdapter == null) {
                        mSelectDoctorAdapter = SelectDoctorAdapter(
                            this,
                            mProviderProfileList,
                            shouldShowNurseTitle()
                        )
                        mSelectDoctorAdapter!!.setOnItemClickListener(this)
                        requireView().findViewById<RecyclerView>(R.id.fsd_doctor_rc)
                            .layoutManager = LinearLayoutManager(context)
                        requireView().findViewById<RecyclerView>(R.id.fsd_doctor_rc)
                            .adapter = mSelectDoctorAdapter
                    } else mSelectDoctorAdapter!!.notifyDataSetChanged()
                } else {
                    // An empty merged list, not just an empty page, switches to the no-provider
                    // state.
                    trackNoDoctor()
                    requireView().findViewById<Group>(R.id.fsd_no_provider_group)
                        .visibility = View.VISIBLE
                    setupNoProviderGroup()
                    requireView().findViewById<RecyclerView>(R.id.fsd_doctor_rc)
                        .visibility = View.GONE
                }
                // Clearing the consumed value stops LiveData from replaying the same page to a
                // later observer, which would append it twice.
                viewModel.listOfAvailableDoctorsLiveData.value = null
            }
        }
    }

    /**
     * The choose-location-again button only shows, and only gets this click listener, for home
     * visits; the book-another-service button always gets it.
     */
    private fun setupNoProviderGroup() {
        if (viewModel.syncBookPhysicianModel?.officeType == "HOMEVISIT") {
            requireView().findViewById<AppCompatButton>(R.id.fsd_choose_location_again_btn)
                .visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.fsd_choose_location_again_btn)
                .setOnClickListener(this)
        } else {
            requireView().findViewById<AppCompatButton>(R.id.fsd_choose_location_again_btn)
                .visibility = View.GONE
        }

        requireView().findViewById<AppCompatButton>(R.id.fsd_book_another_service_btn)
            .setOnClickListener(this)
    }

    private fun shouldShowNurseTitle(): Boolean {
        // A missing service ID falls back to -1, which never matches, so no nurse title is shown.
        val pHSPServiceID =
            viewModel.syncBookPhysicianModel?.serviceCountryIdResponse?.serviceID ?: -1
        // Services 15 and 12 use the nurse title
        return pHSPServiceID == 15 || pHSPServiceID == 12
    }

    /**
     * Clicks pass isValidContinueClick first, then the view is matched by identity against the
     * views registered above. Back and choose-location-again both close this fragment, the right
     * icon offers to cancel, and book-another-service finishes the whole activity.
     */
    override fun onClick(v: View) {
        if (!isValidContinueClick()) return
        when (v) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_left) -> {
                finishFragment()
            }

            requireView().findViewById<AppCompatButton>(R.id.fsd_choose_location_again_btn) -> {
                trackChooseLocationAgainClicked()
                finishFragment()
            }

            requireView().findViewById<AutoHighlightImageView>(R.id.iv_right) -> {
                showCancelBookingDialog()
            }

            requireView().findViewById<AppCompatButton>(R.id.fsd_book_another_service_btn) -> {
                trackBookAnotherServiceClicked()
                activity?.finish()
            }
        }

    }

    /**
     * A position with no adapter item is ignored. Otherwise the profile opens on the back stack,
     * and each event it reports is posted to bookingFlowEventLiveData, which postValue delivers on
     * the main thread.
     */
    override fun onRecyclerViewItemClick(
        recyclerViewHolder: RecyclerView.ViewHolder,
        view: View,
        position: Int,
        isLongClick: Boolean
    ) {
        if (!isValidContinueClick()) return
        val item = mSelectDoctorAdapter?.getItem(position)
        item?.let {
            trackSelectedDoctor(it.basicInfo?.userID)
            switchFragment(
                DoctorProfileV2Fragment.newInstance(
                    it.basicInfo.userID,
                    it,
                    viewModel.syncBookPhysicianModel
                ) { event -> viewModel.bookingFlowEventLiveData.postValue(event) },
                true,
                FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT
            )
        }
    }

    /**
     * The loader is hidden before the default back handling so it is not left on screen.
     */
    override fun onKeyBackPress() {
        hideLoading()
        super.onKeyBackPress()
    }

    /**
     * Paging flags are reset first, so a list that had reached its end can load more pages again
     * after the reload.
     */
    override fun onRefresh() {
        scrollListener?.setEndData(false)
        scrollListener?.setIsloadingMore(false)
        viewModel.loadAvailableDoctors(true)
    }

    private fun trackNoDoctor() {
        getAppTrackerBuilderWithDefaultParams()
            .build()
            .logEvent("No_Doctor")
    }

    private fun trackChooseLocationAgainClicked() {
        getAppTrackerBuilderWithDefaultParams()
            .build()
            .logEvent("Choose_Location_Again_Clicked")
    }

    private fun trackBookAnotherServiceClicked() {
        getAppTrackerBuilderWithDefaultParams()
            .build()
            .logEvent("Book_Another_Service_Clicked")
    }

    /**
     * The ID may be null when the item has no basic info.
     */
    private fun trackSelectedDoctor(drId: Long?) {
        getAppTrackerBuilderWithDefaultParams()
            .addParam("EcpID", drId)
            .build()
            .logEvent("Doctor_Item_Selected")
    }

    /**
     * Dials the raw hotline number rather than the formatted one shown on the button, and does
     * nothing when it is blank.
     */
    private fun onCallToHotlineClicked() {
        val supportPhoneNumber =
            JioGlobalVariables.INSTANCE.getConfigurationSettingResponse().data.hotLineNumber
        if (supportPhoneNumber.isNotBlank()) {
            callPhoneWithPermissionCheck(supportPhoneNumber)
        }
    }

    /**
     * Called by the permission dispatcher once CALL_PHONE is held; returns quietly if the host
     * activity is not a BaseActivity.
     */
    fun callPhone(supportPhoneNumber: String) {
        if (requireActivity() !is BaseActivity) {
            return
        }
        Utils.callPhone(activity as BaseActivity, supportPhoneNumber)
    }

    /**
     * After the framework handling, results are forwarded to the dispatcher extension, which
     * completes any pending call.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    companion object {
        private val TAG = "SelectDoctorFragment"
        /**
         * The model is held in a field rather than in the arguments bundle and applied in
         * onViewCreated.
         */
        fun newInstance(bookPhysicianModel: BookPhysicianModel? = null): SelectDoctorFragment {
            val instance = SelectDoctorFragment()
            if (bookPhysicianModel != null) instance.mBookPhysicianModel = bookPhysicianModel
            return instance
        }
    }
}
