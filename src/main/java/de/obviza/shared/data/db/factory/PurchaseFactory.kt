package de.obviza.shared.data.db.factory

import de.obviza.data.PurchaseEntity

/**
 * The upload JSON string is stored unchanged. id, ownerId and modifiedOn pass straight through.
 */
class PurchaseFactory {

    /**
     * Generates an entity with provided data
     * @param id - UUID of the purchase
     * @param uploadJson - Upload value as JSON
     * @param ownerId Student DNS ID
     * @param modifiedOn - Date of last update value
     */
    fun generatePurchaseEntity(id: String, uploadJson: String, ownerId: String, modifiedOn: Long) =
        PurchaseEntity(
            id = id,
            uploadJson = uploadJson,
            ownerId = ownerId,
            modifiedOn = modifiedOn
        )
}
