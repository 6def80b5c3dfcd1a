package com.garrilin.repositories

import android.util.Patterns
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.enums.FieldState
import com.garrilin.enums.NicknameState
import com.garrilin.models.AccountProfile
import com.garrilin.models.AdditionalRegisterScreen
import com.garrilin.models.RegisterResult
import com.garrilin.models.regster_config.DialogError
import com.garrilin.models.regster_config.LocalField
import com.garrilin.models.regster_config.RegisterConfigResponse
import com.garrilin.models.regster_config.ValidityResult
import com.garrilin.models.user.User
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.UserUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody

object RegisterRepository {

    var registerForm: HashMap<String, LocalField> = HashMap()

    suspend fun launchStandardRegister(fields: Map<String, LocalField>): RegisterResult {
        return withContext(Dispatchers.IO) {
            // Only each field's current value is sent. Keys pass through unchanged, so the server
            // receives the same keys the form uses, such as "email" or "password".
            val valueMap = fields.mapValues { it.value.value }
            var profileTypeIds: String? = null
            fields["profileType"]?.apply {
                val typesId = this.typeIds
                val profileTypePosition = this.profileTypePosition
                // The index is used only when it lies inside typeIds. A position of -1 or one past
                // the end leaves profileTypeIds null, and the request is then sent without profile
                // types.
                if (typesId != null && profileTypePosition > -1 && typesId.size > profileTypePosition) {
                    profileTypeIds = typesId[profileTypePosition]
                }
            }
            // This flag is never set to true in this method, so every profile returned from
            // registration starts with parental controls off.
            var isParentalControlsEnabled = false
            RestClient.instance.api.register(
                RegisterRequest(
                    valueMap,
                    AppController.langId,
                    AppController.blossomAppId, AppController.blossomAppVersion,
                    RestClient.ResultLevel.FULL, AppController.accountId,
                    profileTypes = profileTypeIds
                )
            )
                // AuthorizationResponse (regular user), BridgeAuthorizationResponse, ProfileAuthorizationResponse
                .onSuccess { response ->
                    when (response) {
                        is AuthorizationResponse -> {
                            // set value for parental controls flag
                            response.profile?.let {
                                it.parentalControlsEnabled = isParentalControlsEnabled
                            }
                            // Returning here leaves withContext directly. The fallback result
                            // below is reached only when the request neither succeeds nor fails.
                            return@withContext RegisterResult(
                                response.profile,
                                response.accountProfile,
                                response.error,
                                response.errors
                            )
                        }
                        is BridgeAuthorizationResponse -> {
                            // Bridge responses keep whatever parental controls value the server
                            // sent; only the other two response types have it overwritten.
                            return@withContext RegisterResult(
                                response.profile,
                                response.accountProfile,
                                response.error,
                                response.errors
                            )
                        }
                        is ProfileAuthorizationResponse -> {
                            // set value for parental controls flag
                            response.profile?.let {
                                it.parentalControlsEnabled = isParentalControlsEnabled
                            }
                            return@withContext RegisterResult(
                                response.profile,
                                response.accountProfile,
                                response.error,
                                response.errors
                            )
                        }
                    }
                }
                .onFailure { throwable ->
                    throw throwable
                }

            // An empty error string with a null profile is the result when neither callback ran. A
            // failure never reaches this line, because it is rethrown to the caller.
            return@withContext RegisterResult(null, null, "", null)
        }
    }

    suspend fun registerUser(user: User): RegisterResult? {
        return withContext(Dispatchers.IO) {

            RestClient.instance.api.register(
                RegisterRequest(
                    UserUtil.getStringMapForUser(user),
                    AppController.langId,
                    AppController.blossomAppId,
                    AppController.blossomAppVersion,
                    RestClient.ResultLevel.FULL,
                    AppController.accountId,
                    UserUtil.generateProfileTypeString(user),
                    UserUtil.generateProfileTypeString(user)
                )
            )
                .onSuccess { response ->
                    return@withContext RegisterResult(
                        response.profile,
                        response.accountProfile,
                        response.error,
                        response.errors
                    )
                }
                .onFailure { throwable ->
                    throw throwable
                }
            // A null result means neither callback ran. Network failures are thrown, not returned
            // as null.
            return@withContext null
        }
    }


