/*
 * Loads the parts of a pharmacy product detail screen through four public fetch methods. Each
 * method does nothing for a null ID, subscribes to a PharmacyRepository call and writes its
 * results into private MutableLiveData that is exposed read-only. A false success flag or a stream
 * error goes to the inherited errorLiveData. getProductDetail fills several streams and drives
 * isLoadingLiveData, while the other three methods each fill only their own streams and never
 * touch the loading flag. No call order is enforced between the methods.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy.shop

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductImageType
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductInfoSection
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductReview
import com.zaldezo.patient.mvvm.model.pharmacy.shop.ProductVariety
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.shared.ExpandableData
import com.zaldezo.patient.mvvm.model.shared.PharmacyExpandableDataType
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class ProductDetailViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        /**
         * Text published as the average rating when the response carries no rating value.
         */
        private const val EMPTY = "--"
        /**
         * Used twice: as the second argument of the reviews request, and as the upper bound that
         * separates Simple from ViewAll in getProductReviews.
         */
        private const val MINIMUM_REVIEW_THRESHOLD = 5
    }

    /**
     * Picked in getProductReviews from the total review count: HideAll for null, zero or negative,
     * Simple for 1 through 5, and ViewAll above 5.
     */
    sealed class RatingMode {
        class Simple(val totalReview: Int?) : RatingMode()
        class ViewAll(val totalReview: Int?) : RatingMode()
        object HideAll : RatingMode()
    }

    /**
     * Built from the default variety only: its L-sized image URLs and its saving percent.
     */
    data class ProductPagerData(
        val imageURLs: List<String>? = null,
        val savingPercent: Float? = null
    )

    /**
     * Spans the priceAfterTax values of every variety, not just the default one, and takes the
     * first non-null currency found among the varieties.
     */
    data class PriceRange(
        val min: Double? = null,
        val max: Double? = null,
        val currency: String? = null
    ) {
    }

    /**
     * Written only when the response has a non-null isOTC, so a null value leaves the previous
     * state in place.
     */
    private val _isOTCLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val isOTCLiveData: LiveData<Boolean> = _isOTCLiveData

    private val _hotline: MutableLiveData<String> = MutableLiveData()
    val hotline: LiveData<String> = _hotline

    private val _productPagerDataLiveData: MutableLiveData<ProductPagerData> = MutableLiveData()
    val productPagerDataLiveData: LiveData<ProductPagerData> = _productPagerDataLiveData

    private val _productVarietyLiveData: MutableLiveData<ProductVariety> = MutableLiveData()
    val productVarietyLiveData: LiveData<ProductVariety> = _productVarietyLiveData

    private val _productInfoSectionListLiveData: MutableLiveData<List<ExpandableData>> = MutableLiveData()
    val productInfoSectionListLiveData: LiveData<List<ExpandableData>> = _productInfoSectionListLiveData

    private val _priceRangeLiveData: MutableLiveData<PriceRange> = MutableLiveData()
    val priceRangeLiveData: LiveData<PriceRange> = _priceRangeLiveData

    private val _averageRatingLiveData: MutableLiveData<String> = MutableLiveData()
    val averageRatingLiveData: LiveData<String> = _averageRatingLiveData

    private val _ratingModeLiveData: MutableLiveData<RatingMode> = MutableLiveData()
    val ratingModeLiveData: LiveData<RatingMode> = _ratingModeLiveData

    private val _reviewListLiveData: MutableLiveData<List<ProductReview>> = MutableLiveData()
    val reviewListLiveData: LiveData<List<ProductReview>> = _reviewListLiveData

    private val _productSuggestionListLiveData: MutableLiveData<List<ProductVariety>> = MutableLiveData()
    val productSuggestionListLiveData: LiveData<List<ProductVariety>> = _productSuggestionListLiveData

    fun getProductDetail(productID: Int?) {
        productID?.let {
            // Set to true before subscribing and reset to false first thing in both the success
            // and the error callbacks.
            isLoadingLiveData.value = true
            PharmacyRepository.INSTANCE.getPharmacyProductDetail(productID).subscribe({
                isLoadingLiveData.value = false
                if (it.success) {
                    it.data.isOTC?.let { isOTC -> _isOTCLiveData.value = isOTC }
                    it.data.hotline?.let { hotline -> _hotline.value = hotline }
                    it.data.productVarieties?.let {
                        // Only the first variety whose isDefault() is true feeds the variety,
                        // pager and info-section streams. If no variety is default, those three
                        // are never set, but the price range below is still published.
                        it.firstOrNull { it.isDefault() }?.let { variety ->
                            _productVarietyLiveData.value = variety

                            // Keeps only images of size L and drops any whose url is null. For
                            // example, sizes L, S, L with the second L url null yield a single
                            // URL.
                            val imageURLs = variety?.images?.filter { it.size == ProductImageType.L }?.mapNotNull { it.url }
                            val savePercent = variety?.savingPercent
                            _productPagerDataLiveData.value = ProductPagerData(imageURLs, savePercent)

                            prepareProductInfoSections(variety)
                        }
                    }

                    val productVarieties = it.data.productVarieties
                    val currency = productVarieties?.firstNotNullOfOrNull { it.currency }
                    // Example: priceAfterTax values 10.0, null and 15.5 give min 10.0 and max
                    // 15.5. With no varieties or no prices, min and max are both null and a
                    // PriceRange is still posted.
                    val prices = productVarieties?.mapNotNull { it.priceAfterTax }
                    val minPrice = prices?.minOrNull()
                    val maxPrice = prices?.maxOrNull()

                    _priceRangeLiveData.value = PriceRange(minPrice, maxPrice, currency)
                } else {
                    // Here the error is built from the unsuccessful response itself. In the error
                    // callback it is built from the thrown exception.
                    errorLiveData.value = ErrorResponse(it)
                }
            }, {
                isLoadingLiveData.value = false
                it.printStackTrace()
                errorLiveData.value = ErrorResponse(it)
            })
        }
    }

    /**
     * Builds up to four collapsed PRODUCT_INFO sections in a fixed order: description, ingredient,
     * direction, drugFacts. Any field that is null or empty is skipped. The list is always
     * published, even when it ends up empty, which replaces any earlier list.
     */
    private fun prepareProductInfoSections(productVariety: ProductVariety) {
        val productInfoSectionList = arrayListOf<ExpandableData>()

        // orEmpty gives the section a non-null String even though the field's type is nullable.
        if (productVariety.description.isNullOrEmpty().not()) {
            val productInfoSection = ProductInfoSection(
                icon = R.drawable.ic_description,
                title = R.string.document_description,
                description = productVariety.description.orEmpty()
            )

            val expandableData = ExpandableData(
                type = PharmacyExpandableDataType.PRODUCT_INFO,
                data = productInfoSection,
                isExpanded = false
            )

            productInfoSectionList.add(expandableData)
        }

        if (productVariety.ingredient.isNullOrEmpty().not()) {
            val productInfoSection = ProductInfoSection(
                icon = R.drawable.ic_medicine,
                title = R.string.ingredient,
                description = productVariety.ingredient.orEmpty()
            )

            val expandableData = ExpandableData(
                type = PharmacyExpandableDataType.PRODUCT_INFO,
                data = productInfoSection,
                isExpanded = false
            )

            productInfoSectionList.add(expandableData)
        }

        if (productVariety.direction.isNullOrEmpty().not()) {
            val productInfoSection = ProductInfoSection(
                icon = R.drawable.ic_note_stack,
                title = R.string.how_to_use,
                description = productVariety.direction.orEmpty()
            )

            val expandableData = ExpandableData(
                type = PharmacyExpandableDataType.PRODUCT_INFO,
                data = productInfoSection,
                isExpanded = false
            )

            productInfoSectionList.add(expandableData)
        }

        // The drugFacts text is shown under the preservation title with the shield icon.
        if (productVariety.drugFacts.isNullOrEmpty().not()) {
            val productInfoSection = ProductInfoSection(
                icon = R.drawable.ic_shield,
                title = R.string.preservation,
                description = productVariety.drugFacts.orEmpty()
            )

            val expandableData = ExpandableData(
                type = PharmacyExpandableDataType.PRODUCT_INFO,
                data = productInfoSection,
                isExpanded = false
            )

            productInfoSectionList.add(expandableData)
        }

        _productInfoSectionListLiveData.value = productInfoSectionList
    }

    /**
     * Publishes the rating through toString. A null data value becomes EMPTY rather than clearing
     * the stream.
     */
    fun getAverageRating(productID: Int?) {
        productID?.let {
            PharmacyRepository.INSTANCE.getPharmacyProductAverageRating(productID).subscribe({
                if (it.success) {
                    _averageRatingLiveData.value = it.data?.toString() ?: EMPTY
                } else {
                    errorLiveData.value = ErrorResponse(it)
                }
            }, {
                it.printStackTrace()
                errorLiveData.value = ErrorResponse(it)
            })
        }
    }

    fun getProductReviews(productID: Int?) {
        productID?.let {
            // Passes MINIMUM_REVIEW_THRESHOLD and 0 as the last two request arguments.
            PharmacyRepository.INSTANCE.getPharmacyProductReviews(productID, MINIMUM_REVIEW_THRESHOLD, 0).subscribe({
                if (it.success) {
                    val totalReviews = it.data.totalRecord
                    // Traced: totalRecord 3 gives Simple(3), 5 gives Simple(5), and 6 gives
                    // ViewAll(6). A negative count matches none of the ranges and falls to the
                    // final HideAll.
                    if ((totalReviews == null) || (totalReviews == 0)) {
                        _ratingModeLiveData.value = RatingMode.HideAll
                    } else if (totalReviews in 1..MINIMUM_REVIEW_THRESHOLD) {
                        _ratingModeLiveData.value = RatingMode.Simple(totalReviews)
                    } else if (totalReviews > MINIMUM_REVIEW_THRESHOLD) {
                        _ratingModeLiveData.value = RatingMode.ViewAll(totalReviews)
                    } else {
                        _ratingModeLiveData.value = RatingMode.HideAll
                    }
                    // The review list is published only when records are non-empty, so an empty
                    // result leaves previously shown reviews in the stream.
                    if (it.data.records.isNullOrEmpty().not()) {
                        _reviewListLiveData.value = it.data.records
                    }
                } else {
                    errorLiveData.value = ErrorResponse(it)
                }
            }, {
                it.printStackTrace()
                errorLiveData.value = ErrorResponse(it)
            })
        }
    }

    fun getProductSuggestion(productID: Int?) {
        productID?.let {
            // Passes 100 and 0 as the last two request arguments.
            PharmacyRepository.INSTANCE.getPharmacyProductSuggestion(productID, 100, 0).subscribe({
                if (it.success) {
                    // Records are published as received, including null, unlike the review list,
                    // which skips empty results.
                    _productSuggestionListLiveData.value = it.data.records
                } else {
                    errorLiveData.value = ErrorResponse(it)
                }
            }, {
                it.printStackTrace()
                errorLiveData.value = ErrorResponse(it)
            })
        }
    }
}
