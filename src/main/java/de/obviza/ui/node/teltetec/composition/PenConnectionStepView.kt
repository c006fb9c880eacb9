/*
 * Shows one step of a pen-connection flow as a card and cross-fades between steps.
 * PenConnectionStepView picks a layout by the state's subtype: hand selection, pen ready, note
 * spelling, or a generic step. Each layout wraps PenConnectionStepContainer. That container gives
 * a weighted card its inner blocks and places an optional footer below it. Inside the card,
 * TopBlock (an illustration or icon) sits above a lower column with the title, the subtitle and a
 * bottom row holding the clickable pen icon. The model's isPenPrepared flag sets the card colour
 * and whether the icon shows. The caller's isPenConnected flag only sets the icon tint, and clicks
 * go out through callbacks.
 */
package de.obviza.ui.node.teltetec.composition

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.teltetec.TeltetecSpellingExampleModel
import de.obviza.shared.domain.model.teltetec.connection.PenConnectionStateModel
import de.obviza.shared.domain.model.teltetec.connection.PenConnectionStateModel.NoteSpellingStateModel
import de.obviza.shared.domain.model.teltetec.connection.PenConnectionStateModel.PenReadyStateModel
import de.obviza.shared.domain.model.teltetec.connection.PenConnectionStateModel.SelectWritingHandStateModel
import de.obviza.shared.domain.model.teltetec.connection.TeltetecWritingHandModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.ColorPalette
import de.obviza.ui.theme.ColorWeight
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Entry point for one step. The caller owns all state and passes the current model with the two
 * callbacks; this function only routes them to the layout for the model's subtype.
 */
@Composable
fun PenConnectionStepView(
    modifier: Modifier = Modifier,
    isPenConnected: Boolean,
    model: PenConnectionStateModel,
    selectHandClick: (TeltetecWritingHandModel) -> Unit,
    showPenInfoClick: () -> Unit
) {
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // contentKey is connectionStep, so a fade runs only when the step changes. A new model
        // with the same step recomposes in place with no transition. Both fades take 300 ms and
        // run together, so the old and new steps overlap while fading.
        AnimatedContent(
            targetState = model,
            transitionSpec = {
                fadeIn(tween(300)) togetherWith fadeOut(tween(300))
            },
            contentKey = { it.connectionStep }
        ) { item ->
            when (item) {
                is SelectWritingHandStateModel -> PenConnectionStepSelectHand(
                    isPenConnected = isPenConnected,
                    state = item,
                    showPenInfoClick = showPenInfoClick,
                    selectHandClick = selectHandClick
                )

                is PenReadyStateModel -> PenConnectionStepPenReady(
                    isPenConnected = isPenConnected,
                    state = item,
                    showPenInfoClick = showPenInfoClick
                )

                is NoteSpellingStateModel -> PenConnectionStepNoteSpelling(
                    isPenConnected = isPenConnected,
                    state = item,
                    showPenInfoClick = showPenInfoClick
                )

                else -> PenConnectionStep(
                    isPenConnected = isPenConnected,
                    state = item,
                    showPenInfoClick = showPenInfoClick
                )
            }
        }
    }
}

/**
 * Reuses the generic step layout and puts the hand choices in its footer, below and outside the
 * card.
 */
@Composable
private fun PenConnectionStepSelectHand(
    modifier: Modifier = Modifier,
    isPenConnected: Boolean,
    state: SelectWritingHandStateModel,
    showPenInfoClick: () -> Unit,
    selectHandClick: (TeltetecWritingHandModel) -> Unit
    ) {
    // Declared as a RowScope extension so the caller can hand it a Modifier.weight built in the
    // row's scope.
    @Composable
    fun RowScope.HandItem(
        modifier: Modifier,
        item: TeltetecWritingHandModel,
        onHandClick: (TeltetecWritingHandModel) -> Unit,
    ) {
        // The border colour animates between accent and foreground whenever the model flips
        // isSelected. The selection itself lives in the model and is never toggled here.
        val dynamicBorder = animateColorAsState(if (item.isSelected) Phase6Theme.colors.accent else Phase6Theme.colors.foreground)
        ForegroundContainer(
            modifier = modifier.border(1.dp, dynamicBorder.value, RoundedCornerShape(Dimen.roundCorner15)),
        ) {
            // The click sends the tapped item back unchanged. Marking it selected is up to the
            // caller, through a new model.
            TransparentButton(onClick = { onHandClick(item) }) {
                HandItemContent(
                    item = item
                )
            }
        }
    }

    PenConnectionStep(
        modifier = modifier,
        isPenConnected = isPenConnected,
        state = state,
        showPenInfoClick = showPenInfoClick,
        footer = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                verticalAlignment = Alignment.Top
            ) {
                // Each hand gets weight 1f, so two hands split the row width evenly after the
                // padding2 gap between them.
                for (item in state.hands) {
                    HandItem(
                        modifier = Modifier.weight(1f),
                        item = item,
                        onHandClick = selectHandClick
                    )
                }
            }
        },
    )
}

