/*
 * Holds one card's learning phase and optional date strings as a serializable SyncDtoObject; the
 * date fields default to null when absent.
 */
package de.obviza.shared.data.net.user.dto.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("CardLearningProgressDto")
class CardLearningProgressDto(
    val questionAnswerId: String,
    val dueDate: String? = null,
    val practicedDate: String? = null,
    val phase: Int,
    val modificationDate: String? = null,
    val repeatDate: String? = null

) : SyncDtoObject()
