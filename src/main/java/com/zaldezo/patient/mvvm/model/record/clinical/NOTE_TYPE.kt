/*
 * Names three kinds of clinical record; ordinals follow declaration order.
 */
package com.zaldezo.patient.mvvm.model.record.clinical

enum class NOTE_TYPE {
    CLINICAL_NOTE,
    MEDICAL_EXAMINATION,
    VITALS

}
