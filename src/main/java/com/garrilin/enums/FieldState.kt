/*
 * Three validation states for a field: idle, invalid or valid.
 */
package com.garrilin.enums

enum class FieldState {
    IDLE,
    INVALID,
    VALID
}
