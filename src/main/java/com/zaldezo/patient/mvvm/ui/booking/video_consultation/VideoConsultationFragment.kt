/*
 * Shows the video consultation screen. It loads the telemedicine service list through a
 * BookingViewModel scoped to the activity, shows the list in a RecyclerView and passes a tapped
 * service back to that same view model. onViewCreated clears stored deeplink data, sets up the
 * toolbar, list, notice text and listeners, then loads the services. Pulling to refresh loads them
 * again. Decorative ball and doctor icon animations run between onResume and onPause, and the
 * doctor icons are shown and animated only while the app bar is fully expanded.
 */
package com.zaldezo.patient.mvvm.ui.booking.video_consultation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.adapter.VerticalSpaceItemDecoration
import com.zaldezo.patient.mvvm.ui.booking.home_visit_services.HomeVisitServiceAdapter
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.viewModel.booking.BookingViewModel
import com.zaldezo.patient.share.data.global.JioGlobalVariables
import com.zaldezo.patient.share.data.sharedpreferences.JioAppPreferences
import com.zaldezo.patient.share.entity.models.physician.ServiceCountry

class VideoConsultationFragment : BaseLifeCycleFragment<BookingViewModel>() {

    override fun initViewModel(): BookingViewModel {
        // Using requireActivity() as the owner gives this fragment the same BookingViewModel
        // instance as other fragments in the activity, so a service selected here can be read
        // there.
        return ViewModelProvider(requireActivity()).get(getViewModelClass())
    }

    override fun getViewModelClass(): Class<BookingViewModel> =
        BookingViewModel::class.java

    /**
     * Lazy because resources need an attached context; it is first read in initView, after the
     * view exists.
     */
    private val space15 by lazy {
        resources.getDimensionPixelOffset(R.dimen.space_15)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_video_consultation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removes the stored "action" and "id" deeplink entries each time the view is created,
        // before any other setup.
        JioAppPreferences.INSTANCE.removeDeeplinkData("action", "id")
        initToolbar()
        initView()
        // initView runs first, so the list already has its layout manager and spacing when
        // getServiceList attaches an adapter.
        getServiceList()
        EventUtil.subscribeToBackPressEvent(activity, this) {
            finishFragment()
        }
    }

