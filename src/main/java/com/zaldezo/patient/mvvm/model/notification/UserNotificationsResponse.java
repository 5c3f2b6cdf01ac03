/*
 * Holds a JSON response whose "data" array Gson maps into a list of notification items.
 */
package com.zaldezo.patient.mvvm.model.notification;

import com.google.gson.annotations.SerializedName;
import com.zaldezo.patient.mvvm.model.notification.NotificationItem;

import java.util.List;

public class UserNotificationsResponse {

    @SerializedName("data")
    public List<NotificationItem> data;
}
