package com.garrilin.models

/**
 * An image that is either bundled with the app or loaded from the network. Sealed so image loaders
 * can handle both kinds in an exhaustive when.
 */
sealed class ImageSource

/** A drawable or mipmap bundled with the app. */
data class ResourceImage(val resId: Int) : ImageSource()

/** An image loaded from a URL. */
data class UrlImage(val url: String) : ImageSource()
