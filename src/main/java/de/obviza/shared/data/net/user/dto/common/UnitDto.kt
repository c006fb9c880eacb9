/*
 * Serializable unit record extending SyncDtoObject, holding name, optional order, modification
 * date and owner mapping.
 */
package de.obviza.shared.data.net.user.dto.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized type name is pinned to UnitDto; order may be absent from input and then defaults
 * to null.
 */
@Serializable
@SerialName("UnitDto")
data class UnitDto(
    val name: String,
    val order: Int?=null,
    val modificationDate: String,
    val subjectIdToOwner: IdToOwner
): SyncDtoObject()
