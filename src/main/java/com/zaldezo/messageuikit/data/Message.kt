package com.zaldezo.messageuikit.data

/**
 * These key prefixes end in "=", so the value follows directly.
 */
const val KEY_DIMENSION = "_jiodimension="
const val KEY_MESSAGE_IDENTIFIER = "_message_identifier="
