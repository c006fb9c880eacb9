/*
 * Builds the lazy-list item content that shows a yearly price through YearlyPriceBlock, padded by
 * Dimen.padding4 above and below.
 */
package de.obviza.ui.node.basket.composition

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.basket.PackageYearlyPriceModel
import de.obviza.ui.theme.Dimen

/**
 * Only the model is captured; composition happens when the list runs the returned lambda.
 */
private fun BasketPackagesListYearlyPriceItem(
    model: PackageYearlyPriceModel
): @Composable LazyItemScope.() -> Unit = {
    YearlyPriceBlock(
        modifier = Modifier.padding(vertical = Dimen.padding4),
        yearlyPrice = model
    )
}
