/*
 * Result response carrying a nullable list of photo upload endpoints.
 */
package com.zaldezo.patient.mvvm.model.prescription

import com.zaldezo.base.entity.response.ResultResponse

data class UploadUrlsResponse(val data: List<PhotoUploadEndpoint>?) : ResultResponse()
