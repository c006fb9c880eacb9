/*
 * Row model for purchaseEntity, read by PurchaseQueries.pendingPurchases and written by its
 * insert.
 */
package de.obviza.data

data class PurchaseEntity(
    val id: String,
    val uploadJson: String,
    val modifiedOn: Long,
    val ownerId: String,
)
