/*
 * Lists the reseller's configured language codes from the stored reseller configuration, with "en"
 * used when none can be found.
 */
package com.garrilin.utils

import com.garrilin.models.reseller.BasicReseller

/**
 * The reseller configures one default and any number of additional ("admin") languages; these
 * are the only languages that have a strings table on the server.
 */
object LanguageUtil {

    /** Used when no reseller configuration has been stored yet. */
    private const val FALLBACK_LANGUAGE = "en"

    /** Language codes of the reseller, default first, each once. */
    fun getAdminLanguages(basicReseller: BasicReseller): List<String> {
        val languages = listOfNotNull(basicReseller.defaultLanguage) + basicReseller.additionalLanguages.orEmpty()
        // Null and empty codes are dropped, and distinct keeps the first occurrence. For example,
        // default "en" with additional "de", "en" and "" gives "en", "de".
        return languages.mapNotNull { it.languageCode }.filter { it.isNotEmpty() }.distinct()
    }

    /** Admin languages of the stored reseller; only the fallback language before one is stored. */
    fun getAllAdminLanguages(): List<String> {
        // The fallback also applies when a stored reseller yields no usable code.
        val basicReseller = PreferencesManager.getBasicReseller() ?: return listOf(FALLBACK_LANGUAGE)
        return getAdminLanguages(basicReseller).ifEmpty { listOf(FALLBACK_LANGUAGE) }
    }

    fun getDefaultLanguageForReseller(): String =
        PreferencesManager.getBasicReseller()?.defaultLanguage?.languageCode?.takeIf { it.isNotEmpty() }
            ?: FALLBACK_LANGUAGE
}
