/*
 * Six kinds of form field, from plain input to checkbox.
 */
package com.garrilin.enums

enum class FieldViewType {
    INPUT,
    DROPDOWN,
    GENDER,
    COUNTRY,
    DOB,
    CHECKBOX
}
