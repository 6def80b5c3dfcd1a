/*
 * Turns the reseller's registration config into form field descriptors, and turns the filled-in
 * fields back into User, AccountProfile or UserProfileInputForm objects. getFieldsList maps each
 * server Fields entry to a LocalField keyed by its field key. The create methods read a map keyed
 * by those same keys, parse its strings through small helpers that turn empty or malformed input
 * into null, and merge the result with the user or profile that PreferencesManager holds. The list
 * getters build dropdown contents for sports, months and years again on every access. The Google
 * and Facebook helpers overlay social-login data onto a user, and the object keeps no mutable
 * state of its own.
 */
package com.garrilin.utils

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrilin.application.AppController.Companion.stringsMap
import com.garrilin.enums.FieldAbilityState
import com.garrilin.enums.FieldState
import com.garrilin.enums.FieldViewType
import com.garrilin.models.AccountProfile
import com.garrilin.models.FlexError
import com.garrilin.models.ImageSource
import com.garrilin.models.ResourceImage
import com.garrilin.models.UserProfileInputForm
import com.garrilin.models.regster_config.Fields
import com.garrilin.models.regster_config.LocalField
import com.garrilin.models.user.User
import okhttp3.ResponseBody
import java.lang.reflect.Type
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

object RegisterUtil {
    /**
     * Written as the reseller id into every User and AccountProfile built below, whatever the
     * stored user or profile holds.
     */
    private const val RESELLER_ID = "RESELLER_ID_PLACEHOLDER"

    /**
     * Computed on each read from the basic reseller stored in PreferencesManager, so it picks up a
     * changed reseller without any cache to clear.
     */
    val sportsList: ArrayList<String>
        get() {
            val sportsList: List<String>? =
                PreferencesManager.getBasicReseller()?.sports
            // A null reseller, a null sports list or an empty one all give an empty list, without
            // the leading blank entry.
            return if (sportsList != null && !sportsList.isEmpty()) {
                val items = ArrayList<String>()
                val strings = ArrayList<String>()
                // The reseller's list is copied before sorting, so the list held by the stored
                // reseller is never reordered in place.
                strings.addAll(sportsList)
                strings.sort()
                // A single-space entry sits at index 0 and the sorted names start at index 1. For
                // example, reseller sports ["tennis", "golf"] give [" ", "golf", "tennis"], one
                // longer than the source.
                items.add(" ")
                items.addAll(strings)
                items
            } else {
                ArrayList()
            }
        }

