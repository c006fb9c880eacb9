/*
 * Ties an annotation, by its own IdToOwner, to a subject's IdToOwner, with optional question and
 * answer text.
 */
package de.obviza.shared.data.net.user.dto.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields defaulting to null may be left out of decoded input.
 */
@Serializable
@SerialName("AnnotationDto")
data class AnnotationDto(
    val idToOwner: IdToOwner,
    val subjectIdToOwner: IdToOwner,
    val questionAnnotation: String? = null,
    val answerAnnotation: String? = null,
    val modificationDate: String? = null
) : SyncDtoObject()
