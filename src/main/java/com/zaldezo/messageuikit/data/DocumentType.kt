/*
 * Three document categories; each type string equals its constant's name.
 */
package com.zaldezo.messageuikit.data

enum class DocumentType(val type: String) {
    MEDIA("MEDIA"), LINK("LINK"), FILE("FILE")
}
