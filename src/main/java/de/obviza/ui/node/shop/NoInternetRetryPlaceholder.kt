/*
 * Wraps the shared no-internet placeholder, passing the retry callback through unchanged.
 */
package de.obviza.ui.node.shop

import androidx.compose.runtime.Composable
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder

@Composable
internal fun NoInternetRetryPlaceholder(
    onRetryAgainClick: () -> Unit
) {
    NoInternetConnectionPlaceHolder(
        onRetryAgainClick = onRetryAgainClick
    )
}
