package com.garrilin.interfaces

/**
 * Callbacks from the player back to the details screen that opened it, so that screen stays in
 * step without reloading.
 */
interface PlayerInteractor {
    /**
     * Continue-watching position (ms) of content [id] changed while playing.
     */
    fun onCWProgressUpdated(id: String, progress: Long)

    /**
     * The player asked to open other content, e.g. one named by the assistant.
     */
    fun openContentById(id: String, type: String)
}
