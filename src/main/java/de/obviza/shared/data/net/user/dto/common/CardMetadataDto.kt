/*
 * Serializable sync metadata for a card: a modification date, the opposite question-answer id,
 * progress strings per learning direction, and a list of content entries whose activation,
 * previous activation and practice dates are each keyed by learning direction.
 */
package de.obviza.shared.data.net.user.dto.common

import de.obviza.shared.domain.model.enums.LearningDirection
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name fixes the serialized class name apart from its Kotlin package, so
 * moving or renaming the class keeps encoded data readable.
 */
@SerialName("CardMetadataDto")
@Serializable
data class CardMetadataDto(
    val modificationDate: String,
    val oppositeQAId: String,
    val learningProgress: Map<LearningDirection, String>,
    val activationStatus: List<CardContentMetadata>
) : SyncDtoObject() {

    /**
     * Only shouldRepeat has a default, so input without that field still decodes to null, while
     * every other field must be present.
     */
    @SerialName("CardContentMetadata")
    @Serializable
    data class CardContentMetadata(
        val cardContentId: IdToOwner,
        val subjectId: IdToOwner,
        val activation: Map<LearningDirection, Boolean>,
        val activationPrevious: Map<LearningDirection, Boolean>,
        val lastPracticeDate: Map<LearningDirection, String>,
        val shouldRepeat: Map<LearningDirection, Boolean>? = null
    )
}
