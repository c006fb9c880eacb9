/*
 * Bundles every input of the basket package list into one LazyListScope callback, so the list
 * content can be passed around and invoked later as a single value. Invoking it hands all stored
 * values, unchanged, plus the given scope to basketPackagesListContent.
 */
package de.obviza.ui.node.basket.composition

import androidx.compose.foundation.lazy.LazyListScope
import de.obviza.shared.domain.model.basket.PackageAdditionalInfoModel
import de.obviza.shared.domain.model.basket.PackageModel
import de.obviza.shared.domain.model.basket.PackageYearlyPriceModel

class BasketPackagesListLazyContent(
    private val onPackageSelect: (packageItem: PackageModel) -> Unit,
    private val packages: List<PackageModel>,
    private val yearlyPrice: PackageYearlyPriceModel,
    private val additionalInfo: PackageAdditionalInfoModel,
    private val selectedSubscription: String,
    private val onSubscriptionSelectChanged: (selectedSubIdRaw: String) -> Unit,
    private val onLinkClick: (link: String) -> Unit
): (LazyListScope) -> Unit {
    /**
     * The scope is the only argument not fixed at construction; everything else comes from the
     * constructor fields.
     */
    override fun invoke(scope: LazyListScope) {
        basketPackagesListContent(
            onPackageSelect = onPackageSelect,
            packages = packages,
            yearlyPrice = yearlyPrice,
            additionalInfo = additionalInfo,
            selectedSubscription = selectedSubscription,
            onSubscriptionSelectChanged = onSubscriptionSelectChanged,
            onLinkClick = onLinkClick,
            scope = scope
        )
    }
}
