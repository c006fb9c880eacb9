/*
 * Draws a navigation-bar scan icon in the theme's primary colour; taps go to the caller's
 * callback.
 */
package de.obviza.ui.node.shop

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

internal @Composable fun ShopAddToWishlistScanIcon(onScanClick: () -> Unit) {
    NavigationBarIcon(
        icon = ImageRes.IcoScan,
        color = Phase6Theme.colors.primary,
        onClick = onScanClick,
    )
}
