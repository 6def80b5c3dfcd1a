/*
 * Describes a package plan as the plans screens show it: backend fields come in through the
 * constructor, and the store* fields are set later from the store's product details.
 * packagePlanInfos_2 picks the plan's texts in the language chosen in PreferencesManager. Because
 * the store* fields are vars, one instance can show backend values first and store values once
 * they are assigned.
 */
package com.garrilin.models.subscription

import com.garrilin.utils.PreferencesManager
import java.io.Serializable

/**
 * A package plan as the plans screens show it. The store* fields are filled from the store's
 * product details once they arrive, since the store's localized title and price win over the
 * backend's. Serializable because plans travel in Bundles.
 */
data class PlansInfoSimplified(
    val id: String?,
    val packagePlanInfos: List<PlansInfo>?,
    val price: Long?,
    val currency: String?,
    val googleInAppProductId: String?,
    val paymentType: String?,
    val platform: String?,
    val expirationDate: Long,
    val purchasedByUser: Boolean,
    val cancelingDate: Long?,
    var storeTitle: String? = null,
    var storeDesc: String? = null,
    var storePriceAndCurrency: Pair<String?, String?>? = null
) : Serializable {

    /** Same value as expirationDate, under the package plan's field name. */
    val expiration_date: Long
        get() = expirationDate

    /**
     * The plan's texts for the selected language (case-insensitive), else the first entry; null
     * when the plan has none.
     */
    val packagePlanInfos_2: PlansInfo?
        get() {
            val infos = packagePlanInfos
            // A null or empty list returns null before index 0 is read.
            if (infos.isNullOrEmpty()) return null
            val language = PreferencesManager.getSelectedLanguage()
            // With entries coded "EN" and "de" and the language "en", the "EN" entry wins; with
            // "fr" no code matches, so the first entry ("EN") is used.
            return infos.firstOrNull { it.languageCode.equals(language, ignoreCase = true) } ?: infos[0]
        }
}
