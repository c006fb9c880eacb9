/*
 * Builds the basket's package list. ListItemContent draws the inside of one package row.
 * basketPackagesListContent appends a row for each package, then a yearly price block and an
 * additional information block, to a LazyListScope given by the caller. A selection reports first
 * the raw subscription id and then the chosen package model, through two separate callbacks.
 */
package de.obviza.ui.node.basket.composition

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDecoration
import de.obviza.shared.domain.model.basket.PackageAdditionalInfoModel
import de.obviza.shared.domain.model.basket.PackageModel
import de.obviza.shared.domain.model.basket.PackageYearlyPriceModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/** Inside of a package row: radio icon, title, monthly price (the previous one struck through). */
@Composable
internal fun ListItemContent(item: PackageModel, tintColor: Color, selectedRadioIco: ImageRes) {
    // The radio icon, title and prices share one row with padding4 all round and padding3 gaps.
    Row(
        modifier = Modifier.fillMaxWidth().padding(Dimen.padding4),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
    ) {
        // The icon resource comes from the caller, so which radio image shows, such as selected or
        // not, is decided outside.
        Icon(
            painter = imageResource(selectedRadioIco),
            contentDescription = null,
            modifier = Modifier.size(Dimen.defaultIconSize),
            tint = tintColor,
        )
        // weight(1f) pushes the price column to the end. tintColor is shared by the icon, title
        // and current price.
        TextPrimary(modifier = Modifier.weight(1f), res = item.title, font = Font.Semi16, color = tintColor)
        Column(horizontalAlignment = Alignment.End) {
            // The previous price is shown only when it is non-null, struck through in the
            // secondary colour above the current one.
            item.formattedPreviousMonthlyPrice?.let {
                TextPrimary(
                    res = it,
                    font = Font.Regular14,
                    color = Phase6Theme.colors.secondary,
                    decoration = TextDecoration.LineThrough,
                )
            }
            // The current monthly price is always shown.
            TextPrimary(res = item.formattedActualMonthlyPrice, font = Font.Semi16, color = tintColor)
        }
    }
}

/** Adds the package rows, the yearly price and the additional information to [scope]. */
internal fun basketPackagesListContent(
    onPackageSelect: (packageItem: PackageModel) -> Unit,
    packages: List<PackageModel>,
    yearlyPrice: PackageYearlyPriceModel,
    additionalInfo: PackageAdditionalInfoModel,
    selectedSubscription: String,
    onSubscriptionSelectChanged: (selectedSubIdRaw: String) -> Unit,
    onLinkClick: (link: String) -> Unit,
    scope: LazyListScope,
) = with(scope) {
    // Rows are keyed by subscriptionId, so they keep their identity when the list changes;
    // duplicate ids make the lazy list throw. The click handler reports the id first and then
    // reads packages[index] from the captured list.
    items(count = packages.size, key = { packages[it].subscriptionId }) { index ->
        ListItem(
            selectedSubscriptionId = selectedSubscription,
            item = packages[index],
            onSelectionChanged = {
                onSubscriptionSelectChanged(it)
                onPackageSelect(packages[index])
            },
        )
    }
    // The two trailing blocks use fixed string keys, which must not equal any subscriptionId.
    item(key = "yearly_price_block") { YearlyPriceBlock(modifier = Modifier, yearlyPrice = yearlyPrice) }
    item(key = "additional_information") {
        AdditionalInformationBlock(modifier = Modifier, additionalInfo = additionalInfo, onFooterActionClick = onLinkClick)
    }
}
