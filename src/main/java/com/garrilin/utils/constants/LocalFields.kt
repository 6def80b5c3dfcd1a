/*
 * Holds the names of the registration fields, as the header comment labels them, with one string
 * per field. The values mix all-lower-case forms such as firstname with camelCase forms such as
 * dateOfBirth, and each has to be kept exactly as written, since a key matches only on identical
 * text.
 */
package com.garrilin.utils.constants

//Registration fields
object LocalFields {
    const val FIRST_NAME = "firstname"
    const val LAST_NAME = "lastname"
    const val DATE_OF_BIRTH = "dateOfBirth"
    const val YEAR_OF_BIRTH = "yearOfBirth"
    const val MONTH_OF_BIRTH = "monthOfBirth"
    const val NICKNAME = "nickname"
    const val GENDER = "gender"
    const val EMAIL = "email"
    const val CONFIRM_EMAIL = "confirmEmail"
    const val CONFIRM_PASSWORD = "confirmPassword"
    const val PASSWORD = "password"
    const val VOUCHER_CODE = "voucherCode"
    const val TERMS = "terms"
    const val NEWSLETTER = "newsletter"
    const val PHONE = "phone"
    const val ZIP = "zip"
    const val CITY = "city"
    const val COUNTRY = "country"
    const val STATE = "state"
    const val ADDRESS = "address"
    const val SPORTS = "sports"
    const val FAVORITE_ACTOR = "favoriteActor"
    const val LANGUAGES = "languages"
}
