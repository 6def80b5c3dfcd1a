/*
 * Sends a contact-form message to customer service on the IO dispatcher, adding the stored user's
 * phone to the given email, name and text, and returns only whether the call succeeded.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.CustomerServiceRequest
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ContactUsRepository {

    suspend fun sendCustomerService(
        email: String,
        name: String,
        message: String
    ): Boolean = withContext(Dispatchers.IO) {

        // Phone is null when no user is stored.
        val request = CustomerServiceRequest(
            title = null,
            text = message,
            category = null,
            phone = PreferencesManager.getUser()?.phone,
            mail = email,
            name = name
        )

        val api = RetrofitManager.getInstance().apiAuthInterface
        val result = api.sendCustomerService(
            resellerId = "YOUR_PROJECT_ID",
            body = request
        )

        return@withContext result.isSuccess
    }
}