/**
 * Differs from the generic step in two ways: it has no footer, and its lower column gives the
 * weight to the arrow block instead of the title block.
 */
@Composable
private fun PenConnectionStepPenReady(
    modifier: Modifier = Modifier,
    isPenConnected: Boolean,
    state: PenReadyStateModel,
    showPenInfoClick: () -> Unit,
) {
    // The card colour follows state.isPenPrepared; the isPenConnected parameter is used only
    // further down for the icon tint.
    PenConnectionStepContainer(
        modifier = modifier,
        isPenConnected = state.isPenPrepared
    ) {
        // With weights 1.25 and 1, the top block gets 1.25/2.25, about 56 percent of the card's
        // inner height left after spacing, and the lower column gets the rest.
        TopBlock(
            modifier = Modifier.weight(1.25f),
            model = state
        )
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            MiddleBlock(model = state)
            // Weighted to fill whatever height the title and subtitle leave in the lower column.
            BottomBlockArrow(
                modifier = Modifier.weight(1f),
                isPenConnected = isPenConnected,
                state = state,
                onPenButtonClick = showPenInfoClick
            )
        }
    }
}

/**
 * Fallback layout for any state without its own layout, and the base for the hand-selection step
 * through its footer slot. The default empty footer adds nothing below the card.
 */
@Composable
private fun PenConnectionStep(
    modifier: Modifier = Modifier,
    isPenConnected: Boolean,
    state: PenConnectionStateModel,
    showPenInfoClick: () -> Unit,
    footer: @Composable () -> Unit = {},
) {
    PenConnectionStepContainer(
        modifier = modifier,
        isPenConnected = state.isPenPrepared,
        footer = footer
    ) {
        TopBlock(
            modifier = Modifier.weight(1.25f),
            model = state
        )
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // MiddleBlock takes all free height in the lower column, which pushes the pen-icon row
            // to the column's bottom.
            MiddleBlock(
                modifier = Modifier.weight(1f),
                model = state
            )
            BottomBlockNoArrow(
                isPenConnected = isPenConnected,
                model = state,
                showPenInfoClick = showPenInfoClick
            )
        }
    }
}

/**
 * Places the spelling content under the title and subtitle in one scrolling area, with the
 * pen-icon row kept outside it.
 */
@Composable
private fun PenConnectionStepNoteSpelling(
    modifier: Modifier = Modifier,
    isPenConnected: Boolean,
    state: NoteSpellingStateModel,
    showPenInfoClick: () -> Unit,
) {
    @Composable
    fun SpellingExampleItem(
        modifier: Modifier = Modifier,
        model: TeltetecSpellingExampleModel
    ) {
        val bgColor = if (model.isCorrect) ColorPalette.success(weight = ColorWeight.Weight100) else ColorPalette.danger(weight = ColorWeight.Weight100)
        val textColor = if (model.isCorrect) ColorPalette.success() else ColorPalette.danger()
        Box(
            modifier = modifier
                .background(bgColor)
        ) {
            Row(
                modifier = Modifier.padding(horizontal = Dimen.padding1, vertical = Dimen.padding3),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding1),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageResource(model.icon),
                    contentDescription = null,
                    modifier = Modifier.size(Dimen.defaultIconSize),
                    tint = textColor
                )
                Image(
                    painter = imageResource(model.image),
                    contentDescription = null,
                    modifier = Modifier
                        .heightIn(max = 40.dp)
                        .aspectRatio(2.5f),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }

    PenConnectionStepContainer(
        modifier = modifier,
        isPenConnected = state.isPenPrepared
    ) {
        TopBlock(
            modifier = Modifier.weight(1.25f),
            model = state
        )
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Title, subtitle and spelling content share this clipped, vertically scrolling
            // column. Long content scrolls inside the weighted lower region instead of pushing the
            // card's height.
            Column(
                modifier = Modifier
                    .clipRounded()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                MiddleBlock(model = state)
                // Caps the content at 600 dp wide so it does not stretch across wide screens, with
                // padding4 above and below.
                Box(
                    modifier = Modifier
                        .widthIn(max = 600.dp)
                        .padding(vertical = Dimen.padding4),
                ) {
                    ForegroundContainer {
                        NoteSpellingContent(state)
                    }
                }
            }

        }
        // Placed straight in the card's content column, after the weighted lower column, so it
        // stays visible and never scrolls with the content.
        BottomBlockNoArrow(
            isPenConnected = isPenConnected,
            model = state,
            showPenInfoClick = showPenInfoClick
        )
    }
}

/**
 * Draws the step illustration at the bottom of its weighted area, right above the title.
 */
