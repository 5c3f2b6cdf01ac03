/*
 * Result response whose payload is a nullable list of ServiceCountry entries, null by default.
 */
package com.zaldezo.patient.mvvm.model

import com.zaldezo.base.entity.response.ResultResponse
import com.zaldezo.patient.share.entity.models.physician.ServiceCountry

data class ServiceListResponse(var serviceList: List<ServiceCountry>? = null) : ResultResponse()
