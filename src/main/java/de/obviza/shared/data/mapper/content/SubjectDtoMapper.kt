/*
 * Converts a stored subject into its network DTO. It copies the name, languages, image, in-app id
 * and flags unchanged and formats the modification time.
 */
package de.obviza.shared.data.mapper.content

import de.obviza.data.SubjectEntity
import de.obviza.shared.data.net.user.dto.common.SubjectDto
import de.obviza.shared.domain.manager.DateTimeManager

class SubjectDtoMapper(
    private val dateTimeManager: DateTimeManager,
) {
    /**
     * Arguments are positional, so their order must match the SubjectDto constructor exactly.
     */
    fun toDto(subjectEntity: SubjectEntity) =
        SubjectDto(
            subjectEntity.name,
            subjectEntity.primaryLang,
            subjectEntity.secondaryLang,
            subjectEntity.imageId,
            subjectEntity.inAppId,
            subjectEntity.relentless,
            subjectEntity.verbTraining,
            dateTimeManager.getFormattedDate(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                subjectEntity.modifiedOn,
            ),
        )
}
