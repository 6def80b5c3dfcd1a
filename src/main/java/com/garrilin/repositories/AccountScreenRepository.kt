/*
 * Turns the latest register configuration into the read-only field list for the account screen.
 * getAccountFields fetches the config, filterSupportedAccountFields keeps only account fields
 * whose key is whitelisted, and createLocalAccountFields maps each kept field to a LocalField
 * prefilled from the User. Each field it produces is IDLE and DISABLED and copies the config's
 * required flag and weight. Label and hint text come from AppController.stringsMap, and missing
 * user values become empty strings.
 */
package com.garrilin.repositories

import com.garrilin.application.AppController
import com.garrilin.enums.FieldAbilityState
import com.garrilin.enums.FieldState
import com.garrilin.enums.FieldViewType
import com.garrilin.models.regster_config.Fields
import com.garrilin.models.regster_config.LocalField
import com.garrilin.models.regster_config.RegisterConfigResponse
import com.garrilin.models.user.User

object AccountScreenRepository {

    /**
     * A key whitelist read by filterSupportedAccountFields. Only membership is tested, so the
     * output order follows the config's accountFields, not the order of this list.
     */
    private fun getSupportedAccountFields() = arrayListOf<String>().apply {
        add("firstname")
        add("lastname")
        add("email")
        add("gender")
        add("dateOfBirth")
        add("yearOfBirth")
        add("country")
        add("state")
        add("city")
        add("address")
        add("zip")
        add("phone")
        add("voucherCode")
        add("sports")
        add("country")
        add("state")
        add("favoriteActor")
    }

    /**
     * Returns a new list of the config's accountFields whose key is whitelisted, kept in config
     * order. A null accountFields gives an empty list rather than null, and a field whose key is
     * null never matches.
     */
    private fun filterSupportedAccountFields(configResponse: RegisterConfigResponse): List<Fields> {
        val accountFields = configResponse.accountFields
        return arrayListOf<Fields>().apply {
            val supportedFields = getSupportedAccountFields()
            accountFields?.filter { it.key in supportedFields }?.forEach { add(it) }
        }
    }

