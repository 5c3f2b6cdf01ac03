package com.zaldezo.patient.mvvm.model.booking

import com.zaldezo.patient.share.entity.models.physician.ServiceCountry

/**
 * Data of services/sub-list: the services offered under the given service ids.
 */
data class ServiceSubListResponse(
    val serviceList: List<ServiceCountry>? = null
)
