/*
 * Derives display and identity values from the stored user and the last logged-in account profile
 * held by PreferencesManager, reading both afresh on every call since the object keeps no state of
 * its own. Where both sources carry a value, the profile is tried first and the user second, with
 * an empty string when neither has one. Language helpers translate between two-letter codes and
 * the localized labels in AppController.stringsMap, so their results depend on that map being
 * filled. The rest are standalone checks and lookups: an age-band tag, date of birth, gender
 * labels, password rules and initials.
 */
package com.garrilin.utils

import com.garrilin.application.AppController
import com.garrilin.models.AccountProfile
import com.garrilin.models.user.User
import java.util.Locale

object UserUtil {

    /**
     * Returns "" when there is no stored user or its id is null or empty; the second getUser call
     * and its !! rely on it returning the same user as the check before it.
     */
    fun getUserId(): String {
        return if (!PreferencesManager.getUser()?.id.isNullOrEmpty()) {
            PreferencesManager.getUser()!!.id!!
        } else
            ""
    }

    fun getAccountProfileId(): String {
        return if (!PreferencesManager.getLastLoggedInAccountProfile()?.id.isNullOrEmpty()) {
            PreferencesManager.getLastLoggedInAccountProfile()!!.id!!
        } else
            ""
    }

    /**
     * Profile id wins over user id: a profile with a null id and a user with id "u1" gives "u1".
     */
    fun getUserProfileId(): String {
        return if (!PreferencesManager.getLastLoggedInAccountProfile()?.id.isNullOrEmpty()) {
            PreferencesManager.getLastLoggedInAccountProfile()!!.id!!
        } else if (!PreferencesManager.getUser()?.id.isNullOrEmpty()) {
            PreferencesManager.getUser()!!.id!!
        } else ""
    }

    /**
     * Falls back to the user's first name only, never the last name, when the profile has no name.
     */
    fun getUserName(): String {
        return if (!PreferencesManager.getLastLoggedInAccountProfile()?.name.isNullOrEmpty()) {
            PreferencesManager.getLastLoggedInAccountProfile()!!.name!!
        } else if (!PreferencesManager.getUser()?.firstname.isNullOrEmpty()) {
            PreferencesManager.getUser()!!.firstname!!
        } else
            ""
    }

    fun getUserImage(): String {
        return if (!PreferencesManager.getLastLoggedInAccountProfile()?.image.isNullOrEmpty()) {
            PreferencesManager.getLastLoggedInAccountProfile()!!.image!!
        } else if (!PreferencesManager.getUser()?.image.isNullOrEmpty()) {
            PreferencesManager.getUser()!!.image!!
        } else
            ""
    }

    /**
     * The stored month is shifted by one before calculateAge, while the overload below passes its
     * month unchanged. Age 0 stays ADULT, 1 to 11 gives KIDS, 12 to 18 inclusive gives TEENS, and
     * 19 or more keeps the ADULT default.
     */
    fun getKidTeenProfileTag(): String {
        var tag = "ADULT"

        PreferencesManager.getLastLoggedInAccountProfile()?.apply {
            // This return leaves the whole function with "ADULT", not just the apply block.
            if (month == null || year == null) return tag

            val userAge = DateTimeUtil.calculateAge(year!!, month!! + 1, 1)

            if (userAge == 0) {
                tag = "ADULT"
            } else if (userAge < 12) {
                tag = "KIDS"
            } else if (userAge in 12..18) {
                tag = "TEENS"
            }
        }

        return tag
    }

    fun getKidTeenProfileTag(month: Int, year: Int): String {
        var tag = "ADULT"
        // Same age bands as above, with the day fixed to 1.
        val userAge = DateTimeUtil.calculateAge(year, month, 1)

        if (userAge == 0) {
            tag = "ADULT"
        } else if (userAge < 12) {
            tag = "KIDS"

        } else if (userAge in 12..18) {
            tag = "TEENS"
        }

        return tag
    }

    fun getAccessToken(): String {
        // Yields "" when no token is stored or it has no access token.
        return PreferencesManager.getToken()?.access_token ?: ""
    }

    /**
     * Codes 0, 1 and 2 map to labels; any other code yields null.
     */
    fun getGender(gender: Int): String? {
        return when (gender) {
            0 -> {
                "male"
            }
            1 -> {
                "female"
            }
            2 -> {
                "other"
            }
            else -> null
        }
    }

    /**
     * Requires at least 8 characters, a digit, an uppercase letter and a lowercase letter;
     * "abcdefg1" fails for lacking an uppercase letter.
     */
    fun isValidPassword(password:String) = !(
            password.length <8 || (password.filter { it.isDigit()}.firstOrNull() == null) ||
                    password.filter { it.isLetter()}.filter { it.isUpperCase()}.firstOrNull() == null ||
                    password.filter { it.isLetter()}.filter { it.isLowerCase()}.firstOrNull() == null
            )

