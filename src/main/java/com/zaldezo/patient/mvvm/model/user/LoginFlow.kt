/*
 * Three values that select which login path a user takes.
 */
package com.zaldezo.patient.mvvm.model.user

enum class LoginFlow {
    REGISTER, LOGIN, FIRST_LOGIN
}
