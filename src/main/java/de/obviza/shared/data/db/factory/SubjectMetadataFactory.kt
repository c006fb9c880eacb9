package de.obviza.shared.data.db.factory

import de.obviza.data.SubjectMetadataEntity

/**
 * The row id is the subject id, so there is one metadata row per subject. Any date not passed
 * defaults to 0L. ownerId and subjectOwnerId are stored separately and may differ.
 */
class SubjectMetadataFactory {

    /**
     * Generates an entity with provided data, substitutes the default values for not provided ones
     * @param subjectId - ID of the subject
     * @param ownerId Student DNS ID
     * @param modifiedOn - Date of last update value
     * @param expirationDate - Date of subject expiration
     * @param purchaseDate - Date of subject purchase
     * @param importDate - Date of subject import
     * @param lastPracticedDate - Date of subject's last practice
     * @param subjectOwnerId - ID of the subject's owner
     */
    fun generateSubjectMetadata(
        subjectId: String,
        ownerId: String,
        modifiedOn: Long,
        expirationDate: Long = 0L,
        purchaseDate: Long = 0L,
        importDate: Long = 0L,
        lastPracticedDate: Long = 0L,
        subjectOwnerId: String?
    ) =
        SubjectMetadataEntity(
            id = subjectId,
            subjectId = subjectId,
            expirationDate = expirationDate,
            purchaseDate = purchaseDate,
            importDate = importDate,
            lastPracticedDate = lastPracticedDate,
            modifiedOn = modifiedOn,
            subjectOwnerId = subjectOwnerId,
            ownerId = ownerId
        )
}
