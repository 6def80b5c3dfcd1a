package com.garrilin.models

import com.garrilin.enums.Role
import java.io.Serializable

/**
 * A person credited on a content item (cast, director...). Serializable because it travels inside
 * Content.
 */
data class Name(
    val role: Role? = null,
    val fullName: String = ""
) : Serializable
