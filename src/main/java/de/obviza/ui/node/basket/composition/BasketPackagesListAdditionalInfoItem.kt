/*
 * Builds the lazy-list item content for a package's additional info, padded only at the bottom by
 * Dimen.padding4.
 */
package de.obviza.ui.node.basket.composition

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.basket.PackageAdditionalInfoModel
import de.obviza.ui.theme.Dimen

/**
 * Composes nothing itself; the returned lambda captures both arguments and passes onLinkClick on
 * as the footer action handler.
 */
private fun BasketPackagesListAdditionalInfoItem(
    model: PackageAdditionalInfoModel,
    onLinkClick: (link: String) -> Unit
): @Composable LazyItemScope.() -> Unit = {
    AdditionalInformationBlock(
        modifier = Modifier.padding(bottom = Dimen.padding4),
        additionalInfo = model,
        onFooterActionClick = onLinkClick
    )
}
