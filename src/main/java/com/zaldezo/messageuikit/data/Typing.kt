/*
 * Two typing states, each carrying a lowercase string in type.
 */
package com.zaldezo.messageuikit.data

enum class Typing(val type: String) {
    ON("on"), OFF("off")
}
