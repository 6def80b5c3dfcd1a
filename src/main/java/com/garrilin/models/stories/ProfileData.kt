/*
 * Optional profile name, image, reseller id and an attached modal pop-up configuration.
 */
package com.garrilin.models.stories

data class ProfileData(
        val profileName: String?,
        val profileImage: String?,
        val resellerId: String?,
        val modalPopConfiguration: ModalPopConfiguration?
)
