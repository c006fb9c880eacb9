/*
 * Turns a package's offer id into an Android discount offer, and returns null when the package has
 * no offer id.
 */
package de.obviza.shared.data.util

import de.obviza.shared.billing.domain.model.AndroidOfferDiscount
import de.obviza.shared.domain.model.basket.PackageModel

class SharedPackagesDiscountProvider {

    suspend fun getDiscountOffer(subscription: PackageModel): AndroidOfferDiscount? {
        return subscription.offerId?.let { id -> AndroidOfferDiscount(id) }
    }
}
