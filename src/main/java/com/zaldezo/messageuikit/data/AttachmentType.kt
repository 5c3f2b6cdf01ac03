package com.zaldezo.messageuikit.data

// enum class for attachment type
enum class AttachmentType(val type: String) {
    /**
     * Each constant carries a lowercase string in type, separate from its enum name.
     */
    VIDEO("video"), IMAGE("image")
}
