/*
 * Holds a user id and a pubsub_token, both nullable and defaulting to null.
 */
package com.zaldezo.messageuikit.data

data class UserContact(
    val id: Long? = null,
    val pubsub_token: String? = null
)
