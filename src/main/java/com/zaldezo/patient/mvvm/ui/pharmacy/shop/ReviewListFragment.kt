/*
 * Shows one product's reviews in a paged list, with an average rating and a review count in the
 * header. The product id comes from the fragment arguments. The view model supplies the rating
 * text and the count through LiveData, and a data source created by a factory loads pages for the
 * RecyclerView adapter. The empty-state label is rechecked each time a new paged list arrives.
 */
package com.zaldezo.patient.mvvm.ui.pharmacy.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductReview
import com.zaldezo.patient.mvvm.ui.BaseLifeCycleFragment
import com.zaldezo.patient.mvvm.ui.adapter.pharmacy.shop.ProductReviewAdapter
import com.zaldezo.patient.mvvm.ui.datasource.pharmacy.shop.ProductReviewDataSource
import com.zaldezo.patient.mvvm.utils.BundleBuilder
import com.zaldezo.patient.mvvm.utils.ViewUtils
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ReviewListViewModel

class ReviewListFragment : BaseLifeCycleFragment<ReviewListViewModel>() {

    companion object {
        /**
         * BundleBuilder packs both the product id and fromCart into the arguments; this fragment
         * reads back only the product id.
         */
        fun newInstance(productId: Int?, fromCart: Boolean): ReviewListFragment {
            return ReviewListFragment().apply {
                arguments = BundleBuilder.createProductIDBundle(
                    productId,
                    fromCart,
                )
            }
        }
    }

    /**
     * Resolved on first use, after the arguments are set. A null id means no rating is requested,
     * and the data source receives null.
     */
    private val productID: Int? by lazy { BundleBuilder.getProductID(arguments) }

    /**
     * Reassigned each time the factory builds a source, so it always refers to the latest one. It
     * stays unset until the paged list is first observed.
     */
    private lateinit var dataSource: PageKeyedDataSource<Int, ProductReview>

    private val adapter: ProductReviewAdapter by lazy {
        ProductReviewAdapter()
    }

    override fun getViewModelClass(): Class<ReviewListViewModel> {
        return ReviewListViewModel::class.java
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_pharmacy_product_review_list, container, false
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.fpprl_close_button)
            .setOnClickListener {
                finishFragment()
            }

        initializeList()

        // The rating request needs an id, so nothing is requested when it is missing.
        productID?.let {
            viewModel.getAverageRating(it)
        }
    }

    override fun observeLiveData() {
        super.observeLiveData()
        viewModel.averageRatingLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<AppCompatTextView>(R.id.lpros_overall_rating_simple_tv).text =
                it
        }
        viewModel.totalNumberOfReviewLiveData.observe(viewLifecycleOwner) {
            // The count is inserted into the total_user_review string resource.
            requireView().findViewById<AppCompatTextView>(R.id.lpros_total_rating_simple_tv).text =
                getString(R.string.total_user_review, it)
        }
    }

    private fun initializeList() {
        requireView().findViewById<RecyclerView>(R.id.fpprl_reviews_rc).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ReviewListFragment.adapter

            // Inside this block, this is the divider, while addOnScrollListener resolves to the
            // enclosing RecyclerView. Scrolling the list therefore shows or hides the divider.
            requireView().findViewById<View>(R.id.fpprl_header_divider).apply {
                addOnScrollListener(ViewUtils.getDividerShowHideListener(this))
            }
        }

        // The first load asks for 20 reviews and later loads ask for 10. With placeholders
        // disabled, the list holds only loaded items, so its size shows what has actually arrived.
        val config = PagedList.Config.Builder().setInitialLoadSizeHint(20).setPageSize(10)
            .setEnablePlaceholders(false).build()
        // Every new PagedList, including one produced after invalidation, rechecks the empty state
        // before it is handed to the adapter.
        initializedPagedListBuilder(config).build().observe(viewLifecycleOwner) {
            checkAndHandleEmptyList(it)
            adapter.submitList(it)
        }


    }

    private fun initializedPagedListBuilder(config: PagedList.Config): LivePagedListBuilder<Int, ProductReview> {
        // Paging calls create again after each invalidation, so every call builds a fresh source
        // and stores it for refresh.
        val factory = object : DataSource.Factory<Int, ProductReview>() {
            override fun create(): DataSource<Int, ProductReview> {
                dataSource = ProductReviewDataSource(
                    productID,
                    viewModel,
                )
                return dataSource
            }
        }
        return LivePagedListBuilder<Int, ProductReview>(factory, config)
    }

    private fun refresh() {
        // Invalidating makes the builder ask the factory for a new source, which reloads from the
        // first page. This throws if no source has been created yet.
        dataSource.invalidate()
    }

    private fun checkAndHandleEmptyList(it: List<ProductReview>?) {
        // A null or empty list shows the no-data label, and any content hides it.
        requireView().findViewById<AppCompatTextView>(R.id.fpprl_no_data_tv).visibility =
            if (it.isNullOrEmpty()) {
                View.VISIBLE
            } else View.GONE
    }
}
