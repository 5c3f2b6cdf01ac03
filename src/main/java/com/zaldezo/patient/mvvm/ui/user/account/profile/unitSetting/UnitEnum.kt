/*
 * Defines the two display-unit choices: a short code compared with the saved unit setting, plus
 * title and description string resources. isSelected is mutable state on the shared enum
 * constants.
 */
package com.zaldezo.patient.mvvm.ui.user.account.profile.unitSetting

import com.zaldezo.patient.R

enum class UnitEnum(
    val unitName: String,
    val title: Int,
    val description: Int,
    var isSelected: Boolean = false,
) {
    METRIC_UNIT("M", R.string.unit_metric_title, R.string.unit_metric_desc),
    IMPERIAL_UNIT("E", R.string.unit_imperial_title, R.string.unit_imperial_desc);

    companion object {
        val unitList: List<UnitEnum>
            get() = values().toList()
    }
}
