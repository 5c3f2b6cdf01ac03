/*
 * Upper-cases only the first character, so "hello" becomes "Hello" and "" stays empty.
 */
package com.zaldezo.patient.mvvm.utils

fun String.upperCaseFirstChar(): String {
    return if (this.isNotEmpty()) {
        this.substring(0, 1).toUpperCase() + if (this.length > 1) this.substring(1) else ""
    } else ""
}
