package com.garrilin.repositories

import com.garrilin.application.AppController
import com.garrilin.enums.FieldAbilityState
import com.garrilin.enums.FieldState
import com.garrilin.enums.FieldViewType
import com.garrilin.models.AccountProfile
import com.garrilin.models.AdditionalRegisterScreen
import com.garrilin.models.regster_config.LocalField
import com.garrilin.models.user.User
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.UserUtil

/**
 * Builds the follow-up registration screens that still need input, from the latest register config
 * for this profile and user. Returns an empty list when no config is found; otherwise only screens
 * that fail the required-field check are kept, in the order the config lists them.
 */
suspend fun getAdditionalInfoRegisterConfig(accountProfile: AccountProfile?, user: User): List<AdditionalRegisterScreen> {
    val currentRegisterConfig = RegisterRepository.getLatestRegisterConfig(accountProfile?.id, user.id)

    currentRegisterConfig?.let { registerConfig ->
        val registerScreens = arrayListOf<AdditionalRegisterScreen>()
        registerConfig.steps?.forEach { screen ->
            val fieldsList = arrayListOf<LocalField?>()
            // The fields list is passed in and then filled below, so the screen holds the same
            // list instance that the branches add to.
            val registerScreen = AdditionalRegisterScreen(screen.order,screen.background,screen.platforms,fieldsList)
            // Keys with empty branches (email, confirmEmail, password, confirmPassword,
            // newsletter, terms) and unknown keys add no field, so they never affect whether the
            // screen is shown.
            screen.fields?.forEach { field ->
                when (field.key) {
                    "firstname" -> {
                        // Every field starts in the IDLE state, ENABLED, and with an empty error
                        // message. Labels come from AppController.stringsMap and are null when a
                        // key is missing.
                        fieldsList.add(LocalField(key = field.key, name = AppController.stringsMap["firstname_message"], desc =  AppController.stringsMap["firstname_desc"], hint =  AppController.stringsMap["firstname_hint"],fieldState = FieldState.IDLE, fieldViewType = FieldViewType.INPUT, isRequired = field.required,
                            options = null, value = if (user.firstname.isNullOrEmpty()) "" else user.firstname.toString(), errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                    }
                    "lastname" -> {
                        fieldsList.add(LocalField(key = field.key, name =  AppController.stringsMap["lastname_message"], desc =  AppController.stringsMap["lastname_desc"], hint =  AppController.stringsMap["lastname_hint"],fieldState = FieldState.IDLE, fieldViewType = FieldViewType.INPUT, isRequired = field.required,
                            options = null, value = if (user.lastname.isNullOrEmpty()) "" else user.lastname.toString(), errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                    }
                    "email" -> {

                    }
                    "confirmEmail" -> {

                    }
                    "phone" -> {
                        fieldsList.add(LocalField(key = field.key, name =  AppController.stringsMap["phone_message"], desc =  AppController.stringsMap["phone_desc"], hint = AppController.stringsMap["phone_hint"],fieldState = FieldState.IDLE, fieldViewType = FieldViewType.INPUT, isRequired = field.required,
                            options = null, value = if (user.phone.isNullOrEmpty()) "" else user.phone, errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                    }
                    "nickname" -> {
                        // The nickname is prefilled from the account profile name, not from the
                        // user.
                        fieldsList.add(LocalField(key = field.key, name =  AppController.stringsMap["nickname_message"], desc =  AppController.stringsMap["nickname_desc"], hint =  AppController.stringsMap["nickname_hint"],fieldState = FieldState.IDLE, fieldViewType = FieldViewType.INPUT, isRequired = field.required,
                            options = null, value = if (accountProfile?.name.isNullOrEmpty()) "" else accountProfile?.name.toString(), errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                    }
                    "dateOfBirth" -> {
                        // The date of birth is shown using its toString form; a null value leaves
                        // the field empty, so a required DOB screen is shown.
                        fieldsList.add(LocalField(key = field.key, name =  AppController.stringsMap["dob_message"], desc =  AppController.stringsMap["dob_desc"], hint = null,fieldState = FieldState.IDLE, fieldViewType = FieldViewType.DOB, isRequired = field.required,
                            options = null, value = if (user.dateOfBirth == null) "" else user.dateOfBirth.toString(), errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                    }
                    "yearOfBirth" -> {
                        // The profile year takes precedence over the user's yearOfBirth; for
                        // example, a profile year of 1990 wins over a user value of 1985. If
                        // neither is set, the field starts empty.
                        fieldsList.add(LocalField(key = field.key, name =  AppController.stringsMap["year_message"], desc =  AppController.stringsMap["year_desc"], hint =  AppController.stringsMap["year_hint"],fieldState = FieldState.IDLE, fieldViewType = FieldViewType.DROPDOWN, isRequired = field.required,
                            options = null, value = if(accountProfile?.year != null) accountProfile?.year.toString() else if(user.yearOfBirth!= null) user.yearOfBirth.toString() else "", errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                    }
                    "monthOfBirth" -> {
                        // The profile month is an integer converted to its name and then
                        // upper-cased for the dropdown value. When the profile has no month, or
                        // the conversion yields nothing, the value is empty.
                        val month = accountProfile?.month?.let { DateTimeUtil.convertMonthIntToString(it) }
                        fieldsList.add(LocalField(key = field.key, name =  AppController.stringsMap["month_message"], desc =  AppController.stringsMap["month_desc"], hint =  AppController.stringsMap["month_hint"],fieldState = FieldState.IDLE, fieldViewType = FieldViewType.DROPDOWN, isRequired = field.required,
                            options = null, value = if (month.isNullOrEmpty()) "" else month.uppercase(), errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                    }
                    "state" -> {
                        fieldsList.add(LocalField(key = field.key, name =  AppController.stringsMap["state_message"], desc =  AppController.stringsMap["state_desc"], hint =  AppController.stringsMap["state_hint"],fieldState = FieldState.IDLE, fieldViewType = FieldViewType.INPUT, isRequired = field.required,
                            options = null, value = if (user.state.isNullOrEmpty()) "" else user.state.toString(), errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                    }
                    "city" -> {
                        fieldsList.add(LocalField(key = field.key, name =  AppController.stringsMap["city_message"], desc =  AppController.stringsMap["city_desc"], hint =  AppController.stringsMap["city_hint"],fieldState = FieldState.IDLE, fieldViewType = FieldViewType.INPUT, isRequired = field.required,
                            options = null, value = if (user.city.isNullOrEmpty()) "" else user.city.toString(), errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                    }
                    "address" -> {
                        fieldsList.add(LocalField(key = field.key, name =  AppController.stringsMap["address_message"], desc =  AppController.stringsMap["address_desc"], hint =  AppController.stringsMap["address_hint"],fieldState = FieldState.IDLE, fieldViewType = FieldViewType.INPUT, isRequired = field.required,
                            options = null, value = if (user.address.isNullOrEmpty()) "" else user.address.toString(), errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                    }
                    "zip" -> {
                        // A zip of 0 is treated the same as unset, so a user with zip 0 sees an
                        // empty field and a required zip screen is shown.
                        fieldsList.add(LocalField(key = field.key, name =  AppController.stringsMap["zip_message"], desc =  AppController.stringsMap["zip_desc"], hint =  AppController.stringsMap["zip_hint"],fieldState = FieldState.IDLE, fieldViewType = FieldViewType.INPUT, isRequired = field.required,
                            options = null, value = if (user.zip == null || user.zip == 0) "" else user.zip.toString(), errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                    }
                    "country" -> {
                        // The stored country is preferred; otherwise the country derived from IP
                        // is used as a prefill, and the field is empty only when both are missing.
                        fieldsList.add(LocalField(key = field.key, name =  AppController.stringsMap["country_message"], desc =  AppController.stringsMap["country_desc"], hint =  AppController.stringsMap["country_hint"],fieldState = FieldState.IDLE, fieldViewType = FieldViewType.COUNTRY, isRequired = field.required,
                            options = null, value = if (user.country.isNullOrEmpty()) if (user.ipCountry.isNullOrEmpty()) "" else user.ipCountry.toString() else user.country.toString(), errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                    }
                    "gender" -> {
                        // Config options are used only when there are at least two of them;
                        // otherwise the choices fall back to "male" and "female". A gender of -1
                        // counts as unset, so the field starts empty.
                        fieldsList.add(LocalField(key = field.key, name =  AppController.stringsMap["gender_message"],  desc =  AppController.stringsMap["gender_desc"], hint = null,fieldState = FieldState.IDLE, fieldViewType = FieldViewType.GENDER, isRequired = field.required,
                            options = if (field.options == null || field.options.isNullOrEmpty() || field.options!!.size < 2) { arrayListOf("male", "female") } else field.options, value = if (user.gender == null || user.gender == -1) "" else user.gender.toString(), errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                    }
                    "favoriteActor" -> {
                        fieldsList.add(LocalField(key = field.key, name =  AppController.stringsMap["favorite_actor_message"], desc =  AppController.stringsMap["favorite_actor_desc"], hint =  AppController.stringsMap["favorite_actor_hint"],fieldState = FieldState.IDLE, fieldViewType = FieldViewType.INPUT, isRequired = field.required,
                            options = null, value = if (user.favoriteActor.isNullOrEmpty()) "" else user.favoriteActor.toString(), errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                    }
                    "sports" -> {
                        // Only the first of the user's sports is used as the prefilled dropdown
                        // value.
                        fieldsList.add(LocalField(key = field.key, name =  AppController.stringsMap["sport_message"], desc =  AppController.stringsMap["sport_desc"], hint =  AppController.stringsMap["sport_hint"],fieldState = FieldState.IDLE, fieldViewType = FieldViewType.DROPDOWN, isRequired = field.required,
                            options = null, value = if (user.sports.isNullOrEmpty()) "" else user.sports?.first().toString(), errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
                    }
                    "voucherCode" -> {
                        fieldsList.add(LocalField(key = field.key, name =  AppController.stringsMap["voucher_message"], desc =  AppController.stringsMap["voucher_desc"], hint =  AppController.stringsMap["voucher_hint"],fieldState = FieldState.IDLE, fieldViewType = FieldViewType.INPUT, isRequired = field.required,
                            options = null, value = if (user.voucherCode.isNullOrEmpty()) "" else user.voucherCode.toString(), errorMessage = "", weight = field.weight, abilityState = FieldAbilityState.ENABLED))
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
                // Reassigned after every field, so a screen whose config has no fields keeps the
                // list it was constructed with, which is empty.
                registerScreen.fields = fieldsList
            }
            // Only screens with at least one empty required field are returned
            val screenErrorList = arrayListOf<Boolean>()
            // Only required fields are checked, and a value counts as filled when it is non-empty.
            // Prefilled values from the user or profile therefore decide whether a screen is shown
            // at all. Every element is assumed non-null, since the list only ever receives
            // non-null LocalField instances.
            registerScreen.fields?.filter { it!!.isRequired == true }?.forEach { localField ->  if (localField!!.value.isNotEmpty())  { screenErrorList.add(true) } else { screenErrorList.add(false) } }
            // A screen is returned when at least one required field is empty. This assumes
            // areAllBooleansTrue returns true for an empty list, in which case a screen with no
            // required fields is skipped.
            if (!UserUtil.areAllBooleansTrue(screenErrorList)) { Logger.log("RegisterInfoList", "Screen ${registerScreen.order} doesn't have all values" ) ; registerScreens.add(registerScreen) } else { Logger.log("RegisterInfoList", "Screen ${registerScreen.order} has all values" )  }
        }
        Logger.log("RegisterInfoList", registerScreens.toString())
        return registerScreens

    }

    return arrayListOf()
}
