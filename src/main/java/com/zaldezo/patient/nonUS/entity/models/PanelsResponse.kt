package com.zaldezo.patient.nonUS.entity.models

import com.zaldezo.base.entity.response.ResultResponse

/**
 * Answer of jio/getConfigurablePanels: the home panels the server configures for this app
 * version, in display order. Kept for the session in JioGlobalVariables.
 */
class PanelsResponse : ResultResponse() {
    var panels: List<Panel>? = null

    class Panel {
        var panelCode: String? = null
        var title: String? = null
        var imageURL: String? = null
        var actionURL: String? = null
    }
}
