/*
 * Names the two actions TopNormalUserView reports from its top-bar button.
 */
package com.zaldezo.patient.mvvm.ui.home_v4.view

enum class TopBarAction {
    ACTION_INVITE,
    ACTION_MORE,
}
