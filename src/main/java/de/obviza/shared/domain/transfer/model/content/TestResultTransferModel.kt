/*
 * Data class holding one test result's right and practiced card counts, test date and owner.
 */
package de.obviza.shared.domain.transfer.model.content

data class TestResultTransferModel(
    val id: String,
    val testId: String,
    val cardsAnsweredRight: Int,
    val cardsPracticed: Int,
    val testDate: Long,
    val ownerId: String,
    val modifiedOn: Long
)
