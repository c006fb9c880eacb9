/*
 * Supplies a reusable composable lambda that draws the given image resource as an icon in the
 * theme's accent color, with no accessibility description.
 */
package de.obviza.ui.node.games.components

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Phase6Theme

internal val loadingProgressIcon: @Composable (ImageRes) -> Unit = { res ->
    Icon(
        painter = imageResource(res),
        contentDescription = null,
        tint = Phase6Theme.colors.accent,
    )
}
