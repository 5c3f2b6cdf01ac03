/*
 * Two-value enum that tells image media apart from video media.
 */
package com.zaldezo.patient.mvvm.model.smart_clinic

enum class MediaType {
    IMAGE,
    VIDEO
}
