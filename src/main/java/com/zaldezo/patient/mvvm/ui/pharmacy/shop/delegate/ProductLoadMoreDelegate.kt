/*
 * Drives a two-column paged product grid. initLoadMore builds the adapter and stores the view
 * model, lifecycle owner and empty view; setupProductList attaches adapter and grid layout;
 * observeLoadMoreLiveDatas pushes view model data into the adapter. The later two methods read
 * lateinit fields, so initLoadMore must be called before them. Product taps and variety selection
 * become navigation events posted to the shared LiveData, while the adapter's load-more callback
 * asks the view model for the next page.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop.delegate

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.mvvm.model.pharmacy.shop.NavigationEvent
import com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop.ProductAdapter
import com.zaldezo.patient.mvvm.ui.pharmacy.shop.ProductSelectionFragment
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.LoadMoreViewModel

class ProductLoadMoreDelegate : ProductLoadMore {

    private lateinit var productAdapter: ProductAdapter
    private lateinit var viewModel: LoadMoreViewModel
    private lateinit var  viewLifecycleOwner: LifecycleOwner
    private lateinit var noDataView: View

    override fun initLoadMore(shoppingNavigationLiveData: MutableLiveData<NavigationEvent>,
                              viewModel: LoadMoreViewModel,
                              lifecycleOwner: LifecycleOwner,
                              noDataView: View) {
        // The adapter starts empty, and its lambdas capture the parameters directly, so they work
        // with the given LiveData and view model before the fields below are assigned.
        productAdapter =
            ProductAdapter(
                ArrayList(),
                { shoppingNavigationLiveData.value =
                    NavigationEvent.ProductDetail(productID = it)},
                { shoppingNavigationLiveData.value =
                    NavigationEvent.ShowProductVarietySelection(mode = ProductSelectionFragment.Mode.ADD_PRODUCT,
                        selectedProduct = it)},
                {viewModel.loadMore()},
            )
        this.viewModel = viewModel
        this.viewLifecycleOwner = lifecycleOwner
        this.noDataView = noDataView
    }

    override fun setupProductList(context: Context, recyclerView: RecyclerView, divider: View) {
        recyclerView.adapter = productAdapter
        val gridLayoutManager = GridLayoutManager(context, 2)
        // View type 1 spans the full row
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With two spans, items of any other type take one span each and sit two per row.
                return if (productAdapter.getItemViewType(position) == 1) 2 else 1
            }
        }
        recyclerView.layoutManager = gridLayoutManager
        val dividerShowHideListener = ViewUtils.getDividerShowHideListener(divider)
        recyclerView.addOnScrollListener(dividerShowHideListener)
    }

    override fun observeLoadMoreLiveDatas() {
        viewModel.productsLiveData.observe(viewLifecycleOwner) {
            // An empty list shows noDataView, yet it is still passed to the adapter below.
            if (it.isEmpty()) {
                noDataView.visibility = View.VISIBLE
            } else {
                noDataView.visibility = View.GONE
            }
            productAdapter.setData(it, viewModel.totalProductRecord)
            // Every fresh list turns the load-more item back on; only noMoreProductEvent turns it
            // off.
            productAdapter.setShouldShowLoadMore(true)
        }

        viewModel.moreProductsLiveData.observe(viewLifecycleOwner) {
            // Further pages are appended to the current list and leave noDataView as it is.
            productAdapter.addData(it)
        }

        viewModel.noMoreProductEvent.observe(viewLifecycleOwner) {
            productAdapter.setShouldShowLoadMore(false)
        }
    }
}
