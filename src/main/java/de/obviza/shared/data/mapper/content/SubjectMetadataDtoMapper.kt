/*
 * Converts a subject's metadata row into its DTO. It formats the expiration, modification,
 * purchase, import and last practice times as date strings and pairs the subject id with its
 * owner.
 */
package de.obviza.shared.data.mapper.content

import de.obviza.data.SubjectMetadataEntity
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.SubjectMetadataDto
import de.obviza.shared.domain.manager.DateTimeManager

class SubjectMetadataDtoMapper(
    private val dateTimeManager: DateTimeManager,
) {
    /**
     * An expiration date of zero means none and is sent as null. Every other timestamp here is
     * still formatted, including a zero one. Named arguments carry purchaseDate into
     * purchasedDate, and the row's own id serves as the subject id in the owner pair.
     */
    fun toDto(subjectMetadataEntity: SubjectMetadataEntity) =
        SubjectMetadataDto(
            expirationDate =
                if (subjectMetadataEntity.expirationDate.toInt() == 0) {
                    null
                } else {
                    dateTimeManager.getFormattedDate(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        subjectMetadataEntity.expirationDate,
                    )
                },
            modificationDate =
                dateTimeManager.getFormattedDate(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    subjectMetadataEntity.modifiedOn,
                ),
            purchasedDate =
                dateTimeManager.getFormattedDate(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    subjectMetadataEntity.purchaseDate,
                ),
            importDate =
                dateTimeManager.getFormattedDate(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    subjectMetadataEntity.importDate,
                ),
            lastPracticedDate =
                dateTimeManager.getFormattedDate(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    subjectMetadataEntity.lastPracticedDate,
                ),
            subjectIdToOwner =
                IdToOwner(
                    subjectMetadataEntity.id,
                    subjectMetadataEntity.subjectOwnerId,
                ),
        )
}