    /**
     * Emits at most one LocalField per input field, in input order. A field is dropped when its
     * key is null or has no branch below, and yearOfBirth can also be dropped by its profile
     * check.
     */
    private fun createLocalAccountFields(fields: List<Fields>, user: User): List<LocalField> {
        return ArrayList<LocalField>().apply {

            for (field: Fields in fields) {
                field.key?.let { key ->
                    when (key) {
                        "firstname" -> {
                            // Every branch follows one pattern. It takes a label key and usually a
                            // hint key from stringsMap, copies required and weight from the config
                            // field, and replaces a null or empty user value with an empty string.
                            val firstName = user.firstname
                            add(LocalField(field.key, AppController.stringsMap["your_first_name"], hint = AppController.stringsMap["firstname_hint"], state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required, value = if (firstName.isNullOrEmpty()) "" else firstName, weight = field.weight, abilityState = FieldAbilityState.DISABLED))
                        }
                        "lastname" -> {
                            val lastName = user.lastname
                            add(LocalField(field.key, AppController.stringsMap["your_last_name"], hint = AppController.stringsMap["lastname_hint"], state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required, value = if (lastName.isNullOrEmpty()) "" else lastName, weight = field.weight, abilityState = FieldAbilityState.DISABLED))
                        }
                        "dateOfBirth" -> {
                            val dateOfBirth = user.dateOfBirth
                            // Any non-null date is turned into text by string interpolation, so
                            // the shown value is whatever its toString gives.
                            val value = if (null == dateOfBirth) "" else "$dateOfBirth"
                            add(LocalField(field.key, AppController.stringsMap["your_dob"], state = FieldState.IDLE, type = FieldViewType.DOB, isRequired = field.required, value = value, weight = field.weight, abilityState = FieldAbilityState.DISABLED))
                        }
                        "yearOfBirth" -> {
                            val yearOfBirth = user.yearOfBirth
                            // A year such as 1990 becomes "1990". A null year gives an empty value
                            // for the dropdown.
                            val value = if (yearOfBirth == null) "" else "$yearOfBirth"
                            val yearOfBirthField = LocalField(field.key, AppController.stringsMap["your_birth_year"], hint = AppController.stringsMap["year_hint"], state = FieldState.IDLE, type = FieldViewType.DROPDOWN, isRequired = field.required, value = value, weight = field.weight, abilityState = FieldAbilityState.DISABLED)

                            // Only shown when the user has no account profiles
                            if (user.accountProfiles.isNullOrEmpty()) {
                                add(yearOfBirthField)
                            }
                        }
                        "gender" -> {
                            val gender = user.gender
                            // Falls back to male and female whenever the config offers fewer than
                            // two options. For example, options ["x"] or none become ["male",
                            // "female"], while a list of three is kept as it is.
                            val options = if (field.options.isNullOrEmpty() || field.options!!.size < 2) arrayListOf("male", "female") else field.options
                            // A gender of -1 counts as unset, like null, and gives an empty value.
                            // Any other number, such as 1, becomes "1".
                            val value = if (gender == null || gender == -1) "" else "$gender"
                            add(LocalField(field.key, AppController.stringsMap["your_gender"], state = FieldState.IDLE, type = FieldViewType.GENDER, isRequired = field.required, options = options, value = value, weight = field.weight, abilityState = FieldAbilityState.DISABLED))
                        }
                        "country" -> {
                            val country = user.country
                            val locationCountry = user.ipCountry
                            // Uses the profile country first, then user.ipCountry, then an empty
                            // string. For example, country "" with ipCountry "DE" gives "DE", and
                            // country "FR" wins over either.
                            add(LocalField(field.key, AppController.stringsMap["your_country"], hint = AppController.stringsMap["country_hint"], state = FieldState.IDLE, type = FieldViewType.COUNTRY, isRequired = field.required, value = if (country.isNullOrEmpty()) (if (locationCountry.isNullOrEmpty()) "" else locationCountry) else country, weight = field.weight, abilityState = FieldAbilityState.DISABLED))
                        }
                        "state" -> {
                            val state = user.state
                            add(LocalField(field.key, AppController.stringsMap["your_state"], hint = AppController.stringsMap["state_hint"], state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required, value = if (state.isNullOrEmpty()) "" else state, weight = field.weight, abilityState = FieldAbilityState.DISABLED))
                        }
                        "city" -> {
                            val city = user.city
                            add(LocalField(field.key, AppController.stringsMap["your_city"], hint = AppController.stringsMap["city_hint"], state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required, value = if (city.isNullOrEmpty()) "" else city, weight = field.weight, abilityState = FieldAbilityState.DISABLED))
                        }
                        "address" -> {
                            val address = user.address
                            add(LocalField(field.key, AppController.stringsMap["your_address"], hint = AppController.stringsMap["address_hint"], state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required, value = if (address.isNullOrEmpty()) "" else address, weight = field.weight, abilityState = FieldAbilityState.DISABLED))
                        }
                        "zip" -> {
                            val zipCode = user.zip
                            // A zip of 0 counts as unset, like null, and shows empty. A value such
                            // as 1234 becomes "1234".
                            val zipCodeString: String = if (zipCode == null || zipCode == 0) "" else "$zipCode"
                            add(LocalField(field.key, AppController.stringsMap["your_zip"], hint = AppController.stringsMap["zip_hint"], state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required, value = zipCodeString, weight = field.weight, abilityState = FieldAbilityState.DISABLED))
                        }
                        "phone" -> {
                            val phone = user.phone
                            add(LocalField(field.key, AppController.stringsMap["your_phone"], hint = AppController.stringsMap["phone_hint"], state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required, value = if (phone.isNullOrEmpty()) "" else phone, weight = field.weight, abilityState = FieldAbilityState.DISABLED))

                        }
                        "email" -> {
                            // Only the first entry of user.emails is shown. A null or empty list
                            // gives an empty value.
                            val email = if (user.emails.isNullOrEmpty()) null else user.emails!![0]
                            add(LocalField(field.key, AppController.stringsMap["your_email"], hint = AppController.stringsMap["email_hint"], state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required, value = if (email.isNullOrEmpty()) "" else email, weight = field.weight, abilityState = FieldAbilityState.DISABLED))

                        }
                        "voucherCode" -> {
                            val voucherCode = user.voucherCode
                            add(LocalField(field.key, AppController.stringsMap["voucher_code"], hint = AppController.stringsMap["voucher_hint"], state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required, value = if (voucherCode.isNullOrEmpty()) "" else voucherCode, weight = field.weight, abilityState = FieldAbilityState.DISABLED))

                        }
                        "sports" -> {
                            // Only the first entry of user.sports becomes the dropdown value. A
                            // null or empty list gives an empty string.
                            val sports = if (user.sports.isNullOrEmpty()) "" else user.sports!![0]
                            add(LocalField(field.key, AppController.stringsMap["your_favorite_sport"], hint = AppController.stringsMap["sport_hint"], state = FieldState.IDLE, type = FieldViewType.DROPDOWN, isRequired = field.required, value = sports, weight = field.weight, abilityState = FieldAbilityState.DISABLED))
                        }
                        "favoriteActor" -> {
                            val favoriteActor = user.favoriteActor
                            add(LocalField(field.key, AppController.stringsMap["your_favorite_actor"], hint = AppController.stringsMap["favorite_actor_hint"], state = FieldState.IDLE, type = FieldViewType.INPUT, isRequired = field.required, value = if (favoriteActor.isNullOrEmpty()) "" else favoriteActor, weight = field.weight, abilityState = FieldAbilityState.DISABLED))

                        }
                    }
                }
            }
        }
    }

    /**
     * Suspends while RegisterRepository loads the latest config for this account id and user id.
     * If the config is null, the result is a new empty list. Otherwise the inner return leaves
     * getAccountFields directly with the built list.
     */
    suspend fun getAccountFields(user: User, accountId: String?): List<LocalField> {
        val registerConfigResponse = RegisterRepository.getLatestRegisterConfig(accountId, user.id)
        return registerConfigResponse?.let {
            val filteredFields = filterSupportedAccountFields(it)
            return createLocalAccountFields(filteredFields, user)
        } ?: ArrayList()
    }
}
