/*
 * Two suspend wrappers, each delegating a reload to a repository whose call stores its own
 * outcome; neither returns a value, so callers await them only to order later work after the
 * reload.
 */
package com.garrilin.viewmodels

import com.garrilin.repositories.PlansRepository
import com.garrilin.repositories.ResellerRepository

/**
 * Reloads what a purchase changes: the features the user's plans unlock, and the reseller look
 * (background colour) the screens are painted with.
 */
object ConfigurationManager {

    /** Stores the new AvailableFeatures; on failure the previous ones stay. */
    suspend fun loadUserServicesConfiguration() {
        // A fresh PlansRepository is built on every call and its return value is dropped.
        PlansRepository().getUserServices()
    }

    /** Refreshes the basic reseller, which sets AppController.mainResellerColor for setBackground. */
    suspend fun loadAppBackgroundImage() {
        ResellerRepository.getBasicReseller()
    }
}
