/*
 * Wraps Firebase Cloud Messaging topic subscription and unsubscription. Both calls return at once,
 * and the outcome is reported only through log lines when the asynchronous task completes.
 */
package com.garrilin.utils

import com.garrilin.application.AppController
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging

object FirebaseUtil {
    fun subscribeToTopic(id: String) {
        // A build without the Firebase configuration has no default app, and messaging would throw.
        if (FirebaseApp.getApps(AppController.mInstance).isEmpty()) return
        // Callers get no result; success or failure only shows up in the log, and nothing is
        // retried.
        Firebase.messaging.subscribeToTopic(id).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Logger.log("FirebaseCloudMessaging", "Subscribed to topic: $id")
            } else {
                Logger.log("FirebaseCloudMessaging", "Subscribe to topic failed")
            }
        }
    }

    fun unsubscribeFromTopic(id: String) {
        if (FirebaseApp.getApps(AppController.mInstance).isEmpty()) return
        Firebase.messaging.unsubscribeFromTopic(id).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Logger.log("FirebaseCloudMessaging", "Unsubscribed from topic: $id")
            } else {
                Logger.log("FirebaseCloudMessaging", "Unsubscribe from topic failed")
            }
        }
    }
}
