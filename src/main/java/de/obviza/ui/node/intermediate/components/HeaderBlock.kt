package de.obviza.ui.node.intermediate.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * contentDescription is null, so accessibility services treat this icon as decorative and announce
 * nothing for it.
 */
internal val HeaderBlockTileIcon: @Composable () -> Unit = {
    Icon(
        painter = imageResource(ImageRes.IcoReports),
        contentDescription = null,
        tint = Phase6Theme.colors.primary,
        modifier = Modifier.size(size = Dimen.bigIconSize)
    )
}

/**
 * Tile title using the primary text style at Regular16.
 */
internal val HeaderBlockTileTitle: @Composable () -> Unit = {
    TextPrimary(text = TextRes.IntermediateBtnReports, font = Font.Regular16)
}
