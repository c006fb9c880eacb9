package de.obviza.ui.node.practice.practice_summary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.extension.Item
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun ShimmerView() {
    // Starts at zero, so the foreground block has no height until the first placement callback
    // writes a measured value and triggers recomposition.
    var freeSpace by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    // Keyed on density so the lambda is rebuilt when density changes and the px-to-dp conversion
    // is never stale.
    val onPlacedCallback = remember(density) {
        { coordinates: LayoutCoordinates ->
            // Height left between the top bar and the bottom button
            val height = with(density) { coordinates.size.height.toDp() }
            // The foreground gets whatever the container height leaves after the top bar, the
            // bottom button and padding8. For example, 800dp - 56dp - 8dp - 48dp = 688dp.
            freeSpace = height - Dimen.topNavigationBarHeight - Dimen.padding8 - Dimen.defaultButtonHeight
        }
    }
    // Loading is hard-wired on, so this layout only ever serves as an animated placeholder.
    ShimmerContainer(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .onPlaced(onPlacedCallback),
        content = { shimmer ->
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .padding(horizontal = Dimen.padding4)
                        .height(Dimen.topNavigationBarHeight)
                        .fillMaxWidth()
                        .background(Phase6Theme.colors.background),
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    shimmer.Item(
                        modifier = Modifier.size(width = 25.dp, height = 18.dp),
                        shape = Dimen.roundCorner5
                    )
                    // Weight makes this bar take all row width left over after the fixed-size
                    // items.
                    shimmer.Item(
                        modifier = Modifier
                            .weight(1f)
                            .height(14.dp),
                        shape = Dimen.roundCorner5
                    )
                    shimmer.Item(
                        modifier = Modifier.size(width = 40.dp, height = 16.dp),
                        shape = Dimen.roundCorner5
                    )
                    shimmer.Item(
                        modifier = Modifier.size(Dimen.defaultIconSize),
                        shape = Dimen.roundCorner5
                    )
                }
                // Height comes from the measured free space rather than from weight, so the
                // column's SpaceBetween keeps the button pinned to the bottom.
                ForegroundContainer(modifier = Modifier
                    .height(freeSpace)
                    .padding(horizontal = Dimen.padding4)
                ) {
                    ShimmerForegroundContent(shimmer = shimmer)
                }
                shimmer.Item(
                    modifier = Modifier
                        .padding(Dimen.padding4)
                        .fillMaxWidth()
                        .height(Dimen.defaultButtonHeight),
                    shape = Dimen.roundCorner50
                )
            }
        },
        isLoading = true
    )
}

/**
 * Students choose between sharing with parents or with friends. Everyone else gets a plain share
 * or cancel. Only the callbacks for the matching branch are ever invoked.
 */
@Composable
private fun ShareResultsDialog(
    title: TextRes,
    text: TextRes,
    isStudent: Boolean,
    onShareWithParentsClick: () -> Unit,
    onShareWithFriendsClick: () -> Unit,
    onDismiss: () -> Unit,
    onShareDialogClick: () -> Unit,
    onCancelClick: () -> Unit
) {
    // Always visible while composed, so the caller controls showing the dialog by composing it or
    // not.
    CommonDialog(
        isVisible = true,
        icon = ImageRes.IcoShare,
        title = title,
        text = text,
        isDismissible = true,
        onDismiss = onDismiss,
        actionButton = {
            if (isStudent) {
                ButtonPrimary(
                    title = TextRes.PracticeSummaryShareDialogBtnShareWithParents,
                    onClick = onShareWithParentsClick,
                    textStyle = Phase6Theme.typography.regular16,
                    buttonHeight = Dimen.dialogButtonHeight
                )
            } else {
                ButtonPrimary(
                    title = TextRes.CommonShareAppShareDialogBtnShare,
                    onClick = onShareDialogClick,
                    textStyle = Phase6Theme.typography.regular16,
                    buttonHeight = Dimen.dialogButtonHeight
                )
            }
        },
        secondaryActionButton = {
            if (isStudent) {
                ButtonThird(
                    title = TextRes.PracticeSummaryShareDialogBtnShareWithFriends,
                    textStyle = Phase6Theme.typography.regular16,
                    onClick = onShareWithFriendsClick,
                    buttonHeight = Dimen.dialogButtonHeight
                )
            } else {
                ButtonThird(
                    title = TextRes.CommonShareAppShareDialogBtnCancel,
                    textStyle = Phase6Theme.typography.regular16,
                    onClick = onCancelClick,
                    buttonHeight = Dimen.dialogButtonHeight
                )
            }
        }
    )
}
