package com.garrilin.repositories

import com.garrilin.models.RegisterResult
import com.garrilin.models.regster_config.LocalField
import com.garrilin.utils.RegisterUtil

/**
 * Returns null when registration yields no result; the user is built from every supplied field.
 */
suspend fun launchStandardRegister(fields: Map<String, LocalField>): RegisterResult? {
    val user = RegisterUtil.createUserFromFieldInputs(fields)
    return RegisterRepository.registerUser(user)
}
