/*
 * Renders the header of the intermediate screen: a picture next to two tile buttons, one showing
 * today's card count and one opening reports. HeaderBlock reads the orientation from
 * LocalScreenInfo and crossfades between two layouts. In landscape, the picture and both tiles sit
 * in one row; in portrait, the tiles stack in a column beside the picture. Both layouts pass their
 * count and flag to TodayPracticeButton and ReportsButton, which derive an enabled look and hand
 * the drawing to BlockButton. Two standalone lambdas supply a reports icon and title for a tile
 * built elsewhere.
 */
package de.obviza.ui.node.intermediate.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import de.obviza.shared.domain.model.common.ScreenInfo
import de.obviza.shared.domain.res.ImageResType
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.extension.asTextRes
import de.obviza.ui.theme.LocalScreenInfo

/**
 * Draws the reports icon at bigIconSize, tinted with the theme primary color; contentDescription
 * is null, so accessibility services get no label from it.
 */
internal val HeaderBlockTileIcon: @Composable () -> Unit = {
    Icon(
        painter = imageResource(ImageRes.IcoReports),
        contentDescription = null,
        tint = Phase6Theme.colors.primary,
        modifier = Modifier.size(size = Dimen.bigIconSize)
    )
}

/**
 * Shows the reports label in Regular16, the same text that ReportsButton displays.
 */
internal val HeaderBlockTileTitle: @Composable () -> Unit = {
    TextPrimary(text = TextRes.IntermediateBtnReports, font = Font.Regular16)
}

@Composable
fun HeaderBlock(
    modifier: Modifier = Modifier,
    type: ImageResType,
    spacing: Dp,
    todayCardCount: Int,
    reportsUnlocked: Boolean,
    onTodayPracticeClick: () -> Unit,
    onReportsClick: () -> Unit,
) {
    // Used as the AnimatedContent target, so each change of orientation starts a new transition.
    val orientation = LocalScreenInfo.current.orientation
    // fadeIn togetherWith fadeOut crossfades the old and new layouts. The content lambda receives
    // the target orientation as it rather than reading the outer value, so the outgoing content
    // keeps its own layout while it fades out.
    AnimatedContent(
        targetState = orientation,
        modifier = modifier,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
    ) {
        // Only Landscape picks the single-row layout; any other orientation value gets the
        // portrait layout.
        if (it == ScreenInfo.Orientation.Landscape) {
            LandscapeHeaderBlock(
                type = type,
                spacing = spacing,
                todayCardCount = todayCardCount,
                reportsUnlocked = reportsUnlocked,
                onTodayPracticeClick = onTodayPracticeClick,
                onReportsClick = onReportsClick,
            )
        } else {
            PortraitHeaderBlock(
                type = type,
                spacing = spacing,
                todayCardCount = todayCardCount,
                reportsUnlocked = reportsUnlocked,
                onTodayPracticeClick = onTodayPracticeClick,
                onReportsClick = onReportsClick,
            )
        }
    }
}

@Composable
private fun LandscapeHeaderBlock(
    type: ImageResType,
    spacing: Dp,
    todayCardCount: Int,
    reportsUnlocked: Boolean,
    onTodayPracticeClick: () -> Unit,
    onReportsClick: () -> Unit,
) {
    // The width-to-height ratio is fixed at 2.7, and the height is set to the minimum intrinsic
    // height. Together these give the tile boxes, which use fillMaxHeight, one shared height.
    Row(
        Modifier
            .aspectRatio(2.7f)
            .height(
                intrinsicSize = IntrinsicSize.Min,
            ),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.Top,
    ) {
        // aspectRatio 0.75 makes the picture three quarters as wide as it is tall, e.g. 200 dp
        // tall gives 150 dp wide. Crop fills that frame by cutting off any overflow, and the clip
        // rounds the corners by roundCorner15.
        Image(
            painter = imageResource(type),
            contentDescription = null,
            modifier =
                Modifier
                    .aspectRatio(0.75F)
                    .clip(RoundedCornerShape(Dimen.roundCorner15)),
            contentScale = ContentScale.Crop,
        )
        // Each of the two tile boxes takes weight 1F, so they split evenly whatever width remains
        // after the picture and the two spacing gaps.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1F),
            contentAlignment = Alignment.Center,
        ) {
            TodayPracticeButton(
                cardsCount = todayCardCount,
                onClick = onTodayPracticeClick,
            )
        }
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1F),
            contentAlignment = Alignment.Center,
        ) {
            ReportsButton(
                reportsUnlocked = reportsUnlocked,
                onClick = onReportsClick,
            )
        }
    }
}

