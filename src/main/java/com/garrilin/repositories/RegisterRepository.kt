/*
 * Validates registration form fields and registers users through the backend API. validateData
 * indexes LocalField objects by key and runs a per-key validator on each one. Each validator sets
 * the field's state and error in place, taking error texts from AppController.stringsMap. A
 * month/year age check then produces a DialogError for the form as a whole. Nickname validation
 * makes two server calls in order, availability and then bad words.
 * getAdditionalInfoRegisterConfig uses the register config to build prefilled follow-up screens;
 * that config is cached in PreferencesManager per account or user id and refetched when the server
 * version is higher.
 */
package com.garrilin.repositories

import android.util.Patterns
import com.garrilin.analytics.kochava.Kochava
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.api.RetrofitManager
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.enums.FieldAbilityState
import com.garrilin.enums.FieldState
import com.garrilin.enums.FieldViewType
import com.garrilin.enums.NicknameState
import com.garrilin.models.AccountProfile
import com.garrilin.models.AdditionalRegisterScreen
import com.garrilin.models.FlexError
import com.garrilin.models.RegisterResult
import com.garrilin.models.regster_config.DialogError
import com.garrilin.models.regster_config.LocalField
import com.garrilin.models.regster_config.RegisterConfigResponse
import com.garrilin.models.regster_config.ValidityResult
import com.garrilin.models.user.User
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.RegisterUtil
import com.garrilin.utils.UserUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * A Kotlin object, so there is exactly one instance, and registerForm is shared by every caller in
 * the process.
 */
object RegisterRepository {

    /**
     * Filled by updateRegistrationForm, one entry per field key. A later field with the same key
     * replaces the earlier one, and entries are never removed here.
     */
    var registerForm: HashMap<String, LocalField> = HashMap()

    /**
     * The user is built from every supplied field.
     */
    suspend fun launchStandardRegister(fields: Map<String, LocalField>): RegisterResult {
        // Fields are turned into a User by RegisterUtil before any network call. The result,
        // including the analytics events, is therefore exactly what registerUser produces.
        val user = RegisterUtil.createUserFromFieldInputs(fields)
        return RegisterRepository.registerUser(user)
    }

    suspend fun registerUser(user: User): RegisterResult {
        // The request and the analytics calls run on the IO dispatcher. The RegisterResult
        // returned via return@withContext in each fold branch becomes the function's result.
        return withContext(Dispatchers.IO) {
            val params = HashMap<String, Boolean>()
            // The flag is set only when hasUsername is false, not when it is null or true. In
            // those other cases the query map goes out empty and the server gets no request for a
            // temporary username.
            if (user.hasUsername == false) params["createTmpUsername"] = true

            // Sends the user body, the query flags, the stored country code and the reseller's
            // sendConfirmMail setting. That setting defaults to false when no basic reseller is
            // stored. The call returns a Kotlin Result, which fold unpacks below.
            val result = RetrofitManager.getInstance().apiBasicInterface.registerUser(
                user, params,
                PreferencesManager.getCountryCode(),
                PreferencesManager.getBasicReseller()?.sendConfirmMail ?: false
            )

            // Every branch tags the result with the method "Email". The second constructor
            // argument is true on success, false for an HTTP error and null for any other failure,
            // so callers can tell the three outcomes apart.
            result.fold(
                onSuccess = {
                    val registerResult = RegisterResult(it, true, null, "Email")
                    SegmentEvents.registerSuccess("Email")
                    Kochava.sendRegisterEvent("Email")
                    return@withContext registerResult
                },
                onFailure = {
                    if (it is HttpException) {
                        // The HTTP error body is parsed into a FlexError. The response or its body
                        // may be absent, so error can be null, and the analytics call below reads
                        // its message null-safely.
                        val error = RegisterUtil.convertErrorBody(it.response()?.errorBody())
                        val registerResult = RegisterResult(null, false, error, "Email")
                        SegmentEvents.registerError(error?.message)
                        return@withContext registerResult
                    } else {
                        // Failures that are not HTTP errors, such as exceptions raised before a
                        // response arrives, carry only the exception's localized message.
                        val error = FlexError(message = it.localizedMessage)
                        val registerResult = RegisterResult(null, null, error, "Email")
                        SegmentEvents.registerError(error.message)
                        return@withContext registerResult
                    }
                })
        }
    }


