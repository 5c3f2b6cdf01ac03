/*
 * Shows the providers a patient can pick for a smart clinic booking and pages them in from
 * BookingViewModel. On view creation it wires swipe refresh, asks for the first page only if
 * nothing is held yet, then sets up the toolbar, empty-state buttons and recycler. The LiveData
 * observer appends each page to mProviderProfileList, which the adapter shares by reference, and
 * writes the new size back to the view model as the next offset. The scroll listener's end and
 * loading flags gate further page loads. An empty result shows the no-provider group, whose
 * buttons dial the configured number behind a CALL_PHONE permission check.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.choose_doctor

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.DeviceDimensionUtils
import com.zaldezo.base.util.Utils
import com.zaldezo.base.widget.scroll.EndlessScrollRecyclListener
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.mvvm.ui.booking.AbsBookingFragment
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.response.physician.GetConnectedCPListResponse

import kotlinx.android.synthetic.main.fragment_clinic_choose_doctor.*

import permissions.dispatcher.NeedsPermission

class ClinicChooseDoctorFragment: AbsBookingFragment() {
    companion object {
        private const val TAG = "ClinicChooseDoctorFragment"

        fun newInstance(): ClinicChooseDoctorFragment {
            return ClinicChooseDoctorFragment()
        }
    }

    private val space15: Int by lazy { resources.getDimensionPixelOffset(R.dimen.space_15) }

    /**
     * Accumulates every page received; only the observer mutates it, and the adapter reads this
     * same instance.
     */
    private val mProviderProfileList = arrayListOf<GetConnectedCPListResponse.ProviderProfile>()
    private var mClinicDoctorAdapter: ClinicDoctorAdapter? = null
    private var scrollListener: EndlessScrollRecyclListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_clinic_choose_doctor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSwipe()
        loadNew()
        initView()
    }

    override fun onKeyBackPress() {
        super.onKeyBackPress()
        finishFragment()
    }

    override fun onUpdateLoadingUI(isShowLoader: Boolean) {

    }

    fun initView() {
        setupToolbar()
        setupNoDoctor()
        setupDoctorRecycler()
    }

    private fun setupNoDoctor() {
        btn_call_hotline.text = getString(R.string.fragment_profile_call_hot_line,
            JioGlobalVariables.INSTANCE.configurationSettingResponse.data.formattedHotLineNumber)
        btn_call_hotline_1.text = btn_call_hotline.text
        btn_call_hotline.setOnClickListener { onCallToHotlineClicked() }
        btn_call_hotline_1.setOnClickListener {
            btn_call_hotline.callOnClick()
        }
    }

    private fun setupToolbar() {
        toolbar.setNavigationOnClickListener { onKeyBackPress() }
        toolbar.title = getString(if (shouldShowNurseTitle()) R.string.meet_our_nurses else R.string.meet_our_doctors)
        // Posted so tv_title_dummy has been measured; for the "vi" language its top margin becomes
        // its measured height plus 20, converted as dp to pixels.
        collapsing_toolbar.post {
            run {
                if (JioAppPreferences.INSTANCE.language == "vi"){
                    val mLayoutParams = tv_title_dummy.layoutParams as CollapsingToolbarLayout.LayoutParams
                    mLayoutParams.topMargin = DeviceDimensionUtils.convertDpToPixel(tv_title_dummy.measuredHeight.toFloat() + 20,requireContext()).toInt()
                    tv_title_dummy.layoutParams = mLayoutParams
                }
            }
        }

        iv_home.setOnClickListener {
            // The dialog may be null, in which case nothing is shown; gotoMainPage runs only from
            // the dialog's callback.
            DialogFactory.getCancelSmartClinicBookingDialog(requireContext()) {
                gotoMainPage()
            }?.show()
        }
    }

    private fun setupDoctorRecycler() {
        scrollListener = object : EndlessScrollRecyclListener() {
            override fun onLoadMore(current_page: Int) {
                // Set before requesting so the listener does not fire another load while one is
                // pending; the observer clears it when a full page arrives.
                scrollListener?.setIsloadingMore(true)
                viewModel.loadAvailableDoctors(false)
            }
        }
        rv_doctors.addOnScrollListener(scrollListener!!)
        rv_doctors?.layoutManager = LinearLayoutManager(requireContext())
    }

    private fun setupSwipe() {
        swipe.setOnRefreshListener {
            // Clears both paging flags so scrolling can load more again after the list is
            // reloaded.
            scrollListener?.setEndData(false)
            scrollListener?.setIsloadingMore(false)
            viewModel.loadAvailableDoctors(true)
        }
    }

    private fun loadNew() {
        // Skips the request when the view is recreated with pages already held.
        if (mProviderProfileList.isEmpty()) viewModel.loadAvailableDoctors(true)
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // A null value is ignored, which is also how the reset at the end of this block takes
        // effect.
        viewModel.listOfAvailableDoctorsLiveData.observe(this, { list ->
            if (list != null) {
                swipe.isRefreshing = false
                //paging
                if (list.size < viewModel.LIMIT_DOCTORS_LIST){
                    scrollListener?.setEndData(true)
                }else{
                    scrollListener?.setIsloadingMore(false)
                }
                // Offset 0 means this is a first page, so earlier items are replaced rather than
                // appended.
                if (viewModel.syncOffsetAvailableDoctors == 0) {
                    mProviderProfileList.clear()
                }
                mProviderProfileList.addAll(list)
                // Example: 20 held plus a page of 5 gives offset 25 for the next request.
                viewModel.syncOffsetAvailableDoctors = mProviderProfileList.size

                if(mProviderProfileList.isNotEmpty()) {
                    rv_doctors.visibility = View.VISIBLE
                    tv_time_zone.visibility = View.VISIBLE
                    ll_bottom.visibility = View.VISIBLE
                    view_no_provider_group.visibility = View.GONE
                    // Local copy of the field allows the null check to smart-cast; since the
                    // adapter wraps mProviderProfileList, notifyDataSetChanged is enough to show
                    // appended items.
                    val mClinicDoctorAdapter = mClinicDoctorAdapter
                    if (mClinicDoctorAdapter == null) {
                        val newClinicDoctorAdapter = ClinicDoctorAdapter(mProviderProfileList)
                        this.mClinicDoctorAdapter = newClinicDoctorAdapter
                        newClinicDoctorAdapter.setDoctorItemClickListener { item ->
                            trackSelectedDoctor(item.basicInfo?.userID)
                            viewModel.bookingFlowEventLiveData.postValue(
                                BookingViewModel.BookingFlowEvent.SmartClinicDoctorProfile(item)
                            )
                        }
                        rv_doctors.adapter = newClinicDoctorAdapter
                    }else mClinicDoctorAdapter.notifyDataSetChanged()
                }else{
                    trackNoDoctor()
                    setupNoProviderGroup()
                }
                // Cleared so LiveData does not redeliver the same page to a new observer and
                // append it twice.
                viewModel.listOfAvailableDoctorsLiveData.value = null
            }
        })
    }

    private fun shouldShowNurseTitle() : Boolean{
        // A missing booking model or service response yields null, which selects the doctors
        // title.
        val serviceId = viewModel.syncBookPhysicianModel?.serviceCountryIdResponse?.serviceID
        return serviceId == 15 || serviceId == 12
    }

    private fun setupNoProviderGroup() {
        rv_doctors.visibility = View.GONE
        tv_time_zone.visibility = View.GONE
        ll_bottom.visibility = View.GONE
        view_no_provider_group.visibility = View.VISIBLE
    }

    /**
     * Logged each time an empty result arrives.
     */
    private fun trackNoDoctor() {
        getAppTrackerBuilderWithDefaultParams()
            .build()
            .logEvent("No_Doctor")
    }

    /*
    Called from the doctor item click listener
   */
    internal fun trackSelectedDoctor(drId :Long?){
        // The user ID may be null and is passed as EcpID unchanged.
        getAppTrackerBuilderWithDefaultParams()
            .addParam("EcpID", drId)
            .build()
            .logEvent("Doctor_Item_Selected")
    }


    private fun onCallToHotlineClicked() {
        val supportPhoneNumber = JioGlobalVariables.INSTANCE.configurationSettingResponse.data.hotLineNumber
        // A blank number returns without asking for permission.
        if (supportPhoneNumber.isBlank())
            return
        callPhoneWithPermissionCheck(supportPhoneNumber)
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(supportPhoneNumber: String) {
        // Dials only when the host activity is a BaseActivity; otherwise nothing happens.
        if (requireActivity() is BaseActivity) {
            Utils.callPhone((activity as BaseActivity), supportPhoneNumber)
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Also hands the request code and results to the two-argument overload that carries on the
        // CALL_PHONE check.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
