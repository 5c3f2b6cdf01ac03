/*
 * Takes every PersonalInfo member under the Ecp type, adding nothing of its own.
 */
package com.zaldezo.patient.mvvm.model.healthplan

import com.zaldezo.patient.mvvm.model.prescription.PersonalInfo

class Ecp : PersonalInfo() {
}
