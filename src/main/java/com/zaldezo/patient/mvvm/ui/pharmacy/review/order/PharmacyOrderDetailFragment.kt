/*
 * Shows one pharmacy order: a header with its code, processing status in the status color and
 * creation time, above a two-tab pager whose pages come from PharmacyOrderPagerAdapter. The
 * fragment is built either from a full Order or from just an order ID. In both cases onViewCreated
 * fills the header from what it has, then asks the view model for the detail. When orderLiveData
 * emits, the header and adapter are refreshed and the tabs, hidden until then, are shown.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.Order
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.utils.DateUtil
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PharmacyOrderViewModel
import kotlinx.android.synthetic.main.fragment_pharmacy_order_detail.*

class PharmacyOrderDetailFragment : BaseLifeCycleFragment<PharmacyOrderViewModel>() {

    // Set by the Order-taking newInstance. When non-null it seeds the header and the adapter, and
    // supplies both IDs for loading.
    var orderData: Order? = null
    // Set only by the ID-only newInstance, and read by loadData when orderData is null.
    var orderID: Long? = null
    var expectedTab: Int? = null

    var adapter: PharmacyOrderPagerAdapter? = null

    companion object {
        fun newInstance(order: Order?): PharmacyOrderDetailFragment {
            var fragment = PharmacyOrderDetailFragment()
            fragment.orderData = order
            return fragment
        }

        fun newInstance(orderID: Long?): PharmacyOrderDetailFragment {
            var fragment = PharmacyOrderDetailFragment()
            fragment.orderID = orderID
            return fragment
        }
    }


    override fun getViewModelClass(): Class<PharmacyOrderViewModel> =
        PharmacyOrderViewModel::class.java

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pharmacy_order_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tabs stay hidden until the order detail has been loaded
        fpod_tab_layout?.visibility = View.GONE
        fpod_viewpager?.visibility = View.GONE

        // Clears the order code so no stale text shows before initData or the first response fills
        // it.
        lch_type_tv?.text = ""
        // initView runs first so the adapter exists before a response reaches adapter?.updateData;
        // otherwise the safe call would skip that update.
        initView()
        initData(orderData)
        loadData()
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    override fun observeLiveData() {
        super.observeLiveData()
        // Each emission redraws the header. A null value still reveals the tabs but leaves the
        // adapter untouched.
        viewModel.orderLiveData.observe(this) {
            initData(it)
            if (it != null) {
                adapter?.updateData(it)
            }
            fpod_tab_layout?.visibility = View.VISIBLE
            fpod_viewpager?.visibility = View.VISIBLE
        }
    }

    private fun initView() {
        // Keeps the tab pages alive so switching tabs does not recreate their fragments.
        fpod_viewpager.offscreenPageLimit = 2
        adapter = PharmacyOrderPagerAdapter(
            requireContext(),
            this,
            childFragmentManager,
            orderData
        )
        fpod_viewpager.adapter = adapter
        fpod_viewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Each tab change returns the outer scroll to the top and pushes the latest loaded
                // order, if any, into the adapter.
                fpod_nested_scrollview.scrollTo(0, 0)
                val newData = viewModel.orderLiveData.value
                if (newData != null) {
                    adapter?.updateData(newData)
                }
            }
        })
        fpod_tab_layout.initData(
            listOf(
                R.drawable.ic_details,
                R.drawable.ic_clock_icon,
            ),
            fpod_viewpager
        )
        fpod_tab_layout.select(0)
        expectedTab  = null

        lch_back_iv.setOnClickListener { onKeyBackPress() }

        // Reloads only when the fragment was built from an Order. The spinner is cleared at once
        // rather than when the response arrives.
        fpod_root_srl.setOnRefreshListener {
            if (orderData != null) {
                loadData()
            }
            fpod_root_srl.isRefreshing = false

        }
    }

    // Missing IDs fall back to 0. For example, an Order with orderID 42 and no prescriptionID
    // requests (42, 0), and the ID-only path always sends prescription 0.
    fun loadData() {
        if (orderData != null) {
            viewModel.getOrderDetailById(
                orderData?.orderID ?: 0,
                orderData?.prescriptionID ?: 0
            )
        } else {
            viewModel.getOrderDetailById(orderID ?: 0, 0)
        }
    }

    private fun initData(orderData: Order?) {
        orderData?.let {
            lch_type_tv.text = "${it.orderCode}"
            lch_status_tv.visibility = View.VISIBLE
            lch_status_tv.text = it.orderProcessingName
            // orderStatusColor is a color resource ID, resolved against the current context to a
            // color int.
            val color = ContextCompat.getColor(requireContext(), it.orderStatusColor)
            lch_status_tv.setTextColor(color)

            lch_time_tv.text = DateUtil.formatTimeForHeader(it.dateCreated)
        }
    }


}
