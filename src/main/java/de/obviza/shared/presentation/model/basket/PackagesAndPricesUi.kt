package de.obviza.shared.presentation.model.basket

/**
 * Class containing packages and regular price
 * @param packages List of packages
 * @property regularPrice Total regular price of all selected products
 * @property allDiscounts All sales for this packages
 */
class PackagesAndPricesUi(
    val packages: List<BasketProductUi>,
    val regularPrice: Float,
    val allDiscounts: List<SaleUiData>,
)
