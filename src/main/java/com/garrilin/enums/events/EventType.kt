/*
 * Only VIEW exists, so each event records a view.
 */
package com.garrilin.enums.events

/**
 * What happened to an object in an analytics event; sent by name.
 */
enum class EventType {
    VIEW
}
