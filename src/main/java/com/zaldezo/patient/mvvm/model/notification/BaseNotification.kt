/*
 * A sealed marker type, so a when over notification list entries can be checked exhaustively.
 */
package com.zaldezo.patient.mvvm.model.notification

sealed interface BaseNotification
