/*
 * Converts a country display name back to its two-letter ISO code. It first tries the name as
 * given, then the name with its first letter uppercased, then a few fixed aliases, and returns ""
 * when nothing matches.
 */
package com.garrilin.utils

import java.util.Locale

object CountriesUtil {

    /**
     * Scans every ISO country and returns the first one whose display name, in the requested
     * language, exactly equals countryName.
     */
    private fun getCountryCode(countryName: String, langCode: String = Locale.getDefault().language): String? {
        for (iso in Locale.getISOCountries()) {
            val locale = Locale("", iso)
            val name = locale.getDisplayCountry(Locale(langCode))
            if (name == countryName)
                return iso
        }
        return null
    }

    fun getCodeFromCountryName(countryName: String, langCode: String = Locale.getDefault().language): String {
        // Any exception thrown during the lookups also yields "".
        try {
            val countryCode = getCountryCode(countryName, langCode)
            val countryCodeTitle = getCountryCode(countryName.toFirstLetterUppercase(), langCode)

            if (countryCode != null)
                return countryCode
            if (countryCodeTitle != null)
                return countryCodeTitle

            when (countryName) {
                "United Arab Emirates (UAE)" -> return "AE"
                "United States (USA)" -> return "US"
                "Falkland Islands (malvinas)" -> return "FK"
                "Macedonia (FYROM)" -> return "MK"
                "Holy See (vatican City State)" -> return "VA"
            }

        } catch (e: Exception) {
            return ""
        }
        return ""
    }
}
