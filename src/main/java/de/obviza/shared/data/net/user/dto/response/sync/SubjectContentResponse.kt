/*
 * Models one polymorphic sync object whose type tag is "SubjectContent", carrying an optional
 * subject payload and objectId.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.SubjectDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Null defaults let a tagged object decode even when data or objectId is absent.
 */
@Serializable
@SerialName(value = "SubjectContent")
data class SubjectContentResponse(
    val data: SubjectDto? = null,
    override val objectId: IdToOwner? = null
) : BaseSyncObjectResponse()
