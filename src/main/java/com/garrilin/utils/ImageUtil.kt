package com.garrilin.utils

object ImageUtil {
    /**
     * @param screenWidth - width of screen
     * @param url - url of image which send request width generated based on screen width
     * The requested width is 60% of the screen width.
     */
    fun getStandardWidthImageUrl(screenWidth: Int, url: String): String {
        // Appends with "&" when the URL already has a query. Example: a width of 1080 gives
        // width=648.
        return if (url.contains("?")) "$url&width=${(screenWidth * 0.6).toInt()}" else "$url?width=${(screenWidth * 0.6).toInt()}"
    }
    /**
     * Returns null for a null or empty URL. A width or height of 0 is omitted from the query.
     */
    fun getImageUrl(url: String?, width: Int, height: Int): String? {
        return if (!url.isNullOrEmpty()) {
            var result = if (url.contains("?")) "$url&" else "$url?"
            if (width != 0) {
                result += "width=$width&"
            }
            if (height != 0) {
                result += "height=$height&"
            }

            // Strips the trailing separator, so with both values 0 the URL comes back unchanged.
            if (result.lastOrNull() == '&' || result.lastOrNull() == '?') {
                result.dropLast(1)
            } else {
                result
            }
        } else null

    }

}
