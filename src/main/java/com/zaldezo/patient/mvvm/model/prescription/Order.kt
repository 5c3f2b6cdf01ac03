/*
 * Holds one order as parsed from JSON, with its amounts, status, delivery details, items, tracking
 * steps and payment info. Each SerializedName annotation gives the JSON key a property is read
 * from and written to. The only logic is orderStatusColor, which maps orderStatus to a colour
 * resource for display.
 */
package com.zaldezo.patient.mvvm.model.prescription

import com.google.gson.annotations.SerializedName
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.model.payment.CardInfo
import com.zaldezo.patient.mvvm.model.pharmacy.JioSaving
import com.zaldezo.patient.mvvm.model.pharmacy.shop.cart.Discount
import com.zaldezo.patient.mvvm.model.pharmacy.shop.checkout.TransferInfo
import com.zaldezo.patient.mvvm.utils.OrderTrackingStatus

/**
 * The annotation uses the field target, so SerializedName sits on the backing field, where Gson
 * looks for it. Only prescription and entryInstruction are var, so they can be reassigned on an
 * existing instance; every other change needs copy(). Defaults such as dateCreated = 0 and premium
 * = false apply when the constructor is called from Kotlin. jioSaving has no default, so it must
 * always be passed there. listOfTrackingSteps maps to the JSON key "trackings", so renaming the
 * property does not change the wire format.
 */
data class Order(
    @field:SerializedName("note") val note: String? = null,
    @field:SerializedName("prescriptionID") val prescriptionID: Long? = null,
    @field:SerializedName("shippingCost") val shippingCost: Double? = null,
    @field:SerializedName("discountAmount") val discountAmount: Double? = null,
    @field:SerializedName("subscriptionCreditAmount") val subscriptionCreditAmount: Double? = null,
    @field:SerializedName("creditAmount") val creditAmount: Double? = null,
    @field:SerializedName("afterSubscription") val afterSubscription: Double? = null,
    @field:SerializedName("discount") val discount: Discount? = null,

    @field:SerializedName("rewardCreditAmount") val rewardCreditAmount: Double? = null,
    @field:SerializedName("taxAmount") val taxAmount: Double? = null,
    @field:SerializedName("totalOrderItemsLabel") val totalOrderItemsLabel: String? = null,

    @field:SerializedName("orderID") val orderID: Long? = null,
    @field:SerializedName("latitude") val latitude: Double? = null,
    @field:SerializedName("signatureURL") val signatureURL: String? = null,
    @field:SerializedName("orderStatus") val orderStatus: String? = null,
    @field:SerializedName("canceledReason") val canceledReason: String? = null,
    @field:SerializedName("paymentType") val paymentType: String? = null,
    @field:SerializedName("creditCard") val creditCard: CardInfo? = null,
    @field:SerializedName("totalAmount") val totalAmount: Double? = null,
    @field:SerializedName("subAmount") val subAmount: Double? = null,
    @field:SerializedName("phoneNumber") val phoneNumber: String? = null,
    @field:SerializedName("dateCreated") val dateCreated: Long = 0,
    @field:SerializedName("freeShipping") val freeShipping: Int? = null,
    @field:SerializedName("deliveryAddress") val deliveryAddress: String? = null,

    @field:SerializedName("prescription") var prescription: OrderPrescription? = null,
    @field:SerializedName("entryInstruction") var entryInstruction: String? = null,
    @field:SerializedName("numberOfOrderItem") val numberOfOrderItem: Int? = null,
    @field:SerializedName("currentWorkflowUser") val currentWorkflowUser: String? = null,
    @field:SerializedName("customer") val customer: Customer? = null,
    @field:SerializedName("patient") val patient: PersonalInfo? = null,
    @field:SerializedName("orderCode") val orderCode: String? = null,
    @field:SerializedName("currencyCode") val currencyCode: String? = null,

    @field:SerializedName("items") val items: List<OrderMedicationItemData>? = null,
    @field:SerializedName("orderProcessing") val orderProcessing: String? = null,
    @field:SerializedName("orderProcessingName") val orderProcessingName: String? = null,
    @field:SerializedName("longitude") val longitude: Double? = null,
    @field:SerializedName("premium") val premium: Boolean = false,
    @field:SerializedName("membership") val membership: Boolean = false,
    @field:SerializedName("jioSaving") val jioSaving: JioSaving,
    @field:SerializedName("images") val images: List<String>? = null,
    @field:SerializedName("trackings") val listOfTrackingSteps: List<Tracking>? = null,
    @field:SerializedName("transferInfo") val transferInfo: TransferInfo? = null,
) {

    // This getter has no backing field, so it is recomputed on each access from the current
    // orderStatus. It returns an R.color resource id, not a packed ARGB value, so callers must
    // resolve it through a Context before drawing.
    val orderStatusColor: Int
        get() {
            // orderStatus is compared by equality against the two constants. Null, or any status
            // that matches neither, falls to the processing colour. For example, an order with
            // orderStatus = null gets R.color.status_processing.
            return when (orderStatus) {
                OrderTrackingStatus.CANCELED -> R.color.status_canceled
                // Completed orders reuse the app's main blue rather than a dedicated status
                // colour.
                OrderTrackingStatus.COMPLETED -> R.color.main_blue
                else -> R.color.status_processing
            }
        }
}
