/*
 * The ordinal picks the stream: for example, HD at 2 selects the third, while NULL at 5 has none.
 */
package com.garrilin.enums

/**
 * Download quality picked from the measured speed, lowest first; the order matches the order of a
 * story's five MP4 streams. NULL means the speed test failed and no stream is picked.
 */
enum class VideoQuality {
    Low,
    SD,
    HD,
    FullHD,
    _4K,
    NULL
}
