/*
 * Draws one shimmer placeholder bar, using only the background of the given bar color.
 */
package de.obviza.ui.node.reports

import androidx.compose.runtime.Composable

import de.obviza.ui.composable.BarColor
import de.obviza.ui.composable.shimmer.Shimmer

@Composable
private fun ReportsPhasesNode.ShimmerViewItem(
    index: Int,
    shimmer: Shimmer,
    barColor: BarColor
) {
    ShimmerBarItem(shimmer, barColor.background)
}
