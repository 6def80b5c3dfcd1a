/*
 * Bundles checked local fields with an optional dialog error into one validity verdict.
 */
package com.garrilin.models.regster_config

import com.garrilin.enums.FieldState

data class ValidityResult(
    val list: List<LocalField>,
    val showDialogError: DialogError?
) {
    /**
     * A dialog error forces false; otherwise true when no field is INVALID, so an empty list
     * counts as valid.
     */
    val areValid = if (showDialogError != null) {
        false
    } else {
        list.find {
            it.state == FieldState.INVALID
        } == null
    }
}
