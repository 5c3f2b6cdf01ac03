/*
 * Models one notification entry that Gson decodes from the JSON keys named on each field, as one
 * of the BaseNotification list variants. The additionalData payload has no serialized name, so it
 * is matched by its field name and stays untyped until a caller picks a class for
 * parseAdditionalData.
 */
package com.zaldezo.patient.mvvm.model.notification

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import timber.log.Timber

class NotificationItem(

    @SerializedName("dateCreated")
    val dateCreated: Long?,

    @SerializedName("notificationID")
    val notificationId: Int?,

    @SerializedName("notificationType")
    val notificationType: String?,

    @SerializedName("image")
    val imageURL: String?,

    @Expose(serialize = false)
    val additionalData: Any?,

    @SerializedName("message")
    val message: String?,

    @SerializedName("user")
    val user: NotificationUser?,

    @get:JvmName("isSeen")
    @SerializedName("seen")
    var seen: Boolean?,

    @SerializedName("info")
    val info: String?,

    @SerializedName("unseenColor")
    val unseenColor: String?,

) : BaseNotification {
    /**
     * Returns null instead of throwing when the payload can't be mapped to the given class, so
     * callers must handle a missing result.
     */
    fun <T : Any> parseAdditionalData(additionalData: Any?, type: Class<T>): T? {
        val gson = Gson()
        return try {
            // Turning the value into a JsonTree first lets a loosely typed payload, such as a map
            // Gson built for an Any field, bind to the concrete class without a string round trip.
            gson.fromJson<T>(gson.toJsonTree(additionalData), type)
        } catch (e: Exception) {
            // Errors are only logged outside the production build environment
            if ("prod" != "prod") {
                Timber.e(e)
            }
            null
        }
    }

    override fun toString(): String {
        return "NotificationResponse{" +
                "dateCreated = '$dateCreated'," +
                "notificationId = '$notificationId'," +
                "notificationType = '$notificationType'," +
                "image = '$imageURL'," +
                "additionalData = '$additionalData'," +
                "message = '$message'," +
                "user = '$user'," +
                "seen = '$seen'," +
                "info = '$info'" +
                "}"
    }
}
