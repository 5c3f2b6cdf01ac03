/*
 * Lists the patient's pharmacy orders page by page, with buttons to create a prescription or open
 * the shop. The first page is requested only when orderListLiveData holds nothing. Further pages
 * come from the endless scroll listener via getOrdersMore, and pull-to-refresh calls reload. Each
 * page delivered to the observer is added as PharmacyOrderItemView rows, replacing the list when
 * the view model's offset is 0, and the LiveData is then set back to null so the page counts as
 * consumed. Tapping a row opens PharmacyOrderDetailFragment with that Order.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.review.order

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaldezo.base.fragment.base.FragmentBackStack
import com.zaldezo.base.widget.scroll.EndlessScrollRecyclListener
import com.zaldezo.patient.ActivityNavigator
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.prescription.Order
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.viewModel.pharmacy.PharmacyOrderViewModel
import kotlinx.android.synthetic.main.fragment_pharmacy_order_history.*

class PharmacyOrderHistoryFragment : BaseLifeCycleFragment<PharmacyOrderViewModel>() {

    // Fallback count returned by getNumberFrom when the text is null or does not start with a
    // number.
    var NO_ORDER = 0
        private set
    // Separator after which getNumberFrom ignores the rest of the text.
    val EMPTY_SPACE = " "

    override fun getViewModelClass(): Class<PharmacyOrderViewModel> =
        PharmacyOrderViewModel::class.java

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pharmacy_order_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        // Skips the request while a page is still held, so it is not fetched twice. The observer
        // nulls the value after handling each page.
        if (viewModel.orderListLiveData.value == null) {
            viewModel.getOrders()
        }

    }

    fun initView() {
        // The spinner is hidden at once and reloading is left to the view model; the next page
        // with offset 0 then replaces the list.
        fpoh_swipe_refresh_layout.setOnRefreshListener {
            fpoh_swipe_refresh_layout.isRefreshing = false
            viewModel.reload()
        }
        fpoh_back_iv.setOnClickListener {
            onKeyBackPress()
        }
        fpoh_order_btn.setOnClickListener {
            ActivityNavigator.gotoCreatePrescription(this)
        }
        fpoh_shop_btn.setOnClickListener {
            ActivityNavigator.goToPharmacyShop(this)
        }

        fpoh_order_list_iphv.addOnScrollListener(endlessScrollRecyclListener)
    }

    override fun onAnimationEnded(pIsEnter: Boolean) {
        super.onAnimationEnded(pIsEnter)
    }

    // Also stops the refresh spinner on any error passed to the base handler.
    override fun onErrorHandle(errorResponse: ErrorResponse) {
        super.onErrorHandle(errorResponse)
        fpoh_swipe_refresh_layout.isRefreshing = false
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.orderListLiveData.observe(this) {
            // Null means the last page was already consumed.
            if (it != null) {
                if (!it.success || it.data.isNullOrEmpty()) {
                    // Offset 0 means the first page, so an empty or failed answer there clears the
                    // list and shows the empty state. On later pages the rows already shown stay.
                    if (viewModel.offset == 0) {
                        fpoh_order_list_iphv.removeAllViews()
                        fpoh_empty_state_group.visibility = View.VISIBLE
                    }
                    // A failed page may be asked for again by scrolling; an empty page is the end
                    // of the list, so paging stays stopped until a reload.
                    if (!it.success) endlessScrollRecyclListener.setIsloadingMore(false)
                    viewModel.orderListLiveData.value = null
                } else {
                    fpoh_empty_state_group.visibility = View.GONE

                    // A first page replaces the rows, and any later page is appended below them.
                    if (viewModel.offset == 0) {
                        fpoh_order_list_iphv.removeAllViews()
                    }
                    it.data?.forEach { value ->
                        addItemView(value)
                    }
                    fpoh_swipe_refresh_layout.isRefreshing = false
                    // Lets the scroll listener request the next page again.
                    endlessScrollRecyclListener.setIsloadingMore(false)
                    // Consume the page so it is not delivered again
                    viewModel.orderListLiveData.value = null
                }
            }
        }


    }

    private fun addItemView(value: Order) {
        fpoh_order_list_iphv.addView(
            PharmacyOrderItemView(
                value,
                onItemClickListener
            )
        )
    }

    // Reads the leading integer before the first space, so "12 orders" gives 12. Null gives
    // NO_ORDER. Text such as "abc" throws NumberFormatException, which is logged, and also gives
    // NO_ORDER.
    private fun getNumberFrom(string: String?): Int {
        return try {
            if (string!==null) string.substringBefore(EMPTY_SPACE).toInt() else NO_ORDER
        } catch (e: NumberFormatException) {
            Log.d("PharmacyOrderHistory", "getNumberFrom: NumberFormatException for string: $string")
            NO_ORDER
        }
    }

    val onItemClickListener = object : PharmacyOrderItemView.OnItemClickListener {
        override fun onItemClicked(orderItem: Order?, position: Int) {
            // The clicked Order is passed whole, so the detail screen can fill its header at once,
            // before its own detail load returns.
            switchFragment(PharmacyOrderDetailFragment.newInstance(orderItem), true, FragmentBackStack.ANIMATION_RIGHT_IN_LEFT_OUT)
        }
    }

    internal var endlessScrollRecyclListener: EndlessScrollRecyclListener =
        object : EndlessScrollRecyclListener() {
            // The page number is not used, because the view model keeps the offset itself.
            override fun onLoadMore(current_page: Int) {
                viewModel.getOrdersMore()
            }
        }


}