    /**
     * The checks run in order, and the first problem wins: availability first, then bad words. A
     * taken nickname is reported as USED without calling the bad word service.
     */
    private suspend fun checkNicknameValidity(nickname: String): NicknameState {
        val isNicknameAvailable = isNicknameAvailable(nickname)
        // Null from either lookup means no usable answer came back, and it is shown to the user as
        // a server error rather than as an invalid nickname.
        if (isNicknameAvailable == null) {
            return NicknameState.SERVER_ERROR
        }

        if (!isNicknameAvailable) {
            return NicknameState.USED
        }

        val isNicknameValid = checkForBadWords(nickname)
        if (isNicknameValid == null) {
            return NicknameState.SERVER_ERROR
        }

        // A true result from the bad word check marks the nickname as BADWORD. A false result
        // marks it VALID.
        return if (isNicknameValid)
            NicknameState.BADWORD
        else NicknameState.VALID
    }

    private suspend fun isNicknameAvailable(nickname: String): Boolean? {
        return withContext(Dispatchers.IO) {
            val request: RestRequest<NicknameResponse> =
                RestClient.instance.api.isNicknameAvailable(nickname)
            // When the availability request fails, this returns false rather than null, so the
            // caller reports USED instead of SERVER_ERROR.
            request.onFailure { e ->
                return@withContext false
            }.onSuccess { response: NicknameResponse ->
                return@withContext response.isAvailable
            }
            return@withContext null
        }
    }

    private suspend fun checkForBadWords(text: String): Boolean? {
        return withContext(Dispatchers.IO) {

            // The nickname goes to the server as a raw text/plain body, not as form or JSON data.
            val body = RequestBody.create(MediaType.parse("text/plain"), text)

            val request: RestRequest<NicknameResponse> =
                RestClient.instance.api.isNicknameValid(body)
            request.onFailure { e ->
                return@withContext null //error
            }.onSuccess { response ->
                return@withContext response.isNicknameValid
            }
            return@withContext null
        }
    }

    suspend fun getLatestRegisterConfig(): RegisterConfigResponse {
        return withContext(Dispatchers.IO) {
            val accountId = AppController.accountId
            val deviceId = AppController.deviceId
            // If the stored config version is absent, version 0 is requested. toInt throws when
            // the stored value is not a whole number.
            val version = AppController.PARAMS?.registrationConfigVersion?.toInt()
            RestClient.instance.api.getLatestRegisterConfig(accountId, deviceId, version ?: 0)
                .onSuccess { response ->
                    return@withContext response
                }
                .onFailure { e ->
                    throw e
                }
            // This fallback keeps only the iovation value from AppController, with every other
            // part null. A request failure is rethrown instead of reaching this line.
            return@withContext RegisterConfigResponse(null, AppController.iovation, null, null)
        }
    }


    suspend fun getRegisterConfig(): RegisterConfigResponse {
        return withContext(Dispatchers.IO) {

            RestClient.instance.api.getRegisterConfig(
                AppController.accountId, AppController.deviceId
            )
                .onSuccess { response ->
                    return@withContext response
                }
                .onFailure { e ->
                    throw e
                }

            return@withContext RegisterConfigResponse(null, AppController.iovation, null, null)
        }
    }

