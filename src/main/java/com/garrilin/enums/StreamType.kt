/*
 * Two kinds; the value decides between downloading a file and streaming it.
 */
package com.garrilin.enums

/**
 * Kind of a story stream: MP4 files are downloaded and played from the cache, HLS is streamed.
 */
enum class StreamType {
    MP4,
    HLS
}
