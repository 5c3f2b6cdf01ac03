package com.zaldezo.messageuikit.data

// enum class for content attribute type
enum class ContentAttributeType(val type: String) {
    /**
     * The strings differ from the enum names, so match on type, not name.
     */
    REPLY("reply"), FIRST_MESSAGE("first_message_chat_request"), SEND_MESSAGE("message_identifier")
}
