/*
 * Wraps a list of order prescriptions in the shared data-response envelope.
 */
package com.zaldezo.patient.mvvm.model.prescription

import com.zaldezo.base.entity.response.DataResponse

class PrescriptionsResponse : DataResponse<List<OrderPrescription>>()
