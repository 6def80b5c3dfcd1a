/*
 * Keeps a local text log of analytics events. logSegmentEvent formats an event, and
 * writeEventToFile appends it on a background thread to a file in the app's private files folder.
 */
package com.garrilin.analytics.segment

import com.segment.analytics.ValueMap
import com.garrilin.application.AppController

import java.io.File
import java.io.FileOutputStream
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SegmentDebugger {
    /**
     * Appends the event as sent to Segment (name, time, properties or traits as JSON) to the log
     * file that the developer-mode Segment screen shows.
     */
    fun logSegmentEvent(name: String, values: ValueMap) {
        // Each entry is the name, a space, Date().toString() in local time, a newline, the JSON
        // indented by two spaces, and a newline; the separator line follows.
        writeEventToFile("$name ${Date()}\n${values.toJsonObject().toString(2)}\n")
    }

    fun writeEventToFile(event: String) {
        // Each call opens a new scope on the IO dispatcher, so two events written close together
        // can land in the file in either order.
        CoroutineScope(Dispatchers.IO).launch {
            // Save each event to a file
            try {
                val file = File(
                    AppController.mInstance.filesDir,
                    "Segment.txt"
                )
                // Opened with append set to true, so the file grows across calls and app runs and
                // is never cleared here. Each entry ends with the separator line.
                val writer = FileOutputStream(file, true)
                writer.write(event.toByteArray())
                writer.write("======================================\n".toByteArray())
                writer.close()
            } catch (e: Exception) {
                // A failed write is only printed. The caller has already returned and is never
                // told, and that event is lost.
                e.printStackTrace()
            }
        }
    }
}
