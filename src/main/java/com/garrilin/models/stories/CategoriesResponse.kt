package com.garrilin.models.stories

/**
 * A stories category as the server lists it; also cached in preferences through Gson.
 */
data class CategoriesResponse(
    val id: String,
    val name: String,
    val image: String
)
