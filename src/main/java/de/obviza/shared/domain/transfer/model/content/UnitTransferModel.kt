/*
 * Holds one unit of a subject as an immutable value, where unitOrder may be null.
 */
package de.obviza.shared.domain.transfer.model.content

data class UnitTransferModel(
    val id: String,
    val name: String,
    val subjectId: String,
    val modifiedOn: Long,
    val ownerId: String,
    val unitOrder: Int?
)
