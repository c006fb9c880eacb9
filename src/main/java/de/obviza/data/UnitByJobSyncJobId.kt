/*
 * Carries a unit's fields plus a subjectOwnerId as one immutable value.
 */
package de.obviza.data

data class UnitByJobSyncJobId(
    val id: String,
    val ownerId: String,
    val name: String,
    val subjectId: String,
    val modifiedOn: Long,
    val unitOrder: Int,
    val subjectOwnerId: String
)
