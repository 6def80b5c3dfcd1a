package com.garrilin.repositories

import com.garrilin.analytics.kochava.Kochava
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.api.RetrofitManager
import com.garrilin.models.FlexError
import com.garrilin.models.RegisterResult
import com.garrilin.models.user.User
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.RegisterUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

object RegisterRepository {

    suspend fun registerUser(user: User): RegisterResult {
        return withContext(Dispatchers.IO) {
            val params = HashMap<String, Boolean>()
            // The flag is sent only when hasUsername is exactly false, so a null value sends no
            // createTmpUsername parameter.
            if (user.hasUsername == false) params["createTmpUsername"] = true

            val result = RetrofitManager.getInstance().apiBasicInterface.registerUser(
                user, params,
                PreferencesManager.getCountryCode(),
                PreferencesManager.getBasicReseller()?.sendConfirmMail ?: false
            )

            // Only a successful registration fires the Kochava event, while both failure paths
            // report to Segment.
            result.fold(
                onSuccess = {
                    val registerResult = RegisterResult(it, true, null, "Email")
                    SegmentEvents.registerSuccess("Email")
                    Kochava.sendRegisterEvent("Email")
                    return@withContext registerResult
                },
                onFailure = {
                    if (it is HttpException) {
                        // The server error body becomes the FlexError and may be null, so the
                        // analytics message can be null too.
                        val error = RegisterUtil.convertErrorBody(it.response()?.errorBody())
                        val registerResult = RegisterResult(null, false, error, "Email")
                        SegmentEvents.registerError(error?.message)
                        return@withContext registerResult
                    } else {
                        val error = FlexError(message = it.localizedMessage)
                        // The success field is null rather than false here, which marks a failure
                        // with no HTTP response, such as a network or parsing error, apart from a
                        // server rejection.
                        val registerResult = RegisterResult(null, null, error, "Email")
                        SegmentEvents.registerError(error.message)
                        return@withContext registerResult
                    }
                })
        }
    }
}
