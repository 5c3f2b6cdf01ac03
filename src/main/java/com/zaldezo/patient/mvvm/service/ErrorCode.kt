/*
 * Holds integer error codes as constants; ERR_UNKNOWN and ERR_I share -1, so they cannot be told
 * apart by value.
 */
package com.zaldezo.patient.mvvm.service

/**
 * Contains all the error codes.
 *
 */
object ErrorCode {

    val ERR_UNKNOWN = -1
    val ERR_I = -1
    val ERR_FROM_FACEBBOOK = 1

    val ERR_LOCAL_REGISTER = 45
    val ERR_LOCAL_PROFILE_NEED_UPDATE = 46
    val ERR_USER_ACCOUNT = 47

    val ERR_FROM_SERVER = 50
    val ERR_IO_EXCEPTION = 444
    val ERR_WARNING = 60

    val ERR_EMAIL_EXIST = 28

    val ERR_ACCESS_INVALID = 401
}
