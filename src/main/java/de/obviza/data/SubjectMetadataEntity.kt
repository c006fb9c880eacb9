/*
 * Records dates for one subject, linked by subjectId, as Long values; both owner ids may be null.
 */
package de.obviza.data

public data class SubjectMetadataEntity(
    public val id: String,
    public val subjectId: String,
    public val expirationDate: Long,
    public val purchaseDate: Long,
    public val importDate: Long,
    public val lastPracticedDate: Long,
    public val modifiedOn: Long,
    public val subjectOwnerId: String?,
    public val ownerId: String?,
)
