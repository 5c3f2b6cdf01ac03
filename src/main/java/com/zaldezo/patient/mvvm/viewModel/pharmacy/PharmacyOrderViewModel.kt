/*
 * Fetches pharmacy orders in offset pages, single orders by id, and orders combined with a
 * prescription, publishing each result to its own LiveData and every failure to the shared error
 * LiveData. getOrders reads the limit and offset fields, while getOrdersMore and reload adjust
 * offset before calling it. Each page response replaces orderListResponse, which the next paging
 * step measures.
 */
package com.zaldezo.patient.mvvm.viewModel.pharmacy

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zaldezo.patient.mvvm.model.prescription.ErrorResponse
import com.zaldezo.patient.mvvm.model.prescription.Order
import com.zaldezo.patient.mvvm.model.prescription.OrderListResponse
import com.zaldezo.patient.mvvm.model.prescription.OrderPrescription
import com.zaldezo.patient.mvvm.service.repository.PharmacyRepository
import com.zaldezo.patient.mvvm.utils.unsafeLazy
import com.zaldezo.patient.mvvm.viewModel.BaseViewModel

class PharmacyOrderViewModel(application: Application) : BaseViewModel(application) {

    val orderListLiveData by unsafeLazy { MutableLiveData<OrderListResponse>() }
    val orderLiveData by unsafeLazy { MutableLiveData<Order>() }
    val prescriptionDetailLiveData by unsafeLazy { MutableLiveData<OrderPrescription>() }

    /**
     * Holds only the latest page, not an accumulated list, and its data size is what getOrdersMore
     * adds to the offset.
     */
    var orderListResponse: OrderListResponse? = null

    var limit = 10
    var offset = 0

    fun getOrdersMore() {
        // The offset advances by the size of the last page received: offset 0 and a 10-item page
        // give offset 10. With no response yet, or null data, it stays the same and the same page
        // is requested again.
        offset += orderListResponse?.data?.size ?: 0
        getOrders()
    }

    fun reload() {
        offset = 0
        getOrders()
    }

    fun getOrders() {
        isLoadingLiveData().value = true
        disposal = (
            PharmacyRepository.INSTANCE.getOrders(
                offset,
                limit,
                "CANCELLED,NEW,COMPLETED",
                "ALL",
            ).subscribe({
                isLoadingLiveData().value = false
                // Each page overwrites both the stored response and the LiveData, so observers
                // receive one page per emission rather than the combined list.
                orderListResponse = it
                orderListLiveData.value = it
            }, {
                isLoadingLiveData().value = false
                errorLiveData.value = ErrorResponse(it)
            })
        )
    }

    fun getOrderDataById(orderId: Long) {
        isLoadingLiveData().value = true
        disposal = (
            PharmacyRepository.INSTANCE.getOrdersById(orderId).subscribe({
                isLoadingLiveData().value = false
                // When the response has null data, loading is still cleared but orderLiveData
                // keeps its previous value.
                it.data?.let { data ->
                    orderLiveData.value = data
                }
            }, {
                isLoadingLiveData().value = false
                errorLiveData.value = ErrorResponse(it)
            })
        )
    }

    fun getOrderDetailById(orderId: Long, prescriptionId: Long) {
        isLoadingLiveData().value = true
        // zipWith waits for both the order and the prescription, and the prescription data is
        // written into the order before it is emitted. If the order data is null, the prescription
        // is dropped.
        disposal = (
            PharmacyRepository.INSTANCE.getOrdersById(orderId).zipWith(
                PharmacyRepository.INSTANCE.getPrescriptionsById(prescriptionId),
                { orderResponse, prescriptionResponse ->
                    orderResponse.data?.prescription = prescriptionResponse.data
                    orderResponse
                }).subscribe({
                isLoadingLiveData().value = false
                it.data?.let { data ->
                    orderLiveData.value = data
                }
            }, {
                isLoadingLiveData().value = false
                errorLiveData.value = ErrorResponse(it)
            })
        )
    }
}
