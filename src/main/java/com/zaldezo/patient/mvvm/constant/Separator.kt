/*
 * Names single-character punctuation strings for joining or splitting text. BACKSLASH holds one
 * backslash written escaped, and DOLLAR_SIGN is a lone dollar sign with no template.
 */
package com.zaldezo.patient.mvvm.constant

object Separator {

    val EXCLAMATION = "!"
    val NUMBER_SIGN = "#"
    val DOLLAR_SIGN = "$"
    val PERCENT_SIGN = "%"
    val AMPERSAND = "&"
    val ASTERISK = "*"
    val COMMA = ","
    val DOT = "."
    val SLASH = "/"
    val COLON = ":"
    val SEMICOLON = ";"
    val LESS_THAN_SIGN = "<"
    val EQUALS_SIGN = "="
    val GREATER_THAN_SIGN = ">"
    val QUESTION = "?"
    val BACKSLASH = "\\"
    val CIRCUMFLEX = "^"
    val VERTICAL = "|"
    val TILDE = "~"
}
