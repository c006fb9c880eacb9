/*
 * Renders the inner content of the accept-test action button, which shows animated dots in the
 * foreground colour while loading.
 */
package de.obviza.ui.node.test_center

import androidx.compose.runtime.Composable

import de.obviza.ui.composable.Font
import de.obviza.ui.composable.AnimatedDotsText
import de.obviza.ui.theme.Phase6Theme

// content of AcceptTestNode.ActionButton
@Composable
internal fun AcceptTestNodeActionButtonContent(loading: Boolean) {
    // When loading is false, nothing is emitted, so the button shows no content of its own.
    if (loading) {
        AnimatedDotsText(
            color = Phase6Theme.colors.foreground,
            font = Font.Regular18,
        )
    }
}