    fun getDateOfBirthInMillis(
        user: User?,
        accountProfile: AccountProfile?
    ): Long? {
        // Profile month and year take precedence, and both must be non-null; otherwise the user's
        // stored dateOfBirth is used, or null.
        return when {
            //from account  profile
            accountProfile?.month != null && accountProfile.year != null -> {
                val month = accountProfile.month!!
                val year = accountProfile.year!!

                DateTimeUtil.calculateDateOfBirth(month, year)
            }
            //from user
            user?.dateOfBirth != null -> {
                user.dateOfBirth
            }
            else -> null
        }
    }

    /**
     * An empty list returns true.
     */
    fun areAllBooleansTrue(array: List<Boolean>): Boolean {
        for (item in array) {
            if (!item) {
                return false
            }
        }
        return true
    }

    /**
     * Only en, es, pt, it and fr are recognised; other codes, a null profile, or a label missing
     * from stringsMap all give "".
     */
    fun getLanguagesValue(accountProfile: AccountProfile?): String {
        if (accountProfile != null) {
            if (!accountProfile.languageCode.isNullOrEmpty()) {
                accountProfile.languageCode?.let {
                    return when (it) {
                        "en" -> {
                            return AppController.stringsMap["english"]
                                ?: ""
                        }

                        "es" -> {
                            AppController.stringsMap["spanish"]
                                ?: ""
                        }

                        "pt" -> {
                            AppController.stringsMap["portuguese"]
                                ?: ""
                        }

                        "it" -> {
                            AppController.stringsMap["italian"]
                                ?: ""
                        }

                        "fr" -> {
                            AppController.stringsMap["french"]
                                ?: ""
                        }

                        else -> {
                            ""
                        }

                    }
                }
            }
        }

        return ""
    }

    /**
     * Labels follow a fixed en, es, pt, it, fr order whatever the order of the admin codes, and a
     * language whose label is missing or empty is skipped.
     */
    fun getLanguagesList(): ArrayList<String> {
        val languagesList= ArrayList<String>()
        val languageCodes = LanguageUtil.getAllAdminLanguages()
        val english= AppController.stringsMap["english"]
        val spanish= AppController.stringsMap["spanish"]
        val portuguese= AppController.stringsMap["portuguese"]
        val italian= AppController.stringsMap["italian"]
        val french= AppController.stringsMap["french"]

        if (languageCodes.contains("en")){
            if (!english.isNullOrEmpty())
                languagesList.add(english)
        }
        if (languageCodes.contains("es")){
            if (!spanish.isNullOrEmpty())
                languagesList.add(spanish)
        }
        if (languageCodes.contains("pt")){
            if (!portuguese.isNullOrEmpty())
                languagesList.add(portuguese)
        }
        if (languageCodes.contains("it")){
            if (!italian.isNullOrEmpty())
                languagesList.add(italian)
        }
        if (languageCodes.contains("fr")){
            if (!french.isNullOrEmpty())
                languagesList.add(french)
        }

        return languagesList
    }

    /**
     * Each branch compares against a label from stringsMap, so an unmatched or unknown label
     * returns "" rather than null.
     */
    fun getLanguageCode(selectedLanguage:String?):String?{
        return when(selectedLanguage){
            AppController.stringsMap["spanish"]->"es"
            AppController.stringsMap["portuguese"]->"pt"
            AppController.stringsMap["english"]->"en"
            AppController.stringsMap["italian"]->"it"
            AppController.stringsMap["french"]->"fr"
            else->""
        }
    }

    /**
     * Initials are tried in order: first letters of first and last name, then two letters from
     * whichever name exists, the profile name, the first email, and finally random letters. Values
     * are trimmed first, so blank names are skipped, and upper-cased with Locale.ROOT. First name
     * "ana" with last name "lee" gives "AL", while "ana" alone gives "AN".
     */
    fun getUserInitials(): String {
        val user = PreferencesManager.getUser()
        val lastLoggedInAccountProfile = PreferencesManager.getLastLoggedInAccountProfile()

        val firstName = user?.firstname?.trim()?.uppercase(Locale.ROOT) ?: ""
        val lastName = user?.lastname?.trim()?.uppercase(Locale.ROOT) ?: ""
        val accountProfileFullName =
            lastLoggedInAccountProfile?.name?.trim()?.uppercase(Locale.ROOT) ?: ""
        val email = user?.emails?.firstOrNull()?.trim()?.uppercase(Locale.ROOT) ?: ""

        return when {
            firstName.isNotEmpty() && lastName.isNotEmpty() -> "${firstName.first()}${lastName.first()}"
            firstName.isNotEmpty() -> firstName.take(2)
            lastName.isNotEmpty() -> lastName.take(2)
            accountProfileFullName.isNotEmpty() -> accountProfileFullName.take(2)
            email.isNotEmpty() -> email.take(2)
            else -> StringUtil.generateRandomLetters(2)
        }
    }

}