    override fun onResume() {
        super.onResume()
        // Animations start in onResume and are cleared in onPause, so they run only while the
        // fragment is resumed.
        startBallAnimations()
    }
    override fun onPause() {
        super.onPause()
        stopBallAnimations()
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_services)?.run {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(VerticalSpaceItemDecoration(space15))
        }
        //update notice from BE
        JioGlobalVariables.INSTANCE.configurationSettingResponse.data.telemedNotice?.let {
            requireView().findViewById<AppCompatTextView>(R.id.fhvs_subtitle_tv).setText(it)
        }
        initOnClickListener()
    }
    private fun initToolbar() {
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finishFragment() }
        requireView().findViewById<Toolbar>(R.id.toolbar).setTitle(getString(R.string.video_consult_label))
        val appBarLayout = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout)
        appBarLayout?.addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                appBarLayout ?: return
                // An offset of 0 means the app bar is fully expanded; any scroll gives a negative
                // offset such as -12, which hides the icons. Visibility is set before
                // startIconAnimations because that method checks that both icons are VISIBLE.
                if (verticalOffset == 0) {
                    requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_1).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_2).visibility = View.VISIBLE
                    startIconAnimations()
                } else {
                    requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_1).visibility = View.INVISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_2).visibility = View.INVISIBLE
                    stopIconAnimations()
                }
            }
        })
    }
    private fun initOnClickListener() {
        requireView().findViewById<AppCompatButton>(R.id.fvc_learn_more_btn).setOnClickListener {
            // Detaches this fragment's back-press handler before the about screen is pushed on
            // top.
            EventUtil.unsubscribeFromBackPressEvent(activity, this)
            val fragment = VideoConsultationAboutFragment.newInstance()
            // Giving the new fragment the same parentStack makes switchFragment push it onto this
            // fragment's stack.
            fragment.parentStack = parentStack
            switchFragment(fragment, true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.fvc_refresh).setOnRefreshListener {
            // The spinner is hidden at once rather than when data arrives; the refresh only runs
            // the request again.
            requireView().findViewById<SwipeRefreshLayout>(R.id.fvc_refresh).isRefreshing = false
            getServiceList()
        }
    }

    private fun getServiceList() {
        // Fetches with the "TELEMED" type. If the response or its data is null, the callback
        // returns early and any adapter already set stays in place. Each successful response
        // builds a new adapter that replaces the old one.
        viewModel.getServiceList("TELEMED", resources.getString(R.string.version_name)) {
            it ?: return@getServiceList
            val listProvider = it.data ?: return@getServiceList

            requireView().findViewById<RecyclerView>(R.id.recycler_services)?.run {
                val adapter = HomeVisitServiceAdapter(listProvider as ArrayList<ServiceCountry>, true)
                adapter.setServiceItemClickListener {
                    // A selected service is reported under "TELEMEDICINE", a different string from
                    // the "TELEMED" used to fetch the list.
                    viewModel.onTelemedServiceSelected("TELEMEDICINE", it)
                }
                this.adapter = adapter
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; callers set parentStack on the returned fragment themselves, as
         * initOnClickListener does for the about fragment.
         */
        fun newInstance(): VideoConsultationFragment {
            return VideoConsultationFragment()
        }
    }
    private fun startBallAnimations() {
        requireView().findViewById<ImageView>(R.id.lcbwb_imv_icon1)?.let {
            val ballAnimRight = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_right_ball)
            // The three balls get different durations (7, 9 and 10 seconds), so they move at
            // different speeds. icon4 reuses the right-ball animation with the longest duration.
            ballAnimRight.duration = 7000 // 7 seconds
            it.startAnimation(ballAnimRight)
        }
        requireView().findViewById<AppCompatImageView>(R.id.lcbwb_imv_icon3)?.let {
            val ballAnimLeft = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_left_ball)
            ballAnimLeft.duration = 9000 // 9 seconds
            it.startAnimation(ballAnimLeft)
        }
        requireView().findViewById<AppCompatImageView>(R.id.lcbwb_imv_icon4)?.let {
            val ballAnimBottom = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_right_ball)
            ballAnimBottom.duration = 10000 // 10 seconds
            it.startAnimation(ballAnimBottom)
        }
        // Also starts the doctor icons, but that call does nothing unless both icons are visible,
        // which means the app bar is expanded.
        startIconAnimations()
    }

    private fun stopBallAnimations() {
        requireView().findViewById<ImageView>(R.id.lcbwb_imv_icon1)?.clearAnimation()
        requireView().findViewById<AppCompatImageView>(R.id.lcbwb_imv_icon3)?.clearAnimation()
        requireView().findViewById<AppCompatImageView>(R.id.lcbwb_imv_icon4)?.clearAnimation()
        stopIconAnimations()
    }

    private fun startIconAnimations() {
        // Both icons must be VISIBLE, so the animations are not started while the collapsed app
        // bar hides them.
        if (requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_1).visibility == View.VISIBLE && requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_2).visibility == View.VISIBLE) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_1)?.let {
                val ballAnimRight = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_right_ball)
                ballAnimRight.duration = 5000 // 5 seconds
                it.startAnimation(ballAnimRight)
            }
            requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_2)?.let {
                val ballAnimLeft = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_left_ball)
                ballAnimLeft.duration = 8000 // 8 seconds
                it.startAnimation(ballAnimLeft)
            }
        }
    }

    private fun stopIconAnimations() {
        // Called from onPause and when the app bar leaves its expanded position; clearAnimation
        // stops the running animation on each icon.
        requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_1)?.clearAnimation()
        requireView().findViewById<AppCompatImageView>(R.id.iv_doctor_2)?.clearAnimation()
    }
}
