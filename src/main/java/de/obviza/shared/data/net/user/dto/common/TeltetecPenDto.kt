/*
 * Serializable sync object holding optional per-hand writer IDs, per-hand model-trained flags and
 * an optional modification date.
 */
package de.obviza.shared.data.net.user.dto.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the two Boolean flags lack defaults, so decoding input without either one fails; the other
 * fields fall back to null.
 */
@Serializable
@SerialName("TeltetecPenDto")
data class TeltetecPenDto(
    val leftHandWriterId: Long? = null,
    val rightHandWriterId: Long? = null,
    val modelTrainedRight: Boolean,
    val modelTrainedLeft: Boolean,
    val modificationDate: String? = null,
	) : SyncDtoObject()
