/*
 * Annotation sync object whose polymorphic discriminator is CardAnnotationData, not the class
 * name; data defaults to null.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.AnnotationDto
import de.obviza.shared.data.net.user.dto.common.IdToOwner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("CardAnnotationData")
data class AnnotationContentResponse(
    val data: AnnotationDto? = null,
    override val objectId: IdToOwner?
) : BaseSyncObjectResponse()
