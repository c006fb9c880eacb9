/*
 * Draws a full-screen loading placeholder for the pen training screen, kept clear of the system
 * bars. It has a shimmer toolbar followed by three identical blocks, each made of two short text
 * lines and a tall box. isLoading is fixed to true, so this composable never asks the container
 * for its non-loading state.
 */
package de.obviza.ui.node.teltetec.composition

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.ui.composable.shimmer.ShimmerBox
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.composable.shimmer.ShimmerLayout
import de.obviza.ui.composable.shimmer.ShimmerSmallText
import de.obviza.ui.composable.shimmer.ShimmerSpacerY
import de.obviza.ui.composable.shimmer.ShimmerToolbar
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Dimens

@Composable
internal fun PenTrainingShimmer() {
    ShimmerContainer(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding(),
        content = {
            ShimmerToolbar()
            ShimmerLayout {
                // Each of the three blocks runs padding6 gap, text line, padding2 gap, text line,
                // padding6 gap, then a box. Consecutive blocks are therefore split by a trailing
                // and a leading padding6, while the first block has only its leading gap under the
                // toolbar.
                repeat(3) {
                    ShimmerSpacerY(Dimen.padding6)
                    ShimmerSmallText(
                        width = Dimens.shimmerTeltetecPenTrainingText.dp,
                    )
                    ShimmerSpacerY(Dimen.padding2)
                    ShimmerSmallText(
                        width = Dimens.shimmerTeltetecPenTrainingText.dp,
                    )
                    ShimmerSpacerY(Dimen.padding6)
                    // The box height, like the text widths, comes from Dimens as a plain number
                    // converted with .dp.
                    ShimmerBox(height = Dimens.shimmerTeltetecPenTrainingVerticalTextBox.dp)
                }
            }
        },
        isLoading = true,
    )
}