    /**
     * Parses an error response body as JSON into a FlexError through the shared Gson instance. Any
     * failure yields null instead of throwing: a null body fails at the !! and malformed JSON
     * fails in Gson. The body's stream is consumed, and an OkHttp ResponseBody can be read only
     * once.
     */
    fun convertErrorBody(errorBody: ResponseBody?): FlexError? {
        return try {
            // The TypeToken subclass captures the full generic type for Gson.
            val type: Type = object : TypeToken<FlexError>() {}.type
            val gson: Gson = DefaultGson.instance
            gson.fromJson(errorBody!!.charStream(), type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Month names in the language stored by PreferencesManager, in calendar order and upper-cased.
     * Kotlin's uppercase() is locale-invariant, so upper-casing does not follow the selected
     * language's own rules.
     */
    val monthsList: ArrayList<String>
        get() {
            val list: MutableList<String> = ArrayList()
            val months = DateFormatSymbols(
                Locale(
                    PreferencesManager.getSelectedLanguage()
                )
            ).months

            for (month in months) {
                list.add(month.uppercase())
            }
            // The cast always succeeds because the list was created as an ArrayList.
            return list as ArrayList<String>
        }

    /**
     * Years as strings, ascending from 1950 to two years before the current calendar year, both
     * ends included. If Calendar reports year Y, the last entry is Y - 2 and there are Y - 2 -
     * 1949 entries.
     */
    val yearsList: ArrayList<String>
        get() {
            val list: MutableList<String> = ArrayList()
            val currentYear = Calendar.getInstance()[Calendar.YEAR] - 2
            for (i in 1950..currentYear) {
                list.add(i.toString())
            }
            return list as ArrayList<String>
        }

    /**
     * Builds one LocalField per recognised key, keeping the server's order. Keys not matched below
     * are dropped without error, and a duplicated key gives a duplicated entry. A null or empty
     * input gives an empty list.
     */
    fun getFieldsList(stringFields: List<Fields>?): List<LocalField> {
        val fields: MutableList<LocalField> = ArrayList()
        if (stringFields.isNullOrEmpty()) {
            return fields
        }
        // Each descriptor starts IDLE and ENABLED with both value strings empty, and it takes
        // required and weight from the server entry. Only the gender entry carries options.
        for (field in stringFields) {
            // Texts come from stringsMap under a prefix plus _message, _desc and _hint, and the
            // prefix does not always equal the key: sports uses sport_, dateOfBirth uses dob_,
            // yearOfBirth uses year_ and voucherCode uses voucher_. Gender, dateOfBirth,
            // newsletter and terms have no hint. Terms uses the literal "terms" as its first text
            // and no lookup.
            when (field.key) {
                "lastname" -> {
                    // View types differ by key: yearOfBirth, monthOfBirth and sports are DROPDOWN,
                    // country is COUNTRY, gender is GENDER, dateOfBirth is DOB, and newsletter and
                    // terms are CHECKBOX. Every other key, including this one, is INPUT.
                    fields.add(
                        LocalField(
                            field.key,
                            stringsMap["lastname_message"],
                            stringsMap["lastname_desc"],
                            stringsMap["lastname_hint"],
                            FieldState.IDLE,
                            FieldViewType.INPUT,
                            field.required,
                            null,
                            "",
                            "",
                            field.weight,
                            FieldAbilityState.ENABLED
                        )
                    )
                }

                "firstname" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["firstname_message"],
                        stringsMap["firstname_desc"],
                        stringsMap["firstname_hint"],
                        FieldState.IDLE,
                        FieldViewType.INPUT,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "email" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["email_message"],
                        stringsMap["email_desc"],
                        stringsMap["email_hint"],
                        FieldState.IDLE,
                        FieldViewType.INPUT,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "confirmEmail" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["confirm_email_message"],
                        stringsMap["confirm_email_desc"],
                        stringsMap["confirm_email_hint"],
                        FieldState.IDLE,
                        FieldViewType.INPUT,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "gender" -> {
                    var options = field.options
                    // Fewer than two server options is treated as no usable choice, so a single
                    // option such as ["other"] is replaced entirely rather than extended.
                    if (options.isNullOrEmpty() || options.size < 2) {
                        // The fallback replaces only the local variable, so the server's Fields
                        // object keeps its own options.
                        options = arrayListOf("male", "female")
                    }
                    fields.add(
                        LocalField(
                            field.key,
                            stringsMap["gender_message"],
                            stringsMap["gender_desc"],
                            null,
                            FieldState.IDLE,
                            FieldViewType.GENDER,
                            field.required,
                            options,
                            "",
                            "",
                            field.weight,
                            FieldAbilityState.ENABLED
                        )
                    )
                }

                "phone" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["phone_message"],
                        stringsMap["phone_desc"],
                        stringsMap["phone_hint"],
                        FieldState.IDLE,
                        FieldViewType.INPUT,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "address" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["address_message"],
                        stringsMap["address_desc"],
                        stringsMap["address_hint"],
                        FieldState.IDLE,
                        FieldViewType.INPUT,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "yearOfBirth" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["year_message"],
                        stringsMap["year_desc"],
                        stringsMap["year_hint"],
                        FieldState.IDLE,
                        FieldViewType.DROPDOWN,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "monthOfBirth" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["month_message"],
                        stringsMap["month_desc"],
                        stringsMap["month_hint"],
                        FieldState.IDLE,
                        FieldViewType.DROPDOWN,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "country" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["country_message"],
                        stringsMap["country_desc"],
                        stringsMap["country_hint"],
                        FieldState.IDLE,
                        FieldViewType.COUNTRY,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "password" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["password_message"],
                        stringsMap["password_desc"],
                        stringsMap["password_hint"],
                        FieldState.IDLE,
                        FieldViewType.INPUT,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "confirmPassword" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["confirm_password_message"],
                        stringsMap["confirm_password_desc"],
                        stringsMap["confirm_password_hint"],
                        FieldState.IDLE,
                        FieldViewType.INPUT,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "favoriteActor" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["favorite_actor_message"],
                        stringsMap["favorite_actor_desc"],
                        stringsMap["favorite_actor_hint"],
                        FieldState.IDLE,
                        FieldViewType.INPUT,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "sports" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["sport_message"],
                        stringsMap["sport_desc"],
                        stringsMap["sport_hint"],
                        FieldState.IDLE,
                        FieldViewType.DROPDOWN,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "newsletter" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["accept_newsletter_placeholder"],
                        null,
                        null,
                        FieldState.IDLE,
                        FieldViewType.CHECKBOX,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "terms" -> fields.add(
                    LocalField(
                        field.key,
                        "terms",
                        null,
                        null,
                        FieldState.IDLE,
                        FieldViewType.CHECKBOX,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "nickname" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["nickname_message"],
                        stringsMap["nickname_desc"],
                        stringsMap["nickname_hint"],
                        FieldState.IDLE,
                        FieldViewType.INPUT,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "dateOfBirth" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["dob_message"],
                        stringsMap["dob_desc"],
                        null,
                        FieldState.IDLE,
                        FieldViewType.DOB,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "state" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["state_message"],
                        stringsMap["state_desc"],
                        stringsMap["state_hint"],
                        FieldState.IDLE,
                        FieldViewType.INPUT,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "zip" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["zip_message"],
                        stringsMap["zip_desc"],
                        stringsMap["zip_hint"],
                        FieldState.IDLE,
                        FieldViewType.INPUT,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "city" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["city_message"],
                        stringsMap["city_desc"],
                        stringsMap["city_hint"],
                        FieldState.IDLE,
                        FieldViewType.INPUT,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )

                "voucherCode" -> fields.add(
                    LocalField(
                        field.key,
                        stringsMap["voucher_message"],
                        stringsMap["voucher_desc"],
                        stringsMap["voucher_hint"],
                        FieldState.IDLE,
                        FieldViewType.INPUT,
                        field.required,
                        null,
                        "",
                        "",
                        field.weight,
                        FieldAbilityState.ENABLED
                    )
                )
            }
        }
        // The result holds at most one entry per input entry.
        return fields
    }

    /**
     * Turns a layout weight into a width fraction: weights 1 to 4 map to weight / 4, so 3 gives
     * 0.75. Null, 0, negative values and anything above 4 all fall to full width, 1.00.
     */
    fun getPercentFromWeight(weight: Int?): Float {
        return when (weight) {
            4 -> {
                1.00f
            }

            3 -> {
                0.75f
            }

            2 -> {
                0.50f
            }

            1 -> {
                0.25f
            }

            else -> 1.00f
        }
    }

    /**
     * Returns null for null, empty or non-numeric input. toInt does not trim, so "1985" gives 1985
     * but " 1985" gives null.
     */
    fun getYear(yearString: String?): Int? {
        var year: Int? = null

        yearString?.let {
            if (it.isNotEmpty()) {
                try {
                    // The assignment runs inside the let lambda, which is why year is a var
                    // captured from the enclosing scope.
                    year = yearString.toInt()
                } catch (exception: Exception) {
                    year = null
                }
            }
        }

        return year
    }

    /**
     * Null or empty input returns null without calling DateTimeUtil. Any other string is handed to
     * DateTimeUtil.convertMonthStringToInt as is.
     */
    fun getMonth(month: String?): Int? {
        var monthOfBirth: Int? = null

        month?.let {
            if (it.isNotEmpty()) {
                monthOfBirth = DateTimeUtil.convertMonthStringToInt(month)
            }
        }

        return monthOfBirth
    }

    /**
     * Produces the birth date sent to the server. Month and year are used only when the explicit
     * value is null or empty. A non-empty value that is not a number gives null, and month and
     * year are then not consulted: "abc" with month 3 and year 1990 gives null.
     */
    private fun getDateOfBirth(dob: String?, monthInt: Int?, yearInt: Int?): Long? {
        var dateOfBirth: Long? = null

        // An explicit date wins; otherwise it is derived from month and year
        if (!dob.isNullOrEmpty()) {
            try {
                dateOfBirth = dob.toLong()
            } catch (exception: Exception) {
                dateOfBirth = null
            }
        } else if (monthInt != null && yearInt != null) {
            dateOfBirth = DateTimeUtil.calculateDateOfBirth(monthInt, yearInt)
        }

        return dateOfBirth
    }

    /**
     * Single-argument overload callable from outside. Null gives null, and an empty or non-numeric
     * string also gives null, because toLong throws and the catch clears the result.
     */
    fun getDateOfBirth(dob: String?): Long? {
        var dateOfBirth: Long? = null

        dob?.let {
            try {
                dateOfBirth = dob.toLong()
            } catch (exception: Exception) {
                dateOfBirth = null
            }
        }

        return dateOfBirth
    }

    /**
     * Wraps the address in a one-element list, lower-cased with Kotlin's locale-invariant
     * lowercase(). Null or empty input gives an empty list, which createUserFromFieldInputs treats
     * as no email entered.
     */
    private fun getEmail(email: String?): MutableList<String> {
        val emails: MutableList<String> = ArrayList()

        email?.let {
            if (email.isNotEmpty()) {
                emails.add(email.lowercase())
            }
        }

        return emails
    }

    /**
     * Only a numeric string becomes a gender code. Null, empty and any non-numeric text give null,
     * so the caller falls back to the stored value.
     */
    private fun getGender(genderString: String?): Int? {
        var gender: Int? = null

        genderString?.let {
            if (it.isNotEmpty()) {
                try {
                    gender = genderString.toInt()
                } catch (exception: Exception) {
                    gender = null
                }
            }
        }

        return gender
    }

    /**
     * Zip is sent as an Int: "12345" gives 12345, while "12 345" or any text with letters gives
     * null.
     */
    private fun getZip(zipString: String?): Int? {
        var zip: Int? = null

        zipString?.let {
            if (it.isNotEmpty()) {
                try {
                    zip = zipString.toInt()
                } catch (exception: Exception) {
                    zip = null
                }
            }
        }

        return zip
    }

    /**
     * Wraps a single chosen sport in a list. Null or empty input gives an empty list, which the
     * caller treats as no sport chosen.
     */
    private fun getSportsList(sport: String?): List<String> {
        val sports: MutableList<String> = ArrayList()

        sport?.let {
            if (it.isNotEmpty()) {
                sports.add(sport)
            }
        }

        return sports
    }

    /**
     * Matching is exact and case-sensitive: only "true" and "false" map to a Boolean. Anything
     * else, "True" included, gives null, so a stored subscription flag is kept.
     */
    private fun getNewsletterValue(newsLetterString: String?): Boolean? {
        return when (newsLetterString) {
            "true" -> {
                true
            }

            "false" -> {
                false
            }

            else -> null
        }
    }

    /**
     * Looks up a drawable by the name register_screen_<n>_icon in this app's package, so screen 2
     * looks for register_screen_2_icon. getIdentifier returns 0 when no such resource exists, and
     * that case gives null.
     */
    fun getImageForScreen(screenNumber: Int, context: Context): ImageSource? {
        val resource = (context.resources.getIdentifier(
            "register_screen_" + screenNumber + "_icon",
            "drawable",
            context.packageName
        ))

        return if (resource != 0) {
            ResourceImage(resource)
        } else {
            null
        }
    }

    /**
     * The keys read here must match the keys getFieldsList produces. Only the value string of each
     * LocalField is used.
     */
    fun createUserFromFieldInputs(data: Map<String, LocalField>): User {
        val monthOfBirth: LocalField? = data["monthOfBirth"]
        val yearOfBirth: LocalField? = data["yearOfBirth"]
        val dateOfBirth: LocalField? = data["dateOfBirth"]
        val email: LocalField? = data["email"]
        val gender: LocalField? = data["gender"]
        val zip: LocalField? = data["zip"]
        val sports: LocalField? = data["sports"]
        val newsletter: LocalField? = data["newsletter"]

        // The email is lower-cased for the emails list, while username further down takes the raw
        // text as entered.
        val emails: List<String> = getEmail(email?.value)
        val genderInt: Int? = getGender(gender?.value)
        val zipInt: Int? = getZip(zip?.value)
        val sportsList: List<String> = getSportsList(sports?.value)
        val newsletterValue: Boolean? = getNewsletterValue(newsletter?.value)
        val firstname: LocalField? = data["firstname"]
        val lastname: LocalField? = data["lastname"]
        val password: LocalField? = data["password"]
        val country: LocalField? = data["country"]
        val state: LocalField? = data["state"]
        val city: LocalField? = data["city"]
        val address: LocalField? = data["address"]
        val phone: LocalField? = data["phone"]
        val voucherCode: LocalField? = data["voucherCode"]
        val favoriteActor: LocalField? = data["favoriteActor"]
        // Month and year are parsed only when their fields are present, and both feed the
        // birth-date fallback in getDateOfBirth.
        val monthOfBirthInt: Int? = if (monthOfBirth != null) getMonth(monthOfBirth.value) else null
        val yearOfBirthInt: Int? = if (yearOfBirth != null) getYear(yearOfBirth.value) else null
        val dateOfBirthLong: Long? = getDateOfBirth(dateOfBirth?.value, monthOfBirthInt, yearOfBirthInt)
        // Whether a stored user exists decides between merging form values into it and building a
        // fresh user.
        val user: User? = PreferencesManager.getUser()

        // Merge rule: a present field overrides and an absent one falls back to the stored value.
        // Fallback triggers only on null, so a present field holding "" replaces the stored text:
        // a stored city "Rome" with a city field of "" sends "". Emails and sports fall back when
        // their lists are empty. Password never falls back.
        if (user != null) {
            return User(
                address = address?.value ?: user.address,
                city = city?.value ?: user.city,
                country = country?.value ?: user.country,
                dateOfBirth = dateOfBirthLong ?: user.dateOfBirth,
                emails = emails.ifEmpty { user.emails },
                firstname = firstname?.value ?: user.firstname,
                gender = genderInt ?: user.gender,
                isSubscribedForEmailMarketing = newsletterValue ?: user.isSubscribedForEmailMarketing,
                lastname = lastname?.value ?: user.lastname,
                phone = phone?.value ?: user.phone,
                sports = sportsList.ifEmpty { user.sports },
                state = state?.value ?: user.state,
                username = email?.value ?: user.username,
                password = password?.value,
                zip = zipInt ?: user.zip,
                yearOfBirth = yearOfBirthInt ?: user.yearOfBirth,
                reseller = RESELLER_ID,
                anonymous = false,
                voucherCode = voucherCode?.value ?: user.voucherCode,
                favoriteActor = favoriteActor?.value ?: user.favoriteActor
            )
        } else {
            // Without a stored user, absent fields stay null. Empty sports, username and password
            // become null, but an empty emails list is passed as an empty list.
            return User(
                address = address?.value,
                city = city?.value,
                country = country?.value,
                dateOfBirth = dateOfBirthLong,
                emails = emails,
                firstname = firstname?.value,
                gender = genderInt,
                isSubscribedForEmailMarketing = newsletterValue,
                lastname = lastname?.value,
                phone = phone?.value,
                sports = sportsList.ifEmpty { null },
                state = state?.value,
                username = email?.value?.ifEmpty { null },
                password = password?.value?.ifEmpty { null },
                zip = zipInt,
                yearOfBirth = yearOfBirthInt,
                reseller = RESELLER_ID,
                anonymous = false,
                voucherCode = voucherCode?.value,
                favoriteActor = favoriteActor?.value
            )
        }
    }

    /**
     * Updates the last logged-in profile, or else the stored user's main profile, with form
     * values. It returns null when neither exists.
     */
    fun createProfileFromFieldInputs(
        data: HashMap<String, LocalField>
    ): AccountProfile? {
        val nickname: LocalField? = data["nickname"]
        val monthOfBirth: LocalField? = data["monthOfBirth"]
        val yearOfBirth: LocalField? = data["yearOfBirth"]
        // Parsed the same way as in createUserFromFieldInputs, so an empty or unparseable month or
        // year keeps the profile's stored value.
        val monthOfBirthInt: Int? = if (monthOfBirth != null) getMonth(monthOfBirth.value) else null
        val yearOfBirthInt: Int? = if (yearOfBirth != null) getYear(yearOfBirth.value) else null
        // Without account profiles none is ever chosen: the account's main profile is the one in use.
        val user: AccountProfile? = PreferencesManager.getLastLoggedInAccountProfile()
            ?: PreferencesManager.getUser()?.accountProfiles?.firstOrNull { it.mainProfile == true }

        // Only an existing profile is updated. Its id, image and access settings are copied
        // unchanged, and only the name, month and year can come from the form. Without one, null
        // is returned.
        if (user != null) {
            return AccountProfile(
                id = user.id,
                image = user.image,
                name = nickname?.value ?: user.name,
                resellerId = RESELLER_ID,
                month = monthOfBirthInt ?: user.month,
                year = yearOfBirthInt ?: user.year,
                userId = user.userId,
                kidsProfile = user.kidsProfile,
                pinAccess = user.pinAccess,
                mainProfile = user.mainProfile,
                parentalControls = user.parentalControls,
                languageCode = user.languageCode
            )
        }

        return null
    }

    /**
     * Overlays a Google account on an existing user. Given and family names replace the stored
     * ones only when Google supplies them. A present Google email replaces the whole emails list
     * with that one address. The id is always taken from the Google account.
     */
    fun createGoogleUser(googleAccount: GoogleSignInAccount, user: User): User {
        return user.copy(
            firstname = googleAccount.givenName ?: user.firstname,
            lastname = googleAccount.familyName ?: user.lastname,
            image = googleAccount.photoUrl.toString(),
            emails = if (googleAccount.email != null) {
                // The property is read a second time here, hence the !! after the null check
                // above.
                listOf(googleAccount.email!!)
            } else {
                user.emails
            },
            id = googleAccount.id
        )
    }

    /**
     * Builds a user from the form first, which merges it with any stored user, and then overlays
     * the Facebook data on that result through the private overload.
     */
    fun createFacebookUser(facebookUser: User, fields: Map<String, LocalField>): User {
        return createFacebookUser(facebookUser, createUserFromFieldInputs(fields))
    }

    /**
     * Unlike createProfileFromFieldInputs, this reads no stored profile and applies no fallback.
     * Absent or unparseable entries simply stay null.
     */
    fun createUserProfileInputs(map: Map<String, LocalField>): UserProfileInputForm {

        return UserProfileInputForm(
            name = map["nickname"]?.value,
            month = getMonth(map["monthOfBirth"]?.value),
            year = getYear(map["yearOfBirth"]?.value)
        )
    }

    /**
     * Facebook names replace the form's only when non-null. Emails fall back only when Facebook's
     * list is null, so an empty Facebook list replaces the form's emails. The Facebook id is
     * always copied.
     */
    private fun createFacebookUser(facebookUser: User, user: User): User {
        return user.copy(
            firstname = facebookUser.firstname ?: user.firstname,
            lastname = facebookUser.lastname ?: user.lastname,
            image = facebookUser.image.toString(),
            emails = facebookUser.emails ?: user.emails,
            externalFacebookId = facebookUser.externalFacebookId
        )
    }
}
