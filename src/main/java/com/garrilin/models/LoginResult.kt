/*
 * Models login outcomes as a closed set of subclasses; only Success sets the registration flag and
 * only GeneralError sets a message.
 */
package com.garrilin.models

sealed class LoginResult(private val isFromRegister: Boolean? = null, val message: String? = null) {
    class Success(fromRegister: Boolean) : LoginResult(isFromRegister = fromRegister)
    class UserNotActiveError : LoginResult()
    class WrongPinError : LoginResult()
    class WrongPasswordError : LoginResult()
    class PassNotFoundError : LoginResult()
    class WrongMailError : LoginResult()
    class UnknownError : LoginResult()
    class GeneralError(errorMessage: String?) : LoginResult(message = errorMessage)

    /**
     * Returns null for every outcome other than Success.
     */
    fun isFromRegister() = isFromRegister
}
