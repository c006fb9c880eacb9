package de.obviza.shared.billing.domain.model

/**
 * A Play subscription offer (by its offer id) to buy instead of the base plan.
 */
data class AndroidOfferDiscount(val offerId: String)
