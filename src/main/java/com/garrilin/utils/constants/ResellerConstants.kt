/*
 * Gives fixed reseller ids names as string constants, so code can compare against a named value
 * instead of a bare literal. Each value is a 24-character hexadecimal string, and since they are
 * const val, the compiler copies them into every caller.
 */
package com.garrilin.utils.constants

/**
 * Keeps no state, and its const values can be read without creating anything first.
 */
object ResellerConstants {

    const val RESELLER_ID_OKGOL = "67ffb7cd8f088acea336789e"
    const val RESELLER_ID_SOYFM_MARFM = "56bb6629e4b01db401d1b3c2"

    const val RESELLER_ID_HISTORY = "659d6a47e4b04b818b125a4f"

    const val RESELLER_ID_REALFM = "5eeb91e42cdca62e50fecb2e"

    const val RESELLER_ID_AMORIR = "667483cc8f0835510a1432fb"

    const val RESELLER_ID_GOLS = "665489308f0895bfb0a92709"

    const val RESELLER_ID_TDMAX = "61316705e4b0295f87dae396"

    const val RESELLER_ID_HERFLIX = "61f05370e4b0bafec810eb25"

    const val RESELLER_ID_SRATV = "67c07e658f08101145872725"

    const val RESELLER_ID_HOTGO = "6361cf81e4b00c6a81f8f316"

    const val RESELLER_ID_FEARPIX = "6849d5ca8f0828869550a9d4"

    const val RESELLER_ID_PHYX = "65553232e4b0db35b7543248"

    const val RESELLER_ID_DA_NEECE_TV = "67bf43058f08101145853f46"

    const val RESELLER_ID_REGINA_11_MEDIOS = "67c660af8f0810114594f5ae"

    /**
     * RESELLER_ID_VIX below is defined as this constant, so editing this value changes both ids at
     * once.
     */
    const val RESELLER_ID_GARRILIN = "559ff7ade4b0d0aff40888dd"

    const val RESELLER_ID_FLEX_FLIX = "61290efae4b0304f3eb75567"

    const val RESELLER_ID_PANAM_SPORTS = "5fc01321e4b0612f786b31c1"

    const val RESELLER_ID_GROWTH_VISION = "676f1dcf8f086e73f6f95d28"

    const val RESELLER_ID_MARKETING_MIND = "67aa1f5f8f08764261832e0f"

    const val RESELLER_ID_GAME_STREAM_MEDIA = "67ae4dca8f0849e7e4f7bacd"

    const val RESELLER_ID_BETHEL = "611fd870e4b03ec37aae6e5e"

    const val RESELLER_ID_NEW_TO_MEDIA = "67aa19878f0876426182c117"

    const val RESELLER_ID_EMMANUEL = "63588500e4b0a3efdffcd7ae"

    const val RESELLER_ID_DTVC = "67afc6258f0849e7e502973e"

    const val RESELLER_ID_YOUR_MISSION_SUPPORT_GROUP = "679c4cb38f083a4eec9cecdb"

    /**
     * VIX has no ID of its own and reuses the Garrilin ID, so any check for one reseller also
     * matches the other.
     */
    const val RESELLER_ID_VIX = RESELLER_ID_GARRILIN

}
