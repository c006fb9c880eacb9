/*
 * Fills the accept-test column with the shared no-internet placeholder and passes the retry
 * callback through.
 */
package de.obviza.ui.node.test_center

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import de.obviza.ui.composable.NoInternetConnectionPlaceHolder

// placeholder shown in AcceptTestNode.ContentView without internet connection
@Composable
internal fun ColumnScope.AcceptTestNodeNoInternetPlaceholder(onRetryAgainClick: () -> Unit) {
    // weight(1f) lets the placeholder take the column's remaining height. It is only available in
    // ColumnScope, which is why the function is an extension on it.
    NoInternetConnectionPlaceHolder(
        modifier = Modifier.weight(1f),
        onRetryAgainClick = onRetryAgainClick,
    )
}
