/*
 * Saves and deletes purchase rows and lists the ones linked to given sync job ids, through the
 * generated purchase queries.
 */
package de.obviza.shared.data.db.content.dao

import de.obviza.data.PurchaseEntity
import de.obviza.db.content.ContentDb

class PurchaseDao(contentDb: ContentDb) {

    private val queries = contentDb.purchaseQueries

    fun savePurchase(purchaseEntity: PurchaseEntity) = queries.insert(purchaseEntity)

    fun deleteById(id: String) = queries.deleteById(id)

    fun getPendingPurchasesbySyncJobIds(jobIds: List<String>): List<PurchaseEntity> =
        queries.pendingPurchases(jobIds).executeAsList()

}
