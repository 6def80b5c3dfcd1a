/*
 * Lists three connection states, from disconnected through connecting to connected.
 */
package com.garrilin.enums

enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
