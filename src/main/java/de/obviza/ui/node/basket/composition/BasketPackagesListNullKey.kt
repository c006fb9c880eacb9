package de.obviza.ui.node.basket.composition

// Default content type for list items: every item maps to null.
object BasketPackagesListNullKey: (Any?) -> Nothing? {

    /**
     * The argument is ignored, so every item gets the same value.
     */
    override fun invoke(item: Any?): Nothing? = null
}
