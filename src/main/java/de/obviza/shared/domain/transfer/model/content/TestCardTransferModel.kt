/*
 * Plain class, not a data class, so instances compare by reference.
 */
package de.obviza.shared.domain.transfer.model.content

class TestCardTransferModel(
    val cardId: String,
    val cardOwnerId: String,
    val testId: String
)
