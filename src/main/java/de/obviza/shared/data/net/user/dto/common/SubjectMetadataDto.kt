/*
 * Serializable sync payload holding a subject's owner mapping and date strings. Only
 * modificationDate and subjectIdToOwner must be supplied.
 */
package de.obviza.shared.data.net.user.dto.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * In polymorphic encoding, this SerialName value tags the subtype instead of the class path.
 */
@Serializable
@SerialName("SubjectMetadataDto")
data class SubjectMetadataDto(
    val expirationDate: String? = null,
    val purchasedDate: String? = null,
    val importDate: String? = null,
    val lastPracticedDate: String? = null,
    val modificationDate: String,
    val subjectIdToOwner: IdToOwner
) : SyncDtoObject()
