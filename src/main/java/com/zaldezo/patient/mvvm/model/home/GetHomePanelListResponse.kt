/*
 * Home panels plus optional rotation settings; every field may be absent.
 */
package com.zaldezo.patient.mvvm.model.home

data class GetHomePanelListResponse(
    val panels: List<HomePanel>? = null,
    val autoRotate: Boolean? = null,
    val autoRotateTime: Long? = null
)
