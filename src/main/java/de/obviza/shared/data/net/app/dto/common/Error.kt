/*
 * Models an error payload serialized with kotlinx.serialization, carrying status, codes, title and
 * optional object metadata.
 */
package de.obviza.shared.data.net.app.dto.common

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import kotlinx.serialization.Serializable

@Serializable
data class Error(
    val httpStatus: Int,
    val code: Int,

    val subCode: Int,
    val title: String,

    val meta: Meta? = null,
) {

    /**
     * Missing meta in the input decodes to null through the default value.
     */
    @Serializable
    data class Meta(
        val objectId: IdToOwner,
    )
}
