/*
 * Shows a two-tab pager of web pages about video consultations, with an HTML-styled title and a
 * back button. onViewCreated builds the pager from the enum values and links the tab strip to it.
 * It then asks HomeViewModel to fetch the page data. When the view model later publishes a
 * non-null enum array, observeLiveData stores it and refreshes the adapter. Back presses are wired
 * only after the enter animation ends, and both back paths call finishFragment.
 */
package com.zaldezo.patient.mvvm.ui.booking.video_consultation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.JioTabLayout
import com.zaldezo.patient.mvvm.utils.EventUtil
import com.zaldezo.patient.mvvm.viewModel.home.HomeViewModel
import com.zaldezo.patient.share.utils.JioUtils

class VideoConsultationAboutFragment : BaseLifeCycleFragment<HomeViewModel>() {

    companion object {
        fun newInstance(): VideoConsultationAboutFragment {
            return VideoConsultationAboutFragment()
        }
    }

    /**
     * Starts as both enum constants in declaration order, so ABOUT is at position 0 and PROCESS at
     * 1.
     */
    private var dataSet: Array<VideoConsultationAboutPagerEnum> = VideoConsultationAboutPagerEnum.values()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_consultation_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.fvca_title_tv).text =
            JioUtils.fromHtml(getString(R.string.video_consultation_about_title),
                false,
                ResourcesCompat.getFont(requireContext(), R.font.avenir_next_bold))

        // The pager and tabs are set up only while a context is available; without one, the
        // observer's adapter?.notifyDataSetChanged finds no adapter and does nothing.
        context?.let { context ->
            requireView().findViewById<ViewPager>(R.id.fvca_view_pager).adapter =
                VideoConsultationAboutPagerAdapter(context, dataSet)

            // Passes two icons, one per pager page, together with the pager view itself.
            requireView().findViewById<JioTabLayout>(R.id.fvca_jio_tab_layout).initData(
                listOf(R.drawable.ic_info, R.drawable.ic_setting_small),
                requireView().findViewById(R.id.fvca_view_pager)
            )
        }

        initOnClickListener()
        // Requested after the adapter is attached, so the observer below has an adapter to refresh
        // when the data arrives.
        viewModel.getMobileVideoConsultsPage()
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
        // Back-press handling is registered only when the enter animation finishes, not on exit.
        if (pIsEnter) {
            EventUtil.subscribeToBackPressEvent(activity, this) {
                finishFragment()
            }
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()

        // The adapter keeps the array it was built with, so this refresh shows changes to the
        // shared enum constants, such as pageURL, rather than the new array itself. Because
        // getItemPosition returns POSITION_NONE, every page is rebuilt.
        viewModel.videoConsultAboutPagerEnumLiveData.observe(this) {
            if (it != null) {
                dataSet = it
                requireView().findViewById<ViewPager>(R.id.fvca_view_pager).adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun initOnClickListener() {
        requireView().findViewById<AppCompatImageView>(R.id.fvca_back_iv).setOnClickListener {
            finishFragment()
        }
    }

    override fun getViewModelClass(): Class<HomeViewModel> = HomeViewModel::class.java
    

}
