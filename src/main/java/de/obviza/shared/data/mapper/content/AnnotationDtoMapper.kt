/*
 * Converts a stored annotation row into its network DTO. It pairs the annotation and its subject
 * each with their owner id and formats the modification time as a date string.
 */
package de.obviza.shared.data.mapper.content

import de.obviza.data.AnnotationsBySyncJobId
import de.obviza.shared.data.net.user.dto.common.AnnotationDto
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.domain.manager.DateTimeManager

class AnnotationDtoMapper(
    private val dateTimeManager: DateTimeManager,
) {
    /**
     * Arguments are positional, so the annotation's id-and-owner pair must come before the subject
     * pair.
     */
    fun toDto(annotation: AnnotationsBySyncJobId) =
        AnnotationDto(
            IdToOwner(annotation.id, annotation.cardOwnerId),
            IdToOwner(annotation.subjectId, annotation.subjectOwnerId),
            annotation.questionAnnotation,
            annotation.answerAnnotation,
            dateTimeManager.getFormattedDate(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                annotation.modifiedOn,
            ),
        )
}
