/*
 * Pages the reviews of one pharmacy product into the paging library through PharmacyRepository,
 * using an item offset as the page key. When productID is null, both loads do nothing. Otherwise
 * each load turns the view model's loading flag on and off and sends failures to its error
 * LiveData. The initial load also publishes the product's total review count to
 * ReviewListViewModel.
 */
package com.zaldezo.patient.mvvm.ui.datasource.pharmacy.shop

import androidx.paging.PageKeyedDataSource
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductReview
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductReviewList
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.service.ErrorCode
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.viewModel.pharmacy.shop.ReviewListViewModel

class ProductReviewDataSource(
    val productID : Int?,
    val viewModel: ReviewListViewModel
) : PageKeyedDataSource<Int, ProductReview>() {

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, ProductReview>
    )
    {
        // With a null productID no request is made and the callback is never called, so no page
        // arrives and the loading flag is left as it was.
        productID?.let {
            viewModel.isLoadingLiveData.postValue(true)
            var nextPageSkip = 0
            PharmacyRepository.INSTANCE.getPharmacyProductReviews(productID = productID,offset = nextPageSkip, limit = params.requestedLoadSize)
                .subscribe(
                    { response ->
                        viewModel.isLoadingLiveData.postValue(false)
                        if (response.success){
                            // Only the first page updates the total, which comes from totalRecord
                            // rather than from the size of this page.
                            viewModel.setTotalNumberOfReview((response.data as ProductReviewList).totalRecord)
                            val list = (response.data as ProductReviewList).records
                            // Null records count as zero items, so the next key stays at 0 and an
                            // empty page is delivered.
                            nextPageSkip += list?.size ?: 0
                            // A null previous key tells the paging library there is nothing before
                            // the first page.
                            callback.onResult(list ?: emptyList(), null, nextPageSkip)
                        }else{
                            viewModel.errorLiveData.postValue(
                                ErrorResponse(
                                    ErrorCode.ERR_UNKNOWN,
                                    response.message
                                )
                            )
                        }
                    },
                    { error ->
                        viewModel.isLoadingLiveData.postValue(false)
                        viewModel.errorLiveData.postValue(
                            ErrorResponse(
                                error
                            )
                        )
                    }
                )
        }
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, ProductReview>
    ) {
        // ignored, since we only ever append to our initial load
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, ProductReview>
    ) {
        productID?.let {
            viewModel.isLoadingLiveData.postValue(true)
            // params.key is the offset returned by the prior load, for example 20 after a first
            // page of 20 reviews.
            val nextPageSkip = params.key
            PharmacyRepository.INSTANCE.getPharmacyProductReviews(productID = productID,offset = nextPageSkip, limit = params.requestedLoadSize)
                .subscribe(
                    { response ->
                        viewModel.isLoadingLiveData.postValue(false)
                        if (response.success) {
                            val list = (response.data as ProductReviewList).records
                            // The next key grows by the records received, so 20 plus a page of 8
                            // gives 28, and null records leave it at 20.
                            callback.onResult(list ?: emptyList(), nextPageSkip + (list?.size ?: 0))
                        }else{
                            // As in the initial load, an unsuccessful response posts
                            // ErrorCode.ERR_UNKNOWN with the server message and delivers no page.
                            viewModel.errorLiveData.postValue(
                                ErrorResponse(
                                    ErrorCode.ERR_UNKNOWN,
                                    response.message
                                )
                            )
                        }
                    },
                    { error ->
                        viewModel.isLoadingLiveData.postValue(false)
                        // Stream errors are wrapped whole in ErrorResponse, and the callback is
                        // again not called.
                        viewModel.errorLiveData.postValue(
                            ErrorResponse(
                                error
                            )
                        )
                    }
                )
        }
    }
}
