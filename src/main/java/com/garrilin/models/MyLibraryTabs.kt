/*
 * Pairs a tab tag with a display name that may be null.
 */
package com.garrilin.models

data class MyLibraryTabs(val tag: String, val name: String?)