    /**
     * Fields are keyed by field.key, so if two fields share a key, the later one in the list
     * replaces the earlier one. Keys not named in the when block keep their incoming state.
     */
    suspend fun validateData(list: List<LocalField>): ValidityResult {
        val localFieldMap: MutableMap<String, LocalField> = mutableMapOf()
        list.forEach { field ->
            localFieldMap[field.key] = field
        }

        val dialogError: DialogError?
        val result = localFieldMap.toMutableMap()

        localFieldMap.forEach { registerField ->
            val fieldKey = registerField.key
            val field = registerField.value
            localFieldMap[fieldKey]?.let {

                when (fieldKey) {
                    "nickname" -> {
                        result[fieldKey] = validateNicknameField(field)
                    }
                    "password" -> {
                        result[fieldKey] = validatePasswordField(field)
                    }
                    "confirmPassword" -> {
                        // The confirmation is compared against the raw password field from the
                        // input, whether or not that field passed its own validation.
                        result[fieldKey] =
                            validateConfirmPasswordField(localFieldMap["password"], field)
                    }
                    "firstname" -> {
                        result[fieldKey] = validateFirstName(field)
                    }
                    "lastname" -> {
                        result[fieldKey] = validateLastName(field)
                    }
                    "dateOfBirth" -> {
                        result[fieldKey] = validateDateOfBirthField(field)
                    }
                    "monthOfBirth" -> {
                        result[fieldKey] = validateMonthField(field)
                    }
                    "yearOfBirth" -> {
                        result[fieldKey] = validateYearField(field)
                    }
                    "email" -> {
                        result[fieldKey] = validateEmail(field)
                    }
                    "confirmEmail" -> {
                        result[fieldKey] =
                            validateConfirmEmail(localFieldMap["email"], field)
                    }
                    "gender" -> {
                        result[fieldKey] = validateGenderField(field)
                    }
                    "address" -> {
                        result[fieldKey] = validateAddressField(field)
                    }
                    "zip" -> {
                        result[fieldKey] = validateZipField(field)
                    }
                    "country" -> {
                        result[fieldKey] = validateCountryField(field)
                    }
                    "state" -> {
                        result[fieldKey] = validateStateField(field)
                    }
                    "city" -> {
                        result[fieldKey] = validateCityField(field)
                    }
                    "phone" -> {
                        result[fieldKey] = validatePhoneField(field)
                    }
                    "terms" -> {
                        result[fieldKey] = validateTermsField(field)
                    }
                    "newsletter" -> {
                        result[fieldKey] = validateNewsletterField(field)
                    }
                    "voucherCode" -> {
                        result[fieldKey] = validateVoucherField(field)
                    }
                    "sports" -> {
                        result[fieldKey] = validateSportsField(field)
                    }
                    "favoriteActor" -> {
                        result[fieldKey] = validateFavoriteActor(field)
                    }
                }

            }
        }

        // The month and year check runs after each field has been validated on its own. It returns
        // a dialog error instead of marking either field invalid.
        dialogError = validateMonthAndYearField(
            result["monthOfBirth"],
            result["yearOfBirth"]
        )
        // Field order in the result follows map iteration order, which is the order of first
        // insertion from the input list.
        return ValidityResult(result.values.toMutableList(), dialogError)
    }

