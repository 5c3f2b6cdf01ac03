/*
 * Declares an enum with two action type values, EXTERNAL and INTERNAL.
 */
package com.zaldezo.patient.mvvm.model.home.popup

enum class ACTION_TYPE { EXTERNAL, INTERNAL }
