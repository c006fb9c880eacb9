/*
 * Immutable value combining the selected subscription id, the package list, optional yearly price
 * data and whether the action button is enabled.
 */
package de.obviza.shared.domain.model.basket

data class PackagesAndPricesModel(
    val selectedSubscriptionId: String,
    val packages: List<PackageModel>,
    val yearlyPriceData: PackageYearlyPriceModel?,
    val actionButtonEnabled: Boolean,
)