@Composable
private fun TopBlock(
    modifier: Modifier = Modifier,
    model: PenConnectionStateModel
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The weighted spacer takes all free height, which pushes the image or icon down against
        // the lower column.
        Spacer(
            modifier = Modifier.weight(1f),
        )
        val image = model.image
        val icon = model.icon
        // An image wins over an icon. When both are null, only the spacer remains and the block
        // stays empty. SidneyImage is passed the icon too and is highlighted while the pen is
        // prepared.
        if (image != null) {
            SidneyImage(
                highlighted = model.isPenPrepared,
                type = image,
                icon = icon
            )
        } else if (icon != null) {
            // Icon-only fallback, drawn at 80 dp in the accent colour.
            Icon(
                painter = imageResource(icon),
                contentDescription = null,
                modifier = Modifier.size(80.dp),
                tint = Phase6Theme.colors.accent
            )
        }
    }
}

/**
 * Title in semi-bold 18 in the accent colour above a regular 14 subtitle, both centred with
 * padding1 between them.
 */
@Composable
private fun MiddleBlock(
    modifier: Modifier = Modifier,
    model: PenConnectionStateModel
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TextPrimary(
            text = model.title,
            font = Font.Semi18,
            color = Phase6Theme.colors.accent,
            textAlign = TextAlign.Center
        )
        TextPrimary(
            text = model.subtitle,
            font = Font.Regular14,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * When the pen is prepared, puts the pen icon at the row's start; otherwise the row holds only the
 * spacer.
 */
@Composable
private fun BottomBlockNoArrow(
    modifier: Modifier = Modifier,
    isPenConnected: Boolean,
    model: PenConnectionStateModel,
    showPenInfoClick: () -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        if (model.isPenPrepared) {
            // The tint animates to accent while the pen is connected and back to primary when it
            // is not.
            val dynamicColor = animateColorAsState(targetValue = if (isPenConnected) Phase6Theme.colors.accent else Phase6Theme.colors.primary)
            // remember keeps one interaction source across recompositions. The unbounded ripple
            // can spread past the icon's own bounds when tapped.
            val interactionSource = remember { MutableInteractionSource() }
            Icon(
                painter = imageResource(ImageRes.IcoTeltetec),
                contentDescription = null,
                modifier = Modifier
                    .size(Dimen.defaultIconSize)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = @Suppress("DEPRECATION_ERROR") rememberRipple(bounded = false),
                        onClick = showPenInfoClick
                    ),
                tint = dynamicColor.value,
            )
        }
        // Takes all remaining row width, which pins the icon to the left edge.
        Spacer(
            modifier = Modifier.weight(1f),
        )
    }
}

/** Renders the stylus icon if the pen is prepared.*/
@Composable
private fun BottomBlockArrow(
    modifier: Modifier = Modifier,
    isPenConnected: Boolean,
    state: PenConnectionStateModel,
    onPenButtonClick: () -> Unit,
) {
    // Gets the caller's weighted modifier with BottomStart alignment, a padding5 arrow-head length
    // and a padding8 start offset. The pen icon is passed as its content.
    ArrowBox(
        modifier = modifier,
        alignment = Alignment.BottomStart,
        arrowHeadLength = Dimen.padding5,
        startOffset = Dimen.padding8,
    ) {
        // Same icon, tint and click handling as in BottomBlockNoArrow; only the surrounding
        // container differs.
        if (state.isPenPrepared) {
            val dynamicColor =
                animateColorAsState(targetValue = if (isPenConnected) Phase6Theme.colors.accent else Phase6Theme.colors.primary)
            val interactionSource = remember { MutableInteractionSource() }
            Icon(
                painter = imageResource(ImageRes.IcoTeltetec),
                contentDescription = null,
                modifier = Modifier
                    .size(Dimen.defaultIconSize)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = @Suppress("DEPRECATION_ERROR") rememberRipple(bounded = false),
                        onClick = onPenButtonClick
                    ),
                tint = dynamicColor.value,
            )
        }
    }
}

/**
 * Shared frame for every step layout: a card that takes the full height left over, with an
 * optional footer below it.
 */
@Composable
private fun PenConnectionStepContainer(
    modifier: Modifier = Modifier,
    isPenConnected: Boolean,
    footer: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit = {}
) {
    // Fills the space it is given; spacedBy(padding4, CenterVertically) puts a padding4 gap
    // between the card and the footer.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding4, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Weight 1 gives the card all the height the footer leaves. The footer keeps its natural
        // height and the card shrinks to fit.
        ForegroundContainer(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            color = if (isPenConnected) Phase6Theme.colors.foreground else Phase6Theme.colors.background,
        ) {
            // The content lambda runs in this ColumnScope, which lets each step layout give its
            // blocks weights against the card's padded inner height.
            Column(
                modifier = Modifier
                    .padding(Dimen.padding4)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                content()
            }
        }
        // A null footer adds nothing; an empty lambda, as the generic step passes by default,
        // emits no layout child either.
        footer?.invoke()
    }
}
