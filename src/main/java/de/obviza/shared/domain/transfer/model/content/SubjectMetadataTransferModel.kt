/*
 * Data class pairing a subject id with four non-null Long dates and three nullable fields.
 */
package de.obviza.shared.domain.transfer.model.content

data class SubjectMetadataTransferModel(
    val subjectId: String,
    val expirationDate: Long,
    val purchaseDate: Long,
    val importDate: Long,
    val lastPracticedDate: Long,
    val modifiedOn: Long?,
    val ownerId: String?,
    val subjectOwnerId: String?
)
