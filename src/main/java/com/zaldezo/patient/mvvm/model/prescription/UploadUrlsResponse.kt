package com.zaldezo.patient.mvvm.model.prescription

import com.zaldezo.patient.mvvm.model.DataResponse

/**
 * data is nullable, so callers must handle an absent upload list.
 */
data class UploadUrlsResponse(val data: List<PhotoUploadEndpoint>?) : DataResponse()
