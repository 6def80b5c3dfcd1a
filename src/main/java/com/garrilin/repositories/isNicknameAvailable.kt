package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.utils.UserUtil
import retrofit2.HttpException

suspend fun isNicknameAvailable(nickname: String): Boolean? {
    val api = RetrofitManager.getInstance().apiBasicInterface

    // Null means the check failed for a reason other than 404, so availability is unknown.
    return try {
        api.validateNickname("RESELLER_ID_PLACEHOLDER", nickname, UserUtil.getAccountProfileId()).getOrThrow()

        // A 200 response means the nickname is already taken
        false
    } catch (e: Exception) {
        // if the response fails with 404 -> the nickname is available
        if (e is HttpException && e.code() == 404) true else null
    }
}
