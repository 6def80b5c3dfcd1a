/*
 * Only STORY exists, so every event names a story object.
 */
package com.garrilin.enums.events

/**
 * Kind of object an analytics event is about; sent by name.
 */
enum class EventObjectType {
    STORY
}
