package de.obviza.ui.node.intermediate.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.extension.Item
import de.obviza.ui.theme.Dimen

/**
 * Full-width placeholder at the default button height with rounded corners, so it matches the real
 * footer button. It animates with the shimmer the caller passes in.
 */
internal val FooterBlockSkeleton: @Composable ColumnScope.(Shimmer) -> Unit = { shimmer ->
    Item(
        shimmer = shimmer,
        modifier = Modifier
            .fillMaxWidth()
            .height(height = Dimen.defaultButtonHeight),
        radius = Dimen.roundCorner50,
    )
}

/**
 * Same size and shape as FooterBlockSkeleton.
 */
internal val FooterBlockSecondSkeleton: @Composable ColumnScope.(Shimmer) -> Unit = { shimmer ->
    Item(
        shimmer = shimmer,
        modifier = Modifier
            .fillMaxWidth()
            .height(height = Dimen.defaultButtonHeight),
        radius = Dimen.roundCorner50,
    )
}
