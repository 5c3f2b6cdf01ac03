/*
 * Stores conclusion text, author and creation time; each defaults to null.
 */
package com.zaldezo.patient.mvvm.model.medical_test_result

import com.zaldezo.patient.mvvm.model.appointment.ECP

data class Conclusion(
    val content: String? = null,
    val createdBy: ECP? = null,
    val createdAt: Long? = null
)
