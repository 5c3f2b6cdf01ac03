/*
 * Describes a prescribed medication by adding a form to the inherited medication fields, and turns
 * those fields into display text. Quantity multiplies dosage by interval, adjusted by the optional
 * frequency. The direction sentence is built from dosage, frequency and duration phrases, each
 * taken from a localized string resource chosen as singular or plural.
 */
package com.zaldezo.patient.mvvm.model.prescription

import android.content.Context

import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.utils.ResourceUtil

data class PrescriptionMedication(
        var form: MedicationForm = MedicationForm()
) : MedicationInfo() {

    /**
     * Without a frequency, or with zero doses, quantity is dosage times interval. With doses and a
     * positive route, interval is divided by route before multiplying back. Example: dosage 2,
     * doses 3, interval 7, route 0 gives 2 * 3 * 7 = 42.
     */
    fun calculateQuantity(): String {
        // Used as is when frequency is null or has no doses.
        var quantity = dosage * interval
        frequency?.let {
            if (it.doses > 0) {
                quantity = if (it.route > 0) {
                    // Example: dosage 1, doses 2, interval 10, route 5 gives 1 * 2 * (10 / 5) = 4.
                    dosage * it.doses * (interval / it.route)
                } else {
                    dosage * it.doses * interval
                }
            }
        }

        // A zero or negative quantity yields an empty string rather than a labelled amount.
        return if (quantity > 0) "$quantity $medicationFormName" else ""
    }

    fun generateDirection(context: Context): String {
        // Without a frequency, the direction is only the dosage and form name after the take
        // label.
        var direction = "$dosage $medicationFormName"
        frequency?.let {
            // An hourly repeat takes precedence, so doses per day are used only when every is zero
            // or less.
            if (it.every > 0) {
                direction += " x ${
                    String.format(
                            ResourceUtil.getString(
                                    if (it.every > 1) R.string.frequency_repeat_every_hours else R.string.frequency_repeat_every_hour
                            ), it.every
                    )
                }"
            } else if (it.doses > 0) {
                // A value above 1 picks the plural resource, otherwise the singular one, and the
                // instruction follows the per-day phrase.
                direction += " x ${
                    String.format(
                            ResourceUtil.getString(
                                    if (it.doses > 1) R.string.frequency_times_per_day else R.string.frequency_time_per_day
                            ), it.doses
                    )
                } $instruction"
                // This day-repeat phrase is appended whenever the doses branch runs, with route
                // formatted into it.
                direction += " x ${
                    String.format(
                            ResourceUtil.getString(
                                    if (it.route > 1) R.string.frequency_repeat_every_days else R.string.frequency_repeat_every_day
                            ), it.route
                    )
                }"
            }
            // The duration phrase is added for any non-null frequency, even one where every and
            // doses are both zero.
            direction += " x ${
                String.format(
                        ResourceUtil.getString(
                                if (interval > 1) R.string.frequency_for_days else R.string.frequency_for_day
                        ), interval
                )
            }"
        }

        // The take label and the direction are joined with two spaces.
        return ResourceUtil.getString(R.string.medication_take) + "  " + direction
    }
}