    private fun validateFirstName(field: LocalField): LocalField {
        if (field.isRequired == true && field.value.trim().length < 2) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["firstname_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateLastName(field: LocalField): LocalField {
        if (field.isRequired == true && field.value.trim().length < 2) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["lastname_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateEmail(field: LocalField): LocalField {
        // The email is trimmed before it is matched, so surrounding spaces do not make an
        // otherwise valid address fail.
        if (field.isRequired == true && !Patterns.EMAIL_ADDRESS.matcher(field.value.trim()).matches()) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["email_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateConfirmEmail(emailField: LocalField?, confirmEmailField: LocalField): LocalField {
        if (confirmEmailField.isRequired == true && emailField != null && (emailField.value.length == 0 || confirmEmailField.value != emailField.value)) {
            confirmEmailField.state = FieldState.INVALID
            confirmEmailField.error = AppController.stringsMap["confirm_email_error"]
            return confirmEmailField
        }
        confirmEmailField.state = FieldState.VALID
        return confirmEmailField
    }

    private fun validatePasswordField(field: LocalField): LocalField {

        // Trimming happens before the check, so leading or trailing spaces are not judged by
        // isValidPassword.
        if (field.isRequired == true && !UserUtil.isValidPassword(field.value.trim())) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["password_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateConfirmPasswordField(passField: LocalField?, confirmPassField: LocalField): LocalField {
        // An empty password makes the confirmation invalid even when both values are empty. If
        // there is no password field, the confirmation is accepted.
        if (confirmPassField.isRequired == true && passField != null && (passField.value.length == 0 || confirmPassField.value != passField.value)) {
            confirmPassField.state = FieldState.INVALID
            confirmPassField.error = AppController.stringsMap["confirm_password_error"]
            return confirmPassField
        }
        confirmPassField.state = FieldState.VALID
        return confirmPassField
    }

    private suspend fun validateNicknameField(field: LocalField): LocalField {
        if (field.isRequired != true) {
            field.state = FieldState.VALID
            return field
        }

        // If the value matches the name of the last logged-in profile, it is accepted without any
        // length or server checks, so resubmitting an existing nickname does not come back as
        // USED.
        if (PreferencesManager.getLastLoggedInAccountProfile()?.name == field.value) {
            field.state = FieldState.VALID
            return field
        }

        // The allowed length after trimming is 4 to 35 characters. For example, " abc " trims to 3
        // characters and is rejected before any network call is made.
        if (field.value.trim().length < 4 || field.value.trim().length > 35) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["nickname_error"]
            return field
        }

        // This makes up to two sequential network calls, which is why validateData is a suspend
        // function.
        val nicknameState = checkNicknameValidity(field.value)

        return when (nicknameState) {
            NicknameState.VALID -> {
                field.state = FieldState.VALID
                field
            }
            NicknameState.USED -> {
                field.state = FieldState.INVALID
                field.error = AppController.stringsMap["nickname_already_in_use"]
                field
            }
            NicknameState.BADWORD -> {
                field.state = FieldState.INVALID
                field.error = AppController.stringsMap["bad_words_not_allowed"]
                field
            }
            NicknameState.SERVER_ERROR -> {
                field.state = FieldState.INVALID
                field.error = AppController.stringsMap["server_error"]
                field
            }
        }
    }

    private fun validateGenderField(field: LocalField): LocalField {
        if (field.isRequired == true && field.value.length == 0) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["gender_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateDateOfBirthField(field: LocalField): LocalField {
        var dateInMillis: Long? = null
        try {
            // A value that is not numeric leaves dateInMillis null. A non-empty value like that
            // then skips the age check and is marked VALID.
            dateInMillis = field.value.toLong()
        } catch (e: Exception) {
        }

        if (field.isRequired == true) {
            if (field.value.length == 0) {
                field.state = FieldState.INVALID
                field.error = AppController.stringsMap["dob_error"]
            } else if (ResellerProvider.hasToBeThirteenToRegister() && dateInMillis != null && !DateTimeUtil.isOlderThanThirteen(
                    dateInMillis
                )
            ) {
                field.state = FieldState.INVALID
                field.error = AppController.stringsMap["register_age_validation_error"]
            } else
                field.state = FieldState.VALID
        } else {
            field.state = FieldState.VALID
        }
        return field
    }

    private fun validateMonthField(field: LocalField): LocalField {
        if (field.isRequired == true && field.value.length == 0) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["month_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateYearField(field: LocalField): LocalField {
        if (field.isRequired == true && field.value.length == 0) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["year_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }


    /**
     * Country is always accepted, even when it is required and empty.
     */
    private fun validateCountryField(field: LocalField): LocalField {
        field.state = FieldState.VALID
        return field
    }

    private fun validateStateField(field: LocalField): LocalField {
        if (field.isRequired == true && field.value.length == 0) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["state_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateCityField(field: LocalField): LocalField {
        if (field.isRequired == true && field.value.length == 0) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["city_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateAddressField(field: LocalField): LocalField {
        if (field.isRequired == true && field.value.length == 0) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["address_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateZipField(field: LocalField): LocalField {
        if (field.isRequired == true && field.value.length == 0) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["zip_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validatePhoneField(field: LocalField): LocalField {
        if (field.isRequired == true && field.value.length == 0) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["phone_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateVoucherField(field: LocalField): LocalField {
        if (field.isRequired == true && field.value.length == 0) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["voucher_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateSportsField(field: LocalField): LocalField {
        if (field.isRequired == true && field.value.length == 0) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["sport_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateFavoriteActor(field: LocalField): LocalField {
        if (field.isRequired == true && field.value.trim().length < 2) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["favorite_actor_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateTermsField(field: LocalField): LocalField {
        // Only the exact string "true" counts as agreement. "True" or "1" is rejected.
        if (field.isRequired == true && field.value != "true") {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["please_agree_with_terms"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateNewsletterField(field: LocalField): LocalField {
        if (field.isRequired == true && field.value != "true") {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["newsletter_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateMonthAndYearField(
        monthField: LocalField?,
        yearField: LocalField?
    ): DialogError? {
        // The combined check runs only when both fields are present and non-empty. If either is
        // missing, no dialog error is produced.
        if (monthField != null && yearField != null && monthField.value.isNotEmpty() && yearField.value.isNotEmpty()) {
            Logger.log("ValidateRegisterData", "log 1")
            val month = DateTimeUtil.convertMonthStringToInt(monthField.value)
            // toInt throws on a non-numeric year, and the per-field check only verifies that the
            // year is non-empty.
            val year = yearField.value.toInt()
            val date = DateTimeUtil.calculateDateOfBirth(month, year)
            // A null date is treated the same as being under age, whether or not the reseller
            // requires the age check.
            if (date == null || (ResellerProvider.hasToBeThirteenToRegister() && !DateTimeUtil.isOlderThanThirteen(
                    date
                ))) {
                Logger.log("ValidateRegisterData", "log 2")
                return DialogError(
                    "dateOfBirth",
                    AppController.stringsMap["register_age_validation_error"]
                )
            }
        }
        return null
    }

    /**
     * Entries are merged into the shared form by key, so later calls overwrite earlier fields with
     * the same key and keep all others.
     */
    fun updateRegistrationForm(list: List<LocalField>) {
        list.forEach { field ->
            registerForm.put(field.key, field)
        }
    }

    suspend fun getAdditionalInfoRegisterConfig(
        user: User,
        accountProfile: AccountProfile
    ): List<AdditionalRegisterScreen>? {
        return withContext(Dispatchers.IO) {
            val result: RestRequest<AdditionalRegisterConfig> =
                RestClient.instance.api.getAdditionalInfoRegisterConfig(
                    accountProfile.name,
                    user.email,
                    DateTimeUtil.getUtcTimeStampWithoutTimeZone()
                )
            // Failures are ignored here, and the method returns null. Callers cannot tell a failed
            // request from a callback that never ran.
            result.onFailure {
            }.onSuccess { response: AdditionalRegisterConfig ->
                return@withContext response.screens
            }
            return@withContext null
        }
    }

    suspend fun getLatestRegisterConfig(
        accountId: String,
        userId: String?
    ): RegisterConfigResponse {
        return withContext(Dispatchers.IO) {
            // A missing version falls back to 0, the same as in the parameterless overload. Here,
            // though, the caller supplies the account and user ids instead of the device id.
            val version = AppController.PARAMS?.registrationConfigVersion?.toInt()
            RestClient.instance.api.getLatestRegisterConfig(
                accountId,
                userId,
                version ?: 0
            )
                .onSuccess { response ->
                    return@withContext response
                }
                .onFailure { error ->
                    throw error
                }
            return@withContext RegisterConfigResponse(
                null,
                AppController.iovation,
                null,
                null
            )
        }
    }

    suspend fun getRegisterConfigVersion(): Int? {
        return withContext(Dispatchers.IO) {
            val accountId = AppController.accountId
            val deviceId = AppController.deviceId
            RestClient.instance.api.getRegisterConfigVersion(accountId, deviceId)
                .onSuccess { response ->
                    return@withContext response?.toIntOrNull()
                }
                .onFailure { error ->
                    throw error
                }
            return@withContext null
        }
    }

    /**
     * Social sign-up checks only the terms. Every other field is forced to VALID, whatever its
     * required flag says, and no date-of-birth dialog is produced.
     */
    fun validateDataSocials(list: List<LocalField>): ValidityResult? {
        val localFieldMap: MutableMap<String, LocalField> = mutableMapOf()
        list.forEach { field ->
            localFieldMap[field.key] = field
        }
        val result = localFieldMap.toMutableMap()
        localFieldMap.forEach { registerField ->
            val fieldKey = registerField.key
            val field = registerField.value
            when (fieldKey) {
                "terms" -> {
                    result[fieldKey] = validateTermsField(field)
                }
                else -> {
                    field.state = FieldState.VALID
                    result[fieldKey] = field
                }
            }
        }
        return ValidityResult(result.values.toMutableList(), null)
    }
}
