/*
 * Shows the clinics of the shared booking model as a horizontal list and lets the patient open a
 * clinic's detail, go on to choose a time, return to the main page or call the hotline. initView
 * wires the toolbar and hotline button and builds the list from viewModel.syncBookPhysicianModel.
 * Clinic taps and the book-a-time button navigate by posting BookingFlowEvent values to
 * bookingFlowEventLiveData. The hotline tap goes through callPhoneWithPermissionCheck and reaches
 * callPhone directly or after the permission result.
 */
package com.zaldezo.patient.mvvm.ui.booking.smart_clinic.another_clinic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zaldezo.base.activity.base.BaseActivity
import com.zaldezo.base.util.Utils
import com.zaldezo.patient.R
import com.zaldezo.patient.gotoMainPage
import com.zaldezo.patient.mvvm.model.booking.BookPhysicianModel
import com.zaldezo.patient.mvvm.model.smart_clinic.SmartClinic
import com.zaldezo.patient.mvvm.ui.booking.AbsBookingFragment
import com.zaldezo.patient.mvvm.ui.home_v4.dashboard.HomeClinicAdapter
import com.zaldezo.patient.mvvm.ui.widgets.DialogFactory
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables

class ClinicChooseAnotherClinicFragment : AbsBookingFragment() {

    companion object {
        private const val TAG = "ClinicChooseAnotherClinicFragment"
        private const val NO_AVAILABLE_TIME = "NO_AVAILABLE_TIME"
        /**
         * Passing null stores no flag, and the default stores false; initView reads both as false
         * because Bundle.getBoolean returns false for a missing key, so only true changes the
         * screen.
         */
        fun newInstance(noTimeAvailable: Boolean? = false): ClinicChooseAnotherClinicFragment {
            return ClinicChooseAnotherClinicFragment().apply {
                this.arguments = Bundle().apply {
                    noTimeAvailable?.let { putBoolean(NO_AVAILABLE_TIME, it) }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_clinic_choose_another_clinic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onKeyBackPress() {
        super.onKeyBackPress()
        gotoMainPage()
    }

    /**
     * Every lookup goes through view, so this must run after onCreateView; onViewCreated calls it
     * once view is set. If the model or its clinics list is null, the list gets no adapter.
     */
    fun initView() {
        setupToolbar()
        view?.findViewById<LinearLayout>(R.id.btn_contact_our_hotline)
            ?.setOnClickListener { onCallToHotlineClicked() }

        viewModel.syncBookPhysicianModel?.let { bookPhysicianModel: BookPhysicianModel ->
            val clinics = bookPhysicianModel.clinics ?: return@let
            view?.let {
                val rvClinic = it.findViewById<RecyclerView>(R.id.fhtd_rv_clinic)
                // The detail, book and closed-clinic callbacks all open the same detail screen,
                // whatever state the clinic is in.
                val clinicsAdapter = HomeClinicAdapter(
                    clinics = clinics,
                    onClinicDetailClickListener = {
                        openClinicDetail(it)
                    },
                    onBookClickListener = {
                        openClinicDetail(it)
                    },
                    onClinicClosedClickListener = {
                        openClinicDetail(it)
                    },
                    forAnotherClinic = true
                )
                if (rvClinic != null) {
                    rvClinic.layoutManager = LinearLayoutManager(
                        rvClinic.context, LinearLayoutManager.HORIZONTAL, false)
                    rvClinic.adapter = clinicsAdapter
                }
            }
        }
        // When the fragment was created with noTimeAvailable = true, the group_no_time views are
        // hidden; otherwise they keep the visibility set in the layout.
        if (arguments?.getBoolean(NO_AVAILABLE_TIME) == true) {
            view?.findViewById<Group>(R.id.group_no_time)?.visibility = View.GONE
        }
    }

    /**
     * The chosen clinic is stored on the shared booking model before the event is built, so the
     * detail screen receives a model that already points at it. postValue delivers to observers
     * later on the main thread; if syncBookPhysicianModel is null, null is posted instead of an
     * event.
     */
    private fun openClinicDetail(clinic: SmartClinic) {
        viewModel.bookingFlowEventLiveData.postValue(
            viewModel.syncBookPhysicianModel?.let { bookPhysicianModel ->
                viewModel.syncBookPhysicianModel?.smartClinic = clinic
                BookingViewModel.BookingFlowEvent.SmartClinicDetail(bookPhysicianModel, true)
            }
        )
    }

    /**
     * Toolbar navigation leaves at once, while the home button first asks for confirmation through
     * the cancel-booking dialog, which is only shown when the factory returns one.
     */
    private fun setupToolbar() {
        view?.let {
            it.findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener { gotoMainPage() }
            it.findViewById<Toolbar>(R.id.toolbar).title = ""
            it.findViewById<FloatingActionButton>(R.id.iv_home)
                .setOnClickListener {
                    DialogFactory.getCancelSmartClinicBookingDialog(requireContext()) { gotoMainPage() }?.show()
                }
            it.findViewById<AppCompatButton>(R.id.book_a_time_btn)?.let {
                it.setOnSingleClickListener {
                    viewModel.bookingFlowEventLiveData.postValue(
                        BookingViewModel.BookingFlowEvent.SmartClinicChooseTimeWithNoHaveAnotherClinic())
                }
            }

        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
    }

    /**
     * A blank hotline number makes the tap do nothing; otherwise the permission check decides
     * between calling now and asking first.
     */
    private fun onCallToHotlineClicked() {
        val supportPhoneNumber =
            JioGlobalVariables.INSTANCE.configurationSettingResponse.data.hotLineNumber
        if (supportPhoneNumber.isNotBlank()) callPhoneWithPermissionCheck(supportPhoneNumber)
    }

    /**
     * Reached from the permission request and dispatcher after a grant. The call is placed only
     * when the host activity is a BaseActivity; requireActivity throws if the fragment is
     * detached.
     */
    fun callPhone(supportPhoneNumber: String) {
        if (requireActivity() is BaseActivity) {
            Utils.callPhone(
                baseActivity = activity as BaseActivity,
                phoneNumber = supportPhoneNumber
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // With two arguments this resolves to the dispatcher's extension function, which runs the
        // pending hotline call for its request code.
        this.onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Both icons use the same animation resource with different durations, 7000 and 8000
     * milliseconds, so they drift out of step.
     */
    private fun startBallAnimations() {
        view?.findViewById<AppCompatImageView>(R.id.lcbwb_imv_icon1)?.let {
            val rightToLeft = AnimationUtils.loadAnimation(requireContext(),
                R.anim.anim_right_ball)
            rightToLeft.duration = 7000
            it.startAnimation(rightToLeft)
        }
        view?.findViewById<AppCompatImageView>(R.id.lcbwb_imv_icon2)?.let {
            val rightToLeft = AnimationUtils.loadAnimation(requireContext(),
                R.anim.anim_right_ball)
            rightToLeft.duration = 8000
            it.startAnimation(rightToLeft)
        }
    }

    private fun stopBallAnimations() {
        view?.findViewById<AppCompatImageView>(R.id.lcbwb_imv_icon1)?.let {
            it.clearAnimation()
        }
        view?.findViewById<AppCompatImageView>(R.id.lcbwb_imv_icon2)?.let {
            it.clearAnimation()
        }
    }

    /**
     * The icons animate only while the fragment is resumed; onPause clears them and the next
     * resume starts them again.
     */
    override fun onResume() {
        super.onResume()
        startBallAnimations()
    }

    override fun onPause() {
        super.onPause()
        stopBallAnimations()
    }

    override fun onUpdateLoadingUI(isShowLoader: Boolean) {

    }

}
