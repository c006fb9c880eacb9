/*
 * Renders the footer of the intermediate screen: an optional activate button, an exercises button
 * and a practice button whose label carries a count. FooterBlock reads LocalScreenInfo and passes
 * every argument unchanged to either a phone or a tablet layout. Both layouts use the same rule
 * for replacing the activate button with an empty shimmer, and both fade the practice button the
 * same way. The two skeleton lambdas draw button-shaped shimmer bars for a loading state; they
 * take a ColumnScope receiver and a Shimmer.
 */
package de.obviza.ui.node.intermediate.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.extension.Item
import de.obviza.ui.theme.Dimen
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import de.obviza.shared.domain.model.common.ScreenInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalScreenInfo

/**
 * Draws one full-width shimmer bar with defaultButtonHeight and corner radius roundCorner50, so it
 * has the outline of a footer button.
 */
internal val FooterBlockSkeleton: @Composable ColumnScope.(Shimmer) -> Unit = { shimmer ->
    Item(
        shimmer = shimmer,
        modifier = Modifier
            .fillMaxWidth()
            .height(height = Dimen.defaultButtonHeight),
        cornerRadius = Dimen.roundCorner50,
    )
}

/**
 * Same shape as FooterBlockSkeleton: a full-width bar of defaultButtonHeight with roundCorner50
 * corners, drawn with the caller's Shimmer.
 */
internal val FooterBlockSecondSkeleton: @Composable ColumnScope.(Shimmer) -> Unit = { shimmer ->
    Item(
        shimmer = shimmer,
        modifier = Modifier
            .fillMaxWidth()
            .height(height = Dimen.defaultButtonHeight),
        cornerRadius = Dimen.roundCorner50,
    )
}

@Composable
public fun FooterBlock(
    modifier: Modifier = Modifier,
    isActivated: Boolean,
    count: Int,
    activateText: TextRes?,
    onActivateClick: () -> Unit,
    onExercisesClick: () -> Unit,
    onPracticeClick: () -> Unit,
) {
    // Read during composition, so a change to LocalScreenInfo recomposes this call and can swap
    // between the two layouts.
    val screenInfo = LocalScreenInfo.current
    // Only the Tablet device type gets the row layout; every other type falls through to the
    // stacked phone layout.
    if (screenInfo.deviceType == ScreenInfo.Type.Tablet) {
        TabletFooterBlock(
            modifier = modifier,
            isActivated = isActivated,
            count = count,
            activateText = activateText,
            onActivateClick = onActivateClick,
            onExercisesClick = onExercisesClick,
            onPracticeClick = onPracticeClick,
        )
    } else {
        PhoneFooterBlock(
            modifier = modifier,
            isActivated = isActivated,
            count = count,
            activateText = activateText,
            onActivateClick = onActivateClick,
            onExercisesClick = onExercisesClick,
            onPracticeClick = onPracticeClick,
        )
    }
}

@Composable
private fun PhoneFooterBlock(
    modifier: Modifier = Modifier,
    isActivated: Boolean,
    count: Int,
    activateText: TextRes?,
    onActivateClick: () -> Unit,
    onExercisesClick: () -> Unit,
    onPracticeClick: () -> Unit,
) {
    // Stacks the three controls top to bottom, aligned to the start edge, with padding2 between
    // each pair.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(
            space = Dimen.padding2
        )
    ) {
        // Shimmer placeholder when the activate button is not shown
        if (isActivated || activateText == null) {
            // The content lambda ignores its three arguments and draws nothing, so only the
            // container fills the slot. The placeholder also appears when isActivated is false but
            // activateText is null.
            ShimmerContainer(isVisible = true) { _, _, _ -> }
        } else {
            ButtonThird(
                text = activateText,
                icon = ImageRes.IcoActivate,
                onClick = onActivateClick,
                textStyle = Phase6Theme.typography.semi18,
            )
        }

        ButtonThird(
            text = TextRes.IntermediateBtnPracticeTestExercises,
            icon = ImageRes.IcoClipboard,
            onClick = onExercisesClick,
            textStyle = Phase6Theme.typography.semi18,
        )

        // Alpha is 1 for a positive count and 0.3 for zero or a negative count. The count is also
        // turned into text for the label, e.g. count 0 gives a faded button whose label is built
        // from "0".
        ButtonPrimary(
            modifier = Modifier.alpha(if (count > 0) 1f else 0.3f),
            text = TextRes.IntermediateBtnRegularPractice(count.toString()),
            icon = ImageRes.IcoLearn,
            onClick = onPracticeClick,
            textStyle = Phase6Theme.typography.semi18,
        )
    }
}

@Composable
private fun TabletFooterBlock(
    modifier: Modifier = Modifier,
    isActivated: Boolean,
    count: Int,
    activateText: TextRes?,
    onActivateClick: () -> Unit,
    onExercisesClick: () -> Unit,
    onPracticeClick: () -> Unit,
) {
    // The outer column places the row of two secondary controls above the practice button, with
    // padding2 between them.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(
            space = Dimen.padding2,
        )
    ) {
        // Both children in this row take weight 1f, so they split the width left after the
        // padding2 gap evenly.
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(
                space = Dimen.padding2,
            )
        ) {
            // The placeholder also gets weight(1f), so whichever branch runs the row holds two
            // equal cells and the exercises button keeps half the row width.
            if (isActivated || activateText == null) {
                // Shimmer placeholder when the activate button is not shown
                ShimmerContainer(isVisible = true, modifier = Modifier.weight(1f)) { _, _, _ -> }
            } else {
                ButtonThird(
                    modifier = Modifier
                        .weight(1f),
                    text = activateText,
                    icon = ImageRes.IcoActivate,
                    onClick = onActivateClick,
                    textStyle = Phase6Theme.typography.semi18,
                )
            }

            ButtonThird(
                modifier = Modifier
                    .weight(1f),
                text = TextRes.IntermediateBtnPracticeTestExercises,
                icon = ImageRes.IcoClipboard,
                onClick = onExercisesClick,
                textStyle = Phase6Theme.typography.semi18,
            )
        }

        // Follows the same fading rule as the phone layout: alpha 0.3 when count is not positive,
        // otherwise 1.
        ButtonPrimary(
            modifier = Modifier.alpha(if (count > 0) 1f else 0.3f),
            text = TextRes.IntermediateBtnRegularPractice(count.toString()),
            icon = ImageRes.IcoLearn,
            onClick = onPracticeClick,
            textStyle = Phase6Theme.typography.semi18,
        )
    }
}
