/*
 * Wraps a list of Document items; items defaults to null, not empty.
 */
package com.zaldezo.messageuikit.data

data class DocumentListResponse(
    val items: ArrayList<Document>? = null
)
