package com.garrilin.viewmodels

import com.garrilin.models.user.User
import com.garrilin.repositories.UserRepository

internal class UpdateUserEmailBlock(
    private val email: String,
    private val model: CreateAccountMailViewModel
) {
    /**
     * Sends a user carrying only the email in additionalInfoArrayList, then posts the result to
     * the owning view model.
     */
    suspend operator fun invoke() {
        val updateUser = User(
            additionalInfoArrayList = arrayListOf(email)
        )
        val result = UserRepository.updateUser(updateUser)
        model._updatedUser.postValue(result)
    }
}
