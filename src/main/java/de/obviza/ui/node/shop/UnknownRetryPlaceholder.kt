/*
 * Wraps the shared unknown-error placeholder, passing the retry callback through as it is.
 */
package de.obviza.ui.node.shop

import androidx.compose.runtime.Composable
import de.obviza.ui.composable.UnknownErrorPlaceHolder

@Composable
internal fun UnknownRetryPlaceholder(
    onRetryAgainClick: () -> Unit
) {
    UnknownErrorPlaceHolder(
        onRetryAgainClick = onRetryAgainClick
    )
}
