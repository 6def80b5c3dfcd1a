/*
 * Turns lowercase currency codes into display symbols, and turns prices stored in hundredths into
 * decimal amounts.
 */
package com.garrilin.utils

import java.util.Currency
import java.util.Locale

object CurrencyUtil {
    /**
     * Codes not listed here go through Currency.getInstance, which throws for unknown codes.
     */
    fun convertCurrency(currency: String): String {
        return when (currency) {
            "aed" -> "AED"
            "brl" -> "R$"
            "eur" -> "\u20ac"
            "inr" -> "\u20b9"
            "sar" -> "SAR "
            "usd" -> "$"
            else -> Currency.getInstance(currency.uppercase(Locale.getDefault())).symbol
        }
    }

    /**
     * For example, 1999 becomes 19.99.
     */
    fun convertPrice(price: Long): Double {
        return price.toDouble() / 100
    }
}
