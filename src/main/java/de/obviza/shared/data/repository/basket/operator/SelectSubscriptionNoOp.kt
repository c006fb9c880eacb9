package de.obviza.shared.data.repository.basket.operator

/** Ignores the given selection and yields null. */
internal object SelectSubscriptionNoOp : (String, Boolean) -> Nothing? {
    /**
     * Typed Nothing? so it can stand in for any callback returning a nullable value.
     */
    override fun invoke(productId: String, isGrouped: Boolean): Nothing? = null
}
