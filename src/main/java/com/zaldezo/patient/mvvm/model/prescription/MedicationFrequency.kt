/*
 * Holds a medication frequency and turns its optional at field into a readable list of time-of-day
 * names.
 */
package com.zaldezo.patient.mvvm.model.prescription

import android.content.Context
import com.zaldezo.patient.R
import com.zaldezo.patient.mvvm.constant.Separator

data class MedicationFrequency(
    val unit:String = "",
    val doses:Int = 0,
    val route:Int = 0,
    val at:String? = null,
    val every:Int = 0
) {
    // Turns the comma-separated time-of-day codes (1..4) into readable names.
    fun generateNameAt(context: Context?): String {
        // Null or empty at gives an empty result before any parsing.
        if (at.isNullOrEmpty()) return ""
        try {
            at?.let {
                val list = it.split(Separator.COMMA)
                var result = ""
                for (i in list.indices) {
                    // A piece that is not an integer throws, which the catch turns into an empty
                    // result, and unknown codes add nothing.
                    result += when (list[i].trim().toInt()) {
                        1 -> ", " + context?.getString(R.string.frequency_morning)
                        2 -> ", " + context?.getString(R.string.frequency_noon)
                        3 -> ", " + context?.getString(R.string.frequency_evening)
                        4 -> ", " + context?.getString(R.string.frequency_night)
                        else -> ""
                    }
                }
                // Pieces "1" and "3" build ", morning, evening", then dropping the first comma and
                // the first space leaves "morning, evening".
                return result.replaceFirst(",", "").replaceFirst(" ", "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