    /**
     * Availability is checked first. A taken nickname returns USED without making the bad-word
     * request, so there are at most two network calls. A null from either check maps to
     * SERVER_ERROR. Example: available and badword false gives VALID; available and badword true
     * gives BADWORD.
     */
    private suspend fun checkNicknameValidity(nickname: String): NicknameState {
        val isNicknameAvailable = isNicknameAvailable(nickname)
        if (isNicknameAvailable == null) {
            return NicknameState.SERVER_ERROR
        }

        if (!isNicknameAvailable) {
            return NicknameState.USED
        }

        // Holds the server's badword flag: true means the text contains a bad word, false means it
        // passed, and null means the request or its field failed.
        val isNicknameValid = checkForBadWords(nickname)
        if (isNicknameValid == null) {
            return NicknameState.SERVER_ERROR
        }

        return if (isNicknameValid)
            NicknameState.BADWORD
        else NicknameState.VALID
    }

    /**
     * Returns one of three results. False means the lookup succeeded, so the name exists. True
     * means only an HTTP 404. Null covers every other failure, whether another HTTP code or a
     * non-HTTP exception.
     */
    private suspend fun isNicknameAvailable(nickname: String): Boolean? {
        val api = RetrofitManager.getInstance().apiBasicInterface

        return try {
            // getOrThrow rethrows a failed Result so that the catch below can inspect its HTTP
            // status code. The current account profile id is sent along with the nickname.
            api.validateNickname("RESELLER_ID_PLACEHOLDER", nickname, UserUtil.getAccountProfileId()).getOrThrow()

            // A 200 response means the nickname is already taken
            false
        } catch (e: Exception) {
            // if the response fails with 404 -> the nickname is available
            if (e is HttpException && e.code() == 404) true else null
        }
    }

    /**
     * getOrNull turns any request failure into null. A missing response and a missing badword
     * value both surface as null, which checkNicknameValidity reports as SERVER_ERROR.
     */
    private suspend fun checkForBadWords(text: String): Boolean? {
        val api = RetrofitManager.getInstance().apiBasicInterface
        val response = api.checkForBadWords("RESELLER_ID_PLACEHOLDER", text).getOrNull()

        return response?.badword
    }

    /**
     * A call with no arguments resolves to this overload rather than the defaulted one below,
     * because Kotlin prefers the candidate that needs no default values. This path therefore
     * always goes to the server and never reads or writes the cached config.
     */
    suspend fun getLatestRegisterConfig(): RegisterConfigResponse? {
        return RegisterRepository.getRegisterConfig()
    }

    /**
     * Requests the config for the "android" platform. Any failure yields null instead of throwing.
     */
    suspend fun getRegisterConfig(): RegisterConfigResponse? {
        val api = RetrofitManager.getInstance().apiBasicInterface
        return api.getRegisterConfiguration("RESELLER_ID_PLACEHOLDER", "android").getOrNull()
    }

    /**
     * Fields are indexed by key, so if the list repeats a key only the last field with it is
     * validated and returned. Validators change the LocalField objects in place, so the caller's
     * instances are updated too. Keys without a validator pass through unchanged.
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

                // Each branch replaces the entry with the same field object after its validator
                // has set state and error. Keys not listed here keep whatever state they arrived
                // with.
                when (fieldKey) {
                    "nickname" -> {
                        // The only suspending validator; it may make up to two network calls. The
                        // loop awaits it before moving on to the next field.
                        result[fieldKey] = validateNicknameField(field)
                    }
                    "password" -> {
                        result[fieldKey] = validatePasswordField(field)
                    }
                    "confirmPassword" -> {
                        // Compares against the password entry from the input map. If the form has
                        // no password field, the lookup gives null and confirmPassword is marked
                        // VALID.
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

        // Runs after every per-field validator and reads only the raw month and year values. An
        // age problem therefore appears as a dialog error even when both fields are VALID, and it
        // is null when either field is missing or empty.
        dialogError = validateMonthAndYearField(
            result["monthOfBirth"],
            result["yearOfBirth"]
        )
        return ValidityResult(result.values.toMutableList(), dialogError)
    }

    /**
     * A required first name needs at least 2 characters after trimming: " A " trims to "A", length
     * 1, and becomes INVALID. A field that is not required is VALID whatever its value.
     */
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
        // Matches the trimmed value against Android's EMAIL_ADDRESS pattern. matches() requires
        // the whole string to fit the pattern, not just a part of it.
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