@Composable
private fun PortraitHeaderBlock(
    type: ImageResType,
    spacing: Dp,
    todayCardCount: Int,
    reportsUnlocked: Boolean,
    onTodayPracticeClick: () -> Unit,
    onReportsClick: () -> Unit,
) {
    // The row's width-to-height ratio is 1.2, e.g. a row 360 dp wide is 300 dp tall.
    Row(
        modifier = Modifier
            .aspectRatio(1.2F)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.Top,
    ) {
        // The picture takes weight 0.6 and the tile column 0.4 of the width left after one spacing
        // gap. For example, 360 dp of width with 16 dp spacing leaves 344 dp, which splits into
        // 206.4 dp and 137.6 dp.
        Image(
            painter = imageResource(type),
            contentDescription = null,
            modifier =
                Modifier
                    .fillMaxHeight()
                    .weight(0.6f)
                    .clip(RoundedCornerShape(Dimen.roundCorner15)),
            contentScale = ContentScale.Crop,
        )
        // Stacks the two tiles. Their equal 0.5 weights split the column height left after one
        // spacing gap, so each tile gets half of it.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(0.4f),
            verticalArrangement = Arrangement.spacedBy(spacing),
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.5f),
                contentAlignment = Alignment.Center,
            ) {
                TodayPracticeButton(
                    cardsCount = todayCardCount,
                    onClick = onTodayPracticeClick,
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.5f),
                contentAlignment = Alignment.Center,
            ) {
                ReportsButton(
                    reportsUnlocked = reportsUnlocked,
                    onClick = onReportsClick,
                )
            }
        }
    }
}

@Composable
private fun ReportsButton(
    reportsUnlocked: Boolean,
    onClick: () -> Unit,
) {
    // Keyed on reportsUnlocked, so the state is recreated with the new value whenever the flag
    // changes; nothing else writes to it.
    val isEnabled = remember(reportsUnlocked) { mutableStateOf(reportsUnlocked) }
    BlockButton(
        isEnabled = isEnabled.value,
        icon = {
            Icon(
                painter = imageResource(ImageRes.IcoStatusIconProgress),
                contentDescription = null,
                tint = Phase6Theme.colors.accent,
            )
        },
        text = {
            TextPrimary(
                text = TextRes.IntermediateBtnReports,
                font = Font.Regular16,
                color = Phase6Theme.colors.accent,
            )
        },
        onClick = onClick,
    )
}

@Composable
private fun TodayPracticeButton(
    cardsCount: Int,
    onClick: () -> Unit,
) {
    // Enabled only for a positive count, e.g. 0 gives false and 3 gives true. The state is keyed
    // on cardsCount, so a new count recomputes it.
    val isEnabled = remember(cardsCount) { mutableStateOf(cardsCount > 0) }

    // The enabled flag drives both the colors chosen in this call and the alpha applied inside
    // BlockButton.
    BlockButton(
        isEnabled = isEnabled.value,
        icon = {
            Box(contentAlignment = Alignment.Center) {
                Icon(
                    painter = imageResource(ImageRes.IcoStatusIconToday),
                    contentDescription = null,
                    tint = if (isEnabled.value) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
                )
                // Drawn after the icon in the same centered Box, so the number sits on top of the
                // icon. The icon, the number and the label all use accent when enabled and primary
                // when not.
                TextPrimary(
                    text = cardsCount.toString().asTextRes(),
                    font = Font.Semi18,
                    color = if (isEnabled.value) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
                )
            }
        },
        text = {
            TextPrimary(
                text = TextRes.IntermediateBtnToday,
                font = Font.Regular16,
                color = if (isEnabled.value) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
            )
        },
        onClick = onClick,
    )
}

@Composable
private fun BlockButton(
    isEnabled: Boolean = true,
    icon: @Composable () -> Unit,
    text: @Composable () -> Unit,
    onClick: () -> Unit,
) {
    // Both the container and the button fill the size the caller gives, so the tile covers its
    // whole Box cell.
    ForegroundContainer(Modifier.fillMaxSize()) {
        // isEnabled maps to alpha: 1F when true, 0.3F when false. The clip comes before alpha, so
        // the roundCorner15 shape bounds everything the button draws. With a transparent
        // background and null elevation, the button paints no fill or shadow of its own.
        Button(
            onClick = onClick,
            modifier =
                Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(Dimen.roundCorner15))
                    .alpha(if (isEnabled) 1F else 0.3F),
            elevation = null,
            colors =
                ButtonDefaults.buttonColors(
                    backgroundColor = Color.Transparent,
                    disabledBackgroundColor = Phase6Theme.colors.foreground,
                ),
            contentPadding = PaddingValues(Dimen.padding2),
        ) {
            // Places the icon slot above the text slot, both centered horizontally, inside the
            // padding2 content padding.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                icon()
                text()
            }
        }
    }
}
