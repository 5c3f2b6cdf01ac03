/*
 * Shows the partner pharmacy introduction in a collapsing toolbar and scroll view, filled with
 * data the view model fetches. onViewCreated sets up the toolbar, the transformation list, both
 * find-a-location buttons and the scroll listener before it asks for content. displayContent
 * writes the introduction and transformation texts and passes the transformation items to the
 * adapter. While loading, onUpdateLoadingUI blanks the toolbar titles and hides the scroll view.
 * Both location buttons lead to the nearest partner pharmacy, and the bottom button's frame
 * appears only once the top button has scrolled close to the top of the screen.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.partner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.zaldezo.patient.R
import com.zaldezo.patient.goToNearestPartnerPharmacy
import com.zaldezo.patient.mvvm.model.pharmacy.partner.PartnerPharmacy
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.widgets.CustomNestedScrollView
import com.zaldezo.patient.mvvm.utils.setOnSingleClickListener
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PartnerPharmacyIntroViewModel

class IntroPartnerPharmacyFragment : BaseLifeCycleFragment<PartnerPharmacyIntroViewModel>() {

    /**
     * Created once per fragment and attached in setupRecyclerView; updateData replaces its whole
     * list.
     */
    private val transformationAdapter = PartnerPharmacyTransformationAdapter()

    companion object {
        fun newInstance(): IntroPartnerPharmacyFragment {
            return IntroPartnerPharmacyFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_intro_partner_pharmacy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRecyclerView()
        setupFindALocationClickable()
        setupHideFindALocationButtonWhileScrolling()
        // A null response, or one without data, leaves the screen unchanged, and nothing is
        // displayed.
        viewModel.getIntro { response ->
            val apiResponse = response?.data ?: return@getIntro
            displayContent(apiResponse)
        }
    }

    override fun getViewModelClass(): Class<PartnerPharmacyIntroViewModel> {
        return PartnerPharmacyIntroViewModel::class.java
    }

    override fun onUpdateLoadingUI(isShowLoader: Boolean) {
        super.onUpdateLoadingUI(isShowLoader)

        if (isShowLoader) {
            // Clears the titles so an old title does not show while the loader is up;
            // displayContent sets the collapsing toolbar title again.
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)?.title = ""
            if (requireActivity() is AppCompatActivity) {
                (requireActivity() as AppCompatActivity).supportActionBar?.title = ""
            }
        }
        // Runs on every call: the content is hidden during loading and shown otherwise.
        requireView().findViewById<CustomNestedScrollView>(R.id.nested_scroll_view_partner_pharmacy)?.visibility =
            if (isShowLoader) View.GONE else View.VISIBLE

    }

    private fun setupToolbar() {
        if (requireActivity() is AppCompatActivity) {
            (requireActivity() as AppCompatActivity).apply {
                // If the activity layout has no toolbar view, the up button is not set up at all.
                val toolBar = findViewById<Toolbar>(R.id.toolbar) ?: return
                setSupportActionBar(toolBar)
                supportActionBar?.apply {
                    setDisplayShowHomeEnabled(true)
                    setDisplayHomeAsUpEnabled(true)
                }
                toolBar.setNavigationIcon(R.drawable.ic_back_black)
                toolBar.setNavigationOnClickListener { finishFragment() }
            }
        }
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_partner_pharmacy)?.apply {
            adapter = transformationAdapter
            layoutManager = LinearLayoutManager(requireContext())
            // The decoration is added each time this runs, which is once per view creation.
            addItemDecoration(PartnerPharmacyTransformationOverlapDecoration(requireContext()))
        }
    }

    // Shows the bottom button once the top one has scrolled out of view
    private fun setupHideFindALocationButtonWhileScrolling() {
        requireView().findViewById<CustomNestedScrollView>(R.id.nested_scroll_view_partner_pharmacy)?.apply {
            setScrollViewListener { _, _, _, _, _ ->
                if (requireView().findViewById<AppCompatButton>(R.id.btn_find_a_location) != null) {
                    // getLocationOnScreen fills index 0 with x and index 1 with y; measuredHeight
                    // falls back to 0 if the button is missing.
                    val viewLocation = IntArray(2)
                    requireView().findViewById<AppCompatButton>(R.id.btn_find_a_location)?.getLocationOnScreen(viewLocation)
                    val findALocationButtonHeight = requireView().findViewById<AppCompatButton>(R.id.btn_find_a_location)?.measuredHeight ?: 0
                    // viewLocation[1] is the top edge of the top button in screen pixels; with a
                    // 120 px tall button, a top at 300 keeps the bottom frame gone, while a top at
                    // 80 makes it visible.
                    requireView().findViewById<FrameLayout>(R.id.frame_find_a_location_bottom)?.visibility =
                        if (viewLocation[1] > findALocationButtonHeight) View.GONE else View.VISIBLE
                }
            }
        }
    }

    private fun setupFindALocationClickable() {
        requireView().findViewById<AppCompatButton>(R.id.btn_find_a_location)?.apply {
            // The top and bottom buttons run the same action.
            setOnSingleClickListener { openFindPartnerPharmacy() }
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_find_a_location_bottom)?.apply {
            setOnSingleClickListener { openFindPartnerPharmacy() }
        }
    }

    private fun displayContent(partnerPharmacy: PartnerPharmacy) {
        // A missing section is skipped; the introduction title goes to both the body title view
        // and the collapsing toolbar.
        partnerPharmacy.introduction?.apply {
            requireView().findViewById<TextView>(R.id.tv_dummy_title)?.text = title
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)?.title = title
            requireView().findViewById<TextView>(R.id.tv_introduction_desc)?.text = desc
        }
        partnerPharmacy.transformation?.apply {
            requireView().findViewById<AppCompatTextView>(R.id.tv_transformation_title)?.text = title
            requireView().findViewById<TextView>(R.id.tv_transformation_desc)?.text = desc
            // Null items leave the adapter's current rows untouched, while an empty list clears
            // them.
            items?.let { transformationAdapter.updateData(it) }
        }
    }

    private fun openFindPartnerPharmacy() {
        goToNearestPartnerPharmacy()
    }

}
