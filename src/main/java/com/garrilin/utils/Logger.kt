/*
 * Sends the app's debug and error lines to Android's Log, so callers share one entry point for
 * logging.
 */
package com.garrilin.utils

import android.util.Log

/**
 * One place for the app's log lines, so every class tags its output the same way and logging can
 * be changed without touching the callers.
 */
object Logger {

    fun log(tag: String, message: String?) {
        // toString makes a null message appear as "null" instead of failing.
        Log.d(tag, message.toString())
    }

    /**
     * Callers pass a Throwable, an error text or nothing as the third argument; a Throwable keeps
     * its stack trace in the log, anything else is appended to the message.
     */
    fun logError(tag: String, message: String?, error: Any? = null) {
        // A Throwable goes to Log.e as its throwable argument, so the stack trace is printed. Any
        // other object is joined to the message with a space.
        when (error) {
            is Throwable -> Log.e(tag, message.toString(), error)
            null -> Log.e(tag, message.toString())
            else -> Log.e(tag, "$message $error")
        }
    }
}
