/*
 * Fixes DataResponse's type parameter to String as a named, non-generic response type.
 */
package com.zaldezo.patient.mvvm.model.prescription

import com.zaldezo.base.entity.response.DataResponse

class PostDataResponse : DataResponse<String>()
