/*
 * Draws a shimmer placeholder of two stacked items inside a rounded, full-size container 116 dp
 * high with padding2 inset.
 */
package de.obviza.ui.node.input.composition

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.extension.Item
import de.obviza.ui.theme.Dimen

@Composable
fun SubjectShimmerView(modifier: Modifier = Modifier) {
    ShimmerContainer(
        modifier = modifier
            .fillMaxSize()
            .clipRounded(),
        height = 116.dp,
        padding = Dimen.padding2
    ) { it, _, _ ->
        it.Item(Modifier)
        // The first item gets no height modifier, so Item decides its size; this second one is
        // fixed at 40 dp.
        it.Item(Modifier.height(40.dp))
    }
}
