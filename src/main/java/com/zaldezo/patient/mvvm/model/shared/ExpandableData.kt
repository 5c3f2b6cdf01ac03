/*
 * Wraps one collapsible item whose type tells how to read its untyped data; items start expanded,
 * not OTC, and without backgrounds.
 */
package com.zaldezo.patient.mvvm.model.shared

import android.graphics.drawable.Drawable

data class ExpandableData(
    val type: ExpandableDataType,
    val data: Any? = null,
    var isExpanded: Boolean = true,
    var isOTC: Boolean? = false,
    var backgroundCard: Drawable? = null,
    var backgroundDivider: Drawable? = null
)
