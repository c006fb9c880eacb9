/*
 * Fills the accept-test column with the shared unknown-error placeholder and forwards the retry
 * callback.
 */
package de.obviza.ui.node.test_center

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.obviza.ui.composable.UnknownErrorPlaceHolder

// placeholder shown in AcceptTestNode.ContentView on an unknown error
@Composable
internal fun ColumnScope.AcceptTestNodeUnknownErrorPlaceholder(onRetryAgainClick: () -> Unit) {
    // weight(1f) makes it fill the column's remaining space, which is why the function is a
    // ColumnScope extension.
    UnknownErrorPlaceHolder(
        modifier = Modifier.weight(1f),
        onRetryAgainClick = onRetryAgainClick,
    )
}
