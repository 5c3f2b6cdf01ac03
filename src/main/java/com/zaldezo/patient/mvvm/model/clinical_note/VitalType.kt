/*
 * Lists the kinds a Vital's type can take, from height through head circumference.
 */
package com.zaldezo.patient.mvvm.model.clinical_note

enum class VitalType {
    HEIGHT, WEIGHT, BMI, BLOOD_PRESSURE, PULSE, TEMPERATURE, RESPIRATORY_RATE, SPO2, BLOOD_GLUCOSE, HEAD_CIRCUMFERENCE
}
