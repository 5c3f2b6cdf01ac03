/*
 * Shows a list of bookable services for a booking type and passes the user's choice to a view
 * model shared with the hosting activity. A newInstance factory sets the booking type, and
 * optionally service-country IDs and a promotion code, before the fragment is shown. onViewCreated
 * sets up the toolbar, header and list, then calls loadServices, which pull-to-refresh also calls.
 * The loaded list goes to populateServiceList, whose item click logs a tracking event and then
 * calls onServiceSelected with the booking type, the chosen service-country ID and the promotion
 * code.
 */
package com.zaldezo.patient.mvvm.ui.booking.home_visit_services

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.base.application.global.GlobalVariables
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.adapter.VerticalSpaceItemDecoration
import com.zaldezo.patient.mvvm.ui.widgets.AspectRatioImageView
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.models.physician.ServiceCountry
import com.zaldezo.patient.share.entity.response.GetConfigurationSettingResponse
import com.zaldezo.patient.tracker.AppTracker
import com.zaldezo.patient.gotoMainPage

class ListOfServicesFragment : BaseLifeCycleFragment<BookingViewModel>() {

    /**
     * Must be set by a newInstance factory before any method reads it; reading this lateinit
     * property while unset throws.
     */
    private lateinit var bookingType: String
    private var serviceCountryIDList: List<Int>? = null
    private var promotionCode: String? = null

    /**
     * Lazy because resources can only be read once the fragment is attached; it is first read in
     * initUI.
     */
    private val space15: Int by lazy { resources.getDimensionPixelOffset(R.dimen.space_15) }

    companion object {
        fun newInstance(bookingType: String): ListOfServicesFragment {
            val fragment = ListOfServicesFragment()
            fragment.bookingType = bookingType
            return fragment
        }

        /**
         * Also carries service-country IDs and a promotion code; the code is passed unchanged to
         * onServiceSelected when a service is picked.
         */
        fun newInstance(bookingType: String, serviceCountryIDList: List<Int>, promotionCode : String?): ListOfServicesFragment {
            val fragment = ListOfServicesFragment()
            fragment.bookingType = bookingType
            fragment.serviceCountryIDList = serviceCountryIDList
            fragment.promotionCode = promotionCode
            return fragment
        }
    }

    override fun initViewModel(): BookingViewModel {
        // Scoped to the activity, so every fragment of that activity that asks for
        // BookingViewModel gets this same instance.
        return ViewModelProvider(requireActivity()).get(getViewModelClass())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_visit_services, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        // The spinner is hidden at once instead of when data arrives, so it does not stay on
        // screen while the reload runs.
        requireView().findViewById<SwipeRefreshLayout>(R.id.fhvs_refresh).setOnRefreshListener {
            requireView().findViewById<SwipeRefreshLayout>(R.id.fhvs_refresh).isRefreshing = false
            loadServices()
        }
        loadServices()
        // Removes the stored "action" and "id" deeplink keys once the first load has been
        // requested; this runs on every view creation.
        JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
    }

    private fun shouldShowNormalListOfServicesUI() : Boolean {
        return serviceCountryIDList.isNullOrEmpty() && bookingType != "CLINIC"
    }

    private fun initUI() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finishFragment()
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.smart_clinic_choose_service)

        requireView().findViewById<TextView>(R.id.tv_title_dummy).text =
                getString(R.string.smart_clinic_choose_service)

        requireView().findViewById<FloatingActionButton>(R.id.iv_home).setOnClickListener {
            DialogFactory.getCancelSmartClinicBookingDialog(requireContext()) {
                gotoMainPage()
            }?.show()
        }

        displayBgHome()

        // The list is set up only if findViewById finds the view; the decoration adds the space15
        // pixel gap between items.
        requireView().findViewById<RecyclerView>(R.id.recycler_services)?.let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.addItemDecoration(VerticalSpaceItemDecoration(space15))
        }

        // Read from the global configuration response with no null checks on the response or its
        // data.
        requireView().findViewById<AppCompatTextView>(R.id.fhvs_subtitle_tv).text =
                JioGlobalVariables.INSTANCE.configurationSettingResponse.data.supportBookingHVLocation

    }

    private fun loadServices() {
        // Home visit bookings request home services, everything else telemedicine services
        val type = if (bookingType == "HOMEVISIT") "HOME" else "TELEMED"
        // The app's version name is sent with the service type in the list request.
        val version = resources.getString(R.string.version_name)

        // A null response or null data is ignored, so the list already on screen stays as it is.
        viewModel.getServiceList(type, version) { response ->
            response?.data?.let {
                populateServiceList(it)
            }
        }
    }

    private fun populateServiceList(serviceCountryList: List<ServiceCountry>) {
        requireView().findViewById<RecyclerView>(R.id.recycler_services)?.let {
            // The second argument is true for every booking type except "HOMEVISIT"; for example,
            // "CLINIC" gives true. Each load builds a new adapter that replaces the old one.
            val adapter = HomeVisitServiceAdapter(serviceCountryList as ArrayList<ServiceCountry>, bookingType != "HOMEVISIT")
            adapter.setServiceItemClickListener { serviceCountry ->
                trackSelectedService(serviceCountry)
                viewModel.onServiceSelected(bookingType, serviceCountry.serviceCountryID, promotionCode)
            }

            it.adapter = adapter
        }
    }

    private fun displayBgHome() {
        // If the configuration, its data, bgImage or imageUrl is null, no image is loaded and the
        // background keeps its layout default.
        val configurationResponse = GlobalVariables.getGlobalData<GetConfigurationSettingResponse>(4)
        configurationResponse?.data?.bgImage?.imageUrl?.let {
            requireView().findViewById<AspectRatioImageView>(R.id.fhvs_background).loadImage(it)
        }
    }

    override fun getViewModelClass(): Class<BookingViewModel> {
        return BookingViewModel::class.java
    }

    override fun finishFragment() {
        // The close event is logged before the base class's finish logic runs.
        trackCloseScreenEvent()
        super.finishFragment()
    }

    private fun trackSelectedService(service: ServiceCountry) {
        // The BookingType parameter comes from the view model's syncBookPhysicianModel, so it is
        // null whenever that model is null.
        AppTracker.Builder()
                .addParam("ServiceCountryID", service.serviceCountryID)
                .addParam("ServiceTitle", service.title)
                .addParam("Screen", getTrackingScreenName())
                .addParam("BookingType", viewModel.syncBookPhysicianModel?.officeType)
                .build()
                .logEvent("Service_Item_Selected")
    }
}
