/*
 * Order history entry built on ResultResponse, with four nullable, mutable text fields.
 */
package com.zaldezo.patient.mvvm.model.prescription

import com.zaldezo.base.entity.response.ResultResponse

/**
 * Each field defaults to fixed text, so an instance built with no arguments already has all four
 * filled.
 */
data class OrderHistoryResponse(
    var orderDrName: String? = "Dr. Charles Xavier",
    var orderMedicationCount: String? = "2 medications",
    var orderStatus: String? = "Order Processing",
    var orderTime: String? = "10/12/2017"
): ResultResponse()
