/*
 * The string is non-null, so choosing no subtitles still arrives as the localized text.
 */
package com.garrilin.interfaces

/**
 * Host of the subtitles dialog; receives the chosen subtitle language code, or the localized "none"
 * entry when the last row was picked.
 */
interface SubtitlesDialogInterface {
    fun selectedSubtitle(subtitle: String)
}
