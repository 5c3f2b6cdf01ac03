/*
 * Declares an enum with two action values, CLOSE and VIEW_DETAIL.
 */
package com.zaldezo.patient.mvvm.model.home.popup

enum class ACTION { CLOSE, VIEW_DETAIL }
