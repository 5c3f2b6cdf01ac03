/*
 * Enumerates the actions an appointment's timeline may list as currently allowed.
 */
package com.zaldezo.patient.mvvm.model.appointment.v433

enum class Action {
    CREATE, CONFIRM, CHECK_IN, START, COMPLETE, CANCEL, CALL, BOOK_ANOTHER, ADD_NOTE, COLLECT_CASH
}