        // The password rule itself lives in UserUtil.isValidPassword and is applied to the trimmed
        // value.
        if (field.isRequired == true && !UserUtil.isValidPassword(field.value.trim())) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["password_error"]
            return field
        }
        field.state = FieldState.VALID
        return field
    }

    private fun validateConfirmPasswordField(passField: LocalField?, confirmPassField: LocalField): LocalField {
        // Same rule as confirmEmail. The values are compared untrimmed, while the password itself
        // was validated trimmed, so "abc1 " against "abc1" counts as a mismatch.
        if (confirmPassField.isRequired == true && passField != null && (passField.value.length == 0 || confirmPassField.value != passField.value)) {
            confirmPassField.state = FieldState.INVALID
            confirmPassField.error = AppController.stringsMap["confirm_password_error"]
            return confirmPassField
        }
        confirmPassField.state = FieldState.VALID
        return confirmPassField
    }

    /**
     * Checks run in order and the first match wins. A field that is not required is VALID with no
     * calls. A value equal to the last logged-in profile's name is VALID with no calls. A trimmed
     * length outside 4..35 is INVALID; for example, "abc" is too short and a length of exactly 4
     * or 35 passes. Everything else goes to the server checks.
     */
    private suspend fun validateNicknameField(field: LocalField): LocalField {
        if (field.isRequired != true) {
            field.state = FieldState.VALID
            return field
        }

        // The comparison is exact and untrimmed. A value that matches this way skips both the
        // length rule and the server requests.
        if (PreferencesManager.getLastLoggedInAccountProfile()?.name == field.value) {
            field.state = FieldState.VALID
            return field
        }

        if (field.value.trim().length < 4 || field.value.trim().length > 35) {
            field.state = FieldState.INVALID
            field.error = AppController.stringsMap["nickname_error"]
            return field
        }

        // The server checks receive the untrimmed value, even though the length rule above used
        // the trimmed one.
        val nicknameState = checkNicknameValidity(field.value)

        // Used as an expression, this when must cover every NicknameState constant. Adding a
        // constant will not compile until a branch is added for it.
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

    /**
     * The value is expected to be epoch milliseconds as text. Empty and required gives dob_error.
     * The age check runs only when the reseller requires users to be thirteen and the value parses
     * as a Long, so a non-numeric value on a required field ends VALID. A field that is not
     * required is always VALID.
     */
    private fun validateDateOfBirthField(field: LocalField): LocalField {
        var dateInMillis: Long? = null
        try {
            // toLong throws NumberFormatException for non-numeric text. It is swallowed here and
            // leaves dateInMillis null.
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
     * Always VALID, whether the field is required or empty.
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
        // A required checkbox passes only with the exact string "true"; "True", "1" or "" make it
        // INVALID.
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

    /**
     * Acts only when both fields are present and non-empty. The month text is converted by
     * DateTimeUtil and the year is parsed as an Int. A date that cannot be calculated always gives
     * the error. Otherwise the error appears only when the reseller requires thirteen and the date
     * is not older than thirteen.
     */
    private fun validateMonthAndYearField(
        monthField: LocalField?,
        yearField: LocalField?
    ): DialogError? {
        if (monthField != null && yearField != null && monthField.value.isNotEmpty() && yearField.value.isNotEmpty()) {
            Logger.log("ValidateRegisterData", "log 1")
            val month = DateTimeUtil.convertMonthStringToInt(monthField.value)
            val year = yearField.value.toInt()
            val date = DateTimeUtil.calculateDateOfBirth(month, year)
            if (date == null || (ResellerProvider.hasToBeThirteenToRegister() && !DateTimeUtil.isOlderThanThirteen(
                    date
                ))) {
                Logger.log("ValidateRegisterData", "log 2")
                // The error targets the "dateOfBirth" key even though it comes from the month and
                // year fields.
                return DialogError(
                    "dateOfBirth",
                    AppController.stringsMap["register_age_validation_error"]
                )
            }
        }
        return null
    }

    /**
     * Merges into the shared registerForm map. Calls accumulate, a repeated key overwrites its
     * earlier entry, and keys missing from the list stay from earlier calls.
     */
    fun updateRegistrationForm(list: List<LocalField>) {
        list.forEach { field ->
            registerForm.put(field.key, field)
        }
    }

    /**
     * Returns an empty list when no config is available. Each config step becomes a screen whose
     * fields are built only for known keys. Those fields are prefilled from the user or account
     * profile, set to IDLE, enabled and given an empty error. The keys email, confirmEmail,
     * password, confirmPassword, newsletter and terms, plus any unknown key, add no field.
     */
    suspend fun getAdditionalInfoRegisterConfig(user: User, accountProfile: AccountProfile?): List<AdditionalRegisterScreen> {
        // Goes through the cached overload. The account profile id takes priority over the user id
        // as the cache key.
        val currentRegisterConfig = RegisterRepository.getLatestRegisterConfig(accountProfile?.id, user.id)

        currentRegisterConfig?.let { registerConfig ->
            val registerScreens = arrayListOf<AdditionalRegisterScreen>()
            registerConfig.steps?.forEach { screen ->
                val fieldsList = arrayListOf<LocalField>()
                // The same fieldsList instance is handed to the screen and then filled as the
                // config's fields are processed.
                val registerScreen = AdditionalRegisterScreen(screen.order,screen.background,screen.platforms,fieldsList)
                screen.fields?.forEach { field ->
                    when (field.key) {
                        "firstname" -> {
                            fieldsList.add(LocalField(key = field.key, message = AppController.stringsMap["firstname_message"], desc =  AppController.stringsMap["firstname_desc"], hint =  AppController.stringsMap["firstname_hint"],state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required,
                                options = null, value = if (user.firstname.isNullOrEmpty()) "" else user.firstname.toString(), error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "lastname" -> {
                            fieldsList.add(LocalField(key = field.key, message =  AppController.stringsMap["lastname_message"], desc =  AppController.stringsMap["lastname_desc"], hint =  AppController.stringsMap["lastname_hint"],state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required,
                                options = null, value = if (user.lastname.isNullOrEmpty()) "" else user.lastname.toString(), error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "email" -> {

                        }
                        "confirmEmail" -> {

                        }
                        "phone" -> {
                            // Phone is passed through as-is when non-empty, and an empty string is
                            // used when it is null or empty.
                            fieldsList.add(LocalField(key = field.key, message =  AppController.stringsMap["phone_message"], desc =  AppController.stringsMap["phone_desc"], hint = AppController.stringsMap["phone_hint"],state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required,
                                options = null, value = if (user.phone.isNullOrEmpty()) "" else user.phone, error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "nickname" -> {
                            // The nickname is prefilled from the account profile's name, not from
                            // the user object.
                            fieldsList.add(LocalField(key = field.key, message =  AppController.stringsMap["nickname_message"], desc =  AppController.stringsMap["nickname_desc"], hint =  AppController.stringsMap["nickname_hint"],state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required,
                                options = null, value = if (accountProfile?.name.isNullOrEmpty()) "" else accountProfile?.name.toString(), error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "dateOfBirth" -> {
                            // The prefill is the text form of the user's dateOfBirth.
                            // validateDateOfBirthField later parses that same text with toLong.
                            fieldsList.add(LocalField(key = field.key, message =  AppController.stringsMap["dob_message"], desc =  AppController.stringsMap["dob_desc"], hint = null,state = FieldState.IDLE, type = FieldViewType.DOB, isRequired = field.required,
                                options = null, value = if (user.dateOfBirth == null) "" else user.dateOfBirth.toString(), error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "yearOfBirth" -> {
                            // The profile's year wins. If it is absent, the user's yearOfBirth is
                            // used, and if both are absent the value is empty.
                            fieldsList.add(LocalField(key = field.key, message =  AppController.stringsMap["year_message"], desc =  AppController.stringsMap["year_desc"], hint =  AppController.stringsMap["year_hint"],state = FieldState.IDLE, type = FieldViewType.DROPDOWN, isRequired = field.required,
                                options = null, value = if(accountProfile?.year != null) accountProfile?.year.toString() else if(user.yearOfBirth!= null) user.yearOfBirth.toString() else "", error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "monthOfBirth" -> {
                            // The month comes only from the account profile. The converted text is
                            // upper-cased before it is stored, and a null or empty conversion
                            // becomes "".
                            val month = accountProfile?.month?.let { DateTimeUtil.convertMonthIntToString(it) }
                            fieldsList.add(LocalField(key = field.key, message =  AppController.stringsMap["month_message"], desc =  AppController.stringsMap["month_desc"], hint =  AppController.stringsMap["month_hint"],state = FieldState.IDLE, type = FieldViewType.DROPDOWN, isRequired = field.required,
                                options = null, value = if (month.isNullOrEmpty()) "" else month.uppercase(), error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "state" -> {
                            fieldsList.add(LocalField(key = field.key, message =  AppController.stringsMap["state_message"], desc =  AppController.stringsMap["state_desc"], hint =  AppController.stringsMap["state_hint"],state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required,
                                options = null, value = if (user.state.isNullOrEmpty()) "" else user.state.toString(), error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "city" -> {
                            fieldsList.add(LocalField(key = field.key, message =  AppController.stringsMap["city_message"], desc =  AppController.stringsMap["city_desc"], hint =  AppController.stringsMap["city_hint"],state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required,
                                options = null, value = if (user.city.isNullOrEmpty()) "" else user.city.toString(), error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "address" -> {
                            fieldsList.add(LocalField(key = field.key, message =  AppController.stringsMap["address_message"], desc =  AppController.stringsMap["address_desc"], hint =  AppController.stringsMap["address_hint"],state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required,
                                options = null, value = if (user.address.isNullOrEmpty()) "" else user.address.toString(), error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "zip" -> {
                            // A zip of 0 is treated the same as a missing zip and prefilled as
                            // empty.
                            fieldsList.add(LocalField(key = field.key, message =  AppController.stringsMap["zip_message"], desc =  AppController.stringsMap["zip_desc"], hint =  AppController.stringsMap["zip_hint"],state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required,
                                options = null, value = if (user.zip == null || user.zip == 0) "" else user.zip.toString(), error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "country" -> {
                            // Uses the user's country, falls back to the IP-derived country, and
                            // is empty when neither is set.
                            fieldsList.add(LocalField(key = field.key, message =  AppController.stringsMap["country_message"], desc =  AppController.stringsMap["country_desc"], hint =  AppController.stringsMap["country_hint"],state = FieldState.IDLE, type = FieldViewType.COUNTRY, isRequired = field.required,
                                options = null, value = if (user.country.isNullOrEmpty()) if (user.ipCountry.isNullOrEmpty()) "" else user.ipCountry.toString() else user.country.toString(), error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "gender" -> {
                            // Server options are kept only if there are at least two of them;
                            // otherwise the list falls back to "male" and "female". A gender of
                            // null or -1 is prefilled as empty; any other value is stored as its
                            // text form.
                            fieldsList.add(LocalField(key = field.key, message =  AppController.stringsMap["gender_message"],  desc =  AppController.stringsMap["gender_desc"], hint = null,state = FieldState.IDLE, type = FieldViewType.GENDER, isRequired = field.required,
                                options = if (field.options == null || field.options.isNullOrEmpty() || field.options!!.size < 2) { arrayListOf("male", "female") } else field.options, value = if (user.gender == null || user.gender == -1) "" else user.gender.toString(), error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "favoriteActor" -> {
                            fieldsList.add(LocalField(key = field.key, message =  AppController.stringsMap["favorite_actor_message"], desc =  AppController.stringsMap["favorite_actor_desc"], hint =  AppController.stringsMap["favorite_actor_hint"],state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required,
                                options = null, value = if (user.favoriteActor.isNullOrEmpty()) "" else user.favoriteActor.toString(), error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "sports" -> {
                            // Only the first entry of the user's sports list is prefilled.
                            fieldsList.add(LocalField(key = field.key, message =  AppController.stringsMap["sport_message"], desc =  AppController.stringsMap["sport_desc"], hint =  AppController.stringsMap["sport_hint"],state = FieldState.IDLE, type = FieldViewType.DROPDOWN, isRequired = field.required,
                                options = null, value = if (user.sports.isNullOrEmpty()) "" else user.sports?.first().toString(), error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "voucherCode" -> {
                            fieldsList.add(LocalField(key = field.key, message =  AppController.stringsMap["voucher_message"], desc =  AppController.stringsMap["voucher_desc"], hint =  AppController.stringsMap["voucher_hint"],state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required,
                                options = null, value = if (user.voucherCode.isNullOrEmpty()) "" else user.voucherCode.toString(), error = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                        }
                        "password" -> {

                        }
                        "confirmPassword" -> {

                        }
                        "newsletter" -> {

                        }
                        "terms" -> {

                        }
                    }
                    // Reassigned after every field, always with the same list object. The screen
                    // ends up holding the complete list.
                    registerScreen.fields = fieldsList
                }
                // Only screens with at least one empty required field are returned
                val screenErrorList = arrayListOf<Boolean>()
                // Collects one Boolean per required field, true when the field's value is
                // non-empty. Optional fields are ignored.
                registerScreen.fields?.filter { it!!.isRequired == true }?.forEach { localField ->  if (localField!!.value.isNotEmpty())  { screenErrorList.add(true) } else { screenErrorList.add(false) } }
                // A screen whose required fields are all prefilled is left out of the result. Both
                // outcomes are logged with the screen's order.
                if (!UserUtil.areAllBooleansTrue(screenErrorList)) { Logger.log("RegisterInfoList", "Screen ${registerScreen.order} doesn't have all values" ) ; registerScreens.add(registerScreen) } else { Logger.log("RegisterInfoList", "Screen ${registerScreen.order} has all values" )  }
            }
            Logger.log("RegisterInfoList", registerScreens.toString())
            // This return sits inside an inline let, so it exits the whole function with the
            // collected screens.
            return registerScreens

        }

        // Reached only when no register config could be obtained.
        return arrayListOf()
    }

    /**
     * The cache key is accountId when it is non-empty, otherwise userId, and with neither no cache
     * is read. The cached config is used only if its stored version is at least the server's
     * version: cached 5 against server 5 returns the cache, while cached 4 against server 5
     * fetches again.
     */
    suspend fun getLatestRegisterConfig(accountId: String? = null, userId: String? = null): RegisterConfigResponse? {
        val lastRegisterConfig: Pair<Int, RegisterConfigResponse?>? = when {
            !accountId.isNullOrEmpty() -> {
                PreferencesManager.getLastRegisterConfig(accountId)
            }

            !userId.isNullOrEmpty() -> {
                PreferencesManager.getLastRegisterConfig(userId)
            }

            else -> null
        }

        // This version request runs on every call, even when a cached config exists. If it fails
        // (null), the cache is bypassed and the full config is fetched.
        val serverRegisterConfigVersion = RegisterRepository.getRegisterConfigVersion()

        // The cached pair's second value can itself be null, and in that case null is returned
        // without refetching.
        return if (lastRegisterConfig != null && serverRegisterConfigVersion != null && lastRegisterConfig.first >= serverRegisterConfigVersion) {
            lastRegisterConfig.second
        } else {
            // A fresh config is stored only when the version is known and a non-empty id exists.
            // It is stored under the same id priority as the lookup. A failed fetch returns null
            // and stores nothing.
            RegisterRepository.getRegisterConfig()?.also { latestRegisterConfig ->
                if (serverRegisterConfigVersion != null) {
                    when {
                        !accountId.isNullOrEmpty() -> {
                            PreferencesManager.putLastRegisterConfig(latestRegisterConfig, serverRegisterConfigVersion, accountId)
                        }

                        !userId.isNullOrEmpty() -> {
                            PreferencesManager.putLastRegisterConfig(latestRegisterConfig, serverRegisterConfigVersion, userId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Failures of the version request become null. getLatestRegisterConfig treats null as a reason
     * to ignore the cache.
     */
    suspend fun getRegisterConfigVersion(): Int? {
        val api = RetrofitManager.getInstance().apiBasicInterface
        val response = api.getRegisterVersion("RESELLER_ID_PLACEHOLDER").getOrNull()

        return response?.version
    }

    /**
     * Used for the social sign-in form, where only the terms field is checked against its required
     * rule. Every other key is marked VALID without inspection. No network calls are made, so the
     * function is not suspending, and no dialog error is produced.
     */
    fun validateDataSocials(list: List<LocalField>): ValidityResult {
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
