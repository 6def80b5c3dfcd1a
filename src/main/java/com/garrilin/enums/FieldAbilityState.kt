/*
 * Three states for a field: enabled, disabled, or enabled and focused.
 */
package com.garrilin.enums

enum class FieldAbilityState {
    ENABLED,
    DISABLED,
    ENABLED_FOCUSED
}
