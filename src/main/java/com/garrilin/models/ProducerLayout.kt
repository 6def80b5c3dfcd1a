package com.garrilin.models

/**
 * Where the producer layout's "layout" category sits in a tab layout, so the layouts after it can
 * be attached to that category's items.
 */
data class ProducerLayout(
    var layoutPosition: Int = 0,
    var categoryPosition: Int = 0
)
