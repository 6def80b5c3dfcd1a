/*
 * Four states; only NONE means no ad is fetched, loaded or playing.
 */
package com.garrilin.enums

/**
 * Where the player's inside ad is in its life; every ad callback that ends the ad returns it to
 * NONE, so the player knows no ad holds the screen.
 */
enum class InsideAdState {
    NONE,
    FETCHED,
    LOADED,
    PLAYING
}
